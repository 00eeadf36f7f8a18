/*
 * Gathers many small library callbacks and adapters in one class, and a type value given to the
 * constructor picks the branch in methods that behave differently per use. Glide, the profile
 * installer, window insets, keyframe and card views call the interface methods; many of them are
 * no-ops or fixed answers. The companion gets the current NetworkInfo through IdentifierFetcher
 * and maps it to a constant of i. getDatabase lazily builds one shared Room database and stores it
 * in AppDatabase.instance.
 */
package app.platform

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.NetworkInfo
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.view.b0_2
import androidx.core.view.WindowInsetsCompat
import androidx.profileinstaller.ProfileInstaller
import com.airbnb.lottie.value.Keyframe
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.UrlLoader
import callbacks.ProviderCallback
import cardshape.RoundedBackground
import cardshape.ShadowPadding
import com.bumptech.glide.load.resource.bitmap.a0_2
import com.google.android.material.internal.ViewUtils
import com.elvoza.puddingvoice.db.AppDatabase
import deviceid.IdentifierProvider
import material.fab.LoadingHolder
import hooks.ProviderHook
import idmanager.IdentifierManagerHolder
import app.identifier.IdentifierFetcher
import app.identifier.ObjectPredicate
import java.io.File
import java.io.InputStream
import java.net.URL
import java.util.Arrays
import java.util.concurrent.TimeUnit
import keyframes.KeyframeSource
import androidx.room.Room
import app.identifier.IdentifierTask
import util.pool.ValueConsumer
import versioning.VersionAware

/**
 * Callers must pass the type their use expects, because readId and k switch on it and any value
 * they don't list falls to the default branch.
 */
class AppDatabaseProvider: b0_2, DiskCache, ProfileInstaller.DiagnosticsCallback, kotlin.coroutines.i_2, ProviderCallback, ValueConsumer, BitmapPool, a0_2, ViewUtils.OnApplyWindowInsetsListener, KeyframeSource, ModelLoaderFactory<URL, InputStream>, ObjectPredicate, ProviderHook, VersionAware, IdentifierProvider {

    companion object {
        @JvmField
        var instance: AppDatabaseProvider? = null

        @JvmStatic
        fun getNetworkType(context: Context?): com.alipay.sdk.m.y.i {
            try {
                val tasks = IdentifierFetcher.cache
                val appContext = context?.applicationContext
                val unit = TimeUnit.SECONDS
                val info = IdentifierFetcher.fetch(
                    2, 10L, unit, AppDatabaseProvider(22), IdentifierTask(1, appContext), false, 10L,
                    unit, null, false
                ) as NetworkInfo?
                // type 0 is a mobile connection, type 1 is Wi-Fi
                if (info != null && info.type == 0) {
                    // For a mobile connection the subtype, such as LTE, picks the returned
                    // constant, not the connection type.
                    return com.alipay.sdk.m.y.i.a(info.subtype)
                }
                if (info != null && info.type == 1) {
                    return com.alipay.sdk.m.y.i.c // WIFI
                }
                // Reached when info is null or its type is neither 0 nor 1, for example Ethernet.
                return com.alipay.sdk.m.y.i.r // NONE
            } catch (e: Exception) {
                return com.alipay.sdk.m.y.i.r // NONE
            }
        }
    }

    /**
     * Returns true for null or a NetworkInfo and false for any other object.
     */
    override fun check(o: Any?): Boolean {
        return o is NetworkInfo || o == null
    }

    /**
     * Every call allocates a new bitmap, because nothing is ever kept for reuse.
     */
    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun put(bitmap: Bitmap) {
        // Returned bitmaps are recycled at once instead of kept, so a caller must not draw a
        // bitmap after handing it to put.
        bitmap.recycle()
    }

    /**
     * Picks the identifier source by type: 26 reads a content provider, and every other type calls
     * a reflected method on a shared manager.
     */
    override fun readId(context: Context?): String? {
        return when (type) {
            26 -> {
                var str: String? = null
                if (context != null) {
                    var cursor: Cursor? = null
                    // Only the device_ids_grndid column of the first row is read. If there are no
                    // rows or the provider returns no cursor, the result stays null.
                    cursor = context.contentResolver.query(
                        Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid"),
                        null, null, null, null
                    )
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            str = cursor.getString(cursor.getColumnIndex("device_ids_grndid"))
                        }
                        cursor.close()
                    }
                }
                str
            }
            else -> {
                var str: String? = null
                // The context, the manager class and the manager instance must all be present; if
                // any is null, no reflection runs and the method returns null.
                if (context != null && IdentifierManagerHolder.managerClass != null && IdentifierManagerHolder.manager != null) {
                    val method = IdentifierManagerHolder.getOaidMethod
                    val obj = IdentifierManagerHolder.manager
                    if (obj != null && method != null) {
                        // An exception from the reflected call is logged and swallowed, so callers
                        // get null instead of an error.
                        try {
                            val str2 = method.invoke(obj, context) as String?
                            if (str2 != null) {
                                str = str2
                            }
                        } catch (e: Exception) {
                            Log.e("IdentifierManager", "invoke exception!", e)
                        }
                    }
                }
                str
            }
        }
    }

    override fun usesCachedValue(progress: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun currentFrame(): Keyframe<*> {
        throw IllegalStateException("not implemented")
    }

    /**
     * Writes the same compressed-profile message for every code and ignores data.
     */
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResultReceived(resultCode: Int, result: Any?) {
        // A code with no name here, such as 9, maps to an empty message.
        val message = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // codes 6, 7 and 8 carry a throwable and are logged as errors
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", message)
            return
        }
        // For these three codes result is cast to Throwable?, so null is allowed but a value of
        // any other type would throw ClassCastException.
        Log.e("ProfileInstaller", message, result as Throwable?)
    }

    override fun build(factory: MultiModelLoaderFactory): ModelLoader<URL, InputStream> {
        // Handles URL models by passing them to the loader the factory has registered for GlideUrl
        // to InputStream.
        return UrlLoader(factory.build(GlideUrl::class.java, InputStream::class.java))
    }

    /**
     * Reports no keyframes, which fits startProgress 0, endProgress 1 and hasValueChanged always
     * false.
     */
    override fun isEmpty(): Boolean {
        return true
    }

    override fun hasValueChanged(progress: Float): Boolean {
        return false
    }

    /**
     * Type 13 passes the asset descriptor's start offset and length, so only that slice of the
     * underlying file is read. Every other type expects a ParcelFileDescriptor and reads its whole
     * file. A source of the wrong class throws ClassCastException.
     */
    override fun k(retriever: MediaMetadataRetriever, source: Any?) {
        when (type) {
            13 -> {
                val descriptor = source as AssetFileDescriptor
                retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            }
            else -> retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    /**
     * Empties the list in place. Any object that is not a mutable list makes the cast throw.
     */
    override fun consume(o: Any?) {
        (o as MutableList<*>).clear()
    }

    /**
     * Every lookup misses, because put below stores nothing.
     */
    override fun get(key: Key): File? {
        return null
    }

    // Adds the window insets to the relative padding, swapping left and right for RTL layouts
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat, padding: ViewUtils.RelativePadding): WindowInsetsCompat {
        // The new values are written back into padding as well as onto the view. Example: start
        // 16, end 8, bottom 4 with insets left 10, right 20, bottom 30 give bottom 34; in RTL
        // start becomes 36 and end 18.
        val bottom = padding.bottom
        padding.bottom = insets.systemWindowInsetBottom + bottom
        // 1 is View.LAYOUT_DIRECTION_RTL.
        val isRtl = view.layoutDirection == 1
        val left = insets.systemWindowInsetLeft
        val right = insets.systemWindowInsetRight
        padding.start += if (isRtl) right else left
        padding.end += if (isRtl) left else right
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom)
        return insets
    }

    /**
     * Same as get: nothing is pooled, so there is no used bitmap to hand back.
     */
    override fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun onScrollLimit(inputDeviceId: Int, source: Int, axis: Int, isStart: Boolean) {
    }

    override fun onScrollProgress(inputDeviceId: Int, source: Int, axis: Int, delta: Int) {
    }

    override fun endProgress(): Float {
        return 1f
    }

    override fun startProgress(): Float {
        return 0f
    }

    override fun trimMemory(level: Int) {
    }

    override fun clearMemory() {
    }

    /**
     * A maximum size of 0 fits a pool that holds nothing.
     */
    override fun getMaxSize(): Long = 0

    override fun setSizeMultiplier(sizeMultiplier: Float) {
    }

    override fun put(key: Key, writer: DiskCache.Writer) {
    }

    override fun delete(key: Key) {
    }

    override fun clear() {
    }

    override fun teardown() {
    }

    // Selects the behaviour of the shared methods (13: asset file descriptors, 26: Nubia OAID provider)
    @JvmField
    val type: Int

    /**
     * Copies the card's elevation and padding flags into its rounded background and redraws it
     * only if one of them changed. It then sets the shadow padding from the updated values.
     */
    fun updateCardPadding(
        holder: LoadingHolder,
        maxElevation: Float
    ) {

        val cardViewDelegate = holder.background as RoundedBackground
        val mCardView = holder.cardView as CardView
        val useCompatPadding = mCardView.getUseCompatPadding()
        val preventCornerOverlap = mCardView.getPreventCornerOverlap()

        if (maxElevation != cardViewDelegate.maxElevation ||
            cardViewDelegate.useCompatPadding != useCompatPadding ||
            cardViewDelegate.preventCornerOverlap != preventCornerOverlap
        ) {
            cardViewDelegate.maxElevation = maxElevation
            cardViewDelegate.useCompatPadding = useCompatPadding
            cardViewDelegate.preventCornerOverlap = preventCornerOverlap
            // Bounds are recomputed before invalidating so that the redraw uses the new elevation
            // and corner settings.
            cardViewDelegate.updateBounds(null)
            cardViewDelegate.invalidateSelf()
        }

        // Without compat padding the card gets no shadow inset at all.
        if (!mCardView.getUseCompatPadding()) {
            holder.setShadowPadding(0, 0, 0, 0)
            return
        }

        val cardViewDelegate2 = holder.background as RoundedBackground
        val elevation = cardViewDelegate2.maxElevation
        val radius: Float = cardViewDelegate2.radius
        // Fractional insets are rounded up, so a computed 3.2 becomes 4 px and never 3.
        val horizontal1: Int = Math.ceil(ShadowPadding.horizontal(elevation, radius, mCardView.getPreventCornerOverlap())
            .toDouble()).toInt()
        val vertical: Int = Math.ceil(ShadowPadding.vertical(elevation, radius, mCardView.getPreventCornerOverlap())
            .toDouble()).toInt()
        // Left and right share the horizontal value, and top and bottom share the vertical one.
        holder.setShadowPadding(horizontal1, vertical, horizontal1, vertical)
    }

    constructor(type: Int) {
        this.type = type
    }

    /**
     * Returns a built instance without locking. Otherwise it locks on this provider and checks
     * again, so two threads don't both build a database.
     */
    fun getDatabase(context: Context): AppDatabase =
        AppDatabase.instance ?: synchronized(this) {
            AppDatabase.instance ?: run {
                val builder = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "pudding_voice.db"
                )
                // Queries are allowed on the main thread, so UI code can call the database
                // directly.
                builder.allowMainThreadQueries()
                // Only the first 11 entries of the migrations array are registered.
                builder.addMigrations(*Arrays.copyOf(AppDatabase.migrations, 11))
                (builder.build() as AppDatabase).also { AppDatabase.instance = it }
            }
        }

}
