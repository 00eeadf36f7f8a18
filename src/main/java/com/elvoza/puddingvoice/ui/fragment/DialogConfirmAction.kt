/*
 * Runs after the user confirms a dialog, chosen by branch: 0 requests deletion of a dictionary
 * word, 1 sends an edited word text, and any other value clears the history. The two dictionary
 * branches check context, network and a numeric id. They then subscribe an RxJava Observable on
 * the io scheduler and observe on the main thread. Success goes to DeleteConfirmAction or
 * WordEditCallback, and errors go to WordActionHandler. Subscriptions are added to the fragment's
 * disposables.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.DictionaryWord
import app.data.CommonDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.AccountRequestObservable
import app.network.ConsumerDispatcher
import app.network.ItemActionObservable
import app.ui.shared.ToastUtil
import app.db.impl.EntityInsertAdapter

class DialogConfirmAction(
    private val owner: Fragment,
    private val payload: Any,
    private val branch: Int
) : ActionCallback {

    override fun invoke(value: Any?): Any {
        when (branch) {
            0 -> {
                val fragment = owner as DictionaryFragment
                val word = payload as DictionaryWord
                (value as CommonDialog).dismiss()
                // Without an attached context the request is dropped silently.
                val cxt = fragment.context ?: return Unit
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.showToast(0, fragment.getString(R.string.network_error))
                    return Unit
                }
                // An id that is not a whole number, such as "abc", ends the flow here with no
                // message.
                val wordId = word.id.toIntOrNull() ?: return Unit
                // The first subscriber receives the server reply and the second any error.
                // WordActionHandler branch 2 turns that error into a retry toast.
                fragment.disposables.add(
                    Observable.create(
                        ItemActionObservable(wordId, 1)
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ConsumerDispatcher(DeleteConfirmAction(fragment, word, cxt, 0), 9),
                            ConsumerDispatcher(WordActionHandler(fragment, 2), 10)
                        )
                )
            }
            1 -> {
                val fragment = owner as DictionaryFragment
                val word = payload as DictionaryWord
                // Here value is the edited text rather than a dialog, so nothing is dismissed in
                // this branch.
                val newText = value as String
                val cxt = fragment.context ?: return Unit
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.showToast(0, fragment.getString(R.string.network_error))
                    return Unit
                }
                val wordId = word.id.toIntOrNull() ?: return Unit
                fragment.disposables.add(
                    Observable.create(
                        AccountRequestObservable(wordId, newText)
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ConsumerDispatcher(WordEditCallback(word, newText, fragment, cxt), 4),
                            ConsumerDispatcher(WordActionHandler(fragment, 1), 5)
                        )
                )
            }
            else -> {
                val fragment = owner as HistoryFragment
                // In this branch payload carries the Context, and the owner must be a
                // HistoryFragment.
                val context = payload as Context
                (value as CommonDialog).dismiss()
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    fragment.clearHistory(context)
                }
            }
        }
        return Unit
    }
}
