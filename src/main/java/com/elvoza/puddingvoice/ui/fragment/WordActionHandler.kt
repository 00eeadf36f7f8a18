/*
 * Dispatches dictionary word actions by branch. Branch 0 adds a word: after context and network
 * checks, it compares the current word count with the privilege limit. When the count is under the
 * limit, it subscribes a request whose result goes to PrivilegeUsageCallback. Branches 1 to 3 show
 * a retry toast for network errors. Branch 4 opens the edit dialog prefilled with the word, and
 * any other branch builds a delete confirmation that is given DialogConfirmAction branch 0 with
 * the word.
 */
package com.elvoza.puddingvoice.ui.fragment

import androidx.profileinstaller.b_2
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.DictionaryWord
import app.db.impl.EntityInsertAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network.ConsumerDispatcher
import app.network.UserDataObservable
import app.ui.shared.ToastUtil
import privilege.util.ConfigUtils

class WordActionHandler(
    private val fragment: DictionaryFragment,
    private val branch: Int
) : ActionCallback {

    override fun invoke(param: Any?): Any {
        when (branch) {
            0 -> {
                val word = param as String
                val cxt = fragment.context ?: return Unit
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.showToast(0, fragment.getString(R.string.network_error))
                    return Unit
                }
                // Example: a non-VIP user with 19 words against a limit of 20 may add a word,
                // while with 20 words the limit toast is shown instead.
                val currentCount = fragment.words.size
                // VIP users default to no limit when nothing is configured, while other users
                // default to 20.
                val maxCount = if (ConfigUtils.isVip()) {
                    // a configured value of -1 means no limit
                    ConfigUtils.getPrivilegeLimit("hotword_max_count", true, Int.MAX_VALUE)
                        .let { if (it == -1) Int.MAX_VALUE else it }
                } else {
                    ConfigUtils.getPrivilegeLimit("hotword_max_count", false, 20)
                }
                if (currentCount < maxCount) {
                    fragment.disposables.add(
                        Observable.create(UserDataObservable("hotword_max_count", 3))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                ConsumerDispatcher(PrivilegeUsageCallback(fragment, cxt, word, 0), 6),
                                ConsumerDispatcher(PrivilegeUsageCallback(fragment, cxt, word, 1), 8)
                            )
                    )
                } else {
                    // This message is a hard-coded literal rather than a string resource.
                    ToastUtil.showToast(0, "词典已达上限，升级会员解锁无上限词典")
                }
            }
            1 -> {
                ToastUtil.showToast(0, fragment.getString(R.string.network_error_retry))
            }
            2 -> {
                ToastUtil.showToast(0, fragment.getString(R.string.network_error_retry))
            }
            3 -> {
                ToastUtil.showToast(0, fragment.getString(R.string.network_error_retry))
            }
            4 -> {
                val word = param as DictionaryWord
                val title = fragment.getString(R.string.dialog_edit_word_title)
                val confirmText = fragment.getString(R.string.button_save)
                // The confirm action is DialogConfirmAction branch 1, which receives the edited
                // text as its value.
                fragment.showAddWordDialog(title, confirmText, word.word,
                    DialogConfirmAction(fragment, word, 1))
            }
            else -> {
                val word = param as DictionaryWord
                // Without an attached context no confirmation is built.
                val cxt = fragment.context ?: return Unit
                val builder = b_2(cxt)
                builder.a = fragment.getString(R.string.dictionary_delete_title)
                // The delete message is formatted with the word's text.
                builder.d = fragment.getString(R.string.dictionary_delete_message, word.word)
                builder.f = fragment.getString(R.string.button_delete)
                builder.g = DialogConfirmAction(fragment, word, 0)
                builder.c()
            }
        }
        return Unit
    }
}
