package com.elvoza.puddingvoice.db

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.network.HistoryPageObservable
import app.network.ResultHandler
import com.elvoza.puddingvoice.bean.HistoryItemBean
import com.elvoza.puddingvoice.bean.HistoryPageBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity
import io.reactivex.Observable
import logging.Logger
import privilege.util.ConfigUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 会员历史记录云同步：上传待同步（syncStatus 1）的本地记录，再按服务端列表记下各自的 serverId，
 * 并取回本地还没有的云端记录
 */
class HistorySyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        if (!ConfigUtils.isVip()) return Result.success()
        val repository = HistoryRepository.getInstance(applicationContext)
        val uid = repository.currentUid()
        val pending = repository.dao.getAllPending(uid)
        if (pending.isNotEmpty()) {
            val records = ArrayList(pending.map {
                mapOf("raw_text" to it.content, "duration_ms" to it.durationMs, "created_at" to it.createdAt)
            })
            val added = Observable.create(ResultHandler(records)).blockingFirst() as RspMsg<*>
            if (added.code != 0) {
                Logger.e(TAG, "Upload failed: ${added.msg}")
                return Result.retry()
            }
        }
        val items = ArrayList<HistoryItemBean>()
        do {
            val page = (Observable.create(HistoryPageObservable(items.size / PAGE_SIZE + 1, PAGE_SIZE)).blockingFirst() as RspMsg<*>).data as HistoryPageBean? ?: break
            items.addAll(page.items)
        } while (page.items.size == PAGE_SIZE)
        for (entry in pending) {
            val item = items.firstOrNull { it.createdAt == entry.createdAt && it.rawText == entry.content } ?: continue
            repository.markSynced(entry.id, item.id.toString())
        }
        // 云端有、本地还没有的记录（如其他手机上的）写入本地历史
        for (item in items) {
            if (repository.existsByServerId(item.id.toString())) continue
            repository.dao.upsert(HistoryEntryEntity(
                time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(item.createdAt)),
                content = item.rawText, createdAt = item.createdAt, uid = uid,
                durationMs = item.durationMs.toLong(), serverId = item.id.toString(),
            ))
        }
        return Result.success()
    }

    companion object {
        private const val TAG = "HistorySyncWorker"
        private const val PAGE_SIZE = 50
    }
}
