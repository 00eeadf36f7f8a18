package app.misc

import android.content.Context
import android.net.Uri

/**
 * Reads the vendor's identifiers (0 OAID, 1 VAID, 2 AAID) from its identifier provider through
 * [remote]; null where the provider is absent, as on any other phone.
 */
class DeviceIdStub {
    @JvmField var remote: Context? = null

    fun query(type: Int, appId: String?): String? {
        // Unknown types return null before any query.
        val name = when (type) { 0 -> "OAID"; 1 -> "VAID"; 2 -> "AAID"; else -> return null }
        // A given app id is appended as "_<appId>"; for example, app id 123 gives OAID_123.
        val uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/" + name + (appId?.let { "_$it" } ?: ""))
        return try {
            // use closes the cursor. A null remote or cursor, or an empty result, gives null.
            remote?.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndex("value")) else null
            }
        } catch (e: Exception) {
            // Any failure here, including a missing "value" column, gives null.
            null
        }
    }
}

/** Answers [DeviceIdHelper.requestIdentifier] on its worker thread and wakes the waiting caller. */
class WorkHandler(looper: android.os.Looper) : android.os.Handler(looper) {
    override fun handleMessage(msg: android.os.Message) {
        // Other message codes are ignored.
        if (msg.what != 11) return
        val id = DeviceIdHelper.dbHelper?.query(msg.data.getInt("type"), msg.data.getString("appid"))
        // The id is stored and waiters are woken under the lock, so a woken waiter sees the new
        // id.
        synchronized(DeviceIdHelper.lock) {
            DeviceIdHelper.pendingId = id
            (DeviceIdHelper.lock as java.lang.Object).notifyAll()
        }
    }
}
