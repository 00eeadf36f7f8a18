/*
 * Defines the Room table history_entry, which holds dictation history rows indexed by uid, and
 * converts between a row and HistoryBean.Entry. Converting to the bean keeps only id, time,
 * content and isSilent, so a round trip through the bean drops createdAt, durationMs and the sync
 * metadata.
 */
package com.elvoza.puddingvoice.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.elvoza.puddingvoice.bean.HistoryBean

/**
 * 听写历史记录实体
 *
 * 对应 [com.elvoza.puddingvoice.bean.HistoryBean.Entry]，增加 [createdAt] 等字段。
 */
@Entity(
    tableName = "history_entry",
    indices = [Index("uid")]
)
data class HistoryEntryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val time: String,
    val content: String,
    val isSilent: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    // 远端同步元数据：uid 所有者标识，syncStatus 同步状态
    val uid: String = "",
    val syncStatus: Int = 0,
    val syncTime: Long = 0,
    // 音频时长（毫秒）
    val durationMs: Long = 0,
    // 远端 id
    val serverId: String? = null
) {
    fun toBean(): HistoryBean.Entry = HistoryBean.Entry(
        id = id,
        time = time,
        content = content,
        isSilent = isSilent
    )

    companion object {
        // Copies the bean's id as is: with autoGenerate, an id of 0 lets Room assign a new key on
        // insert, while a nonzero id targets that row. The sync fields and durationMs keep their
        // defaults.
        fun fromBean(bean: HistoryBean.Entry, createdAt: Long = System.currentTimeMillis()): HistoryEntryEntity {
            return HistoryEntryEntity(
                id = bean.id,
                time = bean.time,
                content = bean.content,
                isSilent = bean.isSilent,
                createdAt = createdAt
            )
        }
    }
}
