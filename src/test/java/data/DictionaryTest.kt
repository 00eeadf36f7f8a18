/*
 * Drives the dictionary tab of MainTabActivity through its views and dialogs under Robolectric.
 * Results are checked in three places: the fragment's words list, the database rows for the user's
 * uid, and the DataEndpoints.HOTWORDS stub map keyed by uid. openTab starts the activity on the
 * tab, and add fills and confirms the word dialog. Database writes happen off the main thread, so
 * stored state is polled with await rather than read once. The last test calls the DAO directly,
 * without the UI.
 */
package data

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.db.impl.DictionaryWordDao_Impl
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity
import com.elvoza.puddingvoice.ui.activity.MainTabActivity
import com.elvoza.puddingvoice.ui.fragment.DictionaryFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowToast
import stubs.backend.DataEndpoints

/** The dictionary tab: words from the server, an empty word refused, a word added, edited and deleted, the free cap of 20. */
@RunWith(RobolectricTestRunner::class)
class DictionaryTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Because the database is closed both before and after each test, none sees a connection left
     * open by another.
     */
    @Before
    @After
    fun close() = closeDatabase()

    private fun openTab(): DictionaryFragment {
        // The extra opens the activity on tab index 2. single() fails the test if there is no
        // DictionaryFragment or more than one.
        val activity = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java).putExtra("extra_init_tab", 2)).setup().get()
        return activity.supportFragmentManager.fragments.filterIsInstance<DictionaryFragment>().single()
    }

    /** Types [text] into the word dialog (opened from the add button of [tab], or already open) and confirms it. */
    private fun add(tab: DictionaryFragment?, text: String) {
        // tab is null when the edit dialog is already open, as in editsAndDeletesAWord. Otherwise
        // the add button opens the dialog.
        tab?.fabAddWord?.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etInviteCode).setText(text)
        // Confirm is clicked only if it is enabled, so an empty text leaves the dialog open and
        // adds nothing.
        dialog.findViewById<View>(R.id.btnConfirm).let { if (it.isEnabled) it.performClick() }
    }

    @Test
    fun addsAWordButNotAnEmptyOne() {
        // The -1 passed to signIn is the same value freeUsersStopAtTwentyWords uses for a free
        // user.
        val uid = signIn(app, -1)
        val tab = openTab()
        await { tab.words.isEmpty() && tab.emptyStateView.isShown }

        tab.fabAddWord.performClick()
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).isEnabled)
        // The dialog is dismissed so that add opens a fresh one, which getLatestDialog then
        // returns.
        ShadowDialog.getLatestDialog().dismiss()

        add(tab, "布丁语音")
        await { tab.words.isNotEmpty() }
        assertEquals(listOf("布丁语音"), tab.words.map { it.word })
        assertEquals("已添加", ShadowToast.getTextOfLatestToast())
        // The dialog is confirmed on the main thread but the row is written in the background, so
        // the DAO is polled until the row appears.
        await { runBlocking { AppDatabase.dbLock.getDatabase(app).getDictionaryWordDao().getById(uid) }.isNotEmpty() }
        assertTrue(DataEndpoints.HOTWORDS[uid]!!.containsValue("布丁语音"))
    }

    @Test
    fun freeUsersStopAtTwentyWords() {
        val uid = signIn(app, -1)
        // The server is seeded with exactly 20 words under keys 1 to 20. LinkedHashMap keeps them
        // in that order.
        DataEndpoints.HOTWORDS[uid] = (1..20).associateTo(LinkedHashMap()) { it to "词$it" }
        val tab = openTab()
        await { tab.words.size == 20 }

        add(tab, "第二十一个")
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("词典已达上限，升级会员解锁无上限词典", ShadowToast.getTextOfLatestToast())
        // The server still holds 20 entries, so the 21st word never reached it.
        assertEquals(20, DataEndpoints.HOTWORDS[uid]!!.size)
    }

    @Test
    fun editsAndDeletesAWord() {
        val uid = signIn(app, -1)
        DataEndpoints.HOTWORDS[uid] = linkedMapOf(1 to "布丁")
        val tab = openTab()
        await { tab.words.size == 1 }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.wordsRecyclerView)
        // Tapping the row's foreground card opens the edit dialog, and add(null, ...) then fills
        // it.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cardForeground).performClick()
        add(null, "布丁语音")
        // the list changes at once; the stored copy is written on a background coroutine
        val stored = { runBlocking { AppDatabase.dbLock.getDatabase(app).getDictionaryWordDao().getById(uid) } }
        await { tab.words.map { it.word } == listOf("布丁语音") && stored().map { it.word } == listOf("布丁语音") }
        // The edited word keeps its server key 1, so the word is replaced in place and not added
        // as a new entry.
        assertEquals(mapOf(1 to "布丁语音"), DataEndpoints.HOTWORDS[uid])

        // Pending main-thread work runs first, so the row at position 0 is bound again before it
        // is looked up.
        ShadowLooper.idleMainLooper()
        // Delete takes two taps: the swipe row's delete button, then the confirm button in its
        // dialog.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvSwipeDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm).performClick()
        await { tab.words.isEmpty() && stored().isEmpty() }
        assertTrue(tab.words.isEmpty())
        assertTrue(DataEndpoints.HOTWORDS[uid]!!.isEmpty())
        assertTrue(stored().isEmpty())
    }

    @Test
    fun deletesAWordByItsText() = runBlocking {
        // The word is deleted directly through the DAO implementation. Of the two rows for uid
        // "u", only the one whose text matches goes.
        val dao = AppDatabase.dbLock.getDatabase(app).getDictionaryWordDao() as DictionaryWordDao_Impl
        dao.insert(DictionaryWordEntity("1", "布丁", 1, "MANUAL", uid = "u"))
        dao.insert(DictionaryWordEntity("2", "语音", 2, "MANUAL", uid = "u"))
        dao.deleteByWord("布丁")
        assertEquals(listOf("语音"), dao.getById("u").map { it.word })
    }
}
