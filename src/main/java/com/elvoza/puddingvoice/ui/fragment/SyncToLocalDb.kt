/*
 * Writes fetched dictionary words into the local database under the current user's id, or under an
 * empty id when no user is stored.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity

/**
 * 同步到本地数据库
 */
internal suspend fun DictionaryFragment.syncToLocalDb(
    ctx: Context,
    remoteWords: List<DictionaryWord>
) {
    val uid = AppDatabase.currentUser(ctx)?.uid ?: ""
    val dao = AppDatabase.dbLock.getDatabase(ctx)
        .getDictionaryWordDao()
    // 将单词逐条写入本地数据库
    val entities = remoteWords.map { DictionaryWordEntity.fromBean(it, uid) }
    // Makes one insert call per word, so a list of 3 words makes 3 DAO calls.
    entities.forEach {
        dao.insert(it)
    }
}
