/*
 * Reacts to edits of three screens' text fields, picked by kind. Every edit restyles the login
 * buttons, a six-character security code starts its verification request, and any text shows the
 * learning page's tip.
 */
package androidx.appcompat.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.network.CallbackDispatcher
import app.network.LoginObservable
import com.elvoza.puddingvoice.ui.activity.DispatchConsumer
import com.elvoza.puddingvoice.ui.activity.LoginActivity
import com.elvoza.puddingvoice.ui.activity.SecurityVerifyActivity
import com.elvoza.puddingvoice.ui.activity.SecurityVerifyCallback
import com.elvoza.puddingvoice.ui.fragment.LearnFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Text watchers by [kind]: 2 restyles the login buttons on every edit; 3 sends the security
 * check's code for verification once all 6 digits are typed; 4 shows the try-it page's finishing
 * tip once the input holds text.
 */
class n2_2(private val kind: Int, private val target: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            2 -> (target as LoginActivity).updateButtons()
            3 -> {
                val activity = target as SecurityVerifyActivity
                // The code is trimmed first, so surrounding spaces don't count, and only exactly 6
                // characters go on. A null Editable becomes the text "null", length 4, and stops
                // here.
                val code = s.toString().trim()
                if (code.length != 6) return
                // Any earlier verification still running is disposed, so only the latest code's
                // answer reaches the activity.
                activity.sendCodeDisposable?.dispose()
                // The request runs on the io scheduler, and its result or error is delivered on
                // the main thread.
                activity.sendCodeDisposable = Observable.create(LoginObservable(activity.phoneNumber, code, activity.nationCode.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DispatchConsumer(13, SecurityVerifyCallback(activity, 0)), DispatchConsumer(14, CallbackDispatcher(5)))
            }
            4 -> {
                val fragment = target as LearnFragment
                fragment.learningText.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }
}
