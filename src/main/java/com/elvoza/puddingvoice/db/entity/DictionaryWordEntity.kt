/*
 * Room row for a dictionary word, with conversions to and from the DictionaryWord bean; the row
 * adds uid and sync fields that the bean does not carry.
 */
package com.elvoza.puddingvoice.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.elvoza.puddingvoice.bean.DictionaryWord

@Entity(tableName = "dictionary")
data class DictionaryWordEntity(
    @PrimaryKey val id: String,
    val word: String,
    val timestamp: Long,
    val addType: String,
    val isLearned: Boolean = false,
    val uid: String = "",
    val syncStatus: Int = 0,
    val syncTime: Long = 0
) {
    /**
     * addType holds an enum constant name, so valueOf throws IllegalArgumentException on any other
     * string; uid and sync fields are dropped.
     */
    fun toBean(): DictionaryWord = DictionaryWord(
        id = id,
        word = word,
        timestamp = timestamp,
        addType = DictionaryWord.AddType.valueOf(addType),
        isLearned = isLearned
    )

    companion object {
        // syncStatus and syncTime always start at 0, whatever was stored before.
        fun fromBean(bean: DictionaryWord, uid: String = ""): DictionaryWordEntity = DictionaryWordEntity(
            id = bean.id,
            word = bean.word,
            timestamp = bean.timestamp,
            addType = bean.addType.name,
            isLearned = bean.isLearned,
            uid = uid,
            syncStatus = 0,
            syncTime = 0
        )
    }
}
