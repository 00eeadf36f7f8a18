/*
 * Room DAO for the per-user row in dictation_stats, keyed by uid: insert creates or wholly
 * replaces that row, the two UPDATE queries add deltas to its counters in place, and getByUid or
 * fetchStats reads it back.
 */
package com.elvoza.puddingvoice.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity

@Dao
interface DictationStatsDao {

    /**
     * A second insert for the same uid overwrites every column, discarding any totals accumulated
     * so far.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(stats: DictationStatsEntity)

    @Query("SELECT * FROM dictation_stats WHERE uid = :uid")
    fun getByUid(uid: String): DictationStatsEntity?

    /** 累加听写时间和节省时间 */
    @Query("""
        UPDATE dictation_stats 
        SET total_dictation_time = total_dictation_time + :dictationTime,
            saved_time = saved_time + :savedTime
        WHERE uid = :uid
    """)
    /**
     * Only adds to existing totals; if no row exists for the uid the UPDATE matches nothing, so
     * insert must run first, and update_time is left unchanged.
     */
    fun accumulateStats(dictationTime: Long, savedTime: Long, uid: String)

    /** 只累加总字数并更新时间 */
    @Query("""
        UPDATE dictation_stats 
        SET total_word_count = total_word_count + :wordCount,
            update_time = :updateTime
        WHERE uid = :uid
    """)
    /**
     * The avg_dictation_time column is never recomputed here. Only total_word_count and
     * update_time change.
     */
    fun updateWordCount(wordCount: Int, uid: String, updateTime: Long)

    /**
     * Same query as getByUid, but suspending for coroutine callers.
     */
    @Query("SELECT * FROM dictation_stats WHERE uid = :uid")
    suspend fun fetchStats(uid: String): DictationStatsEntity?

    /** 按用户删除统计数据 */
    @Query("DELETE FROM dictation_stats WHERE uid = :uid")
    fun deleteByUid(uid: String)
}
