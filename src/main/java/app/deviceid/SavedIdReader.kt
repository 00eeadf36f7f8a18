/*
 * Reads the JSON file .config/.id under the app's external files directory and returns its p and d
 * only when its c field equals PhoneIdManager.checksum(p, d). A mismatch yields two empty strings
 * and any read or parse exception yields null, and loadIds treats both as absent.
 */
package app.deviceid

import android.content.Context

import java.io.File
import java.nio.charset.StandardCharsets

import org.json.JSONObject

import app.util.DeviceProps

object SavedIdReader {

    fun readSavedIds(context: Context): Array<String>? {
        return try {
            val dir = File(context.getExternalFilesDir(null), ".config")
            val file = File(dir, ".id")
            val content = DeviceProps.readFile(file, StandardCharsets.UTF_8.name())
            val json = JSONObject(content)
            val p = json.optString("p", "")
            val d = json.optString("d", "")
            val c = json.optString("c", "")
            val computed = PhoneIdManager.checksum(p, d)
            if (computed == c) arrayOf(p, d) else arrayOf("", "")
        } catch (_: Exception) { null }
    }
}
