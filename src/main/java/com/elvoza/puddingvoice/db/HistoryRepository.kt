package com.elvoza.puddingvoice.db

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.misc.DeviceIdHelper
import com.elvoza.puddingvoice.db.dao.HistoryDao
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity
import io.reactivex.Observable
import logging.Logger
import app.network.ItemActionObservable
import privilege.ConfigUtils
import java.util.concurrent.TimeUnit

class HistoryRepository(private val context: Context) {

    /**
     * The DAO is resolved on first use, not when the repository is built.
     */
    private val daoLazy = lazy { createDao() }

    private val dao: HistoryDao
        get() = daoLazy.value

    companion object {
        private const val TAG = "HistoryRepository"

        private val cache = DeviceIdHelper.instance

        @Volatile
        private var instance: HistoryRepository? = null

        fun getInstance(context: Context): HistoryRepository =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two instances; storing applicationContext keeps the
                // singleton from holding an Activity.
                instance ?: HistoryRepository(context.applicationContext).also { instance = it }
            }
    }

    private fun createDao(): HistoryDao {
        return cache.getDatabase(context).getDao()
    }

    private fun currentUid(): String = cache.getDeviceId()

    //==================================
    // delete
    //==================================
    suspend fun deleteById(id: Long) {
        if (ConfigUtils.isVip()) {
            val targetEntry = dao.getById(id)
            targetEntry?.serverId?.let { sid ->
                try {
                    // A cloud delete is attempted only when the entry has a serverId that parses
                    // as an Int; its failure is only logged.
                    sid.toIntOrNull()?.let { numericId ->
                        val flowable = Observable.create(ItemActionObservable(numericId, 0))
                        flowable.blockingFirst()
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "Delete cloud entry failed: ${e.message}")
                }
            }
        }

        // The local row is deleted even when the cloud delete is skipped or fails.
        dao.deleteById(id)
    }

    //==================================
    // insert
    //==================================

    suspend fun insertEntry(): Long {
        val vipStatus = ConfigUtils.isVip()
        val entity = HistoryEntryEntity(
            uid = currentUid(),
            createTime = System.currentTimeMillis(),
            vipMode = if (vipStatus) 1 else 0
        )

        val localId = dao.upsert(entity)

        if (ConfigUtils.isVip()) {
            if(ConfigUtils.isVip()) {
                // REPLACE cancels a still-pending one-shot sync, so repeated inserts leave a
                // single queued run.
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
        // This runs before any sync is queued.
        markAllPendingSync()

        // 会员开通：启动定期同步
        if (ConfigUtils.isVip()) {
            // KEEP leaves an existing 6-hour schedule untouched, so repeated upgrades do not reset
            // its timing.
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
}
