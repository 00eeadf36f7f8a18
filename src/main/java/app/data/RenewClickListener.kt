/*
 * Handles clicks in the auto-renew dialog, with the action number choosing the path; all state it
 * reads and changes lives on the owner. Paying checks, in order, the processing flag, agreement,
 * that the selected index falls within plans, and network. Only then does it lock the button and
 * pass the plan and a method code to owner.host. Checking the agreement box goes through a
 * confirmation dialog whose confirm runs DataCallback kind 2, while unchecking happens at once.
 * Closing and paying both dispose the subscription and drop the dialog, so the next open starts
 * fresh.
 */
package app.data

import android.view.View
import androidx.profileinstaller.b_2
import app.db.impl.EntityInsertAdapter
import app.network.CallbackDispatcher
import app.ui.shared.ToastUtil
import app.util3.DeviceTypeUtils
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.ui.activity.WebViewActivity

/** 开通自动续费弹窗的点击处理：关闭、开通、协议勾选与协议页面 */
class RenewClickListener(
    val owner: MembershipPayController,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                owner.subscription?.dispose()
                owner.subscription = null
                owner.dialog?.dismiss()
                owner.dialog = null
            }

            1 -> {
                val bean = owner.plans
                val func = owner.context
                // A tap while a payment is processing is ignored silently, before the agreement
                // check can show its toast.
                if (owner.isProcessing) return
                if (!owner.payEnabled) {
                    ToastUtil.show(0, func.getString(R.string.renew_agree_first))
                    return
                }
                val selected = owner.planAdapter.selectedPosition
                // Positions are valid only because DataCallback kind 0 builds the cards in the
                // same order as plans.
                if (selected < 0 || selected >= bean.size) {
                    ToastUtil.show(0, func.getString(R.string.renew_select_plan))
                    return
                }
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.show(0, DeviceTypeUtils.getString(R.string.network_error))
                    return
                }
                // The flag and the disabled button block repeat taps before host is called.
                owner.isProcessing = true
                owner.btnPay.isEnabled = false
                val planBean = bean[selected]
                val selectedPay = owner.payOptions
                val payMethodIdx = owner.payMethodAdapter.selectedPosition
                // Gives 2 when the pay-method selection points at an existing payOptions entry,
                // otherwise 1; an empty payOptions gives 1.
                val payMethod = if (selectedPay.getOrNull(payMethodIdx) != null) 2 else 1
                owner.host.invoke(planBean, payMethod)
                // Same teardown as the close action, after host has the plan.
                owner.subscription?.dispose()
                owner.subscription = null
                owner.dialog?.dismiss()
                owner.dialog = null
            }

            2 -> {
                if (!owner.payEnabled) {
                    val ctx = owner.context
                    // Confirm goes to DataCallback kind 2, which dismisses this dialog and turns
                    // payment on.
                    b_2(ctx).apply {
                        a = ctx.getString(R.string.dialog_renewal_title)
                        d = ctx.getString(R.string.dialog_renewal_content)
                        f = ctx.getString(R.string.dialog_renewal_sure)
                        e = ctx.getString(R.string.dialog_button_cancel)
                        g = DataCallback(owner, 2)
                        h = CallbackDispatcher(15)
                    }.c()
                } else {
                    // Unchecking needs no confirmation; 0.35 alpha marks the disabled button, and
                    // DataCallback kind 2 restores it.
                    owner.payEnabled = false
                    owner.ivAgreeCheck.setImageResource(R.drawable.ic_checkbox_unchecked)
                    owner.btnPay.setAlpha(0.35f)
                    owner.btnPay.isEnabled = false
                }
            }

            3 -> {
                val func = owner.context
                WebViewActivity.launch(
                    func,
                    "https://agreement.example/member",
                    func.getString(R.string.renew_member_agreement),
                )
            }

            else -> {
                // Any action other than 0 to 3 opens the auto-renew agreement; DataCallback uses
                // 4.
                val func = owner.context
                WebViewActivity.launch(
                    func,
                    "https://agreement.example/auto-renew",
                    func.getString(R.string.renew_auto_agreement),
                )
            }
        }
    }
}
