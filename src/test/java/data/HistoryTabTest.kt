/*
 * Robolectric tests of the history tab and the stats screen, against entries stored straight
 * through the history dao for a signed-in user. Each test stores two entries from today and one
 * from a day earlier. It then drives the UI by clicking rows, dialogs and menus, and waits on the
 * tab's item list or on the dao for the result. closeDatabase runs before and after every test.
 */
package data

import android.content.ClipboardManager
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.BottomSheetSelectDialog
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.HistoryBean
import com.elvoza.puddingvoice.db.HistoryRepository
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity
import com.elvoza.puddingvoice.ui.activity.DictationStatsActivity
import com.elvoza.puddingvoice.ui.activity.MainTabActivity
import com.elvoza.puddingvoice.ui.fragment.HistoryFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.Shadows.shadowOf

/** The history tab (grouped by day, copy one, delete one, delete all, keep nothing) and the stats screen over the same rows. */
@RunWith(RobolectricTestRunner::class)
class HistoryTabTest {
    /**
     * Robolectric's application for these tests, used for the repository, strings and clipboard.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * With both annotations on one method, closeDatabase runs at the start and at the end of every
     * test.
     */
    @Before
    @After
    fun close() = closeDatabase()

    /**
     * All three createdAt values derive from one now: now and now minus 60000 ms fall on today,
     * and now minus DAY_IN_MILLIS on the day before, which gives the tab two day groups.
     */
    private fun store(uid: String) = runBlocking {
        val dao = HistoryRepository.getInstance(app).dao
        val now = System.currentTimeMillis()
        SystemClock.setCurrentTimeMillis(now) // the framework's clock (DateUtils.isToday) starts in 1970 under Robolectric
        dao.upsert(HistoryEntryEntity(time = "09:00", content = "早上好", uid = uid, createdAt = now - 60000))
        dao.upsert(HistoryEntryEntity(time = "10:00", content = "开会", uid = uid, createdAt = now))
        dao.upsert(HistoryEntryEntity(time = "20:00", content = "昨晚", uid = uid, createdAt = now - DateUtils.DAY_IN_MILLIS))
    }

    /** The user's three entries stored, the main screen opens on the history tab and lists them (two days: six rows). */
    private fun openHistoryTab(uid: String): Pair<MainTabActivity, HistoryFragment> {
        // Six rows: one leading row, the today header with two entries, and the earlier day's
        // header with one entry.
        store(uid)
        val (activity, tab) = historyTab(app)
        await { tab.items.size == 6 }
        return activity to tab
    }

    @Test
    fun listsDeletesAndKeepsNothing() {
        val uid = signIn(app, -1)
        val (activity, tab) = openHistoryTab(uid)
        // Within a day the newer entry comes first, so createdAt now sorts above now minus 60000.
        assertEquals(listOf("今天", "开会", "早上好", "昨天", "昨晚"), tab.items.drop(1).map { (it as? HistoryBean.GroupHeader)?.title ?: (it as HistoryBean.Entry).content })

        val list = activity.findViewById<RecyclerView>(R.id.rvHistoryList)
        // Position 2 is the first entry under the today header, the newest one, and its delete
        // action asks for confirmation first.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvSwipeDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm).performClick()
        // Five rows remain, since the today header still has one entry under it.
        await { runBlocking { HistoryRepository.getInstance(app).dao.getAllByUid(uid) }.size == 2 }
        assertEquals(5, tab.items.size)

        // Position 0 is the leading row; clicking it opens a bottom sheet whose options follow
        // KeepDuration's order, so NEVER's ordinal picks that option.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Lets the click's posted work run, so the sheet is the latest dialog.
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as BottomSheetSelectDialog).findViewById<RecyclerView>(R.id.rv_sheet_options)!!
            .findViewHolderForAdapterPosition(HistoryFragment.KeepDuration.NEVER.ordinal)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm).performClick()
        // With nothing kept, only the leading row is left and the empty view shows the never
        // title.
        await { tab.items.size == 1 }
        assertEquals(app.getString(R.string.history_empty_never_title), activity.findViewById<TextView>(R.id.tvEmptyTitle).text)
    }

    @Test
    fun copiesOneAndDeletesAll() {
        val uid = signIn(app, -1)
        val (activity, tab) = openHistoryTab(uid)
        // Position 2 is again today's newest entry, so its copy action puts that text on the
        // clipboard.
        activity.findViewById<RecyclerView>(R.id.rvHistoryList).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvSwipeCopy).performClick()
        assertEquals("开会", (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)

        activity.findViewById<View>(R.id.ivMore).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup is not clicked through its view; its listener is called with the first menu
        // item, which here leads to the confirm dialog for deleting everything.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm).performClick()
        await { tab.items.size == 1 }
        // Afterwards the tab shows only its leading row and the dao holds no rows for the user.
        assertEquals(0, runBlocking { HistoryRepository.getInstance(app).dao.getAllByUid(uid) }.size)
    }

    @Test
    fun statsScreenCountsTodayAndAll() {
        val uid = signIn(app, -1)
        store(uid)
        // The stats screen reads the stored rows without the history tab having been opened.
        val stats = Robolectric.buildActivity(DictationStatsActivity::class.java).setup().get()
        await { stats.findViewById<TextView>(R.id.tv_total_count).text == "3" }
        // Two of the three rows were created today.
        assertEquals("2", stats.findViewById<TextView>(R.id.tv_today_count).text)
        // Five matches the characters in today's two entries, three plus two.
        assertEquals("5", stats.findViewById<TextView>(R.id.tv_today_words).text)
    }
}
