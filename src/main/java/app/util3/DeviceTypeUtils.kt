/*
 * Stateless helpers: argument checks and clamps, blank checks, resource-string lookups that return
 * an empty string when the resource is missing, preference writes and small SQLite helpers. It
 * also holds reflective probes for a system property and a hidden platform feature, and a reader
 * that finds emoji metadata inside a memory-mapped font. Most methods stand alone. The feature
 * probe keeps its reflected methods and its answer in the object's fields, so after the first call
 * the stored result is returned without reflecting again.
 */
package app.util3

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.content.res.Resources
import java.io.IOException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.HashMap
import app.util2.AppHolder
import refs.ReferenceHolder
import androidx.sqlite.db.SupportSQLiteDatabase as SqlDatabase
import versioning.VersionUtils

object DeviceTypeUtils {

    @JvmStatic
    fun getSystemProperty(propName: String): String? {
        // Calls the hidden static get with an empty default. A missing class or method, or a
        // failed call, returns an empty string, while a null result from the call returns null.
        var line: String? = ""
        try {
            val spClz = Class.forName("android.os.SystemProperties")
            val method =
                spClz.getMethod("get", String::class.java, String::class.java)
            line = method.invoke(spClz, propName, "") as String?
        } catch (ex: Exception) {
            return ""
        }
        return line
    }

    @JvmStatic
    fun saveStrings(ctx: Context, key: String?, hashMap: HashMap<String, String>) {
        // Mode 0 opens a private file named by key. All entries go into one synchronous commit,
        // and keys that are not in hashMap are left as they were.
        val sharedPreferences = ctx.getSharedPreferences(key, 0)
        val edit = sharedPreferences.edit()
        if (edit == null) {
            return
        }
        for (key2 in hashMap.keys) {
            edit.putString(key2, hashMap[key2])
        }
        edit.commit()
    }

    @JvmStatic
    fun checkArgument(chr: String, z: Boolean) {
        // Throws with chr as the message only when z is false.
        if (z) return else throw IllegalArgumentException(chr)
    }

    @JvmStatic
    fun checkNonNegative(x: Int) {
        if (x < 0) {
            throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun checkNotNull(chr: Any?, qq: String) {
        if (chr == null) throw java.lang.NullPointerException(qq)
    }

    @JvmStatic
    fun clampFloat(f: Float, f2: Float, f3: Float): Float {
        // The lower bound is checked first, so clampFloat(5, 0, 3) gives 3 and clampFloat(-1, 0,
        // 3) gives 0. If the minimum is above the maximum, a value below the minimum still returns
        // the minimum.
        if (f < f2) {
            return f2
        }
        return if (f > f3) f3 else f
    }

    @JvmStatic
    fun clampInt(i: Int, i2: Int, i3: Int): Int {
        if (i < i2) {
            return i2
        }
        return if (i > i3) i3 else i
    }

    @JvmStatic
    fun execSql(database: SqlDatabase, str: String) {
        // The statement is closed by use even when execute throws. The method fits statements that
        // return no rows.
        database.compileStatement(str).use { it.execute() }
    }

    @JvmStatic
    fun getFormattedString(id: Int, vararg r: Any?): String {
        return try {
            // A missing resource id gives an empty string instead of an exception.
            AppHolder.app.getString(id, *r)
        } catch (e: Resources.NotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun getOrCreateWrapper(referenceHolder: ReferenceHolder, sQLiteDatabase: SQLiteDatabase): androidx.sqlite.db.framework.c_2 {
        // Reuses the held object only if its r is this same database; any other database replaces
        // it in referenceHolder.
        val frameworkSQLiteProgram = referenceHolder.value as androidx.sqlite.db.framework.c_2?
        if (frameworkSQLiteProgram != null && frameworkSQLiteProgram.r == sQLiteDatabase) {
            return frameworkSQLiteProgram
        }
        val frameworkSQLiteProgram2 = androidx.sqlite.db.framework.c_2(sQLiteDatabase)
        referenceHolder.value = frameworkSQLiteProgram2
        return frameworkSQLiteProgram2
    }

    @JvmStatic
    fun getString(id: Int): String {
        return try {
            AppHolder.app.resources.getString(id)
        } catch (e: Resources.NotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun isBlank(str: String?): Boolean {
        // Null, an empty string and strings made only of whitespace all count as blank.
        if (str == null) {
            return true
        }
        for (element in str) {
            if (!Character.isWhitespace(element)) {
                return false
            }
        }
        return true
    }

    @JvmField
    var isFeatureSupportMethod: Method? = null
    @JvmField
    var getFeatureAttributeMethod: Method? = null
    @JvmField
    var featureChecked = false
    @JvmField
    var featureSupported = false

    @JvmStatic
    fun isVivoLightEffectSupported(): Boolean {
        // featureChecked is set before probing, so a failed probe is not retried and false is
        // returned from then on.
        if (!featureChecked) {
            featureChecked = true
            try {
                val ftFeature: Class<*> = Class.forName("android.util.FtFeature")
                if (isFeatureSupportMethod == null) {
                    isFeatureSupportMethod =
                        ftFeature.getDeclaredMethod("isFeatureSupport", String::class.java)
                    isFeatureSupportMethod!!.isAccessible = true
                }
                val isFeatureSupport = isFeatureSupportMethod!!.invoke(
                    null,
                    "vivo.software.torviria.diffused.light"
                ) as Boolean?
                if (isFeatureSupport != null && isFeatureSupport) {
                    if (getFeatureAttributeMethod == null) {
                        getFeatureAttributeMethod = ftFeature.getDeclaredMethod(
                            "getFeatureAttribute",
                            String::class.java,
                            String::class.java,
                            String::class.java
                        )
                        getFeatureAttributeMethod!!.isAccessible = true
                    }
                    // The result is VersionUtils.matches applied to "6" and the feature's version
                    // attribute, which is read with "1" as the default.
                    featureSupported = VersionUtils.matches("6", getFeatureAttributeMethod!!.invoke(
                        ftFeature,
                        "vivo.software.torviria.diffused.light",
                        "version",
                        "1"
                    ) as String?)
                } else {
                    featureSupported = false
                }
            } catch (e: java.lang.Exception) {
                com.torviria.core.utils.k_2.d("VLightEffectUtils", "isFeatureSupport failed")
                featureSupported = false
            }
        }
        return featureSupported
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readEmojiMetadata(byteBuffer: MappedByteBuffer): androidx.emoji2.text.flatbuffer.MetadataList {
        // A duplicate is used so that the caller's buffer keeps its position. The reads follow the
        // OpenType layout, and masking makes each field unsigned.
        val buffer = byteBuffer.duplicate()
        buffer.order(ByteOrder.BIG_ENDIAN)
        // Skips the 4-byte version to read the table count, then skips the 6-byte search fields. A
        // count over 100 is refused.
        buffer.position(buffer.position() + 4)
        val tableCount = buffer.short.toInt() and 65535
        if (tableCount > 100) {
            throw IOException("Cannot read metadata.")
        }
        buffer.position(buffer.position() + 6)
        var listIndex = 0
        var metaOffset = -1L
        var tableIndex = 0
        while (true) {
            if (tableIndex >= tableCount) {
                metaOffset = -1L
                break
            }
            val tag = buffer.getInt()
            // Each 16-byte table record holds a tag, a checksum (skipped), an offset and a length
            // (skipped).
            buffer.position(buffer.position() + 4)
            metaOffset = buffer.int.toLong() and 4294967295L
            buffer.position(buffer.position() + 4)
            // font table tag 'meta'
            if (1835365473 == tag) {
                break
            }
            tableIndex++
        }
        if (metaOffset == -1L) {
            throw IOException("Cannot read metadata.")
        }
        // This step moves to the absolute offset of the meta table.
        buffer.position(buffer.position() + (metaOffset - buffer.position()).toInt())
        // Skips the three 4-byte header fields before the count of data maps.
        buffer.position(buffer.position() + 12)
        val listCount = buffer.int.toLong() and 4294967295L
        while (true) {
            if (listIndex >= listCount) {
                break
            }
            val entryTag = buffer.getInt()
            val entryOffset = buffer.int.toLong() and 4294967295L
            buffer.getInt()
            // metadata entry tags 'Emji' and 'emji'
            if (1164798569 == entryTag || 1701669481 == entryTag) {
                // Entry offsets are relative to the meta table, so metaOffset 400 and entryOffset
                // 40 put the position at 440.
                buffer.position((entryOffset + metaOffset).toInt())
                return androidx.emoji2.text.flatbuffer.MetadataList.getRootAsMetadataList(buffer)
            }
            listIndex++
        }
        throw IOException("Cannot read metadata.")
    }

    @JvmStatic
    fun throwSQLException(code: Int, message: String?) {
        // Always throws; for example code 5 with message "busy" gives "Error code: 5, message:
        // busy".
        var sqlMessage = "Error code: ".plus(code.toString())
        if (message != null) {
            sqlMessage += ", message: ".plus(message)
        }
        throw SQLException(sqlMessage)
    }


}
