/*
 * Tests HistoryRepository under Robolectric. Covered are retention cleanup for free users against
 * members, the WorkManager unique works that a dictation enqueues, and a member's two-way sync
 * with the DataEndpoints.HISTORY stub. Entries are made with entry, which sets createdAt a chosen
 * number of days in the past and names the content after that number, so the survivors show which
 * ages were kept. Member tests sign in with 1, or insert a UserEntity with userType 1, and then
 * poll because uploads and syncs finish in the background.
 */
package data

import android.text.format.DateUtils
import androidx.work.WorkManager
import app.db.impl.HistoryDao_Impl
import com.elvoza.puddingvoice.bean.HistoryBean
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.HistoryRepository
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity
import com.elvoza.puddingvoice.db.entity.UserEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer
import stubs.backend.DataEndpoints

/** History kept for free users for 7 days (history_retention), for members forever; a dictation schedules the daily cleanup, which runs; a member's sync goes both ways. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun close() = closeDatabase()

    /**
     * uid defaults to "", which is the uid whose entries the free-user checks query.
     */
    private fun entry(daysAgo: Int, uid: String = "") = HistoryEntryEntity(
        time = "09:00", content = "${daysAgo}天前", uid = uid,
        createdAt = System.currentTimeMillis() - daysAgo * DateUtils.DAY_IN_MILLIS,
    )

    @Test
    fun freeUsersKeepSevenDaysMembersKeepAll() = runBlocking {
        val repository = HistoryRepository.getInstance(app)
        repository.dao.upsert(entry(8))
        repository.dao.upsert(entry(6))
        // With a 7-day limit, the 8-day entry goes and the 6-day one stays. The call returns true
        // here, when something is removed.
        assertTrue(repository.cleanupExpiredEntries())
        assertEquals(listOf("6天前"), repository.dao.getAllByUid("").map { it.content })

        AppDatabase.dbLock.getDatabase(app).getUserDao().insertUser(UserEntity(uid = "vip", userType = 1))
        repository.dao.upsert(entry(30, "vip"))
        // The 30-day entry belongs to a member, and the only other entry left is 6 days old, so
        // nothing goes and the call returns false.
        assertFalse(repository.cleanupExpiredEntries())
        assertEquals(1, repository.dao.getAllByUid("vip").size)
    }

    @Test
    fun dictationSchedulesTheDailyCleanup() = runBlocking {
        val repository = HistoryRepository.getInstance(app)
        repository.dao.upsert(entry(8))
        repository.insertEntry("09:30", "你好", 1200)
        // Only one row remains after the insert, so the 8-day entry is gone. The history_cleanup
        // unique work is then checked to exist exactly once.
        await { runBlocking { repository.dao.getAllByUid("") }.size == 1 }
        assertEquals(listOf("你好"), repository.dao.getAllByUid("").map { it.content })
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("history_cleanup").get().size)
    }

    @Test
    fun membersEntriesAreUploadedAndDeletedInTheCloud() {
        val uid = signIn(app, 1)
        val repository = HistoryRepository.getInstance(app)
        val id = runBlocking { repository.insertEntry("09:30", "你好", 1200) }
        // serverId is filled only after the upload, so the test waits for it.
        await { runBlocking { repository.dao.getById(id) }?.serverId != null }
        val uploaded = DataEndpoints.HISTORY[uid]!!.single()
        assertEquals("你好", uploaded["raw_text"])
        // The local row stores the server's id as a string.
        assertEquals(uploaded["id"].toString(), runBlocking { repository.dao.getById(id) }!!.serverId)

        // The server copy is checked right after the call, with no await, so the cloud delete
        // finishes within deleteById.
        runBlocking { repository.deleteById(id) }
        assertTrue(DataEndpoints.HISTORY[uid]!!.isEmpty())
    }

    @Test
    fun membersCloudEntriesComeDownWithTheSync() {
        val uid = signIn(app, 1)
        // The server holds one entry created a minute earlier. The local insert is followed by
        // waiting for the history_sync_once work to finish.
        DataEndpoints.HISTORY[uid] = arrayListOf(mapOf("id" to BackendServer.start().nextId(), "raw_text" to "另一台手机", "duration_ms" to 800, "created_at" to System.currentTimeMillis() - 60000))
        runBlocking { HistoryRepository.getInstance(app).insertEntry("09:30", "你好", 1200) }
        await { WorkManager.getInstance(app).getWorkInfosForUniqueWork("history_sync_once").get().any { it.state.isFinished } }

        val (_, tab) = historyTab(app)
        await { tab.items.size > 1 }
        // filterIsInstance drops non-entry items. The expected order shows the newest entry first:
        // the local one made now comes before the one made 60 s earlier.
        assertEquals(listOf("你好", "另一台手机"), tab.items.filterIsInstance<HistoryBean.Entry>().map { it.content })
    }

    @Test
    fun countsOnlyTheUsersEntries() = runBlocking {
        val dao = HistoryRepository.getInstance(app).dao
        dao.upsert(entry(1, "a"))
        dao.upsert(entry(2, "b"))
        // countByUid counts only rows whose uid matches, so "b" is excluded.
        assertEquals(1, dao.countByUid("a"))
    }

    @Test
    fun deletesAnEntryByItsServerId() = runBlocking {
        val dao = HistoryRepository.getInstance(app).dao as HistoryDao_Impl
        // Here the entry carries serverId "7", and once it is deleted by that id, the lookup by
        // the same id returns null.
        dao.upsert(entry(1, "a").copy(serverId = "7"))
        dao.deleteByServerId("7")
        assertEquals(null, dao.getByServerId("7"))
    }
}
