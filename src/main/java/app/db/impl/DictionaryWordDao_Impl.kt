/*
 * Implements the dictionary-word DAO by wrapping each operation in a callback object and running
 * it through Room's performBlocking or performSuspending. Reads pass read-only true and no
 * transaction, and writes pass read-only false inside a transaction. Insert and update both go
 * through EntityInsertAction2 and differ only in its last argument.
 */
package app.db.impl

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import app.network.CallbackDispatcher
import com.elvoza.puddingvoice.db.dao.DictionaryWordDao
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity

class DictionaryWordDao_Impl(
    val db: RoomDatabase
) : DictionaryWordDao {
    val entityInsertionAdapter = EntityInsertAdapter(1)
    val entityDeletionAdapter = EntityUpdateAdapter(0)

    override fun deleteById(id: String) {
        // This is the only blocking call here, so it holds the calling thread until the delete
        // finishes.
        performBlocking(db, false, true, RoomDaoAction(id, 5))
    }

    override suspend fun getAll(): List<DictionaryWordEntity> {
        return performSuspending(db, true, false, CallbackDispatcher(17)) as List<DictionaryWordEntity>
    }

    override suspend fun insert(word: DictionaryWordEntity): Long {
        return performSuspending(db, false, true, EntityInsertAction2(this, word, 1)) as Long
    }

    override suspend fun update(word: DictionaryWordEntity) {
        performSuspending(db, false, true, EntityInsertAction2(this, word, 0))
    }

    suspend fun deleteAll() {
        performSuspending(db, false, true, CallbackDispatcher(18))
    }

    override suspend fun getById(uid: String): List<DictionaryWordEntity> {
        return performSuspending(db, true, false, RoomDaoAction(uid, 4)) as List<DictionaryWordEntity>
    }

    suspend fun deleteByWord(word: String) {
        performSuspending(db, false, true, RoomDaoAction(word, 13))
    }
}
