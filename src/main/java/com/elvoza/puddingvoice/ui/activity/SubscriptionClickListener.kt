/*
 * When the auto-renew switch is on, a tap opens a confirmation dialog given
 * SubscriptionResultCallback steps 1 and 2, which cancel renewal or keep it. When it is off, the
 * tap shows a loading dialog and fetches renewal plans for a MembershipPayController, which uses
 * PlanPurchaseCallback for the plan the user picks. The request runs on the io scheduler and its
 * results arrive on the main thread.
 */
package com.elvoza.puddingvoice.ui.activity

import android.view.View
import app.data.DataCallback
import app.data.LoadingDialogBuilder
import app.data.MembershipPayController
import app.network.ApiHelper
import app.network.ConsumerDispatcher
import com.elvoza.puddingvoice.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Click handler for [SubscriptionActivity]: action 0 closes the screen,
 * any other action toggles auto-renewal.
 */
class SubscriptionClickListener(
    private val activity: SubscriptionActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            else -> {
                val switchView = activity.switchAutoRenew
                if (switchView.isChecked) {
                    // Ask for confirmation before turning auto-renewal off
                    val confirmDialog = androidx.profileinstaller.b_2(activity)
                    confirmDialog.a = "关闭自动续费"
                    confirmDialog.d = "关闭后，当前会员权益将在到期后失效，届时将恢复为免费版。确定要关闭吗？"
                    confirmDialog.f = "确定关闭"
                    confirmDialog.e = "保持续费"
                    confirmDialog.g = SubscriptionResultCallback(activity, 1)
                    confirmDialog.h = SubscriptionResultCallback(activity, 2)
                    confirmDialog.c()
                } else {
                    val planController = MembershipPayController(
                        activity, PlanPurchaseCallback(activity)
                    )
                    val loadingBuilder = LoadingDialogBuilder(activity)
                    loadingBuilder.showMessage = true
                    loadingBuilder.message = activity.getString(R.string.renew_loading)
                    // The loading dialog is stored on the controller as planPicker and is shown
                    // before the request starts.
                    planController.planPicker = loadingBuilder.create()
                    planController.planPicker?.show()
                    // Any earlier plan request held by the controller is disposed so only one
                    // stays live; on a new controller subscription is null and the safe call does
                    // nothing.
                    planController.subscription?.dispose()
                    // fetchPlans(1) sends success to DataCallback case 0 and errors to case 3,
                    // each wrapped in a ConsumerDispatcher with codes 17 and 18.
                    planController.subscription = ApiHelper.fetchPlans(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ConsumerDispatcher(DataCallback(planController, 0), 17),
                            ConsumerDispatcher(DataCallback(planController, 3), 18)
                        )
                }
            }
        }
    }
}
