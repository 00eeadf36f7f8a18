/*
 * Handles the network replies of the security verification screen and picks its branch by the step
 * it was built with. Step 0 handles a submitted code: on success it takes the security token and
 * opens the password change page. Any other step handles a code request: it switches the screen to
 * code entry and starts a resend countdown. Failures show the reply's message, or a fallback text
 * when that message is null.
 */
package com.elvoza.puddingvoice.ui.activity

import android.view.View
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.bean.SecurityTokenBean
import app.ui.shared.ToastUtil

/**
 * 用户安全验证回调
 */
class SecurityVerifyCallback(
    private val activity: SecurityVerifyActivity,
    private val step: Int
) : (RspMsg<*>) -> Unit {

    override fun invoke(p1: RspMsg<*>) {
        when (step) {
            /**
             * 提交验证码后的网络响应
             */
            0 -> {
                // Success needs both code 0 and a non-null payload, and that payload is then cast
                // to SecurityTokenBean.
                if (p1.code == 0 && p1.data != null) {
                    // 获得安全令牌
                    val token = (p1.data as SecurityTokenBean).securityToken
                    ToastUtil.show(0, "验证成功")
                    // 跳转到下一页面
                    activity.btnGetCode.postDelayed({
                        // Posted 1500 ms later on the button's handler, so the success toast is
                        // seen before the page changes.
                        activity.startChangePasswordPage(token)
                    }, 1500)
                } else {
                    ToastUtil.show(0, p1.msg ?: "验证失败")
                }
            }

            /**
             * 获取验证码后的网络响应
             */
            else -> {
                if (p1.code == 0) {
                    activity.apply {
                        // 隐藏手机号显示区域
                        tvPhone.visibility = View.GONE
                        // 显示验证码输入区域
                        codeInputLayout.visibility = View.VISIBLE
                        codeStatusText.text =
                            "已发送到${SecurityVerifyActivity.maskPhone(activity.phoneNumber)}"
                        codeStatusText.visibility = View.VISIBLE

                        // 取消之前的倒计时
                        countDownTimer?.cancel()
                        // 禁用按钮
                        btnGetCode.isEnabled = false
                        // 改变按钮透明度
                        btnGetCode.alpha = 0.5f
                        // 开始倒计时
                        countDownTimer = CodeCountdownTimer(
                            activity, 1
                        ).start()
                    }

                } else {
                    ToastUtil.show(0, p1.msg ?: "发送失败")
                }
            }
        }

    }
}
