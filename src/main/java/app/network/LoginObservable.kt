/*
 * Sends a phone, a code and a nation code as a JSON body to verifySms, emits the reply as one
 * RspMsg and then completes. HTTP failures and exceptions never reach onError from inside the try;
 * they arrive as an RspMsg whose code is the HTTP status or -100.
 */
package app.network

import android.widget.ImageView
import app.util3.DeviceTypeUtils
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.bean.SecurityTokenBean
import com.elvoza.puddingvoice.utils.JsonHelper
import com.vivo.wallet.pay.plugin.model.CouponInfo
import com.vivo.wallet.pay.plugin.ui.adapter.CashierCouponListAdapter
import com.vivo.wallet.pay.plugin.util.common.AnimatorUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds three values used either by the login request (phone, code, nation code)
 * or by the coupon animation callback (adapter, image view, coupon).
 */
class LoginObservable(
    val phone: Any,
    val code: Any,
    val nationCode: Any
) : ObservableOnSubscribe<RspMsg<*>>, AnimatorUtil.AnimateCallback {

    override fun animationEnd() {
        // Runs only when this instance was built with the coupon adapter, an ImageView and a
        // CouponInfo; any other field types throw ClassCastException here.
        CashierCouponListAdapter.updateArrowBackground(phone as CashierCouponListAdapter, code as ImageView, nationCode as CouponInfo)
    }

    override fun subscribe(emmit: ObservableEmitter<RspMsg<*>>) {
        // These casts sit outside the try, so a non-String field throws before any request is
        // made; Observable.create passes that throwable to onError instead of emitting an error
        // RspMsg.
        val phone = this.phone as String
        val code = this.code as String
        val nationCode = this.nationCode as String
        try {
            // Gson writes this map as one flat JSON object with the keys phone, code and
            // nation_code, each holding a string.
            val bodyJson = mapOf(
                "phone" to phone,
                "code" to code,
                "nation_code" to nationCode
            )
            val json = JsonHelper.gson.toJson(bodyJson)
            val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val call = ApiHelper.api.verifySms(
                body,
                ApiHelper.getDeviceId(),
                ApiHelper.getTimestamp()
            )
            val response = call.execute()
            if (response.isSuccessful && response.body() != null) {
                emmit.onNext(response.body()!!)
            } else {
                // The error uses the same SecurityTokenBean type as a successful reply, with the
                // HTTP status as its code; a 2xx reply with no body ends up here too.
                val error = RspMsg<SecurityTokenBean>()
                error.code = response.code()
                error.msg = response.message()
                emmit.onNext(error)
            }
        } catch (e: Exception) {
            // Skipped once the subscriber has disposed; a null exception message falls back to the
            // network_exception string resource.
            if (!emmit.isDisposed) {
                val error = RspMsg<SecurityTokenBean>()
                error.code = -100
                error.msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                emmit.onNext(error)
            }
        } finally {
            // Each path through the try ends in completion here, unless the subscriber has already
            // disposed.
            if (!emmit.isDisposed) {
                emmit.onComplete()
            }
        }
    }
}
