package com.elvoza.puddingvoice.ui.activity

import app.ui.shared.ToastUtil
import callback.ActionCallback
import com.elvoza.puddingvoice.R

/**
 * Login request failures by [step]: 0 sending the code, 1 signing in.
 */
class LoginCallbackHandler(private val activity: LoginActivity, private val step: Int) : ActionCallback {
    override fun invoke(obj: Any?): Any {
        (obj as Throwable).printStackTrace()
        if (step == 0) {
            activity.resetGetCode()
        } else {
            activity.requestHelper?.dismiss()
        }
        ToastUtil.show(0, activity.getString(R.string.network_exception))
        return Unit
    }
}
