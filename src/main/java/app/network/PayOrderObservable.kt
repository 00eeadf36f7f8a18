/*
 * Creates a trade by posting the plan id, the payment method and the source module to createTrade,
 * then emits the reply. A reply with code 0 is emitted. A nonzero code, an HTTP failure or an
 * empty body goes to onError as a PayThrowable. An exception is instead emitted through onNext as
 * an RspMsg with code -100, so subscribers must handle both channels.
 */
package app.network

import com.google.gson.Gson
import app.util3.DeviceTypeUtils
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.ui.error.PayThrowable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.HashMap

class PayOrderObservable(val planId: String, val paymentMethod: Int, val module: String) :
    ObservableOnSubscribe<RspMsg<*>> {

    override fun subscribe(emmit: ObservableEmitter<RspMsg<*>>) {
        try {
            val verifyBody: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            verifyBody.put("plan_id", planId)
            verifyBody.put("pay_type", paymentMethod)
            // coupon_id is always an empty string and the module key is always 0; the
            // constructor's module value travels under source.
            verifyBody.put("coupon_id", "")
            verifyBody.put("module", 0)
            verifyBody.put("source", module)
            // A new Gson is built for each request, and since the map is a HashMap the order of
            // keys in the JSON is not fixed.
            val json = Gson().toJson(verifyBody)
            val body = json.toRequestBody("application/json;charset=UTF8".toMediaTypeOrNull())
            val call = ApiHelper.api.createTrade(
                body,
                ApiHelper.getDeviceId(),
                ApiHelper.getTimestamp()
            )
            val response = call.execute()
            if (response.isSuccessful && response.body() != null) {
                val msg = response.body()!!
                if (msg.code == 0) {
                    emmit.onNext(msg)
                } else {
                    emmit.onError(PayThrowable(msg))
                }
            } else {
                // -1000 marks an HTTP failure or an empty body, apart from the -100 used for
                // caught exceptions.
                emmit.onError(PayThrowable(-1000, "网络异常"))
            }
            emmit.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            if (!emmit.isDisposed) {
                val error = RspMsg<MutableMap<String?, String?>?>()
                error.code = -100
                error.msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                emmit.onNext(error)
            }
        } finally {
            if (!emmit.isDisposed) {
                emmit.onComplete()
            }
        }
    }
}
