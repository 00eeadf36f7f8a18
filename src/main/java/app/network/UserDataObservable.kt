/*
 * Runs one user-data request per subscription, selected by mode, with text as its only input. Mode
 * 0 loads payment trades, 1 refreshes the token, 2 adds a hotword, and any other value fetches
 * privilege usage. Each branch executes synchronously, then emits either the response body or a
 * RspMsg describing the HTTP failure or the exception, and completes. The subscriber therefore
 * gets failures as ordinary items and must check the code.
 */
package app.network

import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.ui.activity.PaymentRecordsActivity
import com.elvoza.puddingvoice.utils.JsonHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import app.util3.DeviceTypeUtils
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Depending on mode, text is the third fetchPaymentTrades argument, the refresh token, the hotword
 * word, or the fetchPrivilegeUsage argument.
 */
class UserDataObservable(val text: String, val mode: Int) : ObservableOnSubscribe<Any> {

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // Values outside 0 to 2 all fall to the privilege usage call.
        when (mode) {
            0 -> {
                // The first two call arguments are fixed to 1 and
                // PaymentRecordsActivity.DEFAULT_COUNT, so every subscription asks for the same
                // slice and only text varies.
                try {
                    // 直接 HTTP 响应体
                    val response = ApiHelper.api.fetchPaymentTrades(
                        1,
                        PaymentRecordsActivity.DEFAULT_COUNT,
                        text,
                        ApiHelper.getDeviceId(),
                        ApiHelper.getTimestamp()
                    ).execute()
                    val result = response.body()
                    // A 2xx status with no body is still turned into an error RspMsg carrying that
                    // status.
                    if (response.isSuccessful && result != null) {
                        emitter.onNext(result)
                    } else {
                        // HTTP 错误，包装错误信息
                        val error = RspMsg<Any>().apply {
                            code = response.code()
                            msg = response.message()
                        }
                        emitter.onNext(error)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        // -100 marks an exception thrown before or during the call, distinct from
                        // any HTTP status code.
                        val error = RspMsg<Any>().apply {
                            code = -100
                            msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                        }
                        emitter.onNext(error)
                    }
                } finally {
                    if (!emitter.isDisposed) emitter.onComplete()
                }
            }

            1 -> {
                try {
                    // 直接 HTTP 响应体
                    // 表单构建器的结果未被使用，实际发送的是 JSON
                    FormBody.Builder()
                        .add("refresh_token", text)
                    // Only this map reaches the network: for token t the body is
                    // {"refresh_token":"t"}.
                    val bodyMap = mapOf("refresh_token" to text)
                    val jsonBody = JsonHelper.gson.toJson(bodyMap)
                    val requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                    val response = ApiHelper.api.refreshToken(
                        requestBody,
                        ApiHelper.getDeviceId(),
                        ApiHelper.getTimestamp()
                    ).execute()

                    val result = response.body()
                    // A rejected refresh arrives as a RspMsg with the HTTP code, for example 401,
                    // not as an error signal, so the caller must check code before reading the
                    // result.
                    if (response.isSuccessful && result != null) {
                        emitter.onNext(result)
                    } else {
                        // HTTP 错误，包装错误信息
                        val error = RspMsg<Any>().apply {
                            code = response.code()
                            msg = response.message()
                        }
                        emitter.onNext(error)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        val error = RspMsg<Any>().apply {
                            code = -100
                            msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                        }
                        emitter.onNext(error)
                    }
                } finally {
                    emitter.onComplete()
                }
            }

            2 -> {
                try {
                    // 直接 HTTP 响应体
                    val bodyMap = mapOf("word" to text)
                    // For text "abc" the body is {"word":"abc"}. Blank text is sent as it is,
                    // since nothing here checks it.
                    val jsonBody = JsonHelper.gson.toJson(bodyMap)
                    val requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                    val response = ApiHelper.api.addHotword(
                        requestBody,
                        ApiHelper.getDeviceId(),
                        ApiHelper.getTimestamp()
                    ).execute()

                    val result = response.body()
                    // Success needs both a 2xx status and a parsed body; otherwise the status code
                    // and message are wrapped instead.
                    if (response.isSuccessful && result != null) {
                        emitter.onNext(result)
                    } else {
                        // HTTP 错误，包装错误信息
                        val error = RspMsg<Any>().apply {
                            code = response.code()
                            msg = response.message()
                        }
                        emitter.onNext(error)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        val error = RspMsg<Any>().apply {
                            code = -100
                            msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                        }
                        emitter.onNext(error)
                    }
                } finally {
                    if (!emitter.isDisposed) emitter.onComplete()
                }
            }

            else -> {
                // text goes to fetchPrivilegeUsage as a plain call argument, and no request body
                // is built.
                try {
                    // 直接 HTTP 响应体
                    val response = ApiHelper.api.fetchPrivilegeUsage(
                        text,
                        ApiHelper.getDeviceId(),
                        ApiHelper.getTimestamp()
                    ).execute()
                    val result = response.body()
                    if (response.isSuccessful && result != null) {
                        emitter.onNext(result)
                    } else {
                        // HTTP 错误，包装错误信息
                        val error = RspMsg<Any>().apply {
                            code = response.code()
                            msg = response.message()
                        }
                        emitter.onNext(error)
                    }
                } catch (e: Exception) {
                    // Once disposed, a failure is dropped without emitting.
                    if (!emitter.isDisposed) {
                        val error = RspMsg<Any>().apply {
                            code = -100
                            msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                        }
                        emitter.onNext(error)
                    }
                } finally {
                    // Completion is skipped only when the subscriber has already disposed.
                    if (!emitter.isDisposed) emitter.onComplete()
                }
            }
        }
    }
}
