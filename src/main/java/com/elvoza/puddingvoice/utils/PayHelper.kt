package com.elvoza.puddingvoice.utils

import android.app.Activity
import android.content.Context
import app.network.ConsumerDispatcher
import app.network.PayOrderObservable
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.MembershipPlanBean
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Bridge from the pay screens to the pay plugin: creates the order on the backend (trade_create),
 * then hands its signed pay parameters to the plugin (see [PrePayResponseHandler]). The plugin's
 * result, a PayResultCodeInfo, reaches the callback on the main thread. Membership is never decided
 * here: the screens re-read the user from the server afterwards.
 */
object PayHelper {

    /**
     * One order per call; the source is the screen the purchase starts from.
     */
    @JvmStatic
    fun startPayment(activity: Activity, plan: MembershipPlanBean, payType: Int, callback: ActionCallback) {
        val handler = PrePayResponseHandler(activity, callback)
        Observable.create(PayOrderObservable(plan.planId, payType, activity.javaClass.simpleName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConsumerDispatcher(handler, 15), ConsumerDispatcher(handler, 15))
    }

    /**
     * The text shown for a plugin result: 20000 paid, 20002 cancelled, anything else not paid.
     */
    @JvmStatic
    fun resultMessage(context: Context, info: PayResultCodeInfo): String = context.getString(
        when (info.payResultCode) {
            20000 -> R.string.pay_result_success
            20002 -> R.string.pay_result_cancel
            else -> R.string.pay_result_unpaid
        }
    )
}
