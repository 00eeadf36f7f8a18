/*
 * Reads dictionary words from the local database and replaces the fragment's word list with them
 * on the main thread. It reads the current user's words, or every stored word when no user id is
 * known.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 本地数据加载完成，更新界面
 */
private fun DictionaryFragment.updateWords(remoteWords: List<DictionaryWord>) {
    // Skips the update when the fragment is no longer attached, since the load may finish after
    // the fragment leaves.
    if (!isAdded) {
        return
    }
    words.clear()
    words.addAll(remoteWords)
    refreshList()
}

/**
 * 从本地数据库加载数据
 */
internal suspend fun DictionaryFragment.loadWordsFromLocal(ctx: Context) {
    val uid = AppDatabase.currentUser(ctx)?.uid ?: ""
    val entities = if (uid.isNotEmpty()) {
        AppDatabase.dbLock.getDatabase(ctx)
            .getDictionaryWordDao()
            .getById(uid)
    } else {
        AppDatabase.dbLock.getDatabase(ctx)
            .getDictionaryWordDao()
            .getAll()
    }
    val syncWords = entities.map { it.toBean() }
    withContext(Dispatchers.Main) {
        updateWords(syncWords)
    }
}
