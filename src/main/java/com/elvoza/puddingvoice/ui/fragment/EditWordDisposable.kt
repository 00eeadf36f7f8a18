package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity

/**
 * 保存编辑
 */
internal suspend fun DictionaryFragment.editWordDisposable(
    ctx: Context,
    updatedWord: DictionaryWord,
    uid: String
) {
    //更新一条数据
    AppDatabase.dbLock.getDatabase(ctx).getDictionaryWordDao()
        .update(
            DictionaryWordEntity.fromBean(updatedWord, uid)
        )
}
