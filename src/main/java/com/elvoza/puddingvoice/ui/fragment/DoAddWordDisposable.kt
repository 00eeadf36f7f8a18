package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity

/**
 * 添加
 */
internal suspend fun DictionaryFragment.doAddWordDisposable(
    ctx: Context,
    newWord: DictionaryWord,
    uid: String
) {
    //添加一条数据
    AppDatabase.dbLock.getDatabase(ctx).getDictionaryWordDao()
        .insert(
            DictionaryWordEntity.fromBean(newWord, uid)
        )
}
