/*
 * Applies a server reply to a word edit. On code 0 it replaces the word in the fragment's list by
 * id with a copy carrying the new text, refreshes the list, and stores the change locally on
 * Dispatchers.IO. Otherwise it shows the server message, or a generic edit failure string.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import androidx.lifecycle.lifecycleScope
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.shared.ToastUtil

class WordEditCallback(
    private val word: DictionaryWord,
    private val newText: String,
    private val fragment: DictionaryFragment,
    private val context: Context
) : ActionCallback {

    override fun invoke(value: Any?): Any {
        val words = fragment.words
        val res = value as RspMsg<*>
        if (res.code == 0) {
            // copy keeps the id, time and add type, changing only the text.
            val updated = word.copy(word = newText)
            val idx = words.indexOfFirst { it.id == word.id }
            // If the id is no longer in the list, the screen is not refreshed, but the database
            // edit still runs.
            if (idx != -1) {
                words[idx] = updated
                fragment.refreshList()
            }
            // A missing current user gives an empty uid.
            val uid = AppDatabase.currentUser(context)?.uid ?: ""
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                fragment.editWordDisposable(context, updated, uid)
            }
        } else {
            val errorMessage = res.msg ?: fragment.getString(R.string.dictionary_edit_failed)
            ToastUtil.showToast(0, errorMessage)
        }
        return Unit
    }
}
