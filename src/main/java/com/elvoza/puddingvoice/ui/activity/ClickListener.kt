/*
 * Handles taps on the upgrade screen by action code. Code 0 runs the purchase checks in a fixed
 * order (agreement, network, logged-in user, selected plan, then pay-type restrictions) and calls
 * startPayment only when none of them stops it. Code 3 toggles the agreement checkbox together
 * with the upgrade button's state, but for an auto-renewing plan that is still unchecked it fills
 * a b_2 instead. Codes 1 and 2 open agreement pages, 4 and 5 call startPayment directly, and any
 * other code stores a flag and reloads the account status.
 */
package com.elvoza.puddingvoice.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.storage.ComponentBridge
import app.ui.shared.ToastUtil
import app.db.impl.EntityInsertAdapter
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.db.AppDatabase

class ClickListener(private val activity: UpgradeProActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                if (!activity.agreeChecked) {
                    ToastUtil.showToast(0, activity.getString(R.string.upgrade_agree_first))
                    return
                }
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.showToast(0, activity.getString(R.string.sync_no_net_tip))
                    return
                }
                val currentUser = AppDatabase.currentUser(activity) ?: run {
                    ToastUtil.showToast(0, "请先登录")
                    return
                }
                // getOrNull turns an out-of-range selectedPosition, such as -1 or any index into
                // an empty plan list, into the failure toast instead of an exception.
                val selectedPlan = activity.membershipPlans.getOrNull(activity.planAdapter.selectedPosition) ?: run {
                    ToastUtil.showToast(0, activity.getString(R.string.upgrade_get_plan_failed))
                    return
                }
                // For a user of type 1 or 2 whose subscribePayType is 3, plan types 0, 1 and 2 are
                // stopped with a dialog; any other plan type falls through to the next check.
                val isAlipayForbidden = currentUser.subscribePayType == 3 && (currentUser.userType == 1 || currentUser.userType == 2)
                if (isAlipayForbidden) {
                    if (selectedPlan.planType == 0) {
                        // The dialog is posted only when the activity is not destroyed, yet the
                        // method returns either way, so payment never starts on this path.
                        if (!activity.isDestroyed) {
                            activity.runOnUiThread(UpgradeDialogRunnable(activity, 0))
                        }
                        return
                    } else if (selectedPlan.planType == 1 || selectedPlan.planType == 2) {
                        if (!activity.isDestroyed) {
                            // The boolean tells PayErrorDialogRunnable which restriction fired:
                            // false for pay type 3 here, true for pay type 4 below.
                            activity.runOnUiThread(PayErrorDialogRunnable(activity, selectedPlan.planType, false))
                        }
                        return
                    }
                }
                // Same rule for subscribePayType 4, but it passes 1 to UpgradeDialogRunnable where
                // the check above passes 0. Example: userType 2, pay type 4 and plan type 1 give
                // PayErrorDialogRunnable(activity, 1, true).
                val isWechatForbidden = currentUser.subscribePayType == 4 && (currentUser.userType == 1 || currentUser.userType == 2)
                if (isWechatForbidden) {
                    if (selectedPlan.planType == 0) {
                        if (!activity.isDestroyed) {
                            activity.runOnUiThread(UpgradeDialogRunnable(activity, 1))
                        }
                        return
                    } else if (selectedPlan.planType == 1 || selectedPlan.planType == 2) {
                        if (!activity.isDestroyed) {
                            activity.runOnUiThread(PayErrorDialogRunnable(activity, selectedPlan.planType, true))
                        }
                        return
                    }
                }
                // Reached only when neither pay-type restriction matched both the user and the
                // plan.
                activity.startPayment()
            }
            1 -> {
                WebViewActivity.launch(activity, "https://zhan.vivo.com.cn/scanner/wk2606030064da0c", activity.getString(R.string.upgrade_member_agreement))
            }
            2 -> {
                WebViewActivity.launch(activity, "https://zhan.vivo.com.cn/scanner/wk26060356ef7d05", activity.getString(R.string.upgrade_renew_agreement))
            }
            3 -> {
                // Plans with auto-renewal ask for confirmation before the agreement can be checked
                if (!activity.agreeChecked) {
                    val selectedPlan = activity.membershipPlans.getOrNull(activity.planAdapter.selectedPosition)
                    // planRenewalStatus 1 while unchecked diverts to the b_2 with
                    // UpgradeProResultCallback codes 1 and 2 and returns, leaving agreeChecked
                    // unchanged; unchecking, or a plan with any other status, toggles directly.
                    if (selectedPlan?.planRenewalStatus == 1) {
                        androidx.profileinstaller.b_2(activity).apply {
                            a = activity.getString(R.string.dialog_renewal_title)
                            d = activity.getString(R.string.dialog_renewal_content)
                            f = activity.getString(R.string.dialog_renewal_sure)
                            e = activity.getString(R.string.dialog_button_cancel)
                            g = UpgradeProResultCallback(activity, 1)
                            h = UpgradeProResultCallback(activity, 2)
                        }.c()
                        return
                    }
                }
                activity.agreeChecked = !activity.agreeChecked
                // The button follows agreeChecked: alpha 1.0 and enabled when checked, alpha 0.35
                // and disabled when not.
                if (activity.agreeChecked) {
                    (activity.binding.ivAgreeCheck as ImageView).setImageResource(R.drawable.ic_checkbox_checked)
                    (activity.binding.btnUpgrade as TextView).alpha = 1.0f
                    (activity.binding.btnUpgrade as TextView).isEnabled = true
                } else {
                    (activity.binding.ivAgreeCheck as ImageView).setImageResource(R.drawable.ic_checkbox_unchecked)
                    (activity.binding.btnUpgrade as TextView).alpha = 0.35f
                    (activity.binding.btnUpgrade as TextView).isEnabled = false
                }
            }
            4 -> {
                activity.startPayment()
            }
            5 -> {
                activity.startPayment()
            }
            else -> {
                // The flag is written before loadAccountStatus is called, so it is already stored
                // when that call runs.
                ComponentBridge.sharedStore.putBoolean("check_renewal_status", true)
                activity.loadAccountStatus()
            }
        }
    }
}
