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
import androidx.work.impl.e_2
import androidx.work.impl.k_2
import androidx.work.o_2
import androidx.work.p_2
import androidx.work.z_2
import app.behavior.ScrollBehavior
import app.biz.ServiceConfig
import app.util2.AppHolder
import app.concurrent.ResultCallable
import app.concurrent.ResultCallback
import app.data.BackKeyListener
import app.dialog.SecurityDialogListener
import app.download.DownloadTask
import app.model.DownloadInfo
import app.task.TaskCallback
import app.text.StringUtils
import app.ui.shared.ToastUtil
import app.ui2.VKeyUtils
import app.work.PackageComponentHelper
import com.alipay.sdk.app.PayTask
import com.google.android.material.appbar.AppBarLayout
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

class TaskRunnable : Runnable {
    // selects which task run() performs
    val kind: Int
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    constructor() {
        kind = 2
    }

    constructor(
        processor: e_2,
        workSpecId: k_2?,
        startStopToken: p_2?
    ) {
        kind = 9
        this.first = processor
        this.second = workSpecId
        this.third = startStopToken
    }

    constructor(first: Any?, second: Any?, third: Any?, flag: Int) {
        kind = flag
        this.third = first
        this.first = second
        this.second = third
    }

    override fun run() {
        var value: Any?
        when (kind) {
            0 -> {
                try {
                    val activity = (third as PayContext).activity
                    if (activity != null) {
                        activity.startActivity(first as Intent?)
                        return
                    }
                    ToastUtil.logInfo((third as PayContext).bizInfo, "biz", "ErrActNull2", "")
                    val context = (third as PayContext).bizInfo.context
                    if (context == null) {
                        return
                    }
                    context.startActivity(first as Intent?)
                    return
                } catch (th: Throwable) {
                    ToastUtil.logError((third as PayContext).bizInfo, "biz", "ErrActEx2", th)
                    ActivityLaunchHelper.reportLaunchError((third as PayContext).bizInfo, (third as PayContext).activity, "startActivityEx")
                    synchronized(second!!) {
                        try {
                            (third as PayContext).status = "scheme_failed"
                            (second as java.lang.Object).notify()
                        } catch (th2: Throwable) {
                            ToastUtil.logError((third as PayContext).bizInfo, "biz", "BSAResultEx", th2)
                        }
                        return
                    }
                }
            }
            1 -> {
                val coordinatorLayout = first as CoordinatorLayout
                val scrollBehavior = third as ScrollBehavior
                val view = second as View?
                if (view == null || scrollBehavior.scroller == null) {
                    return
                }
                if (scrollBehavior.scroller!!.computeScrollOffset()) {
                    scrollBehavior.applyOffset(coordinatorLayout, view, scrollBehavior.scroller!!.currY)
                    view.postOnAnimation(this)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val behavior = scrollBehavior as AppBarLayout.BaseBehavior<AppBarLayout>
                    val layout = view as AppBarLayout
                    behavior.I(coordinatorLayout, layout)
                    if (layout.C) {
                        layout.f(layout.g(AppBarLayout.BaseBehavior.F(coordinatorLayout)))
                    }
                }
            }
            2 -> {
                var result: Any? = null
                try {
                    value = (first as ResultCallable).call()
                } catch (e: Exception) {
                    value = result
                }
                (third as Handler).post(z_2(second as ResultCallback?, value, 20, false))
            }
            3 -> PayTask.a(third as PayTask?, first as ServiceConfig?, second as String?)
            4 -> {
                val pendingResult = third as BroadcastReceiver.PendingResult?
                val context = second as Context?
                val intent = first as Intent
                try {
                    val booleanExtra1 = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false)
                    val booleanExtra2 = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false)
                    val booleanExtra3 = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false)
                    val booleanExtra4 = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false)
                    o_2.d().a(ConstraintProxyUpdateReceiver.a, "Updating proxies: (BatteryNotLowProxy (" + booleanExtra1 + "), BatteryChargingProxy (" + booleanExtra2 + "), StorageNotLowProxy (" + booleanExtra3 + "), NetworkStateProxy (" + booleanExtra4 + "), ")
                    PackageComponentHelper.setComponentEnabled(context, ConstraintProxy.BatteryNotLowProxy::class.java, booleanExtra1)
                    PackageComponentHelper.setComponentEnabled(context, ConstraintProxy.BatteryChargingProxy::class.java, booleanExtra2)
                    PackageComponentHelper.setComponentEnabled(context, ConstraintProxy.StorageNotLowProxy::class.java, booleanExtra3)
                    PackageComponentHelper.setComponentEnabled(context, ConstraintProxy.NetworkStateProxy::class.java, booleanExtra4)
                } finally {
                    pendingResult!!.finish()
                }
            }
            5 -> {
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
                                while (input.read(buffer).also { length = it } != -1) {
                                    output.write(buffer, 0, length)
                                }
                                downloadProgress!!.complete()
                            }
                        }
                    }
                } catch (e2: Throwable) {
                    AppHolder.logException(e2)
                    (downloadProgress!!.owner as DownloadTask).running = false
                }
            }
            6 -> {
                val it: Activity = first as Activity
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
                dialog.setCanceledOnTouchOutside(false)
                dialog.setOnKeyListener(BackKeyListener(1))
                try {
                    dialog.show()
                } catch (th: Throwable) {
                    AppHolder.logWarning("mspl", "showDialog ")
                    val stringWriter2 = StringWriter()
                    th.printStackTrace(PrintWriter(stringWriter2))
                    stringWriter2.toString()
                }
            }
            7 -> {
                val coordinatorLayout2 = first as CoordinatorLayout
                val headerBehavior = third as HeaderBehavior
                val view2 = second as View?
                if (view2 == null || headerBehavior.v == null) {
                    return
                }
                if (headerBehavior.v!!.computeScrollOffset()) {
                    headerBehavior.H(coordinatorLayout2, second as View?, headerBehavior.v!!.currY, Int.MIN_VALUE, Int.MAX_VALUE)
                    view2.postOnAnimation(this)
                    return
                }
                headerBehavior.F(coordinatorLayout2, view2)
            }
            8 -> {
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
                (first as e_2).i(
                    (second as k_2?),
                    (third as p_2?)
                )
            }
        }
    }

    constructor(intent: Intent?, context: Context?, pendingResult: BroadcastReceiver.PendingResult?) {
        kind = 4
        first = intent
        second = context
        third = pendingResult
    }
}
