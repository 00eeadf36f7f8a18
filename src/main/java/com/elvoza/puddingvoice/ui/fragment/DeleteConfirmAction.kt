/*
 * Reacts to the result of three confirm flows, chosen by branch. Branch 0 handles the server reply
 * to deleting a dictionary word, branch 1 a chosen history keep duration, and any other value the
 * removal of one history entry. Each branch casts owner, payload and value to the types it
 * expects, so a branch that does not match them throws a ClassCastException. The in-memory list
 * and the screen are updated first on the calling thread. Database work is then launched on
 * Dispatchers.IO in the fragment's lifecycleScope.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.bean.HistoryBean
import com.elvoza.puddingvoice.bean.RspMsg
import app.data.CommonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.shared.ToastUtil

class DeleteConfirmAction(
    private val owner: Fragment,
    private val payload: Any,
    private val context: Context,
    private val branch: Int
) : ActionCallback {

    override fun invoke(value: Any?): Any {
        when (branch) {
            0 -> {
                val fragment = owner as DictionaryFragment
                val word = payload as DictionaryWord
                val res = value as RspMsg<*>
                // Code 0 counts as success. The word leaves the list and the screen before its
                // local row is deleted in the background.
                if (res.code == 0) {
                    fragment.words.remove(word)
                    fragment.refreshList()
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        fragment.deleteWordDisposable(context, word)
                    }
                    ToastUtil.showToast(0, fragment.getString(R.string.toast_word_deleted))
                } else {
                    // A null server message falls back to the generic delete failure string.
                    val errorMessage = res.msg ?: fragment.getString(R.string.dictionary_delete_failed)
                    ToastUtil.showToast(0, errorMessage)
                }
            }
            1 -> {
                val frag = owner as HistoryFragment
                val duration = payload as HistoryFragment.KeepDuration
                (value as CommonDialog).dismiss()

                // The duration is saved first, and old history is then pruned using that same
                // value.
                frag.saveKeepDuration(duration)
                frag.lifecycleScope.launch(Dispatchers.IO) {
                    frag.deleteOldHistory(context, duration)
                }
            }
            else -> {
                val frag = owner as HistoryFragment
                val entry = payload as HistoryBean.Entry
                (value as CommonDialog).dismiss()

                // The position is found by id in the fragment's items but removed from the
                // adapter's list, so the range check guards against the two disagreeing. An id
                // that is not found gives -1, which skips removal entirely.
                val idx = frag.items.indexOfFirst { it is HistoryBean.Entry && it.id == entry.id }
                if (idx != -1) {
                    frag.mAdapter.items.let { list ->
                        if (idx in list.indices) {
                            list.removeAt(idx)
                            frag.mAdapter.notifyItemRemoved(idx)
                        }
                    }
                }

                // This is checked after the removal step and passed, with the stored keep
                // duration, to set the empty-state view.
                val hasEntries = frag.items.any { it is HistoryBean.Entry }
                frag.updateEmptyState(hasEntries, frag.loadKeepDuration())

                frag.lifecycleScope.launch(Dispatchers.IO) {
                    frag.deleteHistoryEntry(context, entry)
                }
            }
        }
        return Unit
    }
}
