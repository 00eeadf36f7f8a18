/*
 * Runs one blocking Retrofit call chosen by scene, emits the outcome as a single RspMsg and then
 * completes. Scene 0 reports a nonzero server code or an HTTP failure through onError. Scenes 1, 2
 * and 3 and every other value report HTTP failures as an RspMsg carrying the HTTP status. An
 * exception in any branch becomes an RspMsg with code -100. The same scene field also chooses how
 * window insets are handled, while the corner-size operator ignores it.
 */
package app.network

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.VoiceInputService
import com.elvoza.puddingvoice.bean.HotwordBean
import com.elvoza.puddingvoice.bean.PrivilegeBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.ui.error.PayThrowable
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.ClampedCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import app.util3.DeviceTypeUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ApiRequest(val scene: Int) : ObservableOnSubscribe<RspMsg<*>>,
    ShapeAppearanceModel.CornerSizeUnaryOperator, OnApplyWindowInsetsListener {

    /**
     * execute() blocks the thread the subscription runs on, so the subscribeOn scheduler decides
     * where the request happens; on the Android main thread the resulting exception lands in the
     * catch below as code -100.
     */
    override fun subscribe(emmit: ObservableEmitter<RspMsg<*>>) {
        try {
            when (scene) {
                0 -> {
                    val call = ApiHelper.api.cancelSubscribe(ApiHelper.getDeviceId(), ApiHelper.getTimestamp())
                    val response = call.execute()
                    if (response.isSuccessful && response.body() != null) {
                        val msg = response.body()!!
                        // Only server code 0 is passed on; any other code goes to onError as a
                        // PayThrowable built from the whole message.
                        if (msg.code == 0) {
                            emmit.onNext(msg)
                        } else {
                            emmit.onError(PayThrowable(msg))
                        }
                    } else {
                        // An HTTP failure or an empty body gets the fixed code -1000, which keeps
                        // it apart from the -100 used for exceptions below.
                        emmit.onError(PayThrowable(-1000, "网络异常"))
                    }
                }

                1 -> {
                    val call = ApiHelper.api.deleteAccount(ApiHelper.getDeviceId(), ApiHelper.getTimestamp())
                    val response = call.execute()
                    // Unlike scene 0, a non-2xx reply or an empty body is not an error here: the
                    // subscriber gets an RspMsg whose code is the HTTP status, e.g. 404, with the
                    // text from response.message().
                    if (response.isSuccessful && response.body() != null) {
                        emmit.onNext(response.body()!!)
                    } else {
                        val error = RspMsg<Any>()
                        error.code = response.code()
                        error.msg = response.message()
                        emmit.onNext(error)
                    }
                }

                2 -> {
                    val call = ApiHelper.api.fetchHotwords(ApiHelper.getDeviceId(), ApiHelper.getTimestamp())
                    val response = call.execute()
                    if (response.isSuccessful && response.body() != null) {
                        emmit.onNext(response.body()!!)
                    } else {
                        val error = RspMsg<List<HotwordBean?>?>()
                        error.code = response.code()
                        error.msg = response.message()
                        emmit.onNext(error)
                    }
                }

                3 -> {
                    val call = ApiHelper.api.getDeviceId(ApiHelper.getDeviceId(), ApiHelper.getTimestamp())
                    val response = call.execute()
                    if (response.isSuccessful && response.body() != null) {
                        emmit.onNext(response.body()!!)
                    } else {
                        val error = RspMsg<MutableMap<String?, String?>?>()
                        error.code = response.code()
                        error.msg = response.message()
                        emmit.onNext(error)
                    }
                }

                else -> {
                    // Every scene other than 0 to 3 lands here, including negative values.
                    val call = ApiHelper.api.fetchPrivileges(ApiHelper.getDeviceId(), ApiHelper.getTimestamp())
                    val response = call.execute()
                    if (response.isSuccessful && response.body() != null) {
                        emmit.onNext(response.body()!!)
                    } else {
                        val error = RspMsg<List<PrivilegeBean?>?>()
                        error.code = response.code()
                        error.msg = response.message()
                        emmit.onNext(error)
                    }
                }
            }
        } catch (e: Exception) {
            // The error is built only while the subscriber is still attached; an exception with a
            // null message falls back to the network_exception string resource.
            if (!emmit.isDisposed) {
                val error = RspMsg<Any>()
                error.code = -100
                error.msg = e.message ?: DeviceTypeUtils.getString(R.string.network_exception)
                emmit.onNext(error)
            }
        } finally {
            // After onError the emitter already reports itself disposed, so this onComplete runs
            // only after the onNext paths.
            if (!emmit.isDisposed) {
                emmit.onComplete()
            }
        }
    }

    override fun apply(input: CornerSize): CornerSize {
        // An absolute size is rewrapped as a clamped size of the same value. Other inputs pass
        // through unchanged.
        if (input is AbsoluteCornerSize) {
            return ClampedCornerSize(input.cornerSize)
        }
        return input
    }

    /**
     * These scene values are separate from the ones in subscribe: only 13 and 19 handle insets
     * here, and every other scene defers to VoiceInputService.applyWindowInsets.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (scene) {
            13 -> {
                // Both scenes pad the view by the insets for mask 519 and return the insets object
                // unchanged rather than consuming it.
                val padding = insets.getInsets(519)
                view.setPadding(padding.left, padding.top, padding.right, padding.bottom)
                insets
            }

            19 -> {
                val padding = insets.getInsets(519)
                view.setPadding(padding.left, padding.top, padding.right, padding.bottom)
                insets
            }

            else -> VoiceInputService.applyWindowInsets(view, insets)
        }
    }
}
