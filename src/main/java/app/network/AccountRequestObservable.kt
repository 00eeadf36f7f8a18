/*
 * Runs one account request per subscription, chosen by mMode, and emits its outcome as a single
 * item before completing. The constructors only fill mMode, mNong and mPhone. subscribe reads
 * those fields to build a JSON body, a form body or plain call arguments for ApiHelper.api. All
 * five branches follow the same path: they execute the call synchronously and emit the parsed body
 * on success. Otherwise they emit a RspMsg with the HTTP code and message, or with code -100 when
 * an exception is thrown. Failures reach the subscriber through onNext rather than onError, so
 * callers must check the emitted item's code.
 */
package app.network

import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.utils.JsonHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import app.util3.DeviceTypeUtils
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 账户相关
 */
class AccountRequestObservable : ObservableOnSubscribe<Any> {
    /**
     * Selects the branch in subscribe. 0 to 3 pick fixed calls, and every other value falls to the
     * fetchPaymentPlans call.
     */
    val mMode : Int
    /**
     * Its meaning depends on mMode: nation code for modes 0 and 3, hotword id for 1, duration in
     * milliseconds for 2, and the second fetchPaymentPlans argument otherwise.
     */
    val mNong : Int
    /**
     * Its meaning depends on mMode: phone number for 0 and 3, hotword text for 1, raw_text for 2,
     * and the first fetchPaymentPlans argument otherwise.
     */
    val mPhone : String

    /**
     * Fixes mMode to 1, so this form always builds a hotword update with mNong as the id and
     * mPhone as the word.
     */
    constructor(mNong: Int, mPhone: String) {
        this.mMode = 1
        this.mNong = mNong
        this.mPhone = mPhone
    }

    // mMode 0-发送验证码 1-更新热词 2-添加历史记录 3-登陆信息 其他-权益
    constructor(mPhone:String, mNong:Int, mMode : Int) {
        // Here the text comes first and mNong second, the reverse of the two-argument constructor.
        this.mMode = mMode
        this.mPhone = mPhone
        this.mNong = mNong
    }

    /**
     * Called once per subscription. Because execute() blocks, the subscriber's scheduler decides
     * which thread waits on the network.
     */
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        when (mMode){
            0 -> {
                try {
                    // 手机号码请求验证码
                    // 直接 HTTP 响应体
                    val bodyMap = mapOf("phone" to mPhone, "type" to 1, "nation_code" to mNong.toString())
                    // mapOf keeps insertion order, so mNong 86 and mPhone p give
                    // {"phone":"p","type":1,"nation_code":"86"}. nation_code goes out as a string
                    // while type is a number.
                    val jsonBody = JsonHelper.gson.toJson(bodyMap)
                    val requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                    // execute() runs the request on the current thread and returns the whole
                    // response. A thrown IOException lands in the catch below.
                    val response = ApiHelper.api.sendSms(
                        requestBody,
                        ApiHelper.getDeviceId(),
                        ApiHelper.getTimestamp()
                    ).execute()
                    val result = response.body()
                    // A 2xx status with no body is handled like an HTTP error, so a 204 without
                    // content emits a RspMsg with code 204.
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
                    // If the subscriber has already disposed, the failure is dropped and nothing
                    // is emitted.
                    if (!emitter.isDisposed) {
                        val error = RspMsg<Any>().apply {
                            // -100 marks a local failure apart from any HTTP status. The message
                            // falls back to the localized network_exception string when the
                            // exception carries none.
                            code = -100
                            msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                        }
                        emitter.onNext(error)
                    }
                } finally {
                    // Runs on every path, so each subscription gives at most one item followed by
                    // completion, unless it was disposed first.
                    if (!emitter.isDisposed) emitter.onComplete()
                }
            }
            1 -> {
                try {
                    // 更新热词
                    // 直接 HTTP 响应体
                    val bodyMap = mapOf("id" to mNong, "word" to mPhone)
                    // For id 5 and word "abc" the body is {"id":5,"word":"abc"}.
                    val jsonBody = JsonHelper.gson.toJson(bodyMap)
                    val requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                    val response = ApiHelper.api.updateHotword(
                        requestBody,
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
            2 -> {
                try {
                    // 添加历史记录
                    // 直接 HTTP 响应体
                    val bodyMap = mapOf("raw_text" to mPhone, "duration_ms" to mNong)
                    // For mPhone "hi" and mNong 1200 the body is
                    // {"raw_text":"hi","duration_ms":1200}.
                    val jsonBody = JsonHelper.gson.toJson(bodyMap)
                    val requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                    val response = ApiHelper.api.addAudioHistory(
                        requestBody,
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
            3 -> {
                try {
                    // 登陆信息
                    // 直接 HTTP 响应体
                    val formBuilder = FormBody.Builder()
                    // Unlike the JSON branches, this sends a form-encoded body, and its key is
                    // nationCode rather than nation_code.
                    formBuilder.add("phone", mPhone)
                    formBuilder.add("nationCode", mNong.toString())
                    val formBody = formBuilder.build()

                    val response = ApiHelper.api.fetchUserInfo(
                        formBody,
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
                // No request body is built here: mPhone and mNong go straight to fetchPaymentPlans
                // as call arguments. Modes such as 4 or -1 all land in this branch.
                try {
                    // 权益
                    // 直接 HTTP 响应体
                    val response = ApiHelper.api.fetchPaymentPlans(
                        mPhone,
                        mNong,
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
        }
    }
}
