/*
 * Checks that opening AppDatabase upgrades a version 1 file to 12 without losing its rows, then
 * runs the stats accumulation query. The old file is written with plain SQLite at the path Room
 * opens, and closeDatabase runs before and after so each test opens its own database.
 */
package data

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Room database the app opens: a version 1 file is migrated to 12. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun close() = closeDatabase()

    @Test
    fun migratesVersionOneToCurrent() {
        // The databases directory may not exist yet, and use closes the file before Room opens it.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("pudding_voice.db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE history_entry (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, time TEXT NOT NULL, content TEXT NOT NULL, is_silent INTEGER NOT NULL, created_at INTEGER NOT NULL)")
            it.execSQL("INSERT INTO history_entry (time, content, is_silent, created_at) VALUES ('09:30', '你好', 0, 1000)")
            // Marking the file version 1 makes Room run its migrations on open.
            it.version = 1
        }
        val db = AppDatabase.dbLock.getDatabase(app)
        val kept = runBlocking { db.getHistoryDao().getAllByUid("") }
        // The row written before the upgrade survives it.
        assertEquals(listOf("你好"), kept.map { it.content })
        assertEquals(12, db.openHelper.readableDatabase.version)

        db.getDictationStatsDao().insert(DictationStatsEntity(uid = "u1", totalDictationTime = 120000, totalWordCount = 10))
        // Adds 60000 to the stored 120000 for 180000 ms of dictation, and 30000 to the saved time.
        db.getDictationStatsDao().accumulateStats(60000, 30000, "u1")
        val stats = db.getDictationStatsDao().getByUid("u1")!!
        assertEquals(listOf(180000L, 30000L), listOf(stats.totalDictationTime, stats.savedTime))
    }
}
