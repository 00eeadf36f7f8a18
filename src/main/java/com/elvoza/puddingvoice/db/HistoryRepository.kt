/*
 * Keeps the current user's local dictation history and schedules its background work through
 * WorkManager. One process-wide instance opens the history DAO from the shared database on first
 * use. Each insert ensures a daily cleanup job exists and, for members, queues a one-shot sync. A
 * membership upgrade flags rows that were never uploaded and schedules both periodic and immediate
 * sync. A row's syncStatus (1 while it waits to upload) and its serverId, set once sync succeeds,
 * decide which rows are flagged again.
 */
package com.elvoza.puddingvoice.db

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.elvoza.puddingvoice.db.dao.HistoryDao
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity
import io.reactivex.Observable
import logging.Logger
import app.network.ItemActionObservable
import privilege.util.ConfigUtils
import java.util.concurrent.TimeUnit

class HistoryRepository(private val context: Context) {

    /**
     * The database is not opened until dao is first read, so building the repository does no
     * database work.
     */
    private val daoLazy = lazy { createDao() }

    val dao: HistoryDao
        get() = daoLazy.value

    companion object {
        private const val TAG = "HistoryRepository"

        @Volatile
        var instance: HistoryRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two racing callers from each creating one.
         * The application context is stored, so the singleton does not keep the caller's own
         * context.
         */
        fun getInstance(context: Context): HistoryRepository =
            instance ?: synchronized(this) {
                instance ?: HistoryRepository(context.applicationContext).also { instance = it }
            }
    }

    private fun createDao(): HistoryDao {
        return AppDatabase.dbLock.getDatabase(context).getHistoryDao()
    }

    fun currentUid(): String {
        return AppDatabase.currentUser(context)?.uid ?: ""
    }

    //==================================
    // delete
    //==================================
    suspend fun deleteById(id: Long) {
        // Members first try to act on the cloud copy, but only when the row exists and its
        // serverId parses as an Int.
        if (ConfigUtils.isVip()) {
            val targetEntry = dao.getById(id)
            targetEntry?.serverId?.let { sid ->
                try {
                    sid.toIntOrNull()?.let { numericId ->
                        val flowable = Observable.create(ItemActionObservable(numericId, 0))
                        // Blocks the calling thread until the first emission. An error or an empty
                        // stream throws, and the catch below handles it.
                        flowable.blockingFirst()
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "Delete cloud entry failed: ${e.message}")
                }
            }
        }

        // The local row is deleted whether or not the cloud step succeeded.
        dao.deleteById(id)
    }

    //==================================
    // insert
    //==================================

    /**
     * Stores one dictation; a member's row is marked pending (syncStatus 1) for the cloud sync.
     */
    suspend fun insertEntry(time: String, content: String, durationMs: Long): Long {
        val vipStatus = ConfigUtils.isVip()
        val entity = HistoryEntryEntity(
            time = time,
            content = content,
            uid = currentUid(),
            createdAt = System.currentTimeMillis(),
            syncStatus = if (vipStatus) 1 else 0,
            durationMs = durationMs
        )

        val localId = dao.upsert(entity)

        // 过期清理：每天一次，已排好的保持不变
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "history_cleanup",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<HistoryCleanupWorker>(1, TimeUnit.DAYS).build()
        )

        if (ConfigUtils.isVip()) {
            if(ConfigUtils.isVip()) {
                // REPLACE cancels any sync still queued under this name, so a burst of inserts
                // leaves a single pending run.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "history_sync_once",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequestBuilder<HistorySyncWorker>().build()
                )
            }
        }

        return localId
    }

    //==================================
    // on vip upgrade
    //==================================
    /**
     * 会员开通后调用，将记录标记为待同步并触发历史同步。
     */
    suspend fun onMemberUpgrade() {
        // Flagging runs first, so the rows are already pending when the sync work is queued.
        markAllPendingSync()

        // 会员开通：启动定期同步
        if (ConfigUtils.isVip()) {
            // KEEP leaves an existing 6-hour schedule in place, so repeated upgrades do not
            // restart its timer.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "history_sync_periodic",
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequestBuilder<HistorySyncWorker>(6, TimeUnit.HOURS).build()
            )
        }

        // 会员开通：立即同步
        if (ConfigUtils.isVip()) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                "history_sync_once",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<HistorySyncWorker>().build()
            )
        }
    }

    suspend fun existsByServerId(serverId: String): Boolean {
        return dao.getByServerId(serverId) != null
    }

    // ==================== 同步操作 ====================

    suspend fun markSynced(localId: Long, serverId: String) {
        // A missing row makes this a no-op. Setting serverId keeps markAllPendingSync from
        // flagging the row again.
        val entity = dao.getById(localId)
        entity?.let {
            val updated = it.copy(
                syncStatus = 0,
                syncTime = System.currentTimeMillis(),
                serverId = serverId
            )
            dao.update(updated)
        }
    }

    /**
     * 将当前用户尚未上传（无 serverId 且 syncStatus 为 0）的本地记录标记为 syncStatus 1
     */
    suspend fun markAllPendingSync() {
        val uid = currentUid()
        val all = dao.getAllByUid(uid)
        for (entity in all) {
            // 还没被上传过的记录改为状态 1
            if (entity.serverId == null && entity.syncStatus == 0) {
                dao.update(entity.copy(syncStatus = 1))
            }
        }
    }

    // ==================== 数据清理 ====================

    /**
     * 根据 VIP 状态清理过期历史数据：
     * - VIP 用户：不做删除
     * - 其他用户：按 history_retention 配置的天数（默认 7 天）删除过期记录
     *
     * @return 是否执行了清理
     */
    suspend fun cleanupExpiredEntries(): Boolean {
        val isVip = ConfigUtils.isVip()
        // Members keep all history. Nothing is deleted, and false tells the caller that no cleanup
        // ran.
        if (isVip) return false

        val uid = currentUid()
        val now = System.currentTimeMillis()
        val retentionDays = if (ConfigUtils.isVip()) {
            ConfigUtils.getPrivilegeLimit("history_retention", true, -1)
        } else {
            ConfigUtils.getPrivilegeLimit("history_retention", false, 7)
        }
        // 保留天数 <= 0 表示永久保留
        val retentionMillis = if (retentionDays <= 0) {
            // The cutoff becomes a large negative number. Since now is non-negative, the
            // subtraction cannot overflow.
            Long.MAX_VALUE
        } else {
            // The default of 7 days gives 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The 24L makes
            // the product a Long.
            retentionDays * 24L * 60 * 60 * 1000
        }
        // The cutoff is now minus the retention span, limited to the current uid. For example,
        // with 7 days and now = 1,000,000,000,000, the cutoff is 999,395,200,000.
        dao.deleteExpired(now - retentionMillis, uid)
        return true
    }
}
