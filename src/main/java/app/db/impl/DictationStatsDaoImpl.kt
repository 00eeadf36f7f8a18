/*
 * Implements the dictation-stats DAO by handing each operation to Room's performSuspending or
 * performBlocking together with a small action object that runs on the database connection. Reads
 * pass read-only true and no transaction. Writes pass read-only false and run inside a
 * transaction.
 */
package app.db.impl

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import com.elvoza.puddingvoice.db.dao.DictationStatsDao
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity

class DictationStatsDaoImpl(
    val db: RoomDatabase
) : DictationStatsDao {

    /**
     * Kind 0 selects the dictation_stats INSERT OR REPLACE, so an insert that clashes with an
     * existing key replaces that row.
     */
    val __insertAdapterOfDictationStatsEntity = EntityInsertAdapter(kind = 0)

    override suspend fun fetchStats(uid: String): DictationStatsEntity? {
        return performSuspending(
            db,
            true,
            false,
            RoomDaoAction(uid, 2)
        ) as DictationStatsEntity?
    }

    /**
     * Runs DictationTimeUpdater in a write transaction on the calling thread, blocking until it
     * finishes.
     */
    override fun accumulateStats(dictationTime: Long, savedTime: Long, uid: String) {
        performBlocking(
            db,
            false,
            true,
            DictationTimeUpdater(
                dictationTime = dictationTime,
                savedTime = savedTime,
                uid = uid
            )
        )
    }

    override fun insert(stats: DictationStatsEntity) {
        performBlocking(
            db,
            false,
            true,
            EntityInsertAction(dao = this, kind = 0, entity = stats)
        )
    }

    /**
     * The argument named dictationTime is passed on as the word count.
     */
    override fun updateWordCount(dictationTime: Int, uid: String, updateTime: Long) {
        performBlocking(
            db,
            false,
            true,
            WordCountUpdater(
                wordCount = dictationTime,
                uid = uid,
                updateTime = updateTime
            )
        )
    }

    override fun getByUid(uid: String): DictationStatsEntity? {
        return performBlocking(
            db,
            true,
            false,
            RoomDaoAction(uid, 1)
        ) as DictationStatsEntity?
    }

    override fun deleteByUid(uid: String) {
        performBlocking(
            db,
            false,
            true,
            RoomDaoAction(uid, 3)
        )
    }
}
