/*
 * Wraps one object in target and implements many unrelated callback, factory, encoder and provider
 * interfaces for it. Each overridden method casts target to the one type it needs, so an instance
 * only works for the methods that match the object it was built with; any other call fails on the
 * cast or the null check. The kind number set at construction picks behavior in the methods that
 * switch on it (build, getVaid, toString and the two-argument onApplyWindowInsets), and the
 * kind-only constructor also picks a default container for target. The companion holds one shared
 * MMKV-backed instance, which initStore must create before anything reads it.
 */
package app.storage

import androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments
import androidx.core.view.accessibility.AccessibilityViewCommand as ViewCommand

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import androidx.appcompat.widget.MenuItemHoverListener as d2_2
import androidx.appcompat.view.menu.MenuBuilder as MenuGroup
import android.view.MenuItem as MenuEntry
import androidx.core.view.WindowInsetsCompat as j2_2
import androidx.core.view.l1_2
import androidx.core.view.OnApplyWindowInsetsListener as x_2
import androidx.drawerlayout.widget.DrawerLayout
import androidx.work.impl.WorkDatabase

import app.ui.adapter.HolderBinding
import app.ui.adapter.LoadingHolder

import com.alipay.sdk.app.AuthTask
import com.bumptech.glide.manager.RequestManagerFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dockedtoolbar.DockedToolbarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.internal.ViewUtils.OnApplyWindowInsetsListener as k0_2
import com.google.android.material.internal.ViewUtils.RelativePadding as l0
import com.torviria.core.blur.VBlurLinearLayout
import com.torviria.core.utils.k_2
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout
import com.elvoza.puddingvoice.PuddingApp
import com.elvoza.puddingvoice.VoiceInputService
import com.tencent.mmkv.MMKV
import com.vivo.identifier.IdentifierManager
import com.vivo.vcodeimpl.identifier.IIdentifier

import debug.ViewDescriber

import encoding.DataEncoder
import encoding.EncodeOptions

import fab.FabSize

import fetch.AssetFetcher
import fetch.ContentFetcher
import fetch.Fetcher

import androidx.core.graphics.Insets as EdgeInsets

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

import loader.AssetFetcherFactory
import loader.AssetLoader
import loader.FactoryRegistry
import loader.Loader
import loader.LoaderFactory
import loader.LoaderPool
import loader.PooledLoader
import loader.SizedCache
import loader.UriFetcherFactory
import loader.UriLoader

import log.LogConfig

import menu.CascadingPopup
import menu.ShownMenu

import pool.ParserEntry

import result.ResultCallback

import status.StatusCallback

import task.TaskCallback

import util.CharTable

/**
 * Multi-purpose adapter; [kind] selects which role the instance plays and [target] holds the wrapped object.
 */
class ComponentBridge constructor(@JvmField val kind: Int, @JvmField var target: Any?) :
    x_2, FabSize, d2_2, ResultCallback, TaskCallback, LoaderFactory, AssetFetcherFactory, DataEncoder, UriFetcherFactory, k0_2, HolderBinding, ViewCommand, StatusCallback, IIdentifier {

    /**
     * Kind 21, holding the database as target; no method here switches on 21.
     */
    constructor(target: WorkDatabase) : this(21, target) {}
    /**
     * Kind 25; the edit text is wrapped in a LoadingHolder, which becomes target.
     */
    constructor(
        target: EditText?
    ) : this(25, LoadingHolder(target)) {
    }

    /**
     * Target starts as null, so every method that unwraps target with !! throws until target is
     * assigned.
     */
    constructor(
        kind: Int, flag: Boolean
    ) : this(kind, null as Any?) {
    }

    /**
     * The kind alone chooses the container stored in target; any kind not listed gets a
     * LoaderPool(7).
     */
    constructor(kind: Int) : this(kind, when (kind) {
        18 -> {
            val chars = CharTable.chars
            // The kind-18 deque starts empty and is the pool that recycle feeds.
            ArrayDeque<Any?>(0)
        }
        // Access-ordered map (third argument true): reading an entry moves it to the end, so
        // iteration runs from least to most recently used.
        20 -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
        13 -> ConcurrentHashMap<Any, Any>()
        10 -> SizedCache(500L)

        else -> LoaderPool(7)
    }) {
    }

    /**
     * Builds a content fetcher from the ContentResolver held in target; a null uri is passed
     * through unchanged.
     */
    override fun buildFetcher(uri: Uri?): Fetcher? {
        return ContentFetcher(target as ContentResolver?, uri, 1)
    }

    override fun notifyTask(): Unit {
        (target as AuthTask?)!!.a()
    }

    /**
     * Removes only messages posted with this menu as the token, which cancels the delayed hover
     * action that onItemHoverEnter scheduled for the same menu.
     */
    override fun onItemHoverExit(menuGroup: MenuGroup, item: MenuItem) {
        (target as CascadingPopup?)!!.handler.removeCallbacksAndMessages(menuGroup)
    }

    /**
     * Measured height of the button in target, so it is only meaningful after a measure pass.
     */
    override fun getHeight(): Int {
        val measuredHeight = (target as ExtendedFloatingActionButton?)!!.measuredHeight
        return measuredHeight
    }

    /**
     * Reads gravity from coordinator or frame layout params and treats any other params, or null,
     * as 0.
     */
    private fun hasGravity(layoutParams: ViewGroup.LayoutParams?, gravity: Int): Boolean {
        val layoutGravity = (layoutParams as? CoordinatorLayout.LayoutParams)?.gravity
            ?: (layoutParams as? FrameLayout.LayoutParams)?.gravity ?: 0
        // True only when every bit of gravity is set: with layout gravity 81 and gravity 80, 81
        // and 80 gives 80, so true; with gravity 48 it gives 0, so false.
        return layoutGravity and gravity == gravity
    }

    override fun getPaddingEnd(): Int {
        val s0 =
            (target as ExtendedFloatingActionButton?)?.paddingEnd
        // The safe call yields null when target is null, and the !! then throws.
        return s0!!.toInt()
    }

    /**
     * Returns null for every kind, like the other identifier getters below except getVaid.
     */
    override fun getAaid(): String? {
        when (kind) {
            23 -> return null

            else -> {
                return null
            }
        }
    }

    override fun getAsid(): String? {
        when (kind) {
            23 -> return null

            else -> {
                return null
            }
        }
    }

    override fun getDid(): String? {
        when (kind) {
            23 -> return null

            else -> {
                return null
            }
        }
    }

    override fun getEmmcid(): String? {
        when (kind) {
            23 -> return null

            else -> {
                return null
            }
        }
    }

    override fun getGaid(): String? {
        when (kind) {
            23 -> return null

            else -> {
                return null
            }
        }
    }

    override fun getGuid(): String? {
        when (kind) {
            23 -> return null

            else -> {
                return null
            }
        }
    }

    override fun getOaid(): String? {
        when (kind) {
            23 -> return null

            else -> {
                return null
            }
        }
    }

    override fun getSN(): String? {
        when (kind) {
            23 -> return null

            else -> {
                return null
            }
        }
    }

    /**
     * Only kind 23 reads the id from a PuddingApp; every other kind reads it through a
     * VoiceInputService's application context.
     */
    override fun getVaid(): String? {
        when (kind) {
            23 -> try {
                return IdentifierManager.getVAID(target as PuddingApp?)
            } catch (e: Exception) {
                // The message is built and the tag read, but null is returned either way.
                StringBuilder("getVAID failed: ").append(e.message)
                val logTag = LogConfig.tag
                return null
            }
        }

        // Any exception, including a null or wrong-typed target, ends in a null result.
        try {
            return IdentifierManager.getVAID((target as VoiceInputService?)!!.applicationContext)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Creates a new asset fetcher for every call; nothing is cached.
     */
    override fun buildFetcher(manager: AssetManager?, path: String?): Fetcher? {
        return AssetFetcher(manager, path, 0)
    }

    /**
     * Kind 8 builds an asset loader and kind 9 a loader over the LoaderPool in target. Kinds 8 and
     * the default pass this as the fetcher factory, so the same instance must also satisfy the
     * matching buildFetcher.
     */
    override fun build(factories: FactoryRegistry?): Loader? {
        when (kind) {
            8 -> return AssetLoader(
                target as AssetManager?,
                0,
                this
            )

            9 -> return PooledLoader(
                1,
                target as LoaderPool?
            )

            else -> return UriLoader(
                this
            )
        }
    }

    override fun isBlurSuccess(success: Boolean) {
        val target = target as VBlurLinearLayout?
        if (k_2.a) {
            // Log text reads blurAlpha with !!, so a null target throws here while logging is on.
            k_2.b(
                "VBlurLinearLayout",
                "blurBackgroundCustomized-result:$success,blurAlpha:${target!!.blurAlpha}"
            )
        }
        // The result is always forwarded, whether or not it was logged.
        VBlurLinearLayout.applyBlurResult(target, success)
    }

    /**
     * Streams data into file and returns true only when every byte was written and the stream
     * closed without an IOException.
     */
    override fun encode(data: Any?, file: File?, options: EncodeOptions?): Boolean {
        var success = false
        val inputStream = data as InputStream?
        val arrayPool: com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool =
            target as com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
        // A 65536-byte buffer is borrowed from the Glide ArrayPool in target and must go back to
        // the same pool.
        val buffer: ByteArray = arrayPool.get(65536, ByteArray::class.java)
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            // Copies chunk by chunk until read returns -1; a 150000-byte stream takes three reads
            // of 65536, 65536 and 18928 bytes.
            while (true) {
                val read = inputStream!!.read(buffer)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
            outputStream.close()
            // Success is set only after close, so a failure while flushing on close still returns
            // false.
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable(
                    "StreamEncoder",
                    3
                )
            ) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // The finally block runs on every path, including exceptions other than IOException,
            // so the stream is closed and the buffer returned even when a null input makes read
            // throw.
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (e2: IOException) {
                }
            }
            arrayPool.put(buffer)
        }
        return success
    }

    override fun getWidth(): Int {
        // Width is the measured width with the current start and end padding taken out and the
        // extended padding added back (the button keeps that padding private; its current padding
        // is the extended one while it is extended).
        val extendedFloatingActionButton = target as ExtendedFloatingActionButton?
        return extendedFloatingActionButton!!.measuredWidth - extendedFloatingActionButton.paddingStart - extendedFloatingActionButton.paddingEnd + getPaddingStart() + getPaddingEnd()
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams? {
        return ViewGroup.LayoutParams(-2, -2)
    }

    /**
     * Adds system-window insets to the view's relative padding when it sits at the matching edge
     * and the toolbar fits system windows.
     */
    override fun onApplyWindowInsets(view: View, insets: j2_2, padding: l0): j2_2 {
        val target = target as DockedToolbarLayout?
        // The toolbar keeps its paddingTop/BottomSystemWindowInsets flags private, so both read
        // as unset here and follow the default.
        val applyBottom: Boolean? = null
        val applyTop: Boolean? = null
        // With both flags null this early return is never taken, so the default branch always
        // decides the padding.
        if (applyTop != null && applyBottom != null && !applyTop && !applyBottom) {
            return insets
        }
        val insetValues: EdgeInsets = insets!!.getInsets(655)
        val bottom = insetValues.bottom
        val top = insetValues.top
        val layoutParams = view.layoutParams
        // Top inset counts only for views whose gravity holds all bits of 48; bottom inset
        // likewise for 80.
        val defaultTop =
            if (hasGravity(layoutParams, 48) && applyTop == null && target!!.fitsSystemWindows) top else 0
        val defaultBottom =
            if (hasGravity(layoutParams, 80) && applyBottom == null && target!!.fitsSystemWindows) bottom else 0
        val bottomPadding = if (applyBottom != null) (if (!applyBottom) 0 else bottom) else defaultBottom
        val topPadding = if (applyTop != null) (if (!applyTop) 0 else top) else defaultTop
        // The padding object is changed in place, so its accumulated values are what the view
        // receives.
        padding!!.top += topPadding
        padding.bottom += bottomPadding
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom)
        return insets
    }

    /**
     * Clears every pending hover action, finds the hovered menu among the shown menus and
     * schedules a new action for it.
     */
    override fun onItemHoverEnter(menuGroup: MenuGroup, item: MenuEntry) {
        val target = target as CascadingPopup?
        target!!.handler.removeCallbacksAndMessages(null)
        // Linear search for the hovered menu; i ends as -1 when it is not shown, and nothing is
        // posted then.
        val size = target.shownMenus.size
        var i = 0
        while (true) {
            if (i >= size) {
                i = -1
                break
            }
            if (menuGroup == (target.shownMenus[i] as ShownMenu).menu) {
                break
            }
            i++
        }

        if (i != -1) {
            // The menu shown just after the hovered one, if any: with three shown menus, a hit at
            // index 1 passes index 2, and a hit at index 2 passes null.
            val min: ShownMenu? =
                if (i + 1 < target.shownMenus.size) (target.shownMenus[i + 1] as ShownMenu?) else null
            // Posted with the menu as token and a 200 ms delay, so onItemHoverExit for that menu
            // can cancel it before it runs.
            target.handler.postAtTime(
                l1_2(this, min, item, menuGroup),
                menuGroup,
                SystemClock.uptimeMillis() + 200
            )
        }
    }

    /**
     * Returns false and leaves the drawer alone when it is closed or its lock mode is 2; otherwise
     * closes it with animation and returns true.
     */
    override fun perform(view: View, arguments: CommandArguments?): Boolean {
        val target = target as DrawerLayout?
        if (!target!!.isDrawerOpen(view) || target.getDrawerLockMode(view) == 2) {
            return false
        }
        target.closeDrawer(view, true)
        return true
    }

    /**
     * These writers assume target is the MMKV instance built by initStore.
     */
    fun putBoolean(key: String, value: Boolean) {
        (target as MMKV?)!!.encode(key, value)
    }

    /**
     * Takes value before key, unlike the other two writers, so callers must pass arguments in that
     * order.
     */
    fun putInt(value: Int, key: String) {
        (target as MMKV?)!!.encode(key, value)
    }

    fun putString(key: String, value: String?) {
        (target as MMKV?)!!.encode(key, value)
    }

    override fun getPaddingStart(): Int {
        return (target as ExtendedFloatingActionButton?)!!.paddingStart
    }

    /**
     * Synchronized on this instance because ArrayDeque is not thread-safe.
     */
    @Synchronized
    fun recycle(entry: ParserEntry?) {
        // Entries are cleared before pooling so a reused entry starts with no data or header from
        // its last use.
        entry!!.data = null
        entry.header = null
        (target as ArrayDeque<Any?>?)!!.offer(entry)
    }

    override fun toString(): String {
        when (kind) {
            // Only kind 22 names its fragment in the text.
            22 -> return super.toString() + "{fragment=" + (target as RequestManagerFragment?) + "}"
            else -> return super.toString()
        }
    }

    override fun onApplyWindowInsets(view: View, insets: j2_2): j2_2 {
        when (kind) {
            // Kind 0 swaps the dialog's inset-aware sheet callback for one built from the newest
            // insets and returns the insets unchanged.
            0 -> {
                val dialog = target as SheetDialog?
                val oldCallback: SheetInsetsCallback? = dialog!!.insetsCallback
                // The old callback is removed first, so only one is registered with the behavior
                // at any time.
                if (oldCallback != null) {
                    dialog.behavior.removeBottomSheetCallback(oldCallback)
                }
                val newCallback = SheetInsetsCallback(
                    dialog.container,
                    insets
                )
                dialog.insetsCallback = newCallback
                newCallback.setWindow(dialog.getWindow())
                val bottomSheetBehavior: BottomSheetBehavior<*> = dialog.behavior
                val currentCallback: SheetInsetsCallback? = dialog.insetsCallback
                // The behavior adds a callback only once, so it is never in its list twice.
                bottomSheetBehavior.addBottomSheetCallback(currentCallback!!)
            }

            else -> {
                // Any other kind treats target as an app bar: it records the status bar rectangle
                // and hands on insets with the top edge removed.
                val target = target as VAppBarLayout?
                val systemWindowInsetTop = target!!.statusBarInsets
                val stringBuffer = StringBuffer()
                if (k_2.a) {
                    stringBuffer.append("v  = " + ViewDescriber.describe(view) + ';')
                    stringBuffer.append("getFitsSystemWindows  = " + target.fitsSystemWindows + ';')
                }
                // Without fitsSystemWindows the stored rectangle is emptied and the insets pass
                // through untouched.
                if (!target.fitsSystemWindows) {
                    systemWindowInsetTop.setEmpty()
                    k_2.g(
                        "VAppBarLayout",
                        "[s0]mWindowStatusInsetRect: sb = $stringBuffer"
                    )
                    return insets
                }
                val insetValues: EdgeInsets = insets!!.getInsets(1)
                val systemWindowInsetLeft = insetValues.left
                val systemWindowInsetBottom = insetValues.bottom
                val systemWindowInsetRight = insetValues.right
                val systemWindowInsetTop2 = insetValues.top
                // Rect takes left, top, right, bottom, so insets of 0, 24, 0, 48 give a rect with
                // top 24 and bottom 48.
                val rect = Rect(
                    systemWindowInsetLeft,
                    systemWindowInsetTop2,
                    systemWindowInsetRight,
                    systemWindowInsetBottom
                )
                // The builder picks its implementation by API level itself.
                val builder = j2_2.Builder(insets)
                val left = insetValues.left
                // Status bar insets are re-applied with the top edge cleared.
                builder.setInsets(
                    1,
                    EdgeInsets.of(
                        left,
                        0,
                        systemWindowInsetRight,
                        systemWindowInsetBottom
                    )
                )
                // For that example the returned insets keep 0, 0, 0, 48 for type 1, dropping the
                // 24 at the top.
                val build = builder.build()
                if (k_2.a) {
                    stringBuffer.append("equal  = " + (systemWindowInsetTop == rect) + ';')
                    stringBuffer.append("curStatusbarRect  = " + rect + ';')
                    stringBuffer.append("mWindowStatusInsetRect  = " + systemWindowInsetTop + ';')
                    k_2.g(
                        "VAppBarLayout",
                        "[s1]onApplyWindowInsets: sb = $stringBuffer"
                    )
                }
                // Layout is requested only when the rectangle actually changed, so repeated
                // identical insets cause no extra passes.
                if (systemWindowInsetTop != rect) {
                    systemWindowInsetTop[rect.left, rect.top, rect.right] = rect.bottom
                    // Drawing stays off when there is no status bar foreground or no top inset to
                    // paint it into.
                    val z =
                        target.statusBarForeground == null || target.statusBarInsetTop <= 0
                    target.setWillNotDraw(
                        z
                    )
                    target.requestLayout()
                }
                return build
            }
        }
        return insets
    }

    companion object {
        /**
         * Reading this before initStore runs throws, because a lateinit property has no value
         * until assigned.
         */
        lateinit var sharedStore: ComponentBridge

        @JvmStatic
        fun initStore(context: Context) {
            // MMKV must be initialized before any instance is opened, so this call has to come
            // first.
            MMKV.initialize(context)
            // Kind 2 with the opened MMKV instance as target, which the put methods use.
            sharedStore =
                ComponentBridge(2, MMKV.mmkvWithID("__share_", 2))
        }
    }
}
