package com.elvoza.puddingvoice.db

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.network.HistoryPageObservable
import app.network.ResultHandler
import com.elvoza.puddingvoice.bean.HistoryPageBean
import com.elvoza.puddingvoice.bean.RspMsg
import io.reactivex.Observable
import logging.Logger
import privilege.util.ConfigUtils

/**
 * 会员历史记录云同步：上传待同步（syncStatus 1）的本地记录，再按服务端列表记下各自的 serverId
 */
class HistorySyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        if (!ConfigUtils.isVip()) return Result.success()
        val repository = HistoryRepository.getInstance(applicationContext)
        val pending = repository.dao.getAllPending(repository.currentUid())
        if (pending.isEmpty()) return Result.success()
        val records = ArrayList(pending.map {
            mapOf("raw_text" to it.content, "duration_ms" to it.durationMs, "created_at" to it.createdAt)
        })
        val added = Observable.create(ResultHandler(records)).blockingFirst() as RspMsg<*>
        if (added.code != 0) {
            Logger.e(TAG, "Upload failed: ${added.msg}")
            return Result.retry()
        }
        val page = Observable.create(HistoryPageObservable(1, records.size)).blockingFirst() as RspMsg<*>
        val items = (page.data as HistoryPageBean?)?.items ?: emptyList()
        for (entry in pending) {
            val item = items.firstOrNull { it.createdAt == entry.createdAt && it.rawText == entry.content } ?: continue
            repository.markSynced(entry.id, item.id.toString())
        }
        return Result.success()
    }

    companion object {
        private const val TAG = "HistorySyncWorker"
    }
}
