/*
 * Checks the home tab with a Robolectric activity. A free user is signed in with the voice
 * keyboard enabled and chosen and the microphone granted; stats are written to the local database
 * and the quota comes from a backend stub. One test reads the totals shown and follows the click
 * through to the stats screen. The other recreates the activity and counts the visible fragments
 * in the container.
 */
package data

import android.Manifest
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity
import com.elvoza.puddingvoice.ui.activity.DictationStatsActivity
import com.elvoza.puddingvoice.ui.activity.MainTabActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.DataEndpoints

/** The home tab: dictation totals, today's free quota from the server, and the way to the stats screen. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs closeDatabase both before and after each test, so no test starts with, or leaves
     * behind, the database a previous test used.
     */
    @Before
    @After
    fun close() = closeDatabase()

    /** The keyboard is enabled and chosen, the microphone granted, and a free user signed in; returns the uid. */
    private fun signedInWithKeyboardReady(): String {
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(InputMethodInfo(app.packageName, "${app.packageName}.VoiceInputService", "布丁", null)))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.elvoza.puddingvoice/.VoiceInputService")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val uid = signIn(app, -1)
        DataEndpoints.use(BackendServer.start(), uid, "asr_daily_count")
        return uid
    }

    @Test
    fun showsStatsAndQuota() {
        val uid = signedInWithKeyboardReady()
        AppDatabase.dbLock.getDatabase(app).getDictationStatsDao()
            .insert(DictationStatsEntity(uid = uid, totalDictationTime = 3 * 60000, totalWordCount = 510))

        val home = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        // Waits for the quota total, which comes from the server, before any text is read.
        await { text(R.id.totalWordsText) == "50" }
        // From 3 minutes (3 × 60000 ms) and 510 words: 3 minutes, 510 words and 170 words per
        // minute (510 / 3).
        assertEquals(listOf("3", "510", "170", "3"), listOf(text(R.id.tvHomeAllTime), text(R.id.tvHomeCount), text(R.id.tvPerCount), text(R.id.tvSaveTime)))
        assertEquals(listOf("1", "50"), listOf(text(R.id.usedWordsText), text(R.id.totalWordsText)))

        home.findViewById<View>(R.id.statsGrid).performClick()
        // Clicking the stats grid must start the stats activity; the intent's class name is
        // compared.
        assertEquals(DictationStatsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun rotatedScreenShowsOneHomePage() {
        signedInWithKeyboardReady()

        val home = Robolectric.buildActivity(MainTabActivity::class.java).setup().recreate().get()
        // After recreation, exactly one visible fragment must sit in the container, not a second
        // home page on top of the first.
        assertEquals(1, home.supportFragmentManager.fragments.count { it.id == R.id.fragment_container && !it.isHidden })
    }
}
