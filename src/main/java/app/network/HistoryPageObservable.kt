/*
 * Fetches one page of audio history and emits it as a single item, then completes. page and
 * pageSize pass unchanged to fetchAudioHistory. A non-2xx status or an empty body becomes a RspMsg
 * with the HTTP code and message, and a thrown exception becomes a RspMsg with code -100, so
 * failures arrive through onNext.
 */
package app.network

import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RspMsg
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import app.util3.DeviceTypeUtils

class HistoryPageObservable(val page: Int, val pageSize: Int) : ObservableOnSubscribe<Any> {

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        try {
            // 直接 HTTP 响应体
            val response = ApiHelper.api.fetchAudioHistory(
                page,
                pageSize,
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
            // Once the subscriber has disposed, a failure is dropped without emitting anything.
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
