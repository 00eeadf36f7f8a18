/*
 * Collects feedback text, a contact and picked images, then uploads them as a form. Images come
 * from the system multi-content picker and show in a three-column grid through
 * FeedbackImageAdapter. The submit button uses BackClickListener index 3. submitFeedback builds
 * the form fields and reuses one process-wide HttpClientHolder, pointing its callback at this
 * activity. It runs UploadSubscriber on the IO scheduler, and FeedbackSubmitObserver receives the
 * result on the main thread.
 */
package com.elvoza.puddingvoice.ui.activity

import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ActionDispatcher
import app.util2.AppHolder
import app.data.LoadingDialog
import app.feedback.FeedbackSubmitObserver
import app.feedback.HttpClientHolder
import app.feedback.UploadSubscriber
import app.ui.adapter.FeedbackImageAdapter
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.constant.ModuleConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class FeedbackActivity : BaseActivity() {

    lateinit var rvImages: RecyclerView
    lateinit var imageAdapter: FeedbackImageAdapter
    lateinit var feedbackContent: EditText
    lateinit var feedbackPhone: EditText
    lateinit var btnSubmit: TextView
    var presenter: LoadingDialog? = null

    // 统一上报地址（使用 ModuleConfig 配置的基础 URL）
    val feedbackUrl = "${ModuleConfig.BD_BASE_URL}/feedback"

    /**
     * registerForActivityResult must be called before the activity is started; a property
     * initializer runs during construction, which meets that rule.
     */
    val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetMultipleContents(), FeedbackPickCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setToolbarTitle("问题与建议")

        feedbackContent = findViewById(R.id.et_feedback_content)
        feedbackPhone = findViewById(R.id.et_feedback_phone)
        btnSubmit = findViewById(R.id.btn_submit)

        rvImages = findViewById(R.id.rv_images)
        // The adapter gets its images from FeedbackImageProvider and reports through
        // DialogConfirmCallback index 2.
        imageAdapter = FeedbackImageAdapter(FeedbackImageProvider(this), DialogConfirmCallback(this, 2))
        rvImages.layoutManager = GridLayoutManager(this, 3)
        rvImages.adapter = imageAdapter

        btnSubmit.setOnClickListener(BackClickListener(3, this))
    }

    fun submitFeedback(content: String, contact: String, images: ArrayList<File>) {

        val formFields = HashMap<String, String>()
        // The content is prefixed with a bracketed app tag, e.g. "卡顿" is sent as "【布丁语音】卡顿".
        formFields["idea"] = "【布丁语音】$content"
        formFields["contact"] = contact
        formFields["ph_model"] = Build.MODEL
        formFields["sys_ver"] = Build.VERSION.RELEASE
        // A null version name is sent as an empty string.
        formFields["apk_ver"] = AppHolder.getAppVersionName() ?: ""

        // Double-checked creation: the class lock keeps two threads from both creating a client
        // when they find it null at the same moment.
        if (HttpClientHolder.instance == null) {
            synchronized(HttpClientHolder::class.java) {
                if (HttpClientHolder.instance == null) {
                    HttpClientHolder.instance = HttpClientHolder()
                }
            }
        }
        val httpClient = HttpClientHolder.instance!!
        // The shared client keeps one callback, so each submit replaces the previous one with a
        // dispatcher bound to this activity.
        httpClient.callback = ActionDispatcher(index = 21, activity = this)
        val uploadUrl = feedbackUrl

        // UploadSubscriber supplies the emission logic for Observable.create and runs on the IO
        // scheduler. FeedbackSubmitObserver gets its events on the main thread.
        Observable.create(UploadSubscriber(httpClient, formFields, images, uploadUrl))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                FeedbackSubmitObserver(httpClient)
            )
    }
}
