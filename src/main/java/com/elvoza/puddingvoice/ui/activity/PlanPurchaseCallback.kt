/*
 * Takes a chosen plan and payment type and starts a payment through PayHelper, reporting back via
 * an ActionDispatcher with code 23. Setting loaded first makes later taps do nothing until the
 * flag is cleared.
 */
package com.elvoza.puddingvoice.ui.activity

import com.elvoza.puddingvoice.bean.MembershipPlanBean
import com.elvoza.puddingvoice.utils.PayHelper
import callback.BinaryCallback
import callback.ActionDispatcher

class PlanPurchaseCallback(
    private val activity: SubscriptionActivity
) : BinaryCallback {

    override fun invoke(p1: Any, p2: Any): Any {
        val plan = p1 as MembershipPlanBean
        val payType = p2 as Int
        // Start only one payment at a time
        if (activity.loaded) return Unit
        activity.loaded = true
        PayHelper.startPayment(
            activity, plan, payType,
            ActionDispatcher(23, activity)
        )
        return Unit
    }
}
