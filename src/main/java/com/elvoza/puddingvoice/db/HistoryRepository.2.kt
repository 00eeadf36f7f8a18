package com.elvoza.puddingvoice.db

import android.content.Context
import app.misc.DeviceIdHelper
import com.elvoza.puddingvoice.db.dao.HistoryDao
import javax.xml.bind.a_2
import v7.ConfigUtils

/**
 * 历史记录仓库：本地 Room 历史记录的存在性查询、同步状态标记与过期清理
 */
class HistoryRepository(private val context: Context) {

    companion object {
        @Volatile
        private var instance: HistoryRepository? = null
    }

    val dao: HistoryDao by lazy {
        DeviceIdHelper.getDatabase(context).historyDao()
    }

    /**
     * An absent login yields "", so every uid-scoped query then works only on rows stored with an
     * empty uid.
     */
    fun currentUid(): String {
        return a_2.l(context)?.uid ?: ""
    }

    suspend fun existsByServerId(serverId: String): Boolean {
        return dao.existsByServerId(serverId) != null
    }

    // ==================== 同步操作 ====================

    suspend fun markSynced(localId: Long, serverId: String) {
        // A missing localId is a silent no-op: no row is created, and no error is raised.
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
        // Only the current uid's rows are scanned, so other accounts' pending rows stay untouched.
        val uid = currentUid()
        val all = dao.getAllByUid(uid)
        for (entity in all) {
            // 还没被上传过的记录改为状态 1
            if (entity.serverId == null && entity.syncStatus == 0) {
                // Rows that already have a serverId, or any status other than 0, are left as they
                // are.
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
        if (isVip) return false

        val uid = currentUid()
        val now = System.currentTimeMillis()
        val retentionDays = if (ConfigUtils.isVip()) {
            ConfigUtils.getInt("history_retention", true, -1)
        } else {
            ConfigUtils.getInt("history_retention", false, 7)
        }
        // 保留天数 <= 0 表示永久保留
        val retentionMillis = if (retentionDays <= 0) {
            Long.MAX_VALUE
        } else {
            // The 24L forces Long arithmetic, so a large day count cannot overflow Int. For
            // example, 7 days gives 604,800,000 ms.
            retentionDays * 24L * 60 * 60 * 1000
        }
        // Only rows with a timestamp strictly older than the cutoff and the current uid are
        // removed.
        dao.deleteExpired(now - retentionMillis, uid)
        return true
    }
}
