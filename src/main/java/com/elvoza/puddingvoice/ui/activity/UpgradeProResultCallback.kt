/*
 * Handles results and clicks for the upgrade screen, chosen by the action number. 0 fills the plan
 * list and 1 and 2 close the agreement dialog, setting agreement on or off. 3 stores a refreshed
 * user and, for some user types, sends a follow-up request, while 4 shows a network error. 5
 * stores the user after payment and refreshes the screen, 6 caches privileges and fills the
 * feature table, 7 selects a tapped plan, and any other value refreshes the pay button. The
 * selected plan lives in planAdapter.selectedPosition, and updatePayButton receives it whenever it
 * changes.
 */
package com.elvoza.puddingvoice.ui.activity

import androidx.lifecycle.lifecycleScope
import app.data.CommonDialog
import app.network.ApiRequest
import app.network.CallbackDispatcher
import app.storage.ComponentBridge
import app.ui.adapter.FeatureItem
import app.ui.adapter.PlanItem
import app.ui.shared.ToastUtil
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.MembershipPlanBean
import com.elvoza.puddingvoice.bean.PrivilegeBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.bean.User
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.HistoryRepository
import com.elvoza.puddingvoice.db.entity.UserEntity
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import privilege.util.ConfigUtils

class UpgradeProResultCallback(
    private val activity: UpgradeProActivity,
    private val action: Int
) : ActionCallback {

    companion object {
        /**
         * Index selected when no plan is auto-renewing.
         */
        const val defaultIndex = 0
    }

    override fun invoke(p1: Any): Any {
        // Used by branches 3 and 5 to write the user row.
        val dbLock = AppDatabase.dbLock
        return when (action) {
            0 -> {
                val plans = activity.membershipPlans
                val response = p1 as RspMsg<*>
                when {
                    // Both a zero code and non-null data are required; otherwise the server
                    // message, or the plan-failed string when msg is null, is shown and both lists
                    // keep their previous contents.
                    response.code == 0 &&
                    response.data != null -> {
                        val planItemList = activity.planItems
                        // membershipPlans and planItems are refilled from the same response in the
                        // same order, so an adapter position also indexes the matching plan bean.
                        plans.clear()
                        plans.addAll(response.data as Collection<MembershipPlanBean>)
                        planItemList.clear()
                        val displayItems = (response.data as List<MembershipPlanBean>).mapIndexed { index, plan ->
                            val periodLabel = when {
                                // The order of the tests matters: validity 365 or plan type 2 or 4
                                // is tested first, so a plan with validity 30 and type 2 still
                                // gets the yearly suffix. Validity 3 with type 5 gets the
                                // three-day suffix, and any other plan gets no unit.
                                plan.validity == 365 || plan.planType == 2 || plan.planType == 4 -> "/年"
                                plan.validity == 30 || plan.planType == 1 || plan.planType == 3 -> "/月"
                                plan.validity == 3 && plan.planType == 5 -> "/3天"
                                plan.planType == 5 -> ""
                                else -> ""
                            }
                            // planRenewalStatus 1 makes a plan both badged as recommended and
                            // marked auto-renewing.
                            val isRecommended = plan.planRenewalStatus == 1
                            // An empty dlabel becomes a null discount.
                            PlanItem(
                                id = index,
                                name = plan.name,
                                price = "¥${plan.price}",
                                unit = periodLabel,
                                discount = plan.dlabel.takeIf { it.isNotEmpty() },
                                desc = plan.desc,
                                badge = if (isRecommended) activity.getString(R.string.upgrade_badge_recommend) else null,
                                isAutoRenew = isRecommended
                            )
                        }
                        planItemList.addAll(displayItems)
                        activity.planAdapter.notifyDataSetChanged()
                        // Preselect the first auto-renewing plan, else the first plan
                        var autoPos: Int? = planItemList.indexOfFirst { it.isAutoRenew }
                        // indexOfFirst returns -1 when nothing matches. For example, isAutoRenew
                        // values false, true, true give position 1, while none auto-renewing gives
                        // -1, which becomes null, so defaultIndex 0 is chosen.
                        if (autoPos == -1) autoPos = null
                        val selected = autoPos ?: defaultIndex
                        val oldPos = activity.planAdapter.selectedPosition
                        activity.planAdapter.selectedPosition = selected
                        // Both the old and the new rows are redrawn so that only one row shows as
                        // selected.
                        activity.planAdapter.notifyItemChanged(oldPos)
                        activity.planAdapter.notifyItemChanged(selected)
                        activity.updatePayButton(selected)
                    }
                    else -> {
                        ToastUtil.showToast(
                            0,
                            response.msg ?: activity.getString(R.string.upgrade_get_plan_failed)
                        )
                    }
                }
                Unit
            }
            1 -> {
                (p1 as CommonDialog).dismiss()
                activity.updateAgreeState(true)
            }
            2 -> {
                (p1 as CommonDialog).dismiss()
                activity.updateAgreeState(false)
            }
            3 -> {
                val response = p1 as RspMsg<*>
                // Failed or empty responses are ignored.
                if (response.code == 0 && response.data != null) {
                    val user = response.data as User
                    val userEntity = UserEntity.fromBean(user)
                    dbLock.getDatabase(activity).getUserDao().insertUser(userEntity)
                    // For user types other than 1 and 2, the request built from ApiRequest(0) is
                    // sent, first disposing any earlier one still held in extraSubscription.
                    if (user.userType != 1 && user.userType != 2) {
                        activity.extraSubscription?.dispose()
                        activity.extraSubscription = Observable.create(ApiRequest(0))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                DispatchConsumer(24, CallbackDispatcher(9)),
                                DispatchConsumer(25, CallbackDispatcher(10))
                            )
                    }
                }
                Unit
            }
            4 -> {
                ToastUtil.showToast(
                    0,
                    activity.getString(R.string.network_error_retry)
                )
            }
            5 -> {
                val response = p1 as RspMsg<*>
                if (response.code == 0 && response.data != null) {
                    val user = response.data as User
                    val userEntity = UserEntity.fromBean(user)
                    // wasMember is read before the user is stored and isVip is checked again
                    // afterwards, so the history upload runs only on a false-to-true change.
                    val wasMember = ConfigUtils.isVip()
                    dbLock.getDatabase(activity).getUserDao().insertUser(userEntity)
                    // A membership that has just opened sends the history kept so far to the cloud.
                    if (!wasMember && ConfigUtils.isVip()) {
                        // Runs on the IO dispatcher in the activity's lifecycleScope, so it is
                        // cancelled when the activity is destroyed.
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            HistoryRepository.getInstance(activity).onMemberUpgrade()
                        }
                    }
                    // The store's target is cast to MMKV to read the flag with a false default.
                    // The flag is cleared at once, so each time it is set produces one toast.
                    val storage = ComponentBridge.sharedStore.target as MMKV
                    if (storage.decodeBool("check_renewal_status", false)) {
                        ComponentBridge.sharedStore.putBoolean("check_renewal_status", false)
                        // renewalStatus 1 gives the cannot-cancel message, and any other value
                        // gives the cancel-success message.
                        if (user.renewalStatus == 1) {
                            ToastUtil.showToastRes(R.string.subscrbe_can_not_cancel, 0)
                        } else {
                            ToastUtil.showToastRes(R.string.subscrbe_cancel_success, 0)
                        }
                    }
                    activity.bindUserInfo()
                    // The current selection is kept; only the pay button is refreshed for the new
                    // user state.
                    val autoPos = activity.planAdapter.selectedPosition
                    activity.updatePayButton(autoPos)
                }
                Unit
            }
            6 -> {
                val privileges = activity.pendingPlanItems
                val response = p1 as RspMsg<*>
                if (response.code == 0 && response.data != null) {
                    val privilegeList = response.data as List<PrivilegeBean>
                    val valueMap = ConfigUtils.privilegeCache
                    // Clearing the cache first drops privileges missing from this response; with
                    // duplicate featureKeys, the later item wins.
                    valueMap.clear()
                    // Cache each privilege and store its free/VIP limits
                    for (item in privilegeList) {
                        valueMap[item.featureKey] = item
                        val freeVal = item.free
                        val vipVal = item.vip
                        if (freeVal != null) {
                            // Keys follow privilege_<featureKey>_free_value and _free_period, so
                            // key x gives privilege_x_free_value. A missing free or vip tier
                            // leaves the ints stored earlier under those keys untouched.
                            ComponentBridge.sharedStore.putInt(
                                freeVal.limitValue,
                                "privilege_${item.featureKey}_free_value"
                            )
                            ComponentBridge.sharedStore.putInt(
                                freeVal.limitPeriod,
                                "privilege_${item.featureKey}_free_period"
                            )
                        }
                        if (vipVal != null) {
                            ComponentBridge.sharedStore.putInt(
                                vipVal.limitValue,
                                "privilege_${item.featureKey}_vip_value"
                            )
                            ComponentBridge.sharedStore.putInt(
                                vipVal.limitPeriod,
                                "privilege_${item.featureKey}_vip_period"
                            )
                        }
                    }
                    // sortedBy is stable, so items with equal sortWeight keep server order; only
                    // the table is sorted, not the cache.
                    val featureItems = (response.data as Iterable<PrivilegeBean>)
                        .sortedBy { it.sortWeight }
                    // A missing free or vip tier is shown as "--".
                    privileges.clear()
                    privileges.addAll(
                        featureItems.map { p ->
                            FeatureItem(
                                text = p.featureName,
                                freeDesc = p.free?.desc ?: "--",
                                vipDesc = p.vip?.desc ?: "--"
                            )
                        }
                    )
                    activity.featureAdapter.notifyDataSetChanged()
                }
                Unit
            }
            7 -> {
                // Same selection update as after loading: redraw the old and new rows, then
                // refresh the pay button for the tapped position.
                val position = p1 as Int
                val oldPos = activity.planAdapter.selectedPosition
                activity.planAdapter.selectedPosition = position
                activity.planAdapter.notifyItemChanged(oldPos)
                activity.planAdapter.notifyItemChanged(position)
                activity.updatePayButton(position)
            }
            else -> {
                // The argument is ignored, and the pay button is recomputed for the current
                // selection.
                activity.updatePayButton(activity.planAdapter.selectedPosition)
            }
        }
    }
}
