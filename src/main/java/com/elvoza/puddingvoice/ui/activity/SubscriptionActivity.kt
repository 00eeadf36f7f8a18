/*
 * Shows the signed-in user's membership on a subscription screen: plan, next payment time and
 * amount, expiry date and auto-renew state. onCreate binds the views and first fills them from the
 * locally stored user, then starts a network request whose result goes to
 * SubscriptionResultCallback. Screen loads run as coroutines on lifecycleScope, while the request
 * is an RxJava chain held in disposables2 and cleared in onDestroy. Taps on the auto-renew switch
 * only show a toast, while taps on the rest of that row go to SubscriptionClickListener.
 */
package com.elvoza.puddingvoice.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import app.network.ApiHelper
import app.network.CallbackDispatcher
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.db.AppDatabase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionActivity : BaseActivity() {
    companion object {
        const val ZERO = 0
    }

    /**
     * Holds the subscription made by requestSubscriptionInfo so that onDestroy can dispose it.
     */
    val disposables2 = CompositeDisposable()
    private lateinit var tvNickname: TextView
    private lateinit var tvPlanName: TextView
    private lateinit var tvNextPayTime: TextView
    private lateinit var tvNextPayPrice: TextView
    private lateinit var tvExpireTime: TextView
    lateinit var tvAutoRenewStatus: TextView
    lateinit var switchAutoRenew: Switch
    private lateinit var layoutNextPayTime: View
    private lateinit var layoutNextPayPrice: View
    private lateinit var layoutAutoRenew: View
    /** The running load; a newer one cancels it, so an earlier read can't show over a later one. */
    private var loadJob: Job? = null
    /** A payment started from this screen is in flight. */
    var loaded = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)

        findViewById<TextView>(R.id.tv_title).text = "订阅管理"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // 初始化视图引用
        tvNickname = findViewById(R.id.tv_nickname)
        tvPlanName = findViewById(R.id.tv_plan_name)
        tvNextPayTime = findViewById(R.id.tv_next_pay_time)
        tvNextPayPrice = findViewById(R.id.tv_next_pay_price)
        tvExpireTime = findViewById(R.id.tv_expire_time)
        tvAutoRenewStatus = findViewById(R.id.tv_auto_renew_status)
        switchAutoRenew = findViewById(R.id.switch_auto_renew)

        // 为switch设置一个透明的覆盖视图，当用户点击switch时显示提示信息
        val switchContainer = findViewById<View>(R.id.view_auto_renew_overlay)
        // The overlay covers only the switch; a tap on the rest of the row goes to the row's
        // listener below, which turns renewal off or on.
        switchContainer.setOnClickListener {
            // The stored user is read here on the main thread. Types 1 and 2 get the cancellation
            // hint, and every other type, or no user, gets the same refusal message.
            val user = AppDatabase.currentUser(this)
            val message = when {
                user?.userType == 0 -> "非常抱歉！~此类会员暂不支持关闭自动续费"
                user?.userType == 6 -> "非常抱歉！~此类会员暂不支持关闭自动续费"
                user?.userType == 1 || user?.userType == 2 -> "取消自动续费：微信点击我，支付宝暂时无法取消"
                else -> "非常抱歉！~此类会员暂不支持关闭自动续费"
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }

        // 获取布局视图引用
        layoutNextPayTime = findViewById(R.id.layout_next_pay_time)
        layoutNextPayPrice = findViewById(R.id.layout_next_pay_price)
        layoutAutoRenew = findViewById(R.id.layout_auto_renew)

        // A tap on the auto-renew row is handled by SubscriptionClickListener, which is given this
        // activity and 1.
        layoutAutoRenew.setOnClickListener(SubscriptionClickListener(this, 1))

        findViewById<View>(R.id.btn_privilege_compare).setOnClickListener { view ->
            view.context.startActivity(Intent(view.context, PrivilegeCompareActivity::class.java))
        }
        // The cached values are drawn at once, before the network answer arrives.
        loadSubscriptionInfo()
        requestSubscriptionInfo()
    }

    /** Shows the stored user's plan, next payment, expiry and auto-renew state. */
    fun loadSubscriptionInfo() {
        // 加载数据
        loadJob?.cancel()
        // The coroutine runs on the main thread, which lets it set views directly; only the
        // database read is moved to Dispatchers.IO.
        loadJob = lifecycleScope.launch {
            // 获取用户信息
            val user = withContext(Dispatchers.IO) {
                AppDatabase.currentUser(this@SubscriptionActivity)
            }
            // With no stored user, or a null name, the default display name is shown.
            val name = user?.userName ?: "布丁语音用户"
            tvNickname.text = name

            // 转换会员类型为中文显示名称
            val planName = when (user?.userType) {
                0 -> "永久会员"
                1 -> "连续包月"
                2 -> "连续包年"
                3 -> "单月会员"
                4 -> "年会员"
                5 -> "3天会员"
                else -> "免费版"
            }
            tvPlanName.text = planName

            // 显示下次支付时间
            val nextPayTime = user?.nextPayTime
            // Null or empty shows "--"; otherwise formatDate runs, and it may return the raw
            // string.
            tvNextPayTime.text = if (nextPayTime.isNullOrEmpty()) {
                "--"
            } else {
                formatDate(nextPayTime)
            }

            // 显示下次支付金额
            val nextPayPrice = user?.nextPayPrice
            tvNextPayPrice.text = if (nextPayPrice.isNullOrEmpty()) {
                "--"
            } else {
                "¥${nextPayPrice}"
            }

            // 显示账户到期时间
            val endTime = user?.endTime
            // A missing end time is read as a lifetime membership.
            tvExpireTime.text = if (endTime.isNullOrEmpty()) {
                "永久"
            } else {
                formatDate(endTime)
            }

            // 加载自动续费状态
            val isAutoRenew = user?.renewalStatus == 1
            var statusText = if (isAutoRenew) "已开启自动续费" else "已关闭自动续费"
            // The status icon is looked up by id and is skipped if that view is absent or is not
            // an ImageView.
            (findViewById<View>(R.id.iv_auto_renew_status) as? ImageView)?.setImageResource(
                if (isAutoRenew) R.drawable.svg_auto_renew else R.drawable.svg_privilege_close
            )

            // 根据用户类型和自动续费状态控制显示
            if (user?.userType == 1 || user?.userType == 2) {
                // 连续包月或包年会员，显示下次支付时间和金额
                layoutNextPayTime.visibility = View.VISIBLE
                // For the recurring types 1 and 2, both payment rows are shown, and the auto-renew
                // row shows the switch and status text.
                layoutNextPayPrice.visibility = View.VISIBLE

                // 判断是否显示自动续费设置
                if (user.userType == 0) {
                    // 非连续会员不显示自动续费
                    layoutAutoRenew.visibility = View.GONE
                } else {
                    // 显示自动续费状态
                    layoutAutoRenew.visibility = View.VISIBLE
                    switchAutoRenew.isChecked = isAutoRenew
                    tvAutoRenewStatus.text = statusText
                }
            } else {
                // 非连续会员，隐藏下次支付时间和金额
                layoutNextPayTime.visibility = View.GONE
                layoutNextPayPrice.visibility = View.GONE

                // 判断是否显示自动续费设置
                if (user?.userType == 0) {
                    // 非连续会员不显示自动续费
                    layoutAutoRenew.visibility = View.GONE
                } else {
                    // 显示自动续费状态
                    layoutAutoRenew.visibility = View.VISIBLE
                    switchAutoRenew.isChecked = isAutoRenew
                    tvAutoRenewStatus.text = statusText
                }
            }
        }
    }

    /**
     * Turns a numeric timestamp string into yyyy-MM-dd, using the device's locale and time zone.
     */
    private fun formatDate(dateStr: String): String {
        try {
            // 处理秒级和毫秒级时间戳
            var timestamp = dateStr.toLong()
            // Values below 10000000000 are taken as seconds. For example, 1700000000 becomes
            // 1700000000000 ms, and a 13-digit millisecond value is left unchanged.
            if (timestamp < 10000000000L) {  // 秒级时间戳转换为毫秒
                timestamp *= 1000
            }
            val date = java.util.Date(timestamp)
            val format = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            return format.format(date)
        } catch (e: Exception) {
            // Non-numeric input makes toLong throw, and the caught exception returns the original
            // text unchanged.
            return dateStr
        }
    }

    fun requestSubscriptionInfo() {
        // Without a stored phone number no request is sent, so the screen keeps the cached values.
        val user = AppDatabase.currentUser(this)
        if (user?.userPhone == null) {
            return
        }

        val phone = user.userPhone
        // A missing or non-numeric nation code falls back to 86.
        val nationCode = user?.nationCode?.toIntOrNull() ?: 86

        // The answer is stored and then shown by SubscriptionResultCallback.
        ApiHelper.createKindRequest(nationCode, phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DispatchConsumer(17, SubscriptionResultCallback(this, 0)),
                DispatchConsumer(18, CallbackDispatcher(11))
            ).let { disposables2.add(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes the pending request, so it can't deliver to this destroyed activity;
        // lifecycleScope cancels loadJob on its own.
        disposables2.clear()
    }
}
