package data

import android.content.Context
import android.content.Intent
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import app.storage.ComponentBridge
import com.elvoza.puddingvoice.constant.ModuleConfig
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.HistoryRepository
import com.elvoza.puddingvoice.db.entity.UserEntity
import com.elvoza.puddingvoice.ui.activity.MainTabActivity
import com.elvoza.puddingvoice.ui.fragment.HistoryFragment
import org.robolectric.Robolectric
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import stubs.backend.BackendServer

/** Signs a user of [userType] (-1 free, 1 member) in on the backend stand-in and in the app's store and Room. */
fun signIn(app: Context, userType: Int): String {
    val server = BackendServer.start()
    val uid = server.nextId().toString()
    // The phone is "1390000" followed by the uid, so each uid gives a distinct phone.
    server.users[uid] = linkedMapOf<String, Any>("uid" to uid, "phone" to "1390000$uid", "user_type" to userType)
    val tokens = server.issueTokens(uid, false)
    // Both tokens go in the store and a matching user row goes in Room, so the app and server
    // agree on who is signed in.
    ComponentBridge.sharedStore.putString(ModuleConfig.ACCESS_TOKEN_KEY, tokens["access_token"] as String)
    ComponentBridge.sharedStore.putString(ModuleConfig.REFRESH_TOKEN_KEY, tokens["refresh_token"] as String)
    AppDatabase.dbLock.getDatabase(app).getUserDao().insertUser(UserEntity(uid = uid, userType = userType))
    return uid
}

/**
 * Drops the app startup and WorkManager singletons of an earlier test's application before the next
 * application is made (a Robolectric plugin), so the manifest's initializer builds that application's own.
 */
class WorkManagerReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // These are private statics, so they are cleared by reflection.
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        WorkManagerImpl.setDelegate(null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
    }
}

/** Runs the main looper until [done] holds (background requests answer on it). */
@JvmOverloads
fun await(what: String = "a condition", done: java.util.concurrent.Callable<Boolean>) {
    // 400 tries with a 50 ms sleep each give up after about 20 s.
    repeat(400) {
        // The condition is read before idling, so one more idle runs after it holds and work it
        // posted also runs before returning.
        val held = done.call()
        ShadowLooper.idleMainLooper()
        if (held) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}

/** The main screen opened on its history tab, and that tab. */
fun historyTab(app: Context): Pair<MainTabActivity, HistoryFragment> {
    val activity = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java).putExtra("extra_init_tab", 1)).setup().get()
    // single() fails unless exactly one history tab is attached.
    return activity to activity.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
}

/** Closes the database singletons, before a data test (another test may have left them on its own application) and after it. */
fun closeDatabase() {
    // The database is closed before the reference is dropped so the file is not left open. The
    // repository is reset too, since it may hold the old database.
    AppDatabase.instance?.close()
    AppDatabase.instance = null
    HistoryRepository.instance = null
}
