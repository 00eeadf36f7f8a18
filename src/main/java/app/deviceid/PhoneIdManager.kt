/*
 * Resolves a phone id and device id pair for the app and caches it in two volatile fields.
 * getPhoneId returns the cached phone id or, under lock, calls loadIds. loadIds tries these
 * sources in order: MMKV, a checksummed SharedPreferences backup, the file read by SavedIdReader,
 * DeviceUtils.getUniqueDeviceId, and finally a generated id. saveIds updates the fields and hands
 * the pair to DeviceIdTask. prefetchIds fills in only a missing deviceId from ApiHelper, and
 * checksum is shared with SavedIdReader to validate stored pairs.
 */
package app.deviceid

import app.util2.AppHolder

import android.content.ContextWrapper
import android.os.Looper
import android.text.TextUtils

import androidx.core.content.ContextCompat

import app.analytics.DeviceIdTask
import app.event.FlashToFileEvent
import app.font.DeviceUtils2
import logging.Logger
import app.network.ApiHelper
import app.storage.ComponentBridge

import com.elvoza.puddingvoice.utils.DeviceUtils
import com.elvoza.puddingvoice.utils.TaskRunner

import com.tencent.mmkv.MMKV

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object PhoneIdManager {

    @JvmField @Volatile var phoneId: String? = null
    @JvmField @Volatile var deviceId: String? = null
    @JvmField val lock = Any()

    /**
     * An all-blank pair gives "". Otherwise the salted pair is hashed with DeviceUtils2.getMD5,
     * and that digest is hashed again with a prefix.
     */
    fun checksum(p: String, d: String): String {
        if (p.isBlank() && d.isBlank()) return ""
        val colon = DeviceUtils2.getMD5("A- $p $d ")
        return DeviceUtils2.getMD5("A-$colon")
    }

    @JvmStatic
    fun prefetchIds() {
        val p = phoneId
        // Network work happens only when a phone id exists and the device id is still missing.
        if (p.isNullOrBlank()) return
        val d = deviceId
        if (!d.isNullOrBlank()) return
        // Device id is still missing: fetch it in the background
        Observable.create<String> { emitter ->
            emitter.onNext(ApiHelper.getDeviceId())
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ deviceId = it }, { })
    }

    @JvmStatic
    fun getPhoneId(): String {
        // This only logs at level 5 and then continues, because the load path below may read
        // preferences and files.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.log(5, "DO NOT get phone id in the main thread!")
        }

        val p = phoneId
        if (!p.isNullOrBlank()) return p

        // The field is re-read inside the lock so that concurrent callers that miss together run
        // loadIds only once.
        synchronized(lock) {
            val pp = phoneId
            if (!pp.isNullOrBlank()) return pp

            val context = AppHolder.app
            Logger.e("Error phoneId after init!")
            // The !! throws if AppHolder.app is null. saved[0] is returned even when saveIds skips
            // an unchanged pair.
            val saved = loadIds(context!!)
            saveIds(context, saved)
            return saved[0]
        }
    }

    @JvmStatic
    fun loadIds(context: ContextWrapper): Array<String> {
        // 1. Try MMKV
        try {
            val mmkv = ComponentBridge.sharedStore.target as MMKV
            val phone = mmkv.decodeString("KEY_PHONE_ID", "")
            val dev = mmkv.decodeString("KEY_DEVICE_ID", "")
            // The pair is accepted if either half is non-blank, and a null decode becomes "".
            if (!(phone.isNullOrBlank() && dev.isNullOrBlank())) {
                return arrayOf(phone ?: "", dev ?: "")
            }
        } catch (_: Exception) {}

        // 2. Try SharedPreferences backup
        try {
            val backup = context.getSharedPreferences("unique_id_backup", ContextWrapper.MODE_PRIVATE)
            val p = backup.getString("p", "") ?: ""
            val d = backup.getString("d", "") ?: ""
            val c = backup.getString("c", "") ?: ""
            // The backup is used only when its stored "c" equals checksum(p, d) and the pair is
            // not all blank, so an edited or partial backup falls through.
            if (checksum(p, d) == c && !(p.isBlank() && d.isBlank())) {
                return arrayOf(p, d)
            }
        } catch (_: Exception) {}

        // 3. Try file-based (requires storage permissions)
        val perms = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Both permissions must be granted, otherwise the file step is skipped.
        val hasPerms = perms.all {
            ContextCompat.checkSelfPermission(context, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }
        if (hasPerms) {
            val fileIds = SavedIdReader.readSavedIds(context)
            if (fileIds != null && !(fileIds[0].isBlank() && fileIds[1].isBlank())) {
                return fileIds
            }
        }

        // 4. From device props
        val deviceId = DeviceUtils.getUniqueDeviceId("A-", true)
        // This needs more than 8 characters and leaves the device id half empty.
        if (!deviceId.isNullOrBlank() && deviceId.length > 8) {
            return arrayOf(deviceId, "")
        }

        // 5. Fallback from current time and build fingerprint
        val fingerprint = android.os.Build.FINGERPRINT.replace("/", "_")
        // For example, time 1700000000000 and fingerprint "a/b" give "R-1700000000000_a_b", and
        // anything of 100 or more characters is cut to 99.
        var rid = "R-${System.currentTimeMillis()}_$fingerprint"
        if (rid.length >= 100) rid = rid.substring(0, 99)
        return arrayOf(rid, "")
    }

    @JvmStatic
    fun saveIds(context: ContextWrapper, ids: Array<String>) {
        val p = ids[0]
        val d = ids[1]
        // Nothing happens for an unchanged pair or an empty phone id, and an empty d keeps the
        // current deviceId.
        if (p == phoneId && d == deviceId) return
        if (TextUtils.isEmpty(p)) return

        phoneId = p
        if (!TextUtils.isEmpty(d)) deviceId = d

        // Persisting the pair runs through TaskRunner rather than inline.
        TaskRunner.execute(DeviceIdTask(context, p, d))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun flashToFile(event: FlashToFileEvent) {
        throw NullPointerException()
    }
}
