package com.elvoza.puddingvoice.ui.activity

import android.content.Intent
import app.network.ApiHelper
import app.storage.ComponentBridge
import app.ui.shared.ToastUtil
import callback.ActionCallback
import com.elvoza.puddingvoice.MainActivity
import com.elvoza.puddingvoice.bean.RefreshBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.bean.User
import com.elvoza.puddingvoice.constant.ModuleConfig
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.UserEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Login answers by [step]: 0 code sent, 1 signed in (tokens kept, user fetched), 2 user info
 * (kept in Room, on the io thread), 3 user info failed; 2 and 3 then open the main screen.
 */
class LoginResultHandler(private val activity: LoginActivity, private val step: Int) : ActionCallback {
    override fun invoke(obj: Any?): Any {
        when (step) {
            0 -> {
                val rsp = obj as RspMsg<*>
                if (rsp.code == 0) {
                    ToastUtil.show(0, "验证码已发送")
                } else {
                    ToastUtil.show(0, rsp.msg ?: "发送失败")
                    activity.resetGetCode()
                }
            }
            1 -> {
                val rsp = obj as RspMsg<*>
                val bean = rsp.data as RefreshBean?
                if (rsp.code != 0 || bean == null) {
                    activity.requestHelper?.dismiss()
                    ToastUtil.show(0, rsp.msg ?: "登录失败")
                    return Unit
                }
                val phone = activity.etPhone.text.toString().trim()
                val store = ComponentBridge.sharedStore
                store.putString(ModuleConfig.ACCESS_TOKEN_KEY, bean.access_token)
                store.putString(ModuleConfig.REFRESH_TOKEN_KEY, bean.refresh_token)
                store.putString(ModuleConfig.PHONE_NUMBER_KEY, phone)
                store.putBoolean("is_new_user_reward", bean.isIs_new_user)
                activity.agreementDisposable = ApiHelper.createKindRequest(86, phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(DispatchConsumer(6, LoginResultHandler(activity, 2)), DispatchConsumer(8, LoginResultHandler(activity, 3)))
            }
            else -> {
                val rsp = obj as? RspMsg<*>
                if (rsp != null && rsp.code == 0 && rsp.data != null) {
                    val user = rsp.data as User
                    AppDatabase.dbLock.getDatabase(activity.applicationContext).userDao.insertUser(UserEntity.fromBean(user))
                    if (!user.uid.isNullOrEmpty()) {
                        ComponentBridge.sharedStore.putString("uid", user.uid)
                    }
                }
                AndroidSchedulers.mainThread().scheduleDirect {
                    activity.requestHelper?.dismiss()
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    activity.finish()
                }
            }
        }
        return Unit
    }
}
