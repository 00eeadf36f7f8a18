/*
 * Handles replies to hotword requests for the dictionary screen: branch 0 receives a full word
 * list, branch 1 a single added word, and any other branch an error. Server data becomes
 * DictionaryWord objects marked MANUAL and stamped with the current time. These are put into the
 * fragment's words, shown through refreshList, and then written to the local database on
 * Dispatchers.IO. When the list cannot come from the server, words are loaded from the local
 * database instead.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import androidx.lifecycle.lifecycleScope
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.bean.HotwordBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.shared.ToastUtil

class HotwordLoadHandler(
    private val fragment: DictionaryFragment,
    private val context: Context,
    private val branch: Int
) : ActionCallback {

    override fun invoke(value: Any?): Any {
        when (branch) {
            0 -> {
                val res = value as RspMsg<*>
                // Success needs both code 0 and non-null data. Otherwise the list falls back to
                // local storage and no toast is shown.
                if (res.code == 0 && res.data != null) {
                    // The time is read once per element, so words in one batch can get slightly
                    // different timestamps.
                    val serverWords: List<DictionaryWord> = (res.data as Iterable<HotwordBean>).map { bean ->
                        DictionaryWord(
                            bean.id.toString(),
                            bean.word,
                            System.currentTimeMillis(),
                            DictionaryWord.AddType.MANUAL
                        )
                    }
                    // The server list replaces the local one entirely rather than being merged
                    // into it.
                    fragment.words.clear()
                    fragment.words.addAll(serverWords)
                    fragment.refreshList()
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        fragment.syncToLocalDb(context, serverWords)
                    }
                    return Unit
                }
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    fragment.loadWordsFromLocal(context)
                }
            }
            1 -> {
                val res = value as RspMsg<*>
                if (res.code == 0 && res.data != null) {
                    val bean = res.data as HotwordBean
                    val word = DictionaryWord(
                        bean.id.toString(),
                        bean.word,
                        System.currentTimeMillis(),
                        DictionaryWord.AddType.MANUAL
                    )
                    // A new word is placed at the top of the list, at index 0.
                    fragment.words.add(0, word)
                    fragment.refreshList()
                    // With no current user the uid is an empty string, and the word is still
                    // stored.
                    val uid = AppDatabase.currentUser(context)?.uid ?: ""
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        fragment.doAddWordDisposable(context, word, uid)
                    }
                    ToastUtil.showToast(0, fragment.getString(R.string.toast_word_added))
                    return Unit
                }
                // Failure shows the server message, or the generic add failure string when that
                // message is null.
                val errorMessage = res.msg ?: fragment.getString(R.string.dictionary_add_failed)
                ToastUtil.showToast(0, errorMessage)
            }
            else -> {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    fragment.loadWordsFromLocal(context)
                }
            }
        }
        return Unit
    }
}
