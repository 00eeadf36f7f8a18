package app.feedback

import com.elvoza.puddingvoice.ui.activity.FeedbackActivity
import java.io.File
import top.zibin.luban.OnCompressListener

/**
 * Collects the compressed feedback images; once every picked image is back it submits the
 * feedback with them. A failed compression submits the uncompressed copies instead.
 */
class SourceUriBuilder : OnCompressListener {
    lateinit var compressedFiles: ArrayList<File>
    lateinit var dataList: ArrayList<File>
    lateinit var activity: FeedbackActivity
    lateinit var feedbackText: String
    lateinit var contactInfo: String

    override fun onStart() {}

    override fun onSuccess(file: File) {
        compressedFiles.add(file)
        // Counts answers, not images: the submit runs once, when the last compressed file arrives.
        if (compressedFiles.size == dataList.size) {
            activity.submitFeedback(feedbackText, contactInfo, compressedFiles)
        }
    }

    override fun onError(e: Throwable) {
        // Submits at once with all the originals, even if some compressions already succeeded.
        activity.submitFeedback(feedbackText, contactInfo, dataList)
    }
}
