/*
 * Bundles several unrelated background and UI jobs into one Runnable, with kind picking the branch
 * run() executes and three untyped slots carrying that branch's inputs. Constructors fix kind and
 * fill the slots. run() then casts each slot to the type its branch expects, so a slot holding the
 * wrong type fails with a ClassCastException at run time. Some branches re-post this same object
 * for each animation frame, some report back through a Handler or callback, and one releases a
 * broadcast's pending result. Kind 9, and any kind with no branch of its own, starts work through
 * a Processor.
 */
package app.runtime

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.background.systemalarm.ConstraintProxy
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver
import androidx.core.util.Consumer
import androidx.work.Logger
import androidx.work.WorkerParameters
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.utils.PackageManagerHelper
import androidx.work.z_2
import app.util2.AppHolder
import app.data.BackKeyListener
import app.dialog.SecurityDialogListener
import app.download.DownloadTask
import app.model.DownloadInfo
import app.task.TaskCallback
import app.text.StringUtils
import app.ui2.VKeyUtils
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.m.m.a as PayStat
import com.alipay.sdk.m.w.a as ServiceConfig
import com.alipay.sdk.m.y.k as PayContext
import com.alipay.sdk.m.y.l as ActivityLaunchHelper
import com.torviria.widget.vcoordinatorlayout.resources.HeaderBehavior
import top.zibin.luban.a_2
import top.zibin.luban.d_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * The slots are mutable so callers can assign them after the no-argument constructor, while kind
 * cannot change once set.
 */
class TaskRunnable : Runnable {
    // selects which task run() performs
    val kind: Int
    /**
     * Slot use by kind: 0 an Intent, 1 and 7 the CoordinatorLayout, 2 a Callable, 4 an Intent, 5 a
     * DownloadInfo, 6 an Activity, 8 a Context, otherwise a Processor.
     */
    var first: Any? = null
    /**
     * Slot use by kind: 0 a lock object, 1 and 7 the header View, 2 a Consumer, 3 a String, 4 a
     * Context, 5 a TaskCallback, 8 an a_2, otherwise a StartStopToken.
     */
    var second: Any? = null
    /**
     * Slot use by kind: 0 a PayContext, 1 and 7 a HeaderBehavior, 2 a Handler, 3 a PayTask, 4 a
     * PendingResult, 5 a DownloadTask, 8 a d_2, otherwise RuntimeExtras; kind 6 leaves it unused.
     */
    var third: Any? = null

    /**
     * Kind 2 leaves every slot null, so first, second and third must be set to a Callable, a
     * Consumer and a Handler before run() is called.
     */
    constructor() {
        kind = 2
    }

    /**
     * Stores the processor, token and extras in that order. Since 9 has no branch of its own,
     * run() reaches the else branch and calls startWork(token, extras).
     */
    constructor(
        processor: Processor,
        workSpecId: StartStopToken?,
        startStopToken: WorkerParameters.RuntimeExtras?
    ) {
        kind = 9
        this.first = processor
        this.second = workSpecId
        this.third = startStopToken
    }

    /**
     * Arguments are rotated, not stored in order. For example, TaskRunnable(x, y, z, 5) gives
     * third = x (the DownloadTask), first = y (the DownloadInfo) and second = z (the
     * TaskCallback).
     */
    constructor(first: Any?, second: Any?, third: Any?, flag: Int) {
        kind = flag
        this.third = first
        this.first = second
        this.second = third
    }

    override fun run() {
        // Only kind 2 uses this, to carry the Callable's result to the handler.
        var value: Any?
        when (kind) {
            0 -> {
                try {
                    // The PayContext's own activity is preferred. Only when it is null does the
                    // code pass the ErrActNull2 tag to PayStat.b and fall back to the context
                    // reached through f.
                    val activity = (third as PayContext).a
                    if (activity != null) {
                        activity.startActivity(first as Intent?)
                        return
                    }
                    PayStat.b((third as PayContext).f, "biz", "ErrActNull2", "")
                    val context = (third as PayContext).f.c
                    // With neither an activity nor a context, the intent is dropped and no waiter
                    // on the lock is notified.
                    if (context == null) {
                        return
                    }
                    context.startActivity(first as Intent?)
                    return
                } catch (th: Throwable) {
                    // Any throw from the block above ends up here, including a failed cast.
                    PayStat.a((third as PayContext).f, "biz", "ErrActEx2", th)
                    ActivityLaunchHelper.a((third as PayContext).f, (third as PayContext).a, "startActivityEx")
                    // notify must be called while holding the monitor, which is why it sits inside
                    // synchronized on the same object. A thread waiting on the second slot wakes
                    // after h is already set to scheme_failed.
                    synchronized(second!!) {
                        try {
                            (third as PayContext).h = "scheme_failed"
                            (second as java.lang.Object).notify()
                        } catch (th2: Throwable) {
                            PayStat.a((third as PayContext).f, "biz", "BSAResultEx", th2)
                        }
                        return
                    }
                }
            }
            1 -> {
                val coordinatorLayout = first as CoordinatorLayout
                @Suppress("UNCHECKED_CAST")
                val scrollBehavior = third as HeaderBehavior<View>
                val view = second as View?
                if (view == null || scrollBehavior.scroller == null) {
                    return
                }
                // Each frame advances the scroller and moves the header to its current Y with no
                // clamping bounds. It then re-posts this same runnable for the next frame, until
                // computeScrollOffset returns false.
                if (scrollBehavior.scroller!!.computeScrollOffset()) {
                    scrollBehavior.setHeaderTopBottomOffset(coordinatorLayout, view, scrollBehavior.scroller!!.currY, Int.MIN_VALUE, Int.MAX_VALUE)
                    view.postOnAnimation(this)
                } else {
                    // The app bar's behavior snaps to a child and updates its lifted state here.
                    scrollBehavior.onFlingFinished(coordinatorLayout, view)
                }
            }
            2 -> {
                var result: Any? = null
                try {
                    // The callable runs on whichever thread runs this runnable; only the z_2 built
                    // from its result is posted to the handler.
                    value = (first as Callable<*>).call()
                } catch (e: Exception) {
                    // Exceptions are swallowed and passed on as a null value, so the consumer
                    // cannot tell a failure from a callable that returned null.
                    value = result
                }
                (third as Handler).post(z_2(second as Consumer<*>?, value, 20, false))
            }
            // Passes first and second, in that order, to the PayTask's b method.
            3 -> (third as PayTask).b(first as ServiceConfig?, second as String?)
            4 -> {
                val pendingResult = third as BroadcastReceiver.PendingResult?
                val context = second as Context
                val intent = first as Intent
                try {
                    // Missing extras read as false, so an intent without them disables all four
                    // proxy components.
                    val booleanExtra1 = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false)
                    val booleanExtra2 = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false)
                    val booleanExtra3 = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false)
                    val booleanExtra4 = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false)
                    Logger.get().debug(ConstraintProxyUpdateReceiver.TAG, "Updating proxies: (BatteryNotLowProxy (" + booleanExtra1 + "), BatteryChargingProxy (" + booleanExtra2 + "), StorageNotLowProxy (" + booleanExtra3 + "), NetworkStateProxy (" + booleanExtra4 + "), ")
                    // Each proxy component is enabled or disabled to match its flag, using the
                    // context from the second slot.
                    PackageManagerHelper.setComponentEnabled(context, ConstraintProxy.BatteryNotLowProxy::class.java, booleanExtra1)
                    PackageManagerHelper.setComponentEnabled(context, ConstraintProxy.BatteryChargingProxy::class.java, booleanExtra2)
                    PackageManagerHelper.setComponentEnabled(context, ConstraintProxy.StorageNotLowProxy::class.java, booleanExtra3)
                    PackageManagerHelper.setComponentEnabled(context, ConstraintProxy.NetworkStateProxy::class.java, booleanExtra4)
                } finally {
                    // The pending result is finished in finally, so the broadcast is released even
                    // when a component update throws.
                    pendingResult!!.finish()
                }
            }
            5 -> {
                // The task directory is wiped and recreated before each download, so no file from
                // an earlier attempt survives into this one.
                val absolutePath = (third as DownloadTask).path
                val file = File(absolutePath)
                if (file.exists()) VKeyUtils.deleteRecursively(absolutePath)
                file.mkdir()
                val downloadUrl = (first as DownloadInfo).url
                val startWithDownloadEnd = StringUtils.joinPath((third as DownloadTask).path, "/downloading.zip", StringBuilder())
                val downloadProgress = second as TaskCallback?
                try {
                    val openConnection = URL(downloadUrl).openConnection() as HttpURLConnection
                    openConnection.connect()
                    // Any status other than 200 takes this IOException into the catch block below.
                    if (openConnection.responseCode != 200) {
                        throw IOException("Server returned HTTP " + openConnection.responseCode)
                    } else {
                        openConnection.contentLength
                        val file2 = File(startWithDownloadEnd)
                        if (file2.exists()) {
                            file2.delete()
                        }
                        openConnection.inputStream.use { input ->
                            FileOutputStream(file2).use { output ->
                                val buffer = ByteArray(4096)
                                var length: Int
                                // Copies in 4096-byte chunks until read returns -1. complete() is
                                // called inside both use blocks, so it runs before either stream
                                // is closed.
                                while (input.read(buffer).also { length = it } != -1) {
                                    output.write(buffer, 0, length)
                                }
                                downloadProgress!!.complete()
                            }
                        }
                    }
                } catch (e2: Throwable) {
                    // Connection, file and HTTP-status failures all end here and clear the running
                    // flag on the callback's owner, cast to DownloadTask.
                    AppHolder.logStackTrace(e2)
                    (downloadProgress!!.owner as DownloadTask).running = false
                }
            }
            6 -> {
                val it: Activity = first as Activity
                // The listener is given this runnable, and it is attached to the dialog's single
                // negative button.
                val listener = SecurityDialogListener(this)
                val build = AlertDialog.Builder(it)
                TextUtils.isEmpty(null)
                val string2 = "确定"
                if (!TextUtils.isEmpty(string2)) {
                    build.setNegativeButton(string2, listener)
                }
                build.setTitle("安全警告")
                build.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。")
                val dialog: Dialog = build.create()
                // A touch outside the dialog does not cancel it, and key events go to
                // BackKeyListener(1).
                dialog.setCanceledOnTouchOutside(false)
                dialog.setOnKeyListener(BackKeyListener(1))
                try {
                    // A throw from show() is caught and passed to AppHolder.warn rather than
                    // rethrown; the formatted stack trace is not used afterwards.
                    dialog.show()
                } catch (th: Throwable) {
                    AppHolder.warn("mspl", "showDialog ")
                    val stringWriter2 = StringWriter()
                    th.printStackTrace(PrintWriter(stringWriter2))
                    stringWriter2.toString()
                }
            }
            7 -> {
                val coordinatorLayout2 = first as CoordinatorLayout
                @Suppress("UNCHECKED_CAST")
                val headerBehavior = third as HeaderBehavior<View>
                val view2 = second as View?
                if (view2 == null || headerBehavior.scroller == null) {
                    return
                }
                // This is the same frame loop as kind 1, but it returns right after re-posting
                // instead of using an else.
                if (headerBehavior.scroller!!.computeScrollOffset()) {
                    headerBehavior.setHeaderTopBottomOffset(coordinatorLayout2, view2, headerBehavior.scroller!!.currY, Int.MIN_VALUE, Int.MAX_VALUE)
                    view2.postOnAnimation(this)
                    return
                }
                headerBehavior.onFlingFinished(coordinatorLayout2, view2)
            }
            8 -> {
                // Message 1 is sent before the work starts. On success, message 0 carries the
                // result of d_2.a; on an IOException, message 2 carries the exception, so the
                // handler sees 1 followed by either 0 or 2.
                val compressionPredicate = third as d_2?
                val handler = compressionPredicate!!.d
                try {
                    handler.sendMessage(handler.obtainMessage(1))
                    handler.sendMessage(handler.obtainMessage(0, d_2.a(compressionPredicate,
                        first as Context?, second as a_2?
                    )))
                } catch (e3: IOException) {
                    handler.sendMessage(handler.obtainMessage(2, e3))
                }
            }
            else -> {
                (first as Processor).startWork(
                    (second as StartStopToken),
                    (third as WorkerParameters.RuntimeExtras?)
                )
            }
        }
    }

    /**
     * Unlike the four-argument constructor, this one stores its arguments in order: intent,
     * context, pending result.
     */
    constructor(intent: Intent?, context: Context?, pendingResult: BroadcastReceiver.PendingResult?) {
        kind = 4
        first = intent
        second = context
        third = pendingResult
    }
}
