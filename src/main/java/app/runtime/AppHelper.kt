/*
 * Collects static helpers: preference access that delegates to PreferenceStore, zip extraction
 * into a folder, bounds-checked list and array reads, drawable tinting and unwrapping, and
 * reflective setup of a spring scrolling effect. The spring code keeps one shared Method in
 * setSpringEffectMethod. initSpringMethod fills it with OverScroller's two-argument
 * setSpringEffect, and setSpringEffect then calls it on a scroller, so the init call must come
 * first. applySpringEffect picks a route by view type. For list and scroll views it replaces the
 * shared method with that view's one-argument setSpringEffect. For RecyclerView and
 * NestedScrollView it pulls the inner OverScroller out by field name.
 */
package app.runtime

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.OverScroller
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.graphics.shapes.RoundedPolygon
import androidx.recyclerview.widget.RecyclerView
import androidx.core.graphics.drawable.WrappedDrawable
import com.alipay.sdk.m.w.a as ServiceConfig
import com.alipay.sdk.m.y.m as PreferenceStore
import app.sybenix.SybeNixLog
import app.task.TaskCallback
import app.ui2.UiUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.zip.ZipInputStream
import vivo.util.VLog

object AppHelper {
    /**
     * Holds the value from getCipherKey once it is fetched; while it is null or empty, each call
     * fetches it again.
     */
    var packageKey: String? = null
    var scrollerField: Field? = null
    var scrollerFieldInit = false
    /**
     * Shared by setSpringEffect and applySpringEffect. It holds either OverScroller's (Context,
     * Boolean) method or a view's (Boolean) method, depending on which ran last.
     */
    var setSpringEffectMethod: Method? = null
    var overScrollerClass: Class<*>? = null
    var overScrollerClassInit = false
    var springField: Field? = null
    var springFieldInit = false
    var springFieldAlt: Field? = null
    var springFieldAltInit = false

    /** The preference decrypted with the package's key, as the wallet SDK stores it. */
    @Synchronized
    @JvmStatic
    fun getDecryptedPreference(config: ServiceConfig?, context: Context?, someUrl: String?, defaultValue: String?): String? {
        // Delegates all four arguments unchanged. @Synchronized locks on the AppHelper object, so
        // this call and putEncryptedPreference never run at the same time.
        return PreferenceStore.a(config, context, someUrl, defaultValue)
    }

    /** The package's preference key: its name padded or cut to 24 characters. */
    @JvmStatic
    fun getCipherKey(context: Context?): String? {
        // TextUtils.isEmpty treats null and "" the same, so both lead to a fresh lookup.
        if (TextUtils.isEmpty(packageKey)) {
            packageKey = PreferenceStore.a(context)
        }
        return packageKey
    }

    @Throws(IOException::class)
    @JvmStatic
    fun unzip(destiPath: String?, targetPath: String?) {
        // If the folder is missing and mkdirs fails, the method throws before it opens the
        // archive.
        val targetFolder = File(targetPath)
        if (!targetFolder.exists() && !targetFolder.mkdirs()) {
            throw IOException("Failed to create destination directory: $targetPath")
        }
        FileInputStream(destiPath).use { fileInputStream ->
            ZipInputStream(fileInputStream).use { zinstream ->
                while (true) {
                    val zipEntry = zinstream.nextEntry ?: break
                    val zipEntryFile = File(targetFolder, zipEntry.name)
                    val entryPath = zipEntryFile.canonicalPath
                    // The separator is appended so that a sibling folder with a longer name cannot
                    // pass the prefix test. With a target of /data/out, the path /data/outer/f
                    // would match "/data/out" but does not match "/data/out/".
                    val targetPathCanonical = targetFolder.canonicalPath + File.separator
                    // Canonical paths resolve "..", so an entry named "../x" under /data/out
                    // becomes /data/x. That path fails this test, and the whole extraction stops
                    // with an exception.
                    if (!entryPath.startsWith(targetPathCanonical)) {
                        throw IOException("Zip entry is trying to escape the target directory: ${zipEntry.name}")
                    }
                    // A directory entry only creates folders. A file entry first ensures its
                    // parent exists, because archives may list files without their folder entries.
                    if (zipEntry.isDirectory) {
                        if (!zipEntryFile.isDirectory && !zipEntryFile.mkdirs()) {
                            throw IOException("Failed to create directory: ${zipEntryFile.absolutePath}")
                        }
                    } else {
                        val parentFile = zipEntryFile.parentFile
                        if (!parentFile.isDirectory && !parentFile.mkdirs()) {
                            throw IOException("Failed to create parent directory: ${parentFile.absolutePath}")
                        }
                        FileOutputStream(zipEntryFile).use { fileOutputStream ->
                            val buffer = ByteArray(1024)
                            while (true) {
                                // read returns -1 at the end of the current entry. Stopping on any
                                // value of 0 or below ends the copy there.
                                val bytesRead = zinstream.read(buffer)
                                if (bytesRead <= 0) {
                                    break
                                }
                                fileOutputStream.write(buffer, 0, bytesRead)
                            }
                        }
                    }
                    // Closing the entry moves the stream past any unread data, ready for the next
                    // nextEntry call.
                    zinstream.closeEntry()
                }
            }
        }
    }

    @JvmStatic
    fun setSpringEffect(context: Context?, scroller: OverScroller?): Boolean {
        var ec = false
        if (setSpringEffectMethod != null) {
            try {
                setSpringEffectMethod!!.invoke(scroller, context, true)
                ec = true
            } catch (e: Exception) {
                SybeNixLog.error("SpringEffectHelper", "setSpringEffect e: $e")
            }

        }
        return ec
    }

    @JvmStatic
    fun logDebug(msg: String?) {
        VLog.i("ResponsiveDebug/GridLayout", msg)
    }

    @JvmStatic
    fun initSpringMethod(): Boolean {
        try {
            setSpringEffectMethod = Class.forName("android.widget.OverScroller").getMethod("setSpringEffect", Context::class.java, Boolean::class.java)
        } catch (e: Exception) {
            SybeNixLog.error("SpringEffectHelper", "initMethod fail e: $e")
        }

        return false
    }

    @JvmStatic
    fun getOrNull(list: List<Any?>?, index: Int): Any? {
        return if (list != null && index >= 0 && index < list.size) list[index] else null
    }

    @JvmStatic
    fun transformShape(shapeList: RoundedPolygon, matrix: Matrix): RoundedPolygon {
        // Each point of the polygon is passed through this callback by RoundedPolygon.transformed,
        // which returns a new polygon and leaves shapeList unchanged.
        val callback = TaskCallback(FloatArray(2), matrix, 3, false)
        return shapeList.transformed(callback)
    }

    @JvmStatic
    fun <T> safeAddToList(list: MutableList<T>?, element: T) {
        list ?: return // 如果 list 为 null, 直接返回
        // Size is never negative, so the index always works out to list.size and the element is
        // appended. For a size of 4, this gives minOf(4, 4) = 4.
        val index = minOf(list.size, if (list.size >= 0) list.size else 0)
        list.add(index, element)
    }

    @JvmStatic
    fun replaceList(list: MutableList<Any>?, replacementList: List<Any>?) {
        // Skipping the case where both arguments are the same instance matters: clearing first
        // would empty the source, and addAll would then add nothing.
        if (!(list == null || replacementList == null || list === replacementList)) {
            list.clear()
            list.addAll(replacementList)
        }
    }

    @JvmStatic
    fun isListEmpty(list: List<*>?): Boolean {
        // A null list counts as empty.
        val size = list?.size ?: 0
        return size <= 0
    }

    @JvmStatic
    fun randomRangeMessage(start: Number?, end: Number?): String {
        // Only formats the message. A null endpoint prints as "null", so the inputs 3 and null
        // give "[3, null)".
        return "Random range is empty: [$start, $end)."
    }

    /** Stores the value encrypted with the package's key, as the wallet SDK reads it. */
    @Synchronized
    @JvmStatic
    fun putEncryptedPreference(config: ServiceConfig?, context: Context?, key: String?, str: String?) {
        // Runs under the same object lock as getDecryptedPreference.
        PreferenceStore.b(config, context, key, str)
    }

    @JvmStatic
    fun getFloatOrDefault(array: FloatArray?, index: Int, defaultValue: Float): Float {
        // An out-of-range index or a null array gives defaultValue. For an array of size 2, index
        // 2 returns the default.
        return if (array != null && index >= 0 && index < array.size) {
            array[index]
        } else {
            defaultValue
        }
    }

    @JvmStatic
    fun getIntOrDefault(array: IntArray?, index: Int, defaultValue: Int): Int {
        // Same rule as getFloatOrDefault: a null array or an index outside 0 until size gives
        // defaultValue.
        return if (array != null && index >= 0 && index < array.size) {
            array[index]
        } else {
            defaultValue
        }
    }

    @JvmStatic
    fun startsWithLetter(str: String): Boolean {
        if (!TextUtils.isEmpty(str)) {
            val charAt = str[0]
            // Only ASCII letters count, so "é" or "1a" gives false. An empty string also returns
            // false.
            if (charAt >= 'a' && charAt <= 'z' || charAt >= 'A' && charAt <= 'Z') {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun setDrawableTint(drawable: Drawable, color: Int) {
        drawable.setTint(color)
    }

    @JvmStatic
    fun unwrapDrawable(drawable: Drawable?): Drawable? {
        // Only one layer is removed. A wrapper inside a wrapper comes back as the inner wrapper,
        // and null passes through unchanged.
        var currentDrawable = drawable

        if (currentDrawable is WrappedDrawable) {
            // a wrapping drawable yields its inner drawable here
            currentDrawable = currentDrawable.wrappedDrawable
        }

        return currentDrawable
    }


    @JvmStatic
    fun applySpringEffect(context: Context?, view: View?) {
        // The view-type checks run in order. List and scroll views use the view's own Boolean
        // method, while RecyclerView and NestedScrollView go through their inner OverScroller. Any
        // other view, or null, does nothing.
        if (view is AbsListView || view is ScrollView || view is HorizontalScrollView) {
            try {
                if (view is AbsListView) {
                    val method =
                        Class.forName("android.widget.AbsListView")
                            .getMethod("setSpringEffect", java.lang.Boolean.TYPE)
                    // Overwrites the shared field, so a later setSpringEffect call sees this
                    // method until initSpringMethod runs again.
                    setSpringEffectMethod = method
                } else if (view is ScrollView) {
                    val method2 =
                        Class.forName("android.widget.ScrollView")
                            .getMethod("setSpringEffect", java.lang.Boolean.TYPE)
                    setSpringEffectMethod = method2
                } else if (view is HorizontalScrollView) {
                    val method3 =
                        Class.forName("android.widget.HorizontalScrollView")
                            .getMethod("setSpringEffect", java.lang.Boolean.TYPE)
                    setSpringEffectMethod = method3
                }
            } catch (e: Exception) {
                SybeNixLog.error("SpringEffectHelper", "initMethod fail e: " + e.message)
            }

            // If the lookup above threw, this still invokes whatever method the field already
            // held.
            if (setSpringEffectMethod != null) {
                try {
                    setSpringEffectMethod!!.invoke(view, java.lang.Boolean.TRUE)
                } catch (e2: Exception) {
                    SybeNixLog.error("SpringEffectHelper", "setSpringEffect e: " + e2.message)
                }

            }
        } else if (view is RecyclerView) {
            // Reloads the OverScroller method before setSpringEffect is called on the extracted
            // scroller.
            initSpringMethod()
            try {
                val viewFlingerField =
                    view.javaClass.getDeclaredField("mViewFlinger")
                viewFlingerField.isAccessible = true
                val viewFlinger = viewFlingerField.get(view)
                try {
                    val scrollerField =
                        viewFlinger.javaClass.getDeclaredField("mScroller")
                    scrollerField.isAccessible = true
                    val scroller = scrollerField.get(viewFlinger)
                    if (scroller is OverScroller) {
                        setSpringEffect(context, scroller as OverScroller?)
                    }
                } catch (e: NoSuchFieldException) {
                    val scroller2 =
                        viewFlinger.javaClass.getDeclaredField("mOverScroller")
                    scroller2.isAccessible = true
                    val scroller2Value = scroller2.get(viewFlinger)
                    if (scroller2Value is OverScroller)setSpringEffect(context, scroller2Value)
                }
            } catch (e2: Exception) {
                SybeNixLog.error("SpringEffectHelper", "flinger exception : " + e2.message)
                return
            }

        } else if (view is NestedScrollView) {
            // Same order as the RecyclerView path: load the method first, then find the scroller
            // by its field name.
            initSpringMethod()
            try {
                val scrollerField = try {
                    // If mScroller is missing, the code tries mOverScroller. If neither exists,
                    // the exception is logged by the catch below.
                    view.javaClass.getDeclaredField("mScroller")
                } catch (e: NoSuchFieldException) {
                    view.javaClass.getDeclaredField("mOverScroller")
                }
                scrollerField.isAccessible = true
                val scroller = scrollerField.get(view)
                if (scroller is OverScroller) {
                    setSpringEffect(context, scroller as OverScroller?)
                }
            } catch (e2: Exception) {
                SybeNixLog.error("SpringEffectHelper", "nestedScrollView exception : " + e2.message)
            }
        }
    }

    @JvmStatic
    fun sizeOf(collection: Collection<*>?): Int {
        // A null collection gives 0.
        return collection?.size ?: 0
    }

}
