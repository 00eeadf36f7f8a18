/*
 * Runs the steps of the auto-renewal flow on SubscriptionActivity, chosen by step. 0 stores a
 * refreshed user and reloads the subscription info, 1 confirms the cancel and sends the request, 2
 * keeps renewal on, 3 applies a successful cancel, and any other step restores the switch after a
 * failed cancel. Step 1 wires its request to new instances with steps 3 and 4, so the outcome
 * comes back to this class on the main thread.
 */
package com.elvoza.puddingvoice.ui.activity

import android.os.Handler
import android.os.Looper
import app.data.CommonDialog
import app.network.ApiRequest
import app.ui.shared.ToastUtil
import callback.ActionCallback
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.bean.User
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.UserEntity
import com.elvoza.puddingvoice.ui.error.PayThrowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubscriptionResultCallback(
    private val activity: SubscriptionActivity,
    private val step: Int
) : ActionCallback {

    override fun invoke(p1: Any): Any {
        return when (step) {
            0 -> {
                val bean = p1 as RspMsg<*>
                // Non-zero codes are ignored without feedback.
                when (bean.code) {
                    0 -> {
                        // A success with null data leaves both the stored user and the screen
                        // unchanged.
                        val user = bean.data as User? ?: return Unit
                        val userEntity = UserEntity.fromBean(user)
                        AppDatabase.dbLock.getDatabase(activity).getUserDao().insertUser(userEntity)
                        activity.loadSubscriptionInfo()
                    }
                    else -> Unit
                }
                Unit
            }
            1 -> {
                val dialog = p1 as CommonDialog
                dialog.dismiss()
                ToastUtil.showToast(0, "正在取消自动续费...")
                val disposable = Observable.create(ApiRequest(0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        DispatchConsumer(19, SubscriptionResultCallback(activity, 3)),
                        DispatchConsumer(20, SubscriptionResultCallback(activity, 4))
                    )
                // The subscription is kept in disposables2 along with the activity's other
                // subscriptions.
                activity.disposables2.add(disposable)
                Unit
            }
            2 -> {
                val dialog = p1 as CommonDialog
                dialog.dismiss()
                // Keeping renewal forces the switch back on.
                activity.switchAutoRenew.isChecked = true
            }
            3 -> {
                activity.switchAutoRenew.isChecked = false
                activity.tvAutoRenewStatus.text = "已关闭自动续费"
                ToastUtil.showToast(0, "已关闭自动续费")
                // After 300 ms on the main looper, ActivityTaskRunnable with code 2 runs against
                // this activity.
                Handler(Looper.getMainLooper()).postDelayed(
                    ActivityTaskRunnable(activity, 2),
                    300
                )
                Unit
            }
            else -> {
                val error = p1 as Throwable
                // Cancelling failed, so auto-renewal is still on
                activity.switchAutoRenew.isChecked = true
                activity.tvAutoRenewStatus.text = "已开启自动续费"
                // Only a PayThrowable's own message is shown, with a fallback when it is null; any
                // other error gets a generic network message.
                val message = if (error is PayThrowable) {
                    error.message ?: "取消失败"
                } else "网络异常，请稍后重试"
                ToastUtil.showToast(0, message)
            }
        }
    }
}
