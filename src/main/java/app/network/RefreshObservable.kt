/*
 * Posts two strings as JSON, emits the reply as one RspMsg and then completes. type chooses
 * between the login endpoint and the optimizeText endpoint, and each branch has its own try, catch
 * and finally. Neither branch calls onError. HTTP failures become an RspMsg carrying the HTTP
 * status and message, and exceptions become one with code -100. content and scene are held as Any
 * and cast to String only when subscribed.
 */
package app.network

import app.util3.DeviceTypeUtils
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RefreshBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.bean.TextOptimizeDetailBean
import com.elvoza.puddingvoice.utils.JsonHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class RefreshObservable(
    val content: Any,
    val type: Int,
    val scene: Any
) : ObservableOnSubscribe<RspMsg<*>> {

    override fun subscribe(emmit: ObservableEmitter<RspMsg<*>>) {
        // These casts run before either try, so a non-String value throws out of subscribe and
        // Observable.create routes it to onError rather than to an error RspMsg.
        val content = this.content as String
        val scene = this.scene as String
        // Type 0 sends content and scene as phone and code to login. Every other type sends them
        // as content and scene to optimizeText.
        when (type) {
            0 -> {
                try {
                    // The nation code is fixed as the string "86" whatever the caller holds, so
                    // type 0 needs only content as the phone and scene as the code.
                    val body = mapOf(
                        "phone" to content,
                        "code" to scene,
                        "nation_code" to 86.toString()
                    )
                    val json = JsonHelper.gson.toJson(body)
                    val requestBody =
                        json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    val call = ApiHelper.api.login(
                        requestBody,
                        ApiHelper.getDeviceId(),
                        ApiHelper.getTimestamp()
                    )
                    val response = call.execute()
                    // isSuccessful covers HTTP 200 to 299; a 2xx reply with an empty body also
                    // falls to the else branch, e.g. a 204 gives an error RspMsg with code 204.
                    if (response.isSuccessful && response.body() != null) {
                        emmit.onNext(response.body()!!)
                    } else {
                        // The error is typed with RefreshBean to match the login reply.
                        val error = RspMsg<RefreshBean>()
                        error.code = response.code()
                        error.msg = response.message()
                        emmit.onNext(error)
                    }
                } catch (e: Exception) {
                    if (!emmit.isDisposed) {
                        val error = RspMsg<RefreshBean>()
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

            else -> {
                try {
                    // Gson writes this as a JSON object with the string fields content and scene.
                    val body = mapOf(
                        "content" to content,
                        "scene" to scene
                    )
                    val json = JsonHelper.gson.toJson(body)
                    val requestBody =
                        json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    val call = ApiHelper.api.optimizeText(
                        requestBody,
                        ApiHelper.getDeviceId(),
                        ApiHelper.getTimestamp()
                    )
                    val response = call.execute()
                    if (response.isSuccessful && response.body() != null) {
                        emmit.onNext(response.body()!!)
                    } else {
                        // The error is typed as a list of TextOptimizeDetailBean to match the
                        // optimizeText reply.
                        val error = RspMsg<List<TextOptimizeDetailBean?>?>()
                        error.code = response.code()
                        error.msg = response.message()
                        emmit.onNext(error)
                    }
                } catch (e: Exception) {
                    // Nothing is emitted if the subscriber has already disposed; an exception with
                    // no message gets the network_exception string resource.
                    if (!emmit.isDisposed) {
                        val error = RspMsg<List<TextOptimizeDetailBean?>?>()
                        error.code = -100
                        error.msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                        emmit.onNext(error)
                    }
                } finally {
                    // Completion comes from finally, so it follows either the reply or the
                    // caught-error emission.
                    if (!emmit.isDisposed) {
                        emmit.onComplete()
                    }
                }
            }
        }
    }
}
