/*
 * Handles the steps of the auto-renew purchase flow for a MembershipPayController, with the
 * constructor kind choosing the step. Kind 0 takes the plan-list response and builds the bottom
 * dialog: plan cards, pay methods, agreement checkbox and pay button, with RenewClickListener
 * wired to its controls. Kind 1 takes a tapped plan index from the plan adapter, kind 2 takes the
 * confirmed agreement dialog, and any other kind takes a load failure. Kinds 1 and 2 use
 * planAdapter, btnPay and ivAgreeCheck, which kind 0 stores on the owner, so it has to run first.
 */
package app.data

import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ActionCallback
import app.network.CallbackDispatcher
import app.ui.adapter.PlanAdapter
import app.ui.adapter.PlanItem
import app.ui.shared.ToastUtil
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.MembershipPlanBean
import com.elvoza.puddingvoice.bean.RspMsg

class DataCallback(val owner: MembershipPayController, val kind: Int) : ActionCallback {

    /**
     * The type of arg depends on kind (RspMsg, Int, CommonDialog or Throwable); any other type
     * throws ClassCastException at the cast.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val response = arg as RspMsg<*>
            // The planPicker is dismissed and cleared before the result is handled, just as on the
            // failure path.
            owner.planPicker?.dismiss()
            owner.planPicker = null
            val ctx = owner.context
            val data = response.data

            // Success needs both code 0 and non-null data; otherwise the server's msg is shown, or
            // the fallback string when msg is null.
            if (response.code == 0 && data != null) {
                val bean = data as List<MembershipPlanBean>
                if (bean.isEmpty()) {
                    ToastUtil.show(0, ctx.getString(R.string.renew_no_plan))
                } else {
                    // Replacing rather than appending keeps each index in plans equal to its
                    // card's position, which RenewClickListener relies on when it reads
                    // plans[selectedPosition].
                    owner.plans.clear()
                    owner.plans.addAll(bean)

                    // --- populate recyclerView ---
                    owner.selectedPlans.clear()
                    val items = owner.plans.mapIndexed { idx, plan ->
                        val unit = when {
                            // Rules are tried in order. Validity 30 with planType 2 gives the year
                            // unit, because the first rule matches first. The 3-day unit needs
                            // both validity 3 and type 5, and anything else gets an empty unit.
                            plan.validity == 365 || plan.planType == 2 || plan.planType == 4 -> ctx.getString(R.string.plan_unit_year)
                            plan.validity == 30 || plan.planType == 1 || plan.planType == 3 -> ctx.getString(R.string.plan_unit_month)
                            plan.validity == 3 && plan.planType == 5 -> ctx.getString(R.string.plan_unit_3day)
                            else -> ""
                        }
                        // planRenewalStatus 1 marks a card as auto-renew.
                        val isRecommended = plan.planRenewalStatus == 1
                        val discountTag = plan.dlabel.takeIf { it.isNotEmpty() }
                        // The recommend badge is never put on the first card: a recommended plan
                        // at index 0 keeps isAutoRenew but shows no badge.
                        val badgeRec = if (isRecommended && idx > 0) ctx.getString(R.string.plan_badge_recommend) else null
                        PlanItem(
                            id = idx,
                            name = plan.name,
                            price = "¥${plan.price}",
                            unit = unit,
                            discount = discountTag,
                            desc = plan.desc,
                            badge = badgeRec,
                            isAutoRenew = isRecommended
                        )
                    }
                    owner.selectedPlans.addAll(items)

                    val inflater = LayoutInflater.from(ctx)
                    val view = inflater.inflate(R.layout.dialog_enable_auto_renew, null)
                    owner.dialog = AlertDialog.Builder(ctx, R.style.dialog_style).create()
                    owner.dialog?.show()
                    owner.dialog?.setCancelable(true)
                    owner.dialog?.setCanceledOnTouchOutside(true)
                    // setContentView comes after show() so the custom view replaces the content
                    // AlertDialog installs when it is shown.
                    owner.dialog?.setContentView(view)

                    // --- 关闭按钮 ---
                    view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(RenewClickListener(owner, 0))

                    // --- 开通按钮 ---
                    owner.btnPay = view.findViewById(R.id.btn_pay)
                    owner.ivAgreeCheck = view.findViewById(R.id.iv_agree_check)
                    // The button and checkbox are stored on the owner because RenewClickListener
                    // action 2 and kind 2 here later change their icon, alpha and enabled state.
                    owner.btnPay.setOnClickListener(RenewClickListener(owner, 1))

                    // --- 自动续费协议 checkbox ---
                    view.findViewById<LinearLayout>(R.id.layout_agree).setOnClickListener(RenewClickListener(owner, 2))

                    // Actions 3 and 4 open the member and auto-renew agreement pages.
                    view.findViewById<TextView>(R.id.tv_member_agreement).setOnClickListener(RenewClickListener(owner, 3))
                    view.findViewById<TextView>(R.id.tv_renew_agreement).setOnClickListener(RenewClickListener(owner, 4))

                    // --- 价格 Tab（RecyclerView 横向）---
                    val rvPlans = view.findViewById<RecyclerView>(R.id.rv_plan_cards)
                    // Card taps come back to a kind 1 DataCallback with the tapped index.
                    owner.planAdapter = PlanAdapter(owner.selectedPlans, DataCallback(owner, 1))
                    rvPlans.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
                    rvPlans.adapter = owner.planAdapter

                    // --- 支付方式 ---
                    val rvPay = view.findViewById<RecyclerView>(R.id.rv_pay_methods)
                    val payMethodAdapter = PlanAdapter(owner.payOptions, CallbackDispatcher(16))
                    owner.payMethodAdapter = payMethodAdapter
                    // Every open resets the pay method to the first row. The old and new rows are
                    // redrawn only when the position actually moved.
                    val previousPayMethod = payMethodAdapter.selectedPosition
                    payMethodAdapter.selectedPosition = 0
                    if (previousPayMethod != 0) {
                        payMethodAdapter.notifyItemChanged(previousPayMethod)
                        payMethodAdapter.notifyItemChanged(0)
                    }
                    rvPay.layoutManager = LinearLayoutManager(ctx)
                    rvPay.adapter = owner.payMethodAdapter

                    if (owner.selectedPlans.isNotEmpty()) {
                        val planAdapter = owner.planAdapter
                        val previousPlan = planAdapter.selectedPosition
                        planAdapter.selectedPosition = 0
                        // Unlike the pay-method block, both rows are notified even when the old
                        // position is already 0. The pay button is then refreshed for the first
                        // plan.
                        planAdapter.notifyItemChanged(previousPlan)
                        planAdapter.notifyItemChanged(0)
                        owner.updatePayButton(0)
                    }

                    if (owner.dialog != null) {
                        // With no window the styling below is skipped, but the dialog is already
                        // shown with its default look.
                        val win = owner.dialog?.window ?: return Unit
                        win.setWindowAnimations(R.style.AppTipDialog)
                        win.setBackgroundDrawableResource(android.R.color.transparent)

                        val wm = win.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val dm = DisplayMetrics()
                        wm.defaultDisplay.getMetrics(dm)
                        val attr = win.attributes
                        // Full screen width in pixels with bottom gravity makes the dialog span
                        // the bottom edge, for example 1080px wide on a 1080px display.
                        attr.width = dm.widthPixels
                        win.attributes = attr

                        win.setGravity(Gravity.BOTTOM)
                    }
                }
            } else {
                val errorMsg = response.msg ?: ctx.getString(R.string.upgrade_get_plan_failed)
                ToastUtil.show(0, errorMsg)
            }
            Unit
        }

        1 -> {
            val index = arg as Int
            val planAdapter = owner.planAdapter
            val previous = planAdapter.selectedPosition
            // The old and new cards are both redrawn so only one shows as selected, and the pay
            // button follows the new plan.
            planAdapter.selectedPosition = index
            planAdapter.notifyItemChanged(previous)
            planAdapter.notifyItemChanged(index)
            owner.updatePayButton(index)
            Unit
        }

        2 -> {
            // Runs when the user confirms the agreement dialog opened by RenewClickListener action
            // 2. It undoes that listener's unchecked state: checked icon, full alpha, button
            // enabled.
            val dialog = arg as CommonDialog
            dialog.dismiss()
            owner.payEnabled = true
            owner.ivAgreeCheck.setImageResource(R.drawable.ic_checkbox_checked)
            owner.btnPay.setAlpha(1f)
            owner.btnPay.isEnabled = true
            Unit
        }

        else -> {
            // A Throwable is expected here; the toast is always the generic network message,
            // whatever the error.
            val error = arg as Throwable
            owner.planPicker?.dismiss()
            owner.planPicker = null
            ToastUtil.show(0, owner.context.getString(R.string.network_error_retry))
            Unit
        }
    }
}
