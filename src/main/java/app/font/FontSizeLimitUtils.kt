/*
 * Caps TextView text sizes at a chosen font-scale level instead of letting them grow with the
 * system font scale. getFontSizeLevels builds the table of scale factors, one per level, from a
 * system property or from built-in defaults, and caches it in levelScales. getFontScaleLevel maps
 * the configuration's fontScale onto that table as a 1-based level. getFontSizeIfNeeded,
 * resetTextSize and applyFontLimit then compare that level with a caller's limit index and rescale
 * text sizes. The object also holds unrelated helpers: a counter kept in encrypted preferences, a
 * table-based long encoder, a keyed byte cipher, an app-op permission check, resource-name lookups
 * and storage and URI checks.
 */
package app.font

import android.annotation.SuppressLint
import app.crypto.Rc4State
import androidx.room.PooledConnection
import android.app.AppOpsManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.network.CallbackDispatcher
import app.runtime.AppHelper
import com.torviria.core.R
import com.torviria.core.utils.Logger
import com.torviria.core.utils.ViewUtils
import java.util.ArrayList
import java.util.Arrays
import java.util.regex.Pattern
import util.ObjectUtils
import com.vivo.vcodecommon.SystemUtil
import com.torviria.core.utils.ReflectUtils
import com.torviria.core.utils.ResUtils

@SuppressLint("NewApi")
object FontSizeLimitUtils {
    /**
     * Synchronized on the object so two in-process callers cannot read the same stored value and
     * return the same number; a stored "41" yields 42, and 42 is written back.
     */
    @Synchronized
    fun nextCounter(context: Context, category: String): Long {
        var cur: Long = 0
        try {
            // A missing, empty or unparsable value, or any failure reading it, leaves cur at 0, so
            // the first call returns 1.
            val value: String? = AppHelper.getDecryptedPreference(null, context, category, null)
            if (!TextUtils.isEmpty(value)) {
                cur = value!!.toLong()
            }
        } catch (_: Throwable) {
        }
        val next = cur + 1
        try {
            // A failed write is ignored, and the incremented value is still returned even though
            // it was not saved.
            AppHelper.putEncryptedPreference(null, context, category, next.toString())
        } catch (_: Throwable) {
        }
        return next
    }


    /**
     * Writes the two table bytes of each byte of [v], from byte index (7 - lastBit) down to (8 - firstBit).
     */
    fun encodeLong(v: Long, out: ByteArray, outPos: Int, lastBit: Int, firstBit: Int) {
        // The table read at 66 returns one entry per byte value; each entry becomes two output
        // bytes, high byte first, so out needs 2 * (numBytes - end + 1) free slots from outPos.
        var outPos = outPos
        val bits = v
        var numBytes = 7 - lastBit
        val end = 8 - firstBit
        // If end is greater than the start index, nothing is written; lastBit = 0 and firstBit = 8
        // give indices 7 down to 0, so all eight bytes go out, most significant first, as 16
        // bytes.
        if (end <= numBytes) {
            while (true) {
                // Byte index n is taken by shifting right n * 8 bits, so index 7 is the most
                // significant byte of v.
                val index = (bits shr (numBytes shl 3) and 0xffL).toInt()
                val c = kotlin.text.e_2.a[index]
                out[outPos] = (c shr 8 and 0xff).toByte()
                out[outPos + 1] = (c shr 0 and 0xff).toByte()
                outPos += 2
                if (numBytes == end) {
                    return
                }
                numBytes--
            }
        }
    }

    /**
     * Cache for getFontSizeLevels, null until its first call; it is public and settable, so
     * anything assigned here is returned as-is from then on.
     */
    var levelScales: FloatArray? = null
    /**
     * Default table used when isOverseas() is false: seven levels, where level 3 is scale 1.0.
     */
    private val levelScales2 = floatArrayOf(0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f)

    /**
     * Returns the cached table if present. Otherwise it reads a semicolon-separated list of floats
     * from a system property through reflection on SystemProperties.get, and falls back to fixed
     * tables when the property is null or a value fails to parse.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getFontSizeLevels(): FloatArray {
        if (levelScales != null) return levelScales!!
        try {
            var sysLevel: String? = null
            try {
                var k =
                    Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String::class.java)
                k.isAccessible = true
                sysLevel = k.invoke(null, "persist.vivo.font_size_level") as String?
            } catch (ignore: Exception) {
            }
            Logger.debug(TAG, "getSysLevel: $sysLevel")
            if (sysLevel != null) {
                // For example, "0.8;1.0;1.2" gives a three-level table [0.8, 1.0, 1.2].
                val levels = Pattern.compile(";").split(sysLevel)
                val levelScales = FloatArray(levels.size)
                // The cache is set before parsing. If a value then fails, the exception is caught
                // at 104 and the fallback below overwrites the cache, so the partly filled array
                // is not kept.
                this.levelScales = levelScales
                for (i in levels.indices) {
                    levelScales[i] = levels[i].toFloat()
                }
                return levelScales!!
            }
        } catch (e: Exception) {
            Logger.warn(TAG, "getSysLevel error=${e.message}")
        }
        // Fallback tables: six levels when the customize property equals "EEA", five otherwise,
        // and levelScales2 when isOverseas() is false.
        if (DeviceUtils2.isOverseas()) {
            if (TextUtils.equals(SystemUtil.getSystemProperties("ro.product.customize.bbk", "N"), "EEA")) {
                levelScales =
                    floatArrayOf(0.85f, 1.0f, 1.15f, 1.3f, 1.54f, 2.0f)
                return levelScales!!
            } else {
                levelScales =
                    floatArrayOf(0.85f, 1.0f, 1.15f, 1.3f, 1.54f)
                return levelScales!!
            }
        } else {
            levelScales = levelScales2
            return levelScales2
        }
    }

    /**
     * Looks up android.text.EmojiConsistency.getEmojiConsistencySet by reflection and returns an
     * empty set if the class or method is missing, the call returns null, or any element is not an
     * IntArray.
     */
    fun getEmojiConsistencySet(): Set<*> {
        try {
            val clazz = Class.forName("android.text.EmojiConsistency")
            val set = clazz.getMethod("getEmojiConsistencySet").invoke(null)
                ?: return emptySet<Any>()
            val iterator = (set as Set<*>).iterator()
            while (iterator.hasNext()) {
                if (iterator.next() !is IntArray) return emptySet<Any>()
            }
            return set
        } catch (e: Throwable) {
            return emptySet<Any>()
        }
    }

    fun isMediaUri(uri: Uri?): Boolean {
        return uri != null
                && "content" == uri.scheme
                && "media" == uri.authority
    }

    fun getCallerLocation(): String {
        // Index 0 of the stack trace is this method, so index 1 is its caller; the result looks
        // like ".(Foo.kt:42)".
        val st = Throwable().stackTrace[1]
        return ".(" + st.fileName + ":" + st.lineNumber + ")"
    }

    fun getCallerInfo(): String {
        // Same frame as getCallerLocation, with the method name added, for example ".(Foo.kt:42)
        // onCreate()".
        val st = Throwable().stackTrace[1]
        return ".(" + st.fileName + ":" + st.lineNumber + ") " + st.methodName + "()"
    }

    fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        if (state == null || state.length <= 0) return false
        // Read-only mounts count as mounted; any other state, or a null storage directory, gives
        // false.
        return if (state != "mounted"
            && state != "mounted_ro"
        ) false else Environment.getExternalStorageDirectory() != null
    }

    /**
     * Follows the RC4 scheme: the key schedule permutes 0..255 using the characters of
     * CIPHER_BYTES, then a keystream is XORed into buffer in place, and the same array is
     * returned. State is rebuilt on every call, so applying this twice to the same bytes restores
     * them.
     */
    fun cipherBytes(buffer: ByteArray): ByteArray? {
        val rc4 = Rc4State()
        rc4.s = IntArray(256)
        for (n in 0..255) {
            (rc4.s as IntArray)[n] = n
        }
        rc4.i = 0
        rc4.j = 0
        try {
            var keyIndex = 0
            var j = 0
            // Key scheduling takes one key character per step, cycling at 256. A key index beyond
            // the string's length throws, and the method returns null without touching buffer.
            for (i1 in 0..255) {
                val keyChar = CIPHER_BYTES[keyIndex]
                val s = rc4.s as IntArray
                // j stays in 0..255 because of the modulo; the also-swap exchanges s[i1] and s[j].
                j = (keyChar.code + s[i1] + j) % 256
                s[i1] = s[j].also { s[j] = s[i1] }

                keyIndex++
                keyIndex %= 256
            }
        } catch (e: Exception) {
            return null
        }
        // i and j start at 0 from the fresh state; each byte advances i, moves j by s[i], swaps,
        // and XORs s[(s[i] + s[j]) % 256] into the byte.
        var i = rc4.i
        var j = rc4.j
        for (k in buffer.indices) {
            i++
            i %= 256
            val s = rc4.s as IntArray
            j = (j + s[i]) % 256
            s[i] = s[j].also { s[j] = s[i] }

            val t = (s[i] + s[j]) % 256
            val `in` = buffer[k]
            buffer[k] = (s[t] xor `in`.toInt()).toByte()
        }
        rc4.i = i
        rc4.j = j
        return buffer
    }

    /**
     * Uses the system display density rather than a context's, and rounds half up; at density
     * 2.75, 10dp gives 27.5 + 0.5, which truncates to 28.
     */
    @JvmStatic
    fun dpToPx(dipValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }


    /**
     * 该方法用于检测权限
     *
     * @param context ctx
     * @param op      权限名称
     * @return 权限状态: 0 granted, -1 permission denied, -2 denied by app op
     */
    fun checkAppOpPermission(context: Context, op: String): Int {
        // The manifest permission is checked first for this process's own pid and uid; a denial
        // returns -1 before app ops are looked at.
        val myPid = Process.myPid()
        val myUid = Process.myUid()
        var callingPackageName: String? = context.packageName
        //先查看app是否有权限
        val state = context.checkPermission(op, myPid, myUid)
        if (state == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED
        }
        // A permission with no app op behind it counts as granted once the manifest check has
        // passed.
        val code = AppOpsManager.permissionToOp(op) ?: return PackageManager.PERMISSION_GRANTED //不处理
        // If the context has no package name, the first package registered for this uid is used,
        // and a uid with no packages is denied.
        if (callingPackageName == null) {
            val packages = context.packageManager.getPackagesForUid(myUid)
            if (packages == null || packages.isEmpty()) {
                return PackageManager.PERMISSION_DENIED
            }
            callingPackageName = packages[0]
        }
        //再来检查权限状态，不检查是否弹窗
        val mode = if (android.os.Process.myUid() != myUid
            || context.packageName != callingPackageName
        ) {
            // noteProxyOpNoThrow records the access as well as reading its mode, unlike
            // checkOpNoThrow in the Q branch.
            context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(code, callingPackageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val appOpsService = context.getSystemService(AppOpsManager::class.java)
            var opMode = appOpsService?.checkOpNoThrow(code, Binder.getCallingUid(), callingPackageName) ?: AppOpsManager.MODE_IGNORED
            if (opMode == AppOpsManager.MODE_ALLOWED) {
                val str = context.opPackageName
                opMode = if (appOpsService != null) {
                    appOpsService.checkOpNoThrow(code, myUid, str)
                } else {
                    AppOpsManager.MODE_IGNORED
                }
            }
            opMode
        } else {
            val appOpsService = context.getSystemService(AppOpsManager::class.java)
            appOpsService!!.noteProxyOpNoThrow(code, callingPackageName)
        }
        // Any mode other than MODE_ALLOWED, including ignored, errored or default, is reported as
        // -2.
        return if (mode != AppOpsManager.MODE_ALLOWED) -2 else PackageManager.PERMISSION_GRANTED
    }

    /**
     * View.NO_ID gives "UNKNOWN"; a lookup failure, or a null context reaching the !!, is caught
     * and gives the id followed by "?", such as "2131230720?".
     */
    @JvmStatic
    fun getResourceName(resId: Int, context: Context?): String {
        return try {
            if (resId != View.NO_ID) {
                context!!.resources.getResourceEntryName(resId)
            } else {
                "UNKNOWN"
            }
        } catch (e: Exception) {
            "$resId?"
        }
    }

    /**
     * A view with no id makes the lookup throw, which yields "UNKNOWN".
     */
    @JvmStatic
    fun getViewResourceName(view: View): String {
        return try {
            view.context.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            "UNKNOWN"
        }
    }

    /**
     * 字体档位--->获取当前活动中字体大小
     *
     * @return 级别, 从1开始
     */
    @JvmStatic
    fun getFontScaleLevel(context: Context): Int {
        val textSize = context.resources.configuration.fontScale
        val levels = getFontSizeLevels()
        // Returns the first level whose scale is at least fontScale minus 0.001, which absorbs
        // float rounding. With the default table, fontScale 1.0 gives level 3 and 1.3 gives level
        // 6 (1.54).
        for (i in levels.indices) {
            if (textSize < levels[i] + 0.001f) {
                return i + 1
            }
        }
        // A fontScale above every table entry falls through to level 3, not to the top level.
        return 3
    }

    /**
     * 获取根据当前字体限制后的textSize
     *
     * @param activity     activity
     * @param curTextSize  当前字体
     * @param fontLimitIdx fontLimit级别
     * @return the limited text size
     */
    @JvmStatic
    fun getFontSizeIfNeeded(
        activity: Context,
        curTextSize: Float,
        fontLimitIdx: Int
    ): Float {
        // curTextSize is treated as an unscaled size; it is multiplied by fontScale when no limit
        // applies and by the limit level's factor when one does.
        val curFontLevel = getFontScaleLevel(activity)
        val sysFontLevel = getFontSizeLevels()
        try {
            // No limit applies when fontLimitIdx is 0 or less, when the current level is at or
            // below the limit, or when the level lies outside the table.
            if (fontLimitIdx <= 0 ||
                curFontLevel <= fontLimitIdx ||
                curFontLevel <= 0 ||
                curFontLevel > sysFontLevel.size
            ) {
                return curTextSize * activity.resources.configuration.fontScale
            }
            // Example with the default table: at level 6, a limit index of 3 gives 1.0 *
            // curTextSize instead of 1.54 * curTextSize.
            val limitSize = sysFontLevel[fontLimitIdx - 1] * curTextSize
            // Debug output is built only when logging is on and the hosting activity's class name
            // contains VTOOLBAR_DEMO_ACTIVITY.
            if (Logger.enabled) {
                if (ViewUtils.getActivity(activity).javaClass.name.contains(VTOOLBAR_DEMO_ACTIVITY)) {
                    val sb = StringBuffer()
                    sb.append("curFontLevel  = $curFontLevel;")
                        .append("fontLimit  = $fontLimitIdx;")
                        .append("curTextSize  = $curTextSize;")
                        .append("limitSize  = $limitSize;")
                        .append("sysFontLevel  = " + Arrays.toString(sysFontLevel) + ";")
                    Logger.debug(TAG, "resetFontsizeIfneeded-getTextSize: sb = $sb")
                }
            }
            return limitSize
        } catch (e: Exception) {
            Logger.warn(TAG, "getFontSizeIfNeeded error=${e.message}")
            return curTextSize
        }
    }

    @JvmStatic
    fun applyFontLimit(activity: Context, view: TextView?, fontLimitIdx: Int) {
        if (view == null) {
            return
        }
        // Wraps the single view in a list so that the list overload below does the work.
        val views: MutableList<TextView> = ArrayList()
        views.add(view)
        applyFontLimit(activity, views, fontLimitIdx)
    }

    /**
     * 根据字体限制档位，重新设置TextSize
     *
     * @param activity     context
     * @param views        TextViews to resize
     * @param fontLimitIdx fontLimit级别
     */
    private fun applyFontLimit(activity: Context, views: MutableList<TextView>, fontLimitIdx: Int) {
        // Unlike getFontSizeIfNeeded and resetTextSize, this returns early only when the level is
        // strictly below the limit. When level and limit are equal, the view is still processed if
        // it carries tags.
        val curFontLevel = getFontScaleLevel(activity)
        val sysFontLevel = getFontSizeLevels()
        val sb = StringBuffer()
        try {
            val fontScale = activity.resources.configuration.fontScale
            if (fontLimitIdx <= 0 ||
                curFontLevel < fontLimitIdx ||
                curFontLevel <= 0 ||
                curFontLevel > sysFontLevel.size
            ) {
                return
            }
            // Every early return inside try still runs the finally block, so the debug buffer is
            // logged even for skipped calls.
            if (AppHelper.isListEmpty(views)) {
                return
            }
            sb.append("【")
            for (i in views.indices) {
                val textView = views[i]
                try {
                    sb.append("textView = " + ResUtils.getIdName(textView) + ";")
                    var curTextSize = textView.textSize
                    val curFontLimit = sysFontLevel[fontLimitIdx - 1]
                    // textSize is in scaled pixels, so dividing by fontScale undoes the system
                    // scaling before the limit's factor is applied. For example, 30px at fontScale
                    // 1.54 with a limit of 1.12 becomes about 21.8px.
                    var curToTextSize = curTextSize / fontScale * curFontLimit
                    // Three view tags remember the last call: the size before limiting, the limit
                    // index, and the size that was set. Missing or unconvertible tags read as -1.
                    val tagCurTextSize = ObjectUtils.toFloat(
                        ViewUtils.getTagOrDefault(textView, R.id.tag_last_set_fontlevel_curtextsize, null), -1.0F
                    )
                    val tagCurFontLimit = ObjectUtils.toInt(
                        -1, ViewUtils.getTagOrDefault(textView, R.id.tag_last_set_fontlevel_curfontlimit, null)
                    )
                    val tagCurToTextSize = ObjectUtils.toFloat(
                        ViewUtils.getTagOrDefault(textView, R.id.tag_last_set_fontlevel_curtotextsize, null), -1.0F
                    )
                    sb.append("curTextSize  = $curTextSize;")
                    sb.append("curFontLimit  =【" + fontLimitIdx + "__" + curFontLimit + "】;")
                    sb.append("curTotextSize  = $curToTextSize;")
                    sb.append("tagCurTextSize  = $tagCurTextSize;")
                    sb.append("tagCurFontLimit  = $tagCurFontLimit;")
                    sb.append("tagCurToTextSize  = $tagCurToTextSize;")
                    var doStr = "===>do[0];"
                    // Tags count only when all three are positive, meaning this method has limited
                    // the view before.
                    if (tagCurTextSize > 0 && tagCurToTextSize > 0 && tagCurFontLimit > 0) {
                        // If the view still reports the size set last time under the same limit,
                        // it is already right and is skipped, which makes repeated calls harmless.
                        if (curTextSize == tagCurToTextSize && tagCurFontLimit == fontLimitIdx) {
                            sb.append("===>do[continue];")
                            continue
                        }

                        // the limit changed: rescale from the size stored before the last limiting
                        if (tagCurToTextSize == curTextSize && tagCurFontLimit != fontLimitIdx) {
                            curToTextSize = tagCurTextSize / fontScale * curFontLimit
                            doStr = "===>do[1];"
                            curTextSize = tagCurTextSize
                        }

                        // same limit but the size was changed elsewhere: rescale the current size
                        if (tagCurToTextSize != curTextSize && tagCurFontLimit == fontLimitIdx) {
                            curToTextSize = curTextSize / fontScale * curFontLimit
                            doStr = "===>do[2];"
                        }
                    } else {
                        // An untagged view at exactly the limit level is skipped, because its
                        // limit factor equals the current scale and rescaling would change
                        // nothing.
                        if (curFontLevel == fontLimitIdx) {
                            sb.append("===>do[curFontLevel == curFontLimit];")
                            continue
                        }
                    }
                    sb.append(doStr)
                    // The tags are written before the size is applied so that the next call can
                    // recognize the size set here. curTextSize holds the pre-limit size, which in
                    // case 1 is the stored original rather than the view's current size.
                    textView.setTag(R.id.tag_last_set_fontlevel_curtextsize, curTextSize)
                    textView.setTag(R.id.tag_last_set_fontlevel_curfontlimit, fontLimitIdx)
                    textView.setTag(R.id.tag_last_set_fontlevel_curtotextsize, curToTextSize)
                    ViewUtils.setTextSizePx(textView, curToTextSize)
                } catch (e: Exception) {
                    Logger.warn(TAG, "resetFontsizeIfneeded error=${e.message}")
                }
            }
            sb.append("】")
        } catch (e: Exception) {
        } finally {
            // Outer exceptions are swallowed; the per-view trace collected in sb is always logged
            // here.
            Logger.debug(TAG, "resetFontsizeIfneeded-s1: sb = " + sb)
        }
    }

    @JvmStatic
    fun isDensityLimited(context: Context): Boolean {
        val contentResolver = context.contentResolver
        var density = -1
        try {
            // A missing secure setting falls back to a reflective getIntForUser call for user 0.
            // If that also fails, or its result cannot be converted, density stays -1, which
            // passes none of the thresholds.
            density = Settings.Secure.getInt(contentResolver, "vivo_settings_density_index")
        } catch (e: Settings.SettingNotFoundException) {
            density = ObjectUtils.toInt(
                -1,
                ReflectUtils.invokeStatic(
                    Settings.Secure::class.java.name,
                    "getIntForUser",
                    arrayOf<Class<*>?>(
                        ContentResolver::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType
                    ),
                    arrayOf<Any?>(contentResolver, "vivo_settings_density_index", 0)
                )
            )
        }
        val bbk = DeviceUtils2.isOverseas()
        var deviceType = false
        try {
            val k = Class.forName("android.util.FtDeviceInfo")
                .getDeclaredMethod("getDeviceType")
            k.isAccessible = true
            // True only when the reflective getDeviceType call returns exactly "foldable"; any
            // failure leaves the device treated as non-foldable.
            deviceType = DEVICE_TYPE_FOLDABLE == k.invoke(null) as String?
        } catch (ignore: Exception) {
        }
        // Density thresholds: a foldable needs at least 2 when isOverseas() is true and 3
        // otherwise; other devices need 3 and 4.
        var z1 = false
        z1 = if (deviceType) {
            //折叠屏
            if (bbk) {
                density >= 2
            } else {
                density >= 3
            }
        } else {
            if (bbk) {
                density >= 3
            } else {
                density >= 4
            }
        }
        // The font scale must also be at level 6 or above. For example, a non-foldable device
        // where isOverseas() is false, with density index 4 and level 6, returns true.
        val z2 = getFontScaleLevel(context) >= 6
        return z1 && z2
    }

    @JvmStatic
    fun resetTextSize(
        context: Context?,
        curTextSize: Float,
        fontLimitIdx: Int
    ): Float {
        // A null context throws here, outside the try, so it is not caught.
        val curFontLevel: Int = getFontScaleLevel(context!!)
        val sysFontLevel = getFontSizeLevels()
        try {
            // Same no-limit conditions as getFontSizeIfNeeded, but in that case the size is
            // returned unchanged rather than multiplied by fontScale.
            if (fontLimitIdx <= 0 ||
                curFontLevel <= fontLimitIdx ||
                curFontLevel <= 0 ||
                curFontLevel > sysFontLevel.size
            ) {
                return curTextSize
            }
            val fontScale = context.resources.configuration.fontScale
            // Treats curTextSize as already scaled: 46.2px at fontScale 1.54 with a limit factor
            // of 1.0 gives 30px.
            val limitSize = curTextSize / fontScale * sysFontLevel[fontLimitIdx - 1]
            if (Logger.enabled) {
                if (ViewUtils.getActivity(context).javaClass.name.contains(VTOOLBAR_DEMO_ACTIVITY)) {
                    val sb = StringBuffer()
                    sb.append("curFontLevel  = $curFontLevel;")
                        .append("fontLimit  = $fontLimitIdx;")
                        .append("curTextSize  = $curTextSize;")
                        .append("limitSize  = $limitSize;")
                        .append("sysFontLevel  = " + Arrays.toString(sysFontLevel) + ";")
                    Logger.debug(TAG, "resetFontsizeIfneeded-getTextSize: sb = $sb")
                }
            }
            return limitSize
        } catch (e: Exception) {
            Logger.warn(TAG, "resetFontsizeIfneeded error=${e.message}")
        }
        return curTextSize
    }

    private const val TAG = "BeltaViaSizeLimitUtils"
    private const val VTOOLBAR_DEMO_ACTIVITY = "VToolbarDemoMainActivity"
    private const val DEVICE_TYPE_FOLDABLE = "foldable"

    /**
     * Key characters read by the key schedule in cipherBytes.
     */
    private val CIPHER_BYTES =
        "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK"

    /**
     * Suspends while usePrepared runs on the given connection with logTag and a CallbackDispatcher
     * built from 1; no other work is done here.
     */
    suspend fun runWithTransaction(database: PooledConnection, logTag: String) {
        database.usePrepared(logTag, CallbackDispatcher(1))
    }
}
