package com.elvoza.puddingvoice.ui.activity

import android.view.View
import app.data.LoadingDialogBuilder
import app.network.ApiHelper
import app.network.RefreshObservable
import app.ui.shared.ToastUtil
import com.elvoza.puddingvoice.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Login screen clicks by [action]: 0 agreement tick, 1 close, 2 get code, 3 log in.
 */
class LoginClickListener(private val activity: LoginActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val phone = activity.etPhone.text.toString().trim()
        when (action) {
            0 -> {
                activity.sessionHasActivated = !activity.sessionHasActivated
                activity.ivAgreeCheck.setImageResource(
                    if (activity.sessionHasActivated) R.drawable.ic_checkbox_checked else R.drawable.ic_checkbox_unchecked
                )
                activity.updateButtons()
            }
            1 -> activity.finish()
            2 -> {
                if (phone.length != 11) {
                    ToastUtil.show(0, "请输入正确的手机号")
                    return
                }
                activity.tvGetCode.isEnabled = false
                activity.countDownTimer = CodeCountdownTimer(activity, 0).start()
                activity.sendCodeDisposable?.dispose()
                activity.sendCodeDisposable = ApiHelper.api.sendVerificationCode(phone, 86)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DispatchConsumer(4, LoginResultHandler(activity, 0)), DispatchConsumer(7, LoginCallbackHandler(activity, 0)))
            }
            else -> {
                val dialog = LoadingDialogBuilder(activity).create()
                activity.requestHelper = dialog
                dialog.show()
                activity.loginDisposable?.dispose()
                activity.loginDisposable = Observable.create(RefreshObservable(phone, 0, activity.etCode.text.toString().trim()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DispatchConsumer(5, LoginResultHandler(activity, 1)), DispatchConsumer(9, LoginCallbackHandler(activity, 1)))
            }
        }
    }
}
