/*
 * Room DAO over history_entry rows, each with a uid, creation time, sync status and optional
 * server id. Lists are ordered oldest first except the time-range query, which is newest first and
 * inclusive at both ends. Rows can be deleted by id, by user, by age or all at once, and pending
 * rows and server-id lookups support syncing.
 */
package com.elvoza.puddingvoice.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity

@Dao
interface HistoryDao {

    /**
     * Blocking counterpart of upsert: a clashing primary key replaces the old row, and Room
     * returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entry: HistoryEntryEntity): Long

    @Update
    suspend fun update(entry: HistoryEntryEntity)

    /**
     * Oldest first, the same order getAllPending uses.
     */
    @Query("SELECT * FROM history_entry WHERE uid = :uid ORDER BY created_at ASC")
    suspend fun getAllByUid(uid: String): List<HistoryEntryEntity>

    @Query("SELECT * FROM history_entry ORDER BY created_at ASC")
    suspend fun getAll(): List<HistoryEntryEntity>

    @Query("SELECT * FROM history_entry WHERE id = :id")
    suspend fun getById(id: Long): HistoryEntryEntity?

    /** 时间范围查询，start/end 为 epoch millis */
    @Query("SELECT * FROM history_entry WHERE created_at >= :start AND created_at <= :end ORDER BY created_at DESC")
    suspend fun getBetween(start: Long, end: Long): List<HistoryEntryEntity>

    @Query("DELETE FROM history_entry WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM history_entry WHERE uid = :uid")
    fun deleteByUid(uid: String)

    /**
     * Clears the rows of every uid, unlike deleteByUid.
     */
    @Query("DELETE FROM history_entry")
    suspend fun deleteAll()

    /** 删除该用户 cutoff 之前的历史 */
    @Query("DELETE FROM history_entry WHERE created_at < :cutoff AND uid = :uid")
    suspend fun deleteExpired(cutoff: Long, uid: String)

    @Query("SELECT COUNT(*) FROM history_entry WHERE uid = :uid")
    suspend fun countByUid(uid: String): Int

    /** 该用户待上传（sync_status 1）的记录，旧的在前 */
    @Query("SELECT * FROM history_entry WHERE uid = :uid AND sync_status = 1 ORDER BY created_at ASC")
    suspend fun getAllPending(uid: String): List<HistoryEntryEntity>

    /**
     * If several rows share a server_id, LIMIT 1 returns one of them in no guaranteed order; the
     * result is null when none match.
     */
    @Query("SELECT * FROM history_entry WHERE server_id = :serverId LIMIT 1")
    suspend fun getByServerId(serverId: String): HistoryEntryEntity?

    /** 插入或替换已有记录 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: HistoryEntryEntity): Long
}
