/*
 * Handles taps for several screens, chosen by the action code, and casts target to the type that
 * code expects, so a mismatched pair throws ClassCastException at tap time. Code 3 submits
 * feedback: it validates the text and the network, copies picked images into a cache folder and
 * shows a loading dialog. It then either submits at once or queues each copy for compression, with
 * a SourceUriBuilder holding everything the submission needs. The last branch requests a
 * verification code over the network and replaces any earlier request's subscription.
 */
package com.elvoza.puddingvoice.ui.activity

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.view.View
import app.common.AssetFileLoader
import app.data.LoadingDialogBuilder
import app.feedback.SourceUriBuilder
import logging.Logger
import app.network.ApiHelper
import app.network.CallbackDispatcher
import app.runtime.TaskRunnable
import app.ui.shared.ToastUtil
import app.db.impl.EntityInsertAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.elvoza.puddingvoice.R
import java.io.File
import java.io.FileOutputStream

class BackClickListener(
    private val action: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> (target as BaseActivity).navigateBack()
            1 -> (target as Dialog).dismiss()
            2 -> (target as DictationStatsActivity).finish()
            3 -> {
                val activity = target as FeedbackActivity
                // Text is trimmed, so input made only of spaces counts as empty and is rejected
                // before any file work starts.
                val feedbackText = activity.feedbackContent.text.toString().trim()
                if (feedbackText.isEmpty()) {
                    ToastUtil.showToast(0, "请输入问题或建议内容")
                    return
                }
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.showToast(0, activity.getString(R.string.network_error))
                    return
                }
                val contactInfo = activity.feedbackPhone.text.toString().trim()
                // toList takes a snapshot, so images added or removed while the copies run do not
                // change this submission.
                val uris = activity.imageAdapter.images.toList()
                val cacheImages = ArrayList<File>()
                val cacheFile = File(activity.cacheDir, "feedback_images")
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs()
                }
                // Copy every picked image into the cache so it can be compressed
                uris.forEachIndexed { index, uri ->
                    try {
                        // Timestamp plus index keeps names distinct within one tap, even when
                        // several copies land in the same millisecond.
                        val destFile = File(cacheFile, "img_${System.currentTimeMillis()}_$index.jpg")
                        // The use blocks close both streams even when copying throws.
                        activity.contentResolver.openInputStream(uri)?.use { inStream ->
                            FileOutputStream(destFile).use { outStream ->
                                inStream.copyTo(outStream)
                            }
                        }
                        cacheImages.add(destFile)
                    } catch (e: Exception) {
                        // A failed copy only logs and skips that image, so the feedback can still
                        // go out with the remaining ones.
                        Logger.e(e.message)
                    }
                }
                // The submit button is disabled before any async work, so a second tap cannot
                // start a duplicate submission while this one runs.
                activity.btnSubmit.isEnabled = false
                val loadingDialog = LoadingDialogBuilder(activity).apply {
                    showMessage = true
                    message = "提交中..."
                }.create()
                // The dialog is kept on activity.presenter, where code outside this listener can
                // reach it.
                activity.presenter = loadingDialog
                loadingDialog.show()
                // With no copied images the compression path is skipped, and submitFeedback runs
                // at once with an empty list.
                if (cacheImages.isNotEmpty()) {
                    val compressedFiles = ArrayList<File>()
                    val compressOutput = File(activity.cacheDir, "feedback_compressed").apply { mkdirs() }
                    val output = compressOutput.absolutePath
                    val loader = AssetFileLoader(6, false)
                    loader.context = activity
                    val sources = ArrayList<top.zibin.luban.a_2>()
                    loader.sources = sources
                    for (cacheImage in cacheImages) {
                        val item: Any = cacheImage
                        when (item) {
                            is String -> sources.add(top.zibin.luban.b_2(1, item))
                            is File -> sources.add(top.zibin.luban.b_2(0, item))
                            is Uri -> sources.add(top.zibin.luban.c_2(loader, item))
                            else -> throw IllegalArgumentException("Incoming data type exception, it must be String, File, Uri or Bitmap")
                        }
                    }
                    // The builder collects the feedback text, contact info, original copies and
                    // the list that receives compressed files, and it is then assigned to
                    // compressor.c.
                    val sourceUriBuilder = SourceUriBuilder()
                    sourceUriBuilder.compressedFiles = compressedFiles
                    sourceUriBuilder.dataList = cacheImages
                    sourceUriBuilder.activity = activity
                    sourceUriBuilder.feedbackText = feedbackText
                    sourceUriBuilder.contactInfo = contactInfo
                    val compressor = top.zibin.luban.d_2()
                    compressor.a = output
                    val pending = loader.sources as ArrayList<top.zibin.luban.a_2>
                    compressor.c = sourceUriBuilder
                    compressor.b = 100
                    // The Handler is bound to the main looper with the compressor as its callback,
                    // so the messages it handles run on the UI thread.
                    compressor.d = Handler(Looper.getMainLooper(), compressor)
                    val context = loader.context as Context
                    if (pending.size == 0) {
                        sourceUriBuilder.onError(NullPointerException("image file cannot be null"))
                    }
                    // Each image is compressed one after another on the serial executor
                    val iterator = pending.iterator()
                    while (iterator.hasNext()) {
                        val source = iterator.next()
                        // SERIAL_EXECUTOR runs one task at a time, so the images are processed in
                        // queue order rather than in parallel; each TaskRunnable gets the
                        // compressor, the context, the source and code 8.
                        AsyncTask.SERIAL_EXECUTOR.execute(TaskRunnable(compressor, context, source, 8))
                        // pending is the same list as loader.sources, so removing each source as
                        // it is queued leaves that list empty and a later pass cannot queue it
                        // twice.
                        iterator.remove()
                    }
                } else {
                    activity.submitFeedback(feedbackText, contactInfo, ArrayList())
                }
            }
            4 -> (target as PaymentRecordsActivity).finish()
            else -> {
                val activity = target as SecurityVerifyActivity
                // An empty phone number stops here, before any request or disposal happens.
                if (activity.phoneNumber.isEmpty()) {
                    ToastUtil.showToast(0, "手机号获取失败")
                    return
                }
                // Disposing the previous subscription first means a repeated tap drops the earlier
                // request's callbacks, so two results cannot arrive.
                activity.countDownDisposable?.dispose()
                // The request runs on the io scheduler and delivers on the main thread;
                // DispatchConsumer 15 wraps SecurityVerifyCallback with code 1 for the result, and
                // DispatchConsumer 16 wraps CallbackDispatcher 6 for errors.
                activity.countDownDisposable = ApiHelper.api.sendVerificationCode(activity.phoneNumber, activity.nationCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        DispatchConsumer(15, SecurityVerifyCallback(activity, 1)),
                        DispatchConsumer(16, CallbackDispatcher(6))
                    )
            }
        }
    }
}
