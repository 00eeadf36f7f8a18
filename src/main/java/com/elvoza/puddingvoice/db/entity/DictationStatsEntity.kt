package com.elvoza.puddingvoice.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 听写统计实体
 * 对应表：dictation_stats
 */
@Entity(tableName = "dictation_stats")
data class DictationStatsEntity(
    @PrimaryKey val uid: String = "",
    val totalDictationTime: Long = 0L,    // 累计听写时间
    val totalWordCount: Int = 0,           // 累计听写字数
    val avgDictationTime: Long = 0L,       // 平均听写时间
    val savedTime: Long = 0L,              // 累计节省时间
    val updateTime: Long = System.currentTimeMillis()
)
