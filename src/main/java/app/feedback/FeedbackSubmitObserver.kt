/*
 * Ends a feedback submission on the FeedbackActivity reached through presenter.callback. On a
 * result or an error it dismisses the presenter, re-enables the submit button and shows a toast.
 * Only a result also finishes the activity. Nothing happens when callback is null, and subscribe
 * and complete events are ignored.
 */
package app.feedback

import app.ui.shared.ToastUtil
import com.elvoza.puddingvoice.ui.activity.FeedbackActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FeedbackSubmitObserver(val presenter: HttpClientHolder) :
    Observer<String> {

    /**
     * The received string is not read; any emitted value counts as success.
     */
    override fun onNext(baseResult: String) {
        val callback = presenter.callback
        if (callback != null) {
            (callback.activity as FeedbackActivity).run {
                presenter?.dismiss()
                presenter = null
                btnSubmit.isEnabled = true
                ToastUtil.show(0, "感谢您的反馈！")
                finish()
            }
        }
    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {
        val callback = presenter.callback
        if (callback != null) {
            (callback.activity as FeedbackActivity).run {
                presenter?.dismiss()
                presenter = null
                // The button is re-enabled so the user can submit again after a failure, while the
                // activity stays open.
                btnSubmit.isEnabled = true
                ToastUtil.show(0, "提交失败，请稍后重试")
            }
        }
    }

    override fun onComplete() {
    }

}
