package app.network

import accessibility.ViewCommand
import accessibility.ViewCommandArguments
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.a1_2
import androidx.core.view.j2_2
import androidx.core.view.x_2
import app.ui.shared.ToastUtil
import app.ui.shared.ViewDelegate
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.internal.b0_2
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.HistoryBatchAddBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.ui.fragment.PermissionFragment
import com.elvoza.puddingvoice.utils.JsonHelper
import com.vivo.wallet.pay.plugin.model.PayResponse
import com.vivo.wallet.pay.plugin.util.common.AnimatorUtil
import app.util3.DeviceTypeUtils
import contentinfo.PlatformContentBuilder
import dbhelper.OpenHelper
import dbhelper.OpenHelperFactory
import graphics.EdgeInsets
import inputcontent.InputContentInfoProvider
import insets.BarInsetsTracker
import insets.InsetsListenerGroup
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.Util
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

/**
 * Shared implementation of several single-method callbacks. [target] is the
 * object each callback works on; every method casts it to the type it needs.
 */
class ResultHandler(val target: Any) :
    ObservableOnSubscribe<Any>,
    ActivityResultCallback<Boolean>,
    OpenHelperFactory,
    b0_2,
    AnimatorUtil.AnimateCallback,
    com.vivo.wallet.pay.plugin.listener.b_2,
    ViewCommand,
    EventListener.Factory,
    x_2,
    EventSource.Factory {

    override fun a(flag: Boolean, response: PayResponse) {
        com.vivo.wallet.pay.plugin.ui.fragment.f_2.K(
            target as com.vivo.wallet.pay.plugin.ui.fragment.f_2, flag, response
        )
    }

    /**
     * Makes a blocking HTTP call on the subscribing thread, so it must be subscribed on a
     * background scheduler.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val records = target as ArrayList<*>
        try {
            val body = mapOf(
                "records" to records
            )
            val gson = JsonHelper.gson
            val json = gson.toJson(body)

            val requestBody = json.toRequestBody(
                "application/json; charset=utf-8".toMediaTypeOrNull()
            )

            // Sends the records as {"records": [...]} along with the device id and a timestamp.
            val call = ApiHelper.api.batchAddAudioHistory(
                requestBody,
                ApiHelper.getDeviceId(),
                ApiHelper.getTimestamp()
            )

            val response = call.execute()
            val rsp = response.body()

            // Failure responses are still sent through onNext as an RspMsg carrying the HTTP
            // status code, so subscribers never get onError from this source.
            if (response.isSuccessful && rsp != null) {
                emitter.onNext(rsp)
            } else {
                // 处理错误
                val errorRsp = RspMsg<HistoryBatchAddBean>().apply {
                    code = response.code()
                    msg = response.message()
                }
                emitter.onNext(errorRsp)
            }

        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                // 网络异常
                val errorRsp = RspMsg<HistoryBatchAddBean>().apply {
                    // -100 marks a local exception such as a network failure, not an HTTP status;
                    // the exception message is used when present, otherwise a localized string.
                    code = -100
                    msg = e.message ?: DeviceTypeUtils.getString(
                        R.string.network_exception
                    )
                }
                emitter.onNext(errorRsp)
            }
        } finally {
            // onComplete runs on every path unless the subscriber has already disposed.
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        }
    }

    override fun x(view: View, windowInsets: j2_2): j2_2 {
        val tracker = target as BarInsetsTracker
        val groups = tracker.groups
        val impl = windowInsets.a
        // Combines the insets of type masks 519 and 64; the second pair ignores visibility.
        val insets = EdgeInsets.combine(impl.f(519), impl.f(64))
        val insetsIgnoringVisibility = EdgeInsets.combine(impl.g(519), impl.g(64))
        // Listeners are walked only when either inset value changed, so repeated identical insets
        // do nothing.
        if (!insets.equals(tracker.insets) || !insetsIgnoringVisibility.equals(tracker.insetsIgnoringVisibility)) {
            tracker.insets = insets
            tracker.insetsIgnoringVisibility = insetsIgnoringVisibility
            // Groups are walked last to first, and the first non-empty listener list ends the walk
            // by throwing.
            for (i in groups.size - 1 downTo 0) {
                val listeners = (groups[i] as InsetsListenerGroup).listeners
                val last = listeners.size - 1
                if (last >= 0) {
                    throw androidx.appcompat.app.z_2.d(listeners, last)
                }
            }
        }
        return windowInsets
    }

    override fun createOpenHelper(configuration: com.google.android.material.internal.a_2): OpenHelper {
        val context = target as Context
        val name = configuration.d as String?
        val callback = configuration.e as com.google.android.material.carousel.e_2
        // An empty name is rejected the same way as null, because the helper is built for the
        // no-backup directory.
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return androidx.sqlite.db.framework.g_2(context, name, callback, true, true)
    }

    override fun create(call: Call): EventListener = Util.b(target as EventListener, call)

    override fun newEventSource(request: Request, listener: EventSourceListener): EventSource =
        EventSources.a(target as OkHttpClient, request, listener)

    override fun animationEnd() {
        com.vivo.wallet.pay.plugin.ui.adapter.a_2.f(target as TextView)
    }

    override fun perform(view: View, arguments: ViewCommandArguments): Boolean =
        (target as BottomSheetDragHandleView).b()

    override fun b(
        inputContentInfo: ViewDelegate,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val editText = target as AppCompatEditText
        var opts = opts
        val sdkInt = Build.VERSION.SDK_INT
        // flag 1: the IME asks for read permission on the content URI
        if ((sdkInt >= 25) && ((flags and 1) != 0)) {
            try {
                (inputContentInfo.target as InputContentInfoProvider).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val unwrapped: Any = ((inputContentInfo.target as InputContentInfoProvider).unwrap()) as Any
            // Copies opts instead of changing the caller's Bundle, then stores the unwrapped
            // content info in the copy.
            val newBundle = if (opts == null) Bundle() else Bundle(opts)
            newBundle.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                unwrapped as Parcelable
            )
            opts = newBundle
        }
        val provider = inputContentInfo.target as InputContentInfoProvider
        val clip: ClipData = ClipData(
            provider.description, ClipData.Item(
                provider.contentUri
            )
        )
        val resultInfo: androidx.core.view.e_2
        // From API 31 the platform builder is used; below that the compat builder is filled in
        // directly, with 2 as the source value in both cases.
        if (sdkInt >= 31) {
            resultInfo = PlatformContentBuilder(clip, 2)
        } else {
            val builder = androidx.core.view.f_2()
            resultInfo = builder
            builder.s = clip
            builder.t = 2
        }
        resultInfo.m(provider.linkUri)
        resultInfo.setExtras(opts)
        // Returns true only when the view consumed all of the content, meaning nothing remains to
        // hand back.
        return a1_2.k(
            editText,
            resultInfo.build()
        ) == null
    }

    override fun onActivityResult(result: Boolean) {
        val fragment = target as PermissionFragment
        if (result) {
            fragment.navigateAfterGrant()
            return
        }
        val context = fragment.context
        if (context != null) {
            // Records that the microphone permission was asked for and denied, so later code can
            // tell a first request from a repeat one.
            context.getSharedPreferences("permission_prefs", 0).edit().putBoolean("record_audio_requested", true)
                .apply()
        }
        ToastUtil.show(0, fragment.getString(R.string.permission_mic_required))
    }
}
