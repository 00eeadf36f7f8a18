/*
 * Implements ten unrelated single-method callback interfaces in one class, with target as its only
 * state. Each method casts target to the type it works on, so an instance is usable only through
 * the interfaces that match what it was built with; any other call throws ClassCastException. The
 * methods cover an RxJava source that uploads history records with a blocking HTTP call and a
 * SQLite open-helper factory. They also cover OkHttp event-listener and server-sent-event
 * factories, window-insets tracking, IME content insertion, a pay-result relay, an accessibility
 * click, an animation-end hook and a permission-result handler.
 */
package app.network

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
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.graphics.Insets as EdgeInsets
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.ui.shared.ToastUtil
import app.ui.shared.ViewDelegate
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.internal.b0_2
import com.vivo.wallet.pay.plugin.listener.PayResponseListener
import com.vivo.wallet.pay.plugin.ui.adapter.CashierCouponListAdapter
import com.vivo.wallet.pay.plugin.ui.fragment.PrePayProcessFragment
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.HistoryBatchAddBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.ui.fragment.PermissionFragment
import com.elvoza.puddingvoice.utils.JsonHelper
import com.vivo.wallet.pay.plugin.model.PayResponse
import com.vivo.wallet.pay.plugin.util.common.AnimatorUtil
import app.util3.DeviceTypeUtils
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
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
    SupportSQLiteOpenHelper.Factory,
    b0_2,
    AnimatorUtil.AnimateCallback,
    PayResponseListener,
    AccessibilityViewCommand,
    EventListener.Factory,
    OnApplyWindowInsetsListener,
    EventSource.Factory {

    /**
     * Hands the result straight to the fragment held in target; nothing happens here beyond the
     * cast.
     */
    override fun onPayResponse(flag: Boolean, response: PayResponse) {
        PrePayProcessFragment.invokeHandlePayResponse(target as PrePayProcessFragment, flag, response)
    }

    /**
     * call.execute blocks, so this runs on whatever scheduler the subscription uses. Each
     * subscription emits one RspMsg through onNext and then completes if the emitter is not
     * disposed.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val records = target as ArrayList<*>
        try {
            // The records list is wrapped under a records key and serialized with the shared Gson
            // instance. It is then sent as a UTF-8 JSON body together with the device id and a
            // timestamp.
            val body = mapOf(
                "records" to records
            )
            val gson = JsonHelper.gson
            val json = gson.toJson(body)

            val requestBody = json.toRequestBody(
                "application/json; charset=utf-8".toMediaTypeOrNull()
            )

            val call = ApiHelper.api.batchAddAudioHistory(
                requestBody,
                ApiHelper.getDeviceId(),
                ApiHelper.getTimestamp()
            )

            val response = call.execute()
            val rsp = response.body()

            // A non-2xx status or an empty body becomes an RspMsg carrying the HTTP status code
            // and message, so subscribers see failures through onNext rather than onError.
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
                    // Thrown exceptions map to code -100. The message is the exception's own, or
                    // the localized network-exception string when that is null.
                    code = -100
                    msg = e.message ?: DeviceTypeUtils.getString(
                        R.string.network_exception
                    )
                }
                emitter.onNext(errorRsp)
            }
        } finally {
            // Completion runs after both the success and the failure path, guarded so a disposed
            // emitter is not completed.
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        }
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val tracker = target as BarInsetsTracker
        val groups = tracker.groups
        // Each tracked value is the per-side maximum of two inset type masks; one value respects
        // visibility and the other ignores it.
        val insets = EdgeInsets.max(windowInsets.getInsets(519), windowInsets.getInsets(64))
        val insetsIgnoringVisibility = EdgeInsets.max(windowInsets.getInsetsIgnoringVisibility(519), windowInsets.getInsetsIgnoringVisibility(64))
        // The stored values change only when either combined inset differs, so a repeated dispatch
        // with the same insets does nothing; the incoming insets are passed back unchanged.
        if (!insets.equals(tracker.insets) || !insetsIgnoringVisibility.equals(tracker.insetsIgnoringVisibility)) {
            tracker.insets = insets
            tracker.insetsIgnoringVisibility = insetsIgnoringVisibility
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

    /**
     * A null or empty name is rejected before building, as the message states for the no-backup
     * directory. The rebuilt configuration copies only the name and callback and uses target as
     * the context, with no-backup storage and data loss on recovery enabled.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback)
                .noBackupDirectory(true).allowDataLossOnRecovery(true).build()
        )
    }

    /**
     * Returns the same listener object from target for every call, so all calls share one
     * EventListener.
     */
    override fun create(call: Call): EventListener = target as EventListener

    /**
     * A new factory is built from the client in target on every call.
     */
    override fun newEventSource(request: Request, listener: EventSourceListener): EventSource =
        EventSources.createFactory(target as OkHttpClient).newEventSource(request, listener)

    override fun animationEnd() {
        CashierCouponListAdapter.hideUseInfo(target as TextView)
    }

    /**
     * The command arguments are ignored; the drag handle receives a click action, and its result
     * says whether the action was handled.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean =
        (target as BottomSheetDragHandleView).performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null)

    override fun commitContent(
        inputContentInfo: ViewDelegate,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val editText = target as AppCompatEditText
        var opts = opts
        val sdkInt = Build.VERSION.SDK_INT
        // flag 1: the IME asks for read permission on the content URI
        if ((sdkInt >= 25) && ((flags and 1) != 0)) {
            // If the permission request throws, the content is refused and false is returned
            // before anything is inserted.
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
            // The caller's bundle is copied rather than modified, and the unwrapped object is
            // added under the compat extra key so receivers can reach it.
            val newBundle = if (opts == null) Bundle() else Bundle(opts)
            newBundle.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                unwrapped as Parcelable
            )
            opts = newBundle
        }
        val provider = inputContentInfo.target as InputContentInfoProvider
        // The clip holds a single item built from the provider's content URI and description.
        val clip: ClipData = ClipData(
            provider.description, ClipData.Item(
                provider.contentUri
            )
        )
        // The builder uses the platform builder from API 31 and the compat one below it, with 2
        // (input method) as the source.
        val resultInfo = ContentInfoCompat.Builder(clip, 2)
        resultInfo.setLinkUri(provider.linkUri)
        resultInfo.setExtras(opts)
        // performReceiveContent returns the part the view did not consume, so true means the whole
        // payload was accepted.
        return ViewCompat.performReceiveContent(
            editText,
            resultInfo.build()
        ) == null
    }

    /**
     * On grant, the fragment navigates and nothing else runs.
     */
    override fun onActivityResult(result: Boolean) {
        val fragment = target as PermissionFragment
        if (result) {
            fragment.navigateAfterGrant()
            return
        }
        // On denial with an attached context, a flag in private preferences records that audio
        // permission was requested, and then a toast asks for the microphone permission.
        val context = fragment.context
        if (context != null) {
            context.getSharedPreferences("permission_prefs", 0).edit().putBoolean("record_audio_requested", true)
                .apply()
        }
        ToastUtil.show(0, fragment.getString(R.string.permission_mic_required))
    }
}
