/*
 * Implements the history DAO by wrapping each operation in a connection callback and running it
 * through Room's performBlocking or performSuspending. Reads pass read-only with no transaction,
 * and writes run writable inside a transaction. Entity writes go through HistoryEntryWriteAction,
 * which uses the two adapters held here. Lookups and deletes by id, the created_at range read and
 * the per-user cutoff delete each go through their own action class in this package.
 */
package app.db.impl

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import app.network.CallbackDispatcher
import com.elvoza.puddingvoice.db.dao.HistoryDao
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity

class HistoryDao_Impl(
    val db: RoomDatabase
) : HistoryDao {
    val entityInsertionAdapter = EntityInsertAdapter(2)
    val entityDeletionAdapter = EntityUpdateAdapter(1)

    /**
     * Mode 2 falls to the insert branch of HistoryEntryWriteAction and returns the new row id.
     */
    override fun insert(entry: HistoryEntryEntity): Long =
        performBlocking(db, false, true, HistoryEntryWriteAction(this, entry, 2)) as Long

    override suspend fun deleteById(id: Long) {
        performSuspending(db, false, true, HistoryIdAction(id, 2))
    }

    override fun deleteByUid(uid: String) {
        performBlocking(db, false, true, RoomDaoAction(uid, 9))
    }

    override suspend fun getAll(): List<HistoryEntryEntity> {
        return performSuspending(db, true, false, CallbackDispatcher(21)) as List<HistoryEntryEntity>
    }

    override suspend fun deleteExpired(
        createdBefore: Long,
        uid: String
    ) {
        // The action takes uid first, which is the reverse of this method's parameter order. Only
        // rows of this uid with created_at below the cutoff are removed.
        performSuspending(db, false, true, DeleteHistoryByUidBefore(uid, createdBefore))
    }

    override suspend fun countByUid(uid: String): Int {
        return performSuspending(db, true, false, RoomDaoAction(uid, 14)) as Int
    }

    override suspend fun update(entry: HistoryEntryEntity) {
        // Mode 1 hands the entity to the adapter's handle call instead of inserting it.
        performSuspending(db, false, true, HistoryEntryWriteAction(this, entry, 1))
    }

    override suspend fun getAllByUid(uid: String): List<HistoryEntryEntity> {
        return performSuspending(db, true, false, RoomDaoAction(uid, 10)) as List<HistoryEntryEntity>
    }

    override suspend fun getById(id: Long): HistoryEntryEntity? {
        // Mode 1 of HistoryIdAction gives null when no row has this id.
        return performSuspending(db, true, false, HistoryIdAction(id, 1)) as HistoryEntryEntity?
    }

    override suspend fun getAllPending(uid: String): List<HistoryEntryEntity> {
        return performSuspending(db, true, false, RoomDaoAction(uid, 8)) as List<HistoryEntryEntity>
    }

    suspend fun deleteByServerId(serverId: String) {
        performSuspending(db, false, true, RoomDaoAction(serverId, 11))
    }

    override suspend fun getByServerId(serverId: String): HistoryEntryEntity? {
        return performSuspending(db, true, false, RoomDaoAction(serverId, 7)) as HistoryEntryEntity?
    }

    override suspend fun upsert(entry: HistoryEntryEntity): Long =
        performSuspending(db, false, true, HistoryEntryWriteAction(this, entry, 0)) as Long

    override suspend fun getBetween(
        start: Long,
        end: Long
    ): List<HistoryEntryEntity> {
        // Half-open range: created_at from start up to, but not including, end, newest first.
        return performSuspending(db, true, false, HistoryRangeQuery(start, end))
    }

    override suspend fun deleteAll() {
        performSuspending(db, false, true, CallbackDispatcher(19))
    }

    suspend fun deleteCreatedBefore(createdBefore: Long) {
        // Unlike deleteExpired, this cutoff delete ignores uid and removes matching rows of every
        // user.
        performSuspending(db, false, true, HistoryIdAction(createdBefore, 0))
    }
}
