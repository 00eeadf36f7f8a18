package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.db.AppDatabase

/**
 * 删除
 */
internal suspend fun DictionaryFragment.deleteWordDisposable(ctx: Context, word: DictionaryWord) {
    //删除本地一条数据(按id)
    AppDatabase.dbLock.getDatabase(ctx).getDictionaryWordDao()
        .deleteById(word.id)
}
