/*
 * Adds device identity fields to an analytics event and reports it, or saves the phone and device
 * ids in several places. The constructor used picks the mode: if sender and args are set,
 * doInBackground fills args and hands it to Tracker. Otherwise it writes the ids to the shared
 * store and to a checksummed preferences backup. When both storage permissions are granted, it
 * also writes them to a hidden file in external storage.
 */
package app.analytics

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.google.gson.Gson
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.utils.BackgroundTask
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.TraceEvent

import app.util2.AppInfo
import app.deviceid.PhoneIdManager
import app.deviceid.SavedIdReader
import app.storage.ComponentBridge
import app.util.DeviceProps
import androidx.core.content.ContextCompat
import logging.Logger
import app.util3.DeviceTypeUtils

import java.io.File
import java.util.HashMap
import java.util.UUID

import org.json.JSONObject

class DeviceIdTask : BackgroundTask {

    private val tag: String
    private val sender: ReportSender?
    private val args: HashMap<String, Any>?
    private val pid: String
    private val eid: String
    private val appContext: Context?

    constructor(sender: ReportSender, args: HashMap<String, Any>, tag: String) : super(0) {
        this.sender = sender
        this.args = args
        this.tag = tag
        pid = ""
        eid = ""
        appContext = null
    }

    constructor(context: Context, pid: String, eid: String) : super(0) {
        this.appContext = context
        this.pid = pid
        this.eid = eid
        sender = null
        args = null
        tag = ""
    }

    override fun onPostExecute(result: Any?) {
        // The result is not used.
    }

    override fun doInBackground(): Any? {
        if (sender != null && args != null) {
            // These keys are written into the caller's own map, so the caller sees them after the
            // task runs.
            args["uuid"] = UUID.randomUUID().toString()
            args["brand"] = Build.BRAND
            val channel = sender.sdkKey
            // A non-empty sdkKey is used. Otherwise the app channel name is used, or an empty
            // string if that is null.
            args["channel"] = if (TextUtils.isEmpty(channel)) AppInfo.getChannelName() ?: "" else channel
            args["phone_id"] = PhoneIdManager.getPhoneId()
            args["device_id"] = PhoneIdManager.deviceId ?: ""
            Tracker.onTraceEvent(TraceEvent(DeviceTypeUtils.getString(R.string.module_id), tag, args))
            Gson().toJson(args)
            Logger.tag
            return null
        }

        val p = pid
        val e = eid
        val context = appContext!!
        try {
            // Blank ids are skipped, so a value stored earlier is never overwritten with a blank
            // one. Any store error is swallowed.
            if (p.isNotBlank()) ComponentBridge.sharedStore.putString("KEY_PHONE_ID", p)
            if (e.isNotBlank()) ComponentBridge.sharedStore.putString("KEY_DEVICE_ID", e)
        } catch (ignored: Exception) {
        }

        try {
            val checksum = PhoneIdManager.checksum(p, e)
            context.getSharedPreferences("unique_id_backup", Context.MODE_PRIVATE)
                .edit()
                .putString("p", p)
                .putString("d", e)
                .putString("c", checksum)
                .commit()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val perms = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
        // 0 is PackageManager.PERMISSION_GRANTED. Without both permissions the file copy is
        // skipped, but the task still returns true.
        val hasAll = perms.all { ContextCompat.checkSelfPermission(context, it) == 0 }
        if (!hasAll) return true

        try {
            val ids = SavedIdReader.readSavedIds(context) ?: arrayOf("", "")
            // A blank id is filled from the saved copy only for the checksum. The JSON still
            // stores the passed p and e.
            val p2 = if (p.isBlank()) ids[0] else p
            val e2 = if (e.isBlank()) ids[1] else e
            val fileChecksum = PhoneIdManager.checksum(p2, e2)

            val dir = File(context.getExternalFilesDir(null), ".config")
            val file = File(dir, ".id")
            val json = JSONObject()
            json.put("p", p)
            json.put("d", e)
            json.put("c", fileChecksum)
            DeviceProps.writeText(file, json.toString())
        } catch (ignored: Exception) {
        }
        return true
    }
}
