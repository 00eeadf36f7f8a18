/*
 * Deletes either an audio history record or a hotword by id, and also pads a view above the
 * navigation bar. subscribe picks the delete endpoint from mode, sends the id as JSON, and emits
 * the body or an error RspMsg as one item before completing. onApplyWindowInsets reads the same id
 * field and adds it to the navigation bar inset as bottom padding in pixels. The two roles share
 * only the constructor fields.
 */
package app.network

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.utils.JsonHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import app.util3.DeviceTypeUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * id serves as the record id in subscribe and as extra bottom padding in onApplyWindowInsets. mode
 * 0 deletes history, and any other value deletes a hotword.
 */
class ItemActionObservable(val id : Int, val mode : Int) : ObservableOnSubscribe<Any>, OnApplyWindowInsetsListener {

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        when (mode){
            0 -> {
                try {
                    // 删除历史记录
                    // 直接 HTTP 响应体
                    val bodyMap = mapOf("id" to id)
                    // For id 7 the body is {"id":7}. Both branches send this same shape, and only
                    // the endpoint differs.
                    val jsonBody = JsonHelper.gson.toJson(bodyMap)
                    val requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                    val response = ApiHelper.api.deleteAudioHistory(
                        requestBody,
                        ApiHelper.getDeviceId(),
                        ApiHelper.getTimestamp()
                    ).execute()
                    val result = response.body()
                    // An empty body on a 2xx status is reported as an error RspMsg carrying that
                    // status code.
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
                            // -100 separates local failures, such as a failed connection, from
                            // HTTP statuses. The text falls back to the localized
                            // network_exception string.
                            code = -100
                            msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                        }
                        emitter.onNext(error)
                    }
                } finally {
                    // Completion follows the single emitted item unless the subscriber has already
                    // disposed.
                    if (!emitter.isDisposed) emitter.onComplete()
                }

            }
            else -> {
                try {
                    // 删除热词
                    // 直接 HTTP 响应体
                    val bodyMap = mapOf("id" to id)
                    val jsonBody = JsonHelper.gson.toJson(bodyMap)
                    val requestBody = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                    // Same request and result handling as the history branch above, only aimed at
                    // deleteHotword.
                    val response = ApiHelper.api.deleteHotword(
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
        }
    }

    /**
     * Keeps the left, top and right padding and sets the bottom to id plus the navigation bar
     * height. For example, id 16 with a 48 px bar gives 64 px. The insets are returned as
     * received, so child views still see them.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars =
            insets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            )
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, id + bars.bottom)
        return insets
    }
}
