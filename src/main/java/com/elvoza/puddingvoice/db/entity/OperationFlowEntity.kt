/*
 * Defines the Room table operation_flow, a queue of per-record sync operations, and the codes
 * stored in its columns. Each row names a record by dataType and dataId, the change by action and
 * its travel by direction, with status, retryCount and errorMsg tracking progress. Indices serve
 * lookups by record, by status, by uid, and by uid, direction and status together.
 */
package com.elvoza.puddingvoice.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 操作流实体
 *
 * 记录本地数据变更（INSERT/UPDATE/DELETE）的同步队列。
 * 上报（UP）和下载（DOWN）通过 direction 字段区分。
 */
@Entity(
    tableName = "operation_flow",
    indices = [
        androidx.room.Index(value = ["dataType", "dataId"]),
        androidx.room.Index(value = ["status"]),
        androidx.room.Index(value = ["uid"]),
        androidx.room.Index(value = ["uid", "direction", "status"])
    ]
)
data class OperationFlowEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val dataType: String,
    val dataId: String,
    val action: String,
    val direction: String,
    val status: Int = STATUS_PENDING,
    val payload: String? = null,
    val serverId: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val retryCount: Int = 0,
    val errorMsg: String? = null,
    // 数据所有者 uid
    val uid: String = ""
) {
    /**
     * status takes a STATUS_ code, dataType a TYPE_ value, action an ACTION_ value and direction a
     * DIRECTION_ value. The columns are plain Int and String, so Room does not restrict them to
     * these codes.
     */
    companion object {
        /** 待同步 */
        const val STATUS_PENDING = 0
        /** 同步中 */
        const val STATUS_PROCESSING = 1
        /** 已完成 */
        const val STATUS_DONE = 2
        /** 失败 */
        const val STATUS_FAILED = 3

        /** 历史记录数据类型 */
        const val TYPE_HISTORY = "history"
        /** 词库条目数据类型 */
        const val TYPE_DICTIONARY = "dictionary"

        /** 新增操作 */
        const val ACTION_INSERT = "INSERT"
        /** 更新操作 */
        const val ACTION_UPDATE = "UPDATE"
        /** 删除操作 */
        const val ACTION_DELETE = "DELETE"

        /** 上行（客户端→服务端） */
        const val DIRECTION_UP = "UP"
        /** 下行（服务端→客户端） */
        const val DIRECTION_DOWN = "DOWN"
    }
}
