/*
 * Builds a membership upgrade screen. It shows the signed-in user's status, a horizontal row of
 * plan cards, a pay-method list and a feature list, and starts payment for the chosen plan.
 * onCreate looks up and binds the views and wires the adapters and click handlers. It then fires
 * RxJava requests on the io scheduler, and their results come back on the main thread. planItems
 * and membershipPlans are read with the same selected index, so card i is paid with plan i.
 * updatePayButton recomputes the upgrade button whenever the plan or pay-method selection changes,
 * and onDestroy disposes every subscription.
 */
package com.elvoza.puddingvoice.ui.activity

import app.ui.adapter.PayMethodItem
import app.ui.adapter.PlanAdapter
import app.ui.adapter.PlanItem
import app.analytics.ReportSender
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.FeatureAdapter
import app.ui.adapter.FeatureItem
import callback.ActionDispatcher
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.bean.MembershipPlanBean
import com.elvoza.puddingvoice.constant.ModuleConfig
import com.elvoza.puddingvoice.utils.PayHelper
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.network.ApiHelper
import app.network.ApiRequest
import app.network.CallbackDispatcher
import app.storage.ComponentBridge
import app.ui.shared.ToastUtil
import app.http.ClientSessionWrap

class UpgradeProActivity : BaseActivity() {

    companion object {
        /**
         * Position selected in the pay-method list when the screen opens; onCreate applies it
         * before the list is attached.
         */
        const val defaultIndex = 0
    }

    /**
     * Holds the views found in onCreate and is read through casts, so it must be assigned before
     * any method here touches it; onCreate fills it before calling bindUserInfo.
     */
    lateinit var binding: ClientSessionWrap
    lateinit var planAdapter: PlanAdapter
    /**
     * The pay-method list reuses PlanAdapter; its selectedPosition is what startPayment and
     * updatePayButton read.
     */
    lateinit var payMethodAdapter: PlanAdapter
    lateinit var payMethodItems: List<PayMethodItem>
    /**
     * Each request keeps its own handle, so a repeated call can dispose the earlier one and
     * onDestroy can stop all of them.
     */
    var planSubscription: Disposable? = null
    var configSubscription: Disposable? = null
    var userSubscription: Disposable? = null
    var extraSubscription: Disposable? = null

    /**
     * Card models shown by planAdapter; updatePayButton reads this list and membershipPlans at the
     * same index, so both must stay in the same order.
     */
    val planItems = ArrayList<PlanItem>()
    val membershipPlans = ArrayList<MembershipPlanBean>()
    val pendingPlanItems = ArrayList<FeatureItem>()
    /**
     * Backed by pendingPlanItems, so the feature list shows whatever that list holds once the
     * adapter is notified.
     */
    val featureAdapter = FeatureAdapter(pendingPlanItems)

    /**
     * 是否跳过支付宝安装检测
     */
    var skipAlipayCheck = true

    /**
     * 协议同意状态
     */
    var agreeChecked = false

    /**
     * Returns without a request when there is no current user or no phone number; a null or
     * non-numeric country code such as "abc" falls back to 86.
     */
    fun loadAccountStatus() {
        val user = AppDatabase.currentUser(this) ?: return
        val mobile = user.userPhone ?: return
        val countryCode = user.nationCode?.toIntOrNull() ?: 86

        // Dropping the previous subscription first keeps an older, slower response from arriving
        // after a newer request.
        userSubscription?.dispose()
        userSubscription = ApiHelper.createKindRequest(countryCode, mobile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DispatchConsumer(26, UpgradeProResultCallback(this, 5)),
                DispatchConsumer(27, CallbackDispatcher(11))
            )
    }

    /** 更新同意勾选状态 */
    fun updateAgreeState(checked: Boolean) {
        // The button follows only the tick here: ticking enables it at full opacity, unticking
        // disables it at 0.35.
        agreeChecked = checked
        if (checked) {
            (binding.ivAgreeCheck as ImageView).setImageResource(R.drawable.ic_checkbox_checked)
            (binding.btnUpgrade as TextView).alpha = 1.0f
            (binding.btnUpgrade as TextView).isEnabled = true
        } else {
            (binding.ivAgreeCheck as ImageView).setImageResource(R.drawable.ic_checkbox_unchecked)
            (binding.btnUpgrade as TextView).alpha = 0.35f
            (binding.btnUpgrade as TextView).isEnabled = false
        }
    }

    /** 绑定用户信息到顶部信息栏 */
    fun bindUserInfo() {
        // The three views are found under the bound root layout rather than through binding
        // fields; a null user gets the not-logged-in texts.
        val user = AppDatabase.currentUser(this)
        val tvNickname = (binding.rootLayout as LinearLayout).findViewById<TextView>(R.id.tv_user_nickname)
        val tvExpireInfo = (binding.rootLayout as LinearLayout).findViewById<TextView>(R.id.tv_expire_info)
        val ivVipBadge = (binding.rootLayout as LinearLayout).findViewById<ImageView>(R.id.iv_vip_badge)

        if (user != null) {
            tvNickname.text = user.userName ?: "布丁语音用户"
            val endTime = user.endTime
            val userType = user.userType

            // VIP 会员标识
            if (userType >= 0) {
                // Any non-negative userType counts as a member, so 0, 1 and 2 all show the crown;
                // in every other case the badge ends up hidden.
                ivVipBadge.setImageResource(R.drawable.ic_vip_crown)
                ivVipBadge.visibility = View.VISIBLE
            } else if (!endTime.isNullOrEmpty()) {
                ivVipBadge.setImageResource(R.drawable.ic_vip_crown_expired)
                ivVipBadge.visibility = View.GONE
            } else {
                ivVipBadge.visibility = View.GONE
            }

            // 到期时间
            when {
                // With no end time, only userType 0 is labelled permanent; any other type,
                // including 1 or 2, reads as an ordinary user.
                endTime.isNullOrEmpty() -> {
                    tvExpireInfo.text = when (userType) {
                        0 -> "永久会员"
                        else -> "普通用户"
                    }
                }
                else -> {
                    try {
                        var ts = endTime.toLong()
                        // Values below 10,000,000,000 are taken as seconds and scaled to
                        // milliseconds, so 1700000000 becomes 1700000000000, while a value already
                        // in milliseconds passes unchanged.
                        if (ts < 10_000_000_000L) {
                            ts *= 1000L
                        }

                        // A negative userType with a stored end time still reads as an ordinary
                        // user; only members see the formatted date.
                        if (userType < 0) {
                            tvExpireInfo.text = "普通用户"
                        } else {
                            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            val dateStr = sdf.format(Date(ts))
                            tvExpireInfo.text = "${dateStr}到期"
                        }
                    } catch (e: Exception) {
                        // A non-numeric end time makes toLong throw, so the raw text is shown with
                        // the expiry suffix; for example, "soon" becomes "soon到期".
                        tvExpireInfo.text = "${endTime}到期"
                    }
                }
            }
        } else {
            tvNickname.text = "未登录"
            ivVipBadge.visibility = View.GONE
            tvExpireInfo.text = "免费版"
        }
    }

    /**
     * Relies on both adapters set up in onCreate, and hands the selected plan to
     * PayHelper.startPayment together with this activity and an ActionDispatcher.
     */
    fun startPayment() {
        // 取当前选中的支付方式（索引越界时抛出）
        payMethodItems[payMethodAdapter.selectedPosition]

        // 开始支付前启用支付宝安装检测
        skipAlipayCheck = false

        // An empty plan list or a selection past its end shows a toast and stops before any
        // installation check.
        val plan = membershipPlans.getOrNull(planAdapter.selectedPosition) ?: run {
            ToastUtil.showToast(0, getString(R.string.upgrade_get_plan_failed))
            return
        }

        // 自动续费套餐需要已安装支付宝
        if (!skipAlipayCheck && plan.planRenewalStatus == 1) {
            // Because skipAlipayCheck was just set to false, this check runs for every plan whose
            // planRenewalStatus is 1. getPackageInfo throws NameNotFoundException when the package
            // is absent, which shows a dialog and ends the call.
            val packageManager = packageManager
            try {
                packageManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES)
            } catch (e: PackageManager.NameNotFoundException) {
                ToastUtil.showMessageDialog(R.string.not_install_aplipay_tip_v1, 1)
                return
            }
        }

        PayHelper.startPayment(this, plan, 2, ActionDispatcher(22, this))
    }

    /**
     * selectedIndex must be a valid position in planItems once that list is non-empty; a missing
     * MembershipPlanBean at the index skips both the renewal check and the pay-type check.
     */
    fun updatePayButton(selectedIndex: Int) {
        if (planItems.isEmpty()) return
        val item = planItems[selectedIndex]
        val plan = membershipPlans.getOrNull(selectedIndex)

        // 展示 / 隐藏自动续费协议
        val visibilityValue = if (item.isAutoRenew) View.VISIBLE else View.GONE
        (binding.tvRenewAgreementSep as TextView).visibility = visibilityValue
        (binding.tvRenewAgreement as TextView).visibility = visibilityValue

        // 用户是否已开通自动续费（通过 userType 判断）
        val user = AppDatabase.currentUser(this)
        // No current user gives -1, which matches neither renewal type.
        val userType = user?.userType ?: -1
        // Example: planRenewalStatus 1, planType 2 and userType 2 mark the plan as already owned,
        // so the button is disabled with the yearly label; planType 1 needs userType 1 instead.
        val alreadyAutoRenewed = plan?.let {
            it.planRenewalStatus == 1 && when (it.planType) {
                1 -> userType == 1  // 连续包月
                2 -> userType == 2  // 连续包年
                else -> false
            }
        } ?: false

        if (alreadyAutoRenewed && plan != null) {
            val planName = if (plan.planType == 2) "连续包年" else "连续包月"
            (binding.btnUpgrade as TextView).text = "您已经是${planName}会员"
            (binding.btnUpgrade as TextView).alpha = 0.35f
            (binding.btnUpgrade as TextView).isEnabled = false
            return
        }

        // 将当前选中的支付方式匹配到后端可用支付类型
        val supportedTypes = plan?.supportedPayType
            ?.split(",")
            ?.mapNotNull { it.trim().toIntOrNull() }
            ?: emptyList()

        // 未选中支付方式时按 1（微信）处理，否则按 2（支付宝）
        val currentPayType = if (payMethodItems.getOrNull(payMethodAdapter.selectedPosition) == null) 1 else 2

        // Parsing "1, 2" gives [1, 2], and unparsable parts are dropped; an empty list places no
        // restriction. With one pay method listed, any valid selection yields type 2, so a plan
        // listing only "1" disables the button.
        if (supportedTypes.isNotEmpty() && currentPayType !in supportedTypes) {
            val payName = if (currentPayType == 1) "微信" else "支付宝"
            (binding.btnUpgrade as TextView).text = "暂不支持${payName}支付"
            (binding.btnUpgrade as TextView).alpha = 0.35f
            (binding.btnUpgrade as TextView).isEnabled = false
            return
        }

        (binding.btnUpgrade as TextView).text = getString(R.string.upgrade_pay_button, item.price)
        // Reached only when no earlier rule blocked payment; the agreement tick then decides
        // whether the button can be used.
        val btnAlpha = if (agreeChecked) 1.0f else 0.35f
        (binding.btnUpgrade as TextView).alpha = btnAlpha
        (binding.btnUpgrade as TextView).isEnabled = agreeChecked
    }

    /**
     * Order matters here. The binding is assigned before bindUserInfo runs, payMethodItems is set
     * before its lateinit adapter is built, and planAdapter exists before any pay-method callback
     * reads its selection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_upgrade_pro, null, false)

        // Every listed child view is required; a missing one fails with its resource name
        fun findRequiredView(id: Int): View =
            rootView.findViewById<View>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(rootView.resources.getResourceName(id))
                )

        // Views whose result is discarded are looked up only so that a layout lacking them fails
        // here rather than later.
        findRequiredView(R.id.btn_privilege_compare) as LinearLayout
        val rvFeatures = findRequiredView(R.id.recycler_view) as RecyclerView
        val btnUpgrade = findRequiredView(R.id.btnUpgrade) as TextView
        val ivAgreeCheck = findRequiredView(R.id.ivAgreeCheck) as ImageView
        findRequiredView(R.id.iv_avatar) as ImageView
        findRequiredView(R.id.iv_vip_badge) as ImageView
        val layoutAgree = findRequiredView(R.id.layoutAgree) as LinearLayout
        findRequiredView(R.id.layout_user_info) as LinearLayout
        val rvPayMethods = findRequiredView(R.id.rvPayMethods) as RecyclerView
        val rvPlanCards = findRequiredView(R.id.rvPlanCards) as RecyclerView
        findRequiredView(R.id.tv_expire_info) as TextView
        val tvMemberAgreement = findRequiredView(R.id.tvMemberAgreement) as TextView
        val tvRenewAgreement = findRequiredView(R.id.tvRenewAgreement) as TextView
        val tvRenewAgreementSep = findRequiredView(R.id.tvRenewAgreementSep) as TextView
        findRequiredView(R.id.tv_user_nickname) as TextView
        val rootLayout = rootView as LinearLayout

        val newBinding = ClientSessionWrap()
        newBinding.rootLayout = rootLayout
        newBinding.btnUpgrade = btnUpgrade
        newBinding.ivAgreeCheck = ivAgreeCheck
        newBinding.layoutAgree = layoutAgree
        newBinding.rvPayMethods = rvPayMethods
        newBinding.rvPlanCards = rvPlanCards
        newBinding.tvMemberAgreement = tvMemberAgreement
        newBinding.tvRenewAgreement = tvRenewAgreement
        newBinding.tvRenewAgreementSep = tvRenewAgreementSep
        binding = newBinding

        // Set up toolbar
        setContentView(rootLayout)
        setToolbarTitle(getString(R.string.title_upgrade_pro))

        // Show user info
        bindUserInfo()

        // Payment methods: Alipay
        payMethodItems = listOf(
            PayMethodItem(
                getString(R.string.upgrade_pay_alipay),
                R.drawable.svg_alipay
            )
        )

        // Button click handlers
        (binding.btnUpgrade as TextView).setOnClickListener(ClickListener(this, 0))
        (binding.tvMemberAgreement as TextView).setOnClickListener(ClickListener(this, 1))
        (binding.tvRenewAgreement as TextView).setOnClickListener(ClickListener(this, 2))

        // 协议同意勾选
        (binding.layoutAgree as LinearLayout).setOnClickListener {
            // Flips the stored flag, then redraws the tick and button from it.
            agreeChecked = !agreeChecked
            updateAgreeState(agreeChecked)
        }

        // Plan cards recycler
        planAdapter = PlanAdapter(planItems) { index -> updatePayButton(index) }
        (binding.rvPlanCards as RecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (binding.rvPlanCards as RecyclerView).adapter = planAdapter

        // Build pay method list
        payMethodAdapter = PlanAdapter(payMethodItems) { index ->
            // 支付方式切换后，补发按钮状态更新
            updatePayButton(planAdapter.selectedPosition)
        }
        // Moves the selection to defaultIndex and refreshes only the old and new rows, and only
        // when the selection actually changed.
        val previousIndex = payMethodAdapter.selectedPosition
        payMethodAdapter.selectedPosition = defaultIndex
        if (previousIndex != defaultIndex) {
            payMethodAdapter.notifyItemChanged(previousIndex)
            payMethodAdapter.notifyItemChanged(defaultIndex)
        }
        (binding.rvPayMethods as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.rvPayMethods as RecyclerView).adapter = payMethodAdapter

        // Privileges, filled when they load
        rvFeatures.layoutManager = LinearLayoutManager(this)
        rvFeatures.adapter = featureAdapter

        // Load plans (type=3)
        planSubscription?.dispose()
        // Plan results and errors go to separate UpgradeProResultCallback instances, each wrapped
        // in a DispatchConsumer.
        planSubscription = ApiHelper.createLanguageRequest(3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DispatchConsumer(21, UpgradeProResultCallback(this, 0)),
                DispatchConsumer(28, UpgradeProResultCallback(this, 4))
            )

        // 异步加载配置
        configSubscription?.dispose()
        // Config loads independently of the plan request; success goes to UpgradeProResultCallback
        // and errors to CallbackDispatcher.
        configSubscription = Observable.create(
            ApiRequest(4))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ResponseConsumer(UpgradeProResultCallback(this, 6), 1),
                ResponseConsumer(CallbackDispatcher(12), 0)
            )

        // Page-view analytics event, tagged with a user id read from MMKV.
        val pageParams = HashMap<String, String?>()
        pageParams["page_id"] = "page_pay"
        var uid: String? = (ComponentBridge.sharedStore.target as MMKV).decodeString("uid", "")
        // 未保存 uid 时以手机号代替
        if (uid!!.isEmpty()) {
            // An empty stored uid is replaced with the saved phone number, which may itself be
            // empty.
            uid = (ComponentBridge.sharedStore.target as MMKV).decodeString(ModuleConfig.PHONE_NUMBER_KEY, "")
        }
        pageParams["uid"] = uid
        ReportSender.INSTANCE.sendEventWithParams(pageParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing each handle stops results from reaching this activity's views after
        // destruction, and nulling it leaves nothing pending.
        planSubscription?.dispose()
        planSubscription = null
        configSubscription?.dispose()
        configSubscription = null
        userSubscription?.dispose()
        userSubscription = null
        extraSubscription?.dispose()
        extraSubscription = null
    }

}
