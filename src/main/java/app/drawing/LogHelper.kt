/*
 * Implements many callback interfaces in one open class, most with empty bodies, and switches
 * behaviour on the constructor's kind value: provide returns a list or a plain object, and readId
 * reads an identifier by one of two paths. The companion holds static helpers for HTTP log text.
 * splitRequestLog or splitResponseLog builds the message and draws headers as a tree with
 * formatTreeLines. It then splits the message on HttpLogger.LINE_SEPARATOR, and logChunked writes
 * each line. The mutable state shared across instances is the cached reflective Method and the
 * marker counter in HttpLogger.COMPANION.
 */
package app.drawing

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Path
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.core.widget.NestedScrollView
import androidx.profileinstaller.ProfileInstaller
import app.identifier.ObjectPredicate
import app.misc.DeviceIdHelper
import app.misc.DeviceIdObserver
import app.network.HttpLogger
import com.google.android.material.shape.ShapePath
import app.openid.ViewRef
import deviceid.IdentifierProvider
import app.view.RejectionCallback
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.Downsampler
import java.lang.reflect.Method
import status.StatusCallback
import com.torviria.core.utils.Logger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import com.torviria.core.utils.ResUtils
import kotlin.coroutines.i_2
import okhttp3.Request
import util.pool.ValueProvider

/**
 * kind is fixed at construction; among the shown members only provide and readId read it.
 */
open class LogHelper(val kind: Int) : NestedScrollView.OnScrollChangeListener, StatusCallback,
    ProfileInstaller.DiagnosticsCallback, i_2, ValueProvider, RejectionCallback,
    Downsampler.DecodeCallbacks, Option.CacheKeyUpdater<Any>, ObjectPredicate, IdentifierProvider {
    override fun provide(): Any {
        // A new object is built on every call, an empty list for kind 9, so results are never
        // shared between calls.
        return if (kind == 9 ) {
            ArrayList<Any>()
        } else {
            Any()
        }
    }

    override fun onRejected() {
    }

    fun i() {
    }

    override fun onObtainBounds() {
    }

    override fun isBlurSuccess(success: Boolean) {
        // The message is only built and logged while Logger.enabled is set.
        if (Logger.enabled) {
            Logger.debug("vbutton_6.1.0.1", "BlurResult:$success")
        }
    }

    override fun onDecodeComplete(
        bitmapPool: BitmapPool,
        bitmap: Bitmap
    ) {
    }

    override fun update(key: ByteArray, `object`: Any, messageDigest: MessageDigest) {
    }

    /**
     * Both branches return null when context is null; kind 26 reads through ViewRef with a
     * time-limited cache, every other kind reads DeviceIdHelper.
     */
    override fun readId(context: Context?): String? {
        if (kind == 26 ) {
            var value: String? = null
            if (context != null) {
                val currentApplication: Context? = try {
                    // The reflective currentApplication method is looked up once and kept in
                    // currentApplicationMethod; later calls only invoke it. Any failure is logged
                    // and treated as no application, which leaves the result null.
                    if (currentApplicationMethod == null) {
                        currentApplicationMethod = Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication")
                        currentApplicationMethod!!.isAccessible = true
                    }
                    currentApplicationMethod!!.invoke(null) as Context?
                } catch (e: Exception) {
                    Log.e(
                        "OpenIdHelper",
                        "ActivityThread:currentApplication --> $e"
                    )
                    null
                }
                // Support is checked against the reflected application first, while the query
                // itself uses context.applicationContext.
                if (currentApplication != null && ViewRef.instance()
                        .isSupported(currentApplication, false)
                ) {
                    val helper = ViewRef.instance()
                    val applicationContext = context.applicationContext
                    val cache = helper.cache!!
                    // The cached value is reused while expireTime is still ahead of now, e.g.
                    // expireTime 5000 and a current time of 4000 returns cache.value with no
                    // query.
                    if (cache.expireTime > System.currentTimeMillis()) {
                        value = cache.value
                    } else if (helper.isSupported(
                            applicationContext, true
                        )
                    ) {
                        val uri: Uri = Uri.parse("content://com.meizu.flyme.openidsdk/")
                        var cursor: Cursor? = null
                        try {
                            cursor = applicationContext.contentResolver
                                .query(uri, null, null, arrayOf(cache.queryId), null)
                            if (cursor != null) {
                                val result = ViewRef.parse(cursor)
                                value = result.value
                                cache.value = value
                                // The expiry time comes from the parsed result, so the provider
                                // decides how long the cached value lasts.
                                cache.expireTime = result.time
                                // Any code other than 1000 resets the helper and rechecks support,
                                // but the value just read is still cached and returned.
                                if (result.code != 1000) {
                                    helper.reset(applicationContext)
                                    if (!helper.isSupported(applicationContext, false)) {
                                        helper.isSupported(applicationContext, true)
                                    }
                                }
                            } else if (helper.isSupported(
                                    applicationContext, false
                                )
                            ) {
                                helper.isSupported(applicationContext, true)
                            }
                        } catch (e: Exception) {
                            // the value read before the failure is still returned
                        } finally {
                            cursor?.close()
                        }
                    }
                }
            }
            return value
        }else{
            var deviceId: String? = null
            if (context != null) {
                if (DeviceIdHelper.getInstance(context).isSupported) {
                    if (DeviceIdHelper.getInstance(context).isSupported) {
                        deviceId = DeviceIdHelper.deviceId
                        if (deviceId == null) {
                            // After requesting the identifier, the OAID content observer is
                            // registered at most once, guarded by callbackHolder being null, and
                            // deviceId is then read again.
                            DeviceIdHelper.requestIdentifier(0)
                            if (DeviceIdHelper.callbackHolder == null) {
                                val appContext = DeviceIdHelper.appContext!!
                                val helper = DeviceIdHelper.instance
                                val observer = DeviceIdObserver(null)
                                observer.helper = helper
                                observer.type = 0
                                DeviceIdHelper.callbackHolder = observer
                                appContext.contentResolver.registerContentObserver(
                                    Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"),
                                    true,
                                    DeviceIdHelper.callbackHolder!!
                                )
                            }
                            deviceId = DeviceIdHelper.deviceId
                        }
                    }
                }
            }
            return deviceId
        }

    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
    }

    override fun onResultReceived(code: Int, data: Any?) {
    }

    /**
     * True for null or any String, e.g. "x" and null give true, 5 gives false.
     */
    override fun check(input: Any?): Boolean {
        return input is String || null == input
    }

    fun isSpecialized(): Boolean {
        // Also true for any subclass of SpecializedLogHelper.
        return this is SpecializedLogHelper
    }

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
    }


    /**
     * Only offsetX is used: a line is drawn from the path's current point to (offsetX, 0).
     */
    fun applyOffset(
        offsetX: Float,
        initialX: Float,
        initialY: Float,
        consumer: ShapePath
    ) {
        consumer.lineTo(offsetX, 0.0f)
    }
 companion object{
     @JvmStatic
     private var currentApplicationMethod: Method? = null

     @JvmStatic
     fun splitResponseLog(
         headersString: String,
         timeReceivedInMs: Long,
         code: Int,
         success: Boolean, paths: List<String>,
         body: String
     ): Array<String> {
         val segmentsBuilder = StringBuilder()
         for (path in paths) {
             segmentsBuilder.append("/")
             segmentsBuilder.append(path)
         }
         val segments = segmentsBuilder.toString()
         var desc = ""
         if (!TextUtils.isEmpty(segments)) {
             desc = "$segments - "
         }
         val bodyLogMessage =
             desc + "is success : " + success + " - Received in: " + timeReceivedInMs +
                     "ms" + HttpLogger.DOUBLE_LINE_SEPARATOR + "Status Code: " + code + " / " + body +
                     HttpLogger.DOUBLE_LINE_SEPARATOR +
                     (if (!isBlankText(headersString)) "Headers:" + HttpLogger.LINE_SEPARATOR + formatTreeLines(
                         headersString
                     ) else "")
         // Splitting on LINE_SEPARATOR turns the message into separate entries for logChunked.
         return bodyLogMessage.split(HttpLogger.LINE_SEPARATOR).toTypedArray()
     }

     @JvmStatic
     fun splitRequestLog(request: Request): Array<String> {
         val headersString: String = request.headers.toString()
         // Request logs carry only the method and headers, never a body.
         val bodyLogMessage =
             ("Method: @" + request.method + HttpLogger.DOUBLE_LINE_SEPARATOR +
                     if (isBlankText(headersString)) "" else ("Headers:" + HttpLogger.LINE_SEPARATOR +
                             formatTreeLines(headersString)))
         return bodyLogMessage.split(HttpLogger.LINE_SEPARATOR).toTypedArray()
     }

     // In compact mode every line is logged in chunks of 110 characters
     @JvmStatic
     fun logChunked(tag: String, chunks: Array<String>, isCompact: Boolean) {
         for (msgSubset in chunks) {
             // Without compact mode the divider is the whole line length, so each line is one
             // chunk. The floor of 1 keeps an empty line from dividing by zero.
             val chunksDivider: Int = if (isCompact) 110 else maxOf(msgSubset.length, 1)
             // A 250-character line in compact mode gives 250 / 110 = 2, so chunks 0..2 cover
             // [0,110), [110,220) and [220,250).
             val unmatchedMessageCount: Int = msgSubset.length / chunksDivider
             for (currentChunkIdx in 0..unmatchedMessageCount) {
                 val startIdxCurrentChunk: Int = currentChunkIdx * chunksDivider
                 var endIdxCurrentChunk: Int = (currentChunkIdx + 1) * chunksDivider
                 if (endIdxCurrentChunk > msgSubset.length) {
                     endIdxCurrentChunk = msgSubset.length
                 }
                 // The counter wraps to 0 at 4, so markers cycle through indices 0 to 3. This
                 // needs TYPE_MARKERS to hold at least four entries, and the cycle continues
                 // across calls and tags.
                 if (HttpLogger.COMPANION.get() >= 4) {
                     HttpLogger.COMPANION.set(0)
                 }
                 val currentMarker: String =
                     HttpLogger.TYPE_MARKERS.get(HttpLogger.COMPANION.get())
                 HttpLogger.COMPANION.set(HttpLogger.COMPANION.get() + 1)

                 val tagWithMarker: String = currentMarker + tag
                 val msgChunk: String =
                     "\u2502 " + msgSubset.substring(startIdxCurrentChunk, endIdxCurrentChunk)
                 if (!TextUtils.isEmpty(msgChunk)) {
                     Log.d(tagWithMarker, msgChunk)
                 }

                 if (currentChunkIdx == unmatchedMessageCount) break
             }
         }
     }

     @JvmStatic
     fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
         val path = Path()
         path.moveTo(x1, y1)
         path.lineTo(x2, y2)
         return path
     }

     // Blank when nothing is left after trimming characters up to ' ' from both ends
     @JvmStatic
     fun isBlankText(text: String?): Boolean {
         if (text == null || TextUtils.isEmpty(text) || "\n" == text || "\t" == text) return true
         // The loop first counts leading characters up to ' ' in startPadding, then switches to
         // walking l back from the end until it meets such a character no longer.
         var startPadding = 0
         var endPadding = 0
         var l: Int = text.length -1
         var paddingIsCounting = false
         while (startPadding <= l) {
             val charIndex: Int = if (paddingIsCounting) l else startPadding
             val matchesBlank = text[charIndex] <= ' '
             if (paddingIsCounting) {
                 if (!matchesBlank) break
                 l--
             } else if (matchesBlank) {
                 startPadding++
             } else {
                 paddingIsCounting = true
             }
         }
         // "  a " gives startPadding 2 and l stopping at 2, so endPadding is 3 and the trimmed
         // text "a" is not blank. An all-space string pushes startPadding past l, leaving an empty
         // substring and true.
         endPadding = l + 1
         val trimmedText = text.subSequence(startPadding, endPadding).toString()
         return TextUtils.isEmpty(trimmedText)
     }

     @JvmStatic
     fun formatTreeLines(string: String): String {
         val parts: Array<String> = string
             .split(HttpLogger.LINE_SEPARATOR).toTypedArray()
         val builder = StringBuilder()
         if (parts.size > 1) {
             for (i in parts.indices) {
                 builder.append(
                     if (i == 0) "\u250c " else (if (i == parts.size - 1) "\u2514 " else "\u251c ")
                 )
                 builder.append(parts[i]).append("\n")
             }
         } else {
             for (part in parts) {
                 builder.append("\u2500 ").append(part).append("\n")
             }
         }
         return builder.toString()
     }

     @JvmStatic
     fun md5Hex(key: String): String {
         // An empty key gives "" without hashing.
         if (TextUtils.isEmpty(key)) {
             return ""
         }
         try {
             val messageDigest = MessageDigest.getInstance("MD5")
             val digest = messageDigest.digest(key.toByteArray(Charsets.UTF_8))
             // Create Hex String
             val builder = StringBuilder()
             for (element in digest) {
                 val code = element
                 // Masking with 0xFF maps negative bytes to 0..255, and the zero padding keeps two
                 // digits per byte, so the result has 32 lowercase hex characters.
                 var hex = Integer.toHexString(code.toInt() and 0xFF)
                 if (hex.length == 1) {
                     hex = "0$hex"
                 }
                 builder.append(hex)
             }
             return builder.toString()
         } catch (e: NoSuchAlgorithmException) {
             e.printStackTrace()
         }
         return ""
     }
 }
}
