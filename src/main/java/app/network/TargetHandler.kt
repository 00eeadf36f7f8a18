/*
 * Bundles several unrelated jobs behind one holder of a version number, a target object and a
 * payload, whose meaning is fixed by the constructor used. As an OkHttp callback for
 * SseConnection, it checks its version against the connection's generation and turns the HTTP
 * outcome into an RspMsg for a ResponseCallback. With an ImageView it loads srcCompat and tint
 * attributes and applies tint. With a PackageInfo it compares versions and signature keys, and its
 * companion inflates a gradient or selector color resource into a Shader or ColorStateList held
 * the same way. Methods cast target and payload to the types their constructor stored, so calling
 * one on the wrong kind of instance throws ClassCastException.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package app.network

import android.content.pm.PackageInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Xml
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.appcompat.widget.DrawableUtils
import androidx.core.view.ViewCompat
import voiceinput.ResponseCallback
import com.alipay.sdk.m.w.a as ServiceConfig
import androidx.appcompat.widget.TintTypedArray
import logging.Logger
import androidx.appcompat.widget.TintInfo
import app.graphics.GradientStops
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ColorStateListInflaterCompat as ColorStateListInflater
import androidx.core.content.res.TypedArrayUtils as AttributeUtils
import com.bumptech.glide.load.engine.DecodeJob
import com.google.gson.reflect.TypeToken
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.utils.JsonHelper
import com.bumptech.glide.util.pool.FactoryPools
import java.io.IOException
import java.util.ArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * For an SSE stream the three fields are the generation, the SseConnection and the
 * ResponseCallback. For a package check they are the minimum version code, the PackageInfo and the
 * expected key string. For an inflated color they are the default color, the Shader and the
 * ColorStateList.
 */
class TargetHandler private constructor(
    @JvmField var version: Int,
    @JvmField val target: Any?,
    @JvmField var payload: Any?,
) : Callback {

    /**
     * In the ImageView form, payload starts as null and is read by applyTint as an optional
     * TintInfo.
     */
    constructor(target: ImageView) : this(0, target, null)

    constructor(target: PackageInfo, version: Int, payload: String) : this(version, target, payload)

    constructor(version: Int, target: SseConnection, payload: ResponseCallback) : this(version, target as Any?, payload as Any?)

    constructor(target: Shader?, payload: ColorStateList?, version: Int) : this(version, target, payload)

    /**
     * The pool factory reads payload only when it creates a job, and by then payload already holds
     * this pool. So every DecodeJob it builds shares the same 150-slot pool and the disk cache
     * provider.
     */
    constructor(target: DecodeJob.DiskCacheProvider) : this(0, target, null) {
        this.payload = FactoryPools.threadSafe<DecodeJob<*>>(150) { DecodeJob<Any>(target, payload as androidx.core.util.Pools.Pool<DecodeJob<*>>) }
    }

    /**
     * True when the installed versionCode is below the stored minimum, e.g. versionCode 41 against
     * version 42.
     */
    fun isOlderVersion(): Boolean = (target as PackageInfo).versionCode < version

    /**
     * Returns true as soon as one signature yields a non-null key that differs from the expected
     * string, after passing both to com.alipay.sdk.m.m.a.b. A null or empty signature array, or
     * keys that are all null or equal, give false.
     */
    fun verifySignature(config: ServiceConfig): Boolean {
        val expected = payload as String
        val packageInfo = target as PackageInfo
        val signatures = packageInfo.signatures
        if (signatures != null && signatures.isNotEmpty()) {
            for (signature in signatures) {
                val key = com.alipay.sdk.m.y.q.a(config, signature.toByteArray())
                if (key != null && !TextUtils.equals(key, expected)) {
                    com.alipay.sdk.m.m.a.b(config, "biz", "PublicKeyUnmatch", "Got $key, expected $expected")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Fixes up the current drawable and tints it for the view's present drawable state. Nothing
     * happens without a drawable, and the tint step is skipped when payload is null.
     */
    fun applyTint() {
        val view = target as ImageView
        val toMutate = view.drawable
        if (toMutate != null) {
            DrawableUtils.fixDrawable(toMutate)
        }
        if (toMutate != null) {
            val tint = payload as TintInfo?
            if (tint != null) {
                AppCompatDrawableManager.tintDrawable(toMutate, tint, view.drawableState)
            }
        }
    }

    /**
     * True only for a selector-style instance: no Shader and a ColorStateList that varies by
     * state. Gradient instances always give false because their target is a Shader.
     */
    fun hasStatefulTint(): Boolean {
        if ((target as Shader?) == null) {
            val payload = payload as ColorStateList?
            if (payload != null && payload.isStateful) {
                return true
            }
        }
        return false
    }

    /**
     * Reads AppCompatImageView attributes for the view held as target. The TintTypedArray is
     * recycled in finally, so it must not be kept past return. The local payload here shadows the
     * field.
     */
    fun loadAttributes(set: AttributeSet, defStyleAttr: Int) {
        val target = target as ImageView
        val context = target.context
        val tintArray = TintTypedArray.obtainStyledAttributes(context, set, androidx.appcompat.R.styleable.AppCompatImageView, defStyleAttr, 0)
        val payload = tintArray.wrappedTypeArray as TypedArray
        val view = target
        val viewContext = view.context
        val styleable = androidx.appcompat.R.styleable.AppCompatImageView
        val attrsHandled = tintArray.wrappedTypeArray as TypedArray
        ViewCompat.saveAttributeDataForStyleable(view, viewContext, styleable, set, attrsHandled, defStyleAttr, 0)
        try {
            var drawable = view.drawable
            // srcCompat is used only when the view has no drawable yet, so an image set earlier
            // takes precedence over the attribute.
            if (drawable == null) {
                val resourceId = payload.getResourceId(androidx.appcompat.R.styleable.AppCompatImageView_srcCompat, -1)
                if (resourceId != -1) {
                    drawable = AppCompatResources.getDrawable(view.context, resourceId)
                    if (drawable != null) {
                        view.setImageDrawable(drawable)
                    }
                }
            }
            if (drawable != null) {
                DrawableUtils.fixDrawable(drawable)
            }
            // Tint and tint mode are set only when the attribute is present, leaving the view's
            // existing values untouched otherwise.
            if (payload.hasValue(androidx.appcompat.R.styleable.AppCompatImageView_tint)) {
                view.setImageTintList(tintArray.getColorStateList(androidx.appcompat.R.styleable.AppCompatImageView_tint))
            }
            if (payload.hasValue(androidx.appcompat.R.styleable.AppCompatImageView_tintMode)) {
                view.setImageTintMode(
                    DrawableUtils.parseTintMode(payload.getInt(androidx.appcompat.R.styleable.AppCompatImageView_tintMode, -1), null)
                )
            }
        } finally {
            tintArray.recycle()
        }
    }

    /**
     * resId 0 clears the image. In both cases the tint is reapplied afterwards, so a new drawable
     * picks up the TintInfo in payload.
     */
    fun setResource(resId: Int) {
        val view = target as ImageView
        if (resId != 0) {
            val drawable = AppCompatResources.getDrawable(view.context, resId)
            if (drawable != null) {
                DrawableUtils.fixDrawable(drawable)
            }
            view.setImageDrawable(drawable)
        } else {
            view.setImageDrawable(null)
        }
        applyTint()
    }

    /**
     * A failure whose version differs from the connection's generation belongs to a stream that
     * was replaced or closed, and is dropped. Otherwise the callback gets code -100 with the
     * exception message.
     */
    override fun onFailure(call: Call, e: IOException) {
        val version = version
        val target = target as SseConnection
        if (version != target.generation.get()) {
            val current = target.generation.get()
            StringBuilder("onFailure: discard stale error, version=").append(version).append(" current=").append(current)
            Logger.TAG
            return
        }

        e.printStackTrace()
        val result = RspMsg<Any>()
        result.code = -100
        result.msg = e.message
        (payload as ResponseCallback).onResult(result)
    }

    /**
     * Uses the same staleness check as onFailure. A stale response is closed so its connection is
     * released.
     */
    override fun onResponse(call: Call, response: Response) {
        val payload = payload as ResponseCallback
        val version = version
        val target = target as SseConnection
        val generation = target.generation
        if (version != generation.get()) {
            generation.get()
            Logger.TAG
            response.close()
            return
        }

        try {
            response.use {
                // For a non-2xx reply, reports the HTTP code and reason phrase without reading the
                // body.
                if (!response.isSuccessful) {
                    val respMsg = RspMsg<Any>()
                    respMsg.code = response.code
                    respMsg.msg = response.message
                    payload.onResult(respMsg)
                } else {
                    // Reads the whole body into memory. This read and the parse are inside use, so
                    // the response is closed on every path.
                    val string = response.body?.string()
                    Logger.TAG
                    if (string != null) {
                        try {
                            // TypeToken keeps the generic RspMsg<Any> type for Gson. A body that
                            // fails to parse is reported with the HTTP code and the parse error
                            // message.
                            val type = object : TypeToken<RspMsg<Any>>() {}.type
                            val result = JsonHelper.gson.fromJson<Any>(string, type)
                            payload.onResult(result as RspMsg<Any>)
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                            val result2 = RspMsg<Any>()
                            result2.code = response.code
                            result2.msg = e2.message
                            payload.onResult(result2)
                        }
                    } else {
                        val result3 = RspMsg<Any>()
                        result3.code = response.code
                        result3.msg = response.message
                        payload.onResult(result3)
                    }
                }
            }
        } catch (e3: Exception) {
            // Reached when reading the body throws. The -100 result is sent only if the stream is
            // still current, so a close during the read stays silent.
            Logger.log("SseRepository", "onResponse read error: " + e3.message)
            if (version == generation.get()) {
                val result4 = RspMsg<Any>()
                result4.code = -100
                result4.msg = "读取响应失败: " + e3.message
                payload.onResult(result4)
            }
        }
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun inflateColor(resources: Resources, resId: Int, theme: Resources.Theme?): TargetHandler {
            // Skips to the first START_TAG (2). Stopping at END_DOCUMENT (1) means the resource
            // has no root element, which throws below.
            val parser = resources.getXml(resId)
            val attrs = Xml.asAttributeSet(parser)
            var event: Int
            do {
                event = parser.next()
            } while (event != 2 && event != 1)
            if (event != 2) throw XmlPullParserException("No start tag found")
            val name = parser.name
            // A gradient root becomes a Shader-backed instance. A selector becomes a
            // ColorStateList instance whose version holds the list's default color.
            if (name == "gradient") {
                return inflateGradient(resources, parser, attrs, theme)
            }
            if (name == "selector") {
                val newInstance = ColorStateListInflater.createFromXmlInner(resources, parser, attrs, theme)
                return TargetHandler(null, newInstance, newInstance.getDefaultColor())
            }
            throw XmlPullParserException(parser.positionDescription + ": unsupported complex color tag " + name)
        }

        private fun inflateGradient(resources: Resources, res: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?): TargetHandler {
            val name = res.name
            if (name != "gradient") {
                throw XmlPullParserException(res.positionDescription + ": invalid gradient color tag " + name)
            }

            val typedArray = AttributeUtils.obtainAttributes(resources, theme, attrs, androidx.core.R.styleable.GradientColor)
            // Each attribute is taken from the typed array only when the raw XML has it in the
            // android namespace, and is 0 otherwise. So a theme value never fills in an attribute
            // the tag lacks.
            val startX = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) typedArray.getFloat(androidx.core.R.styleable.GradientColor_android_startX, 0.0f) else 0.0f
            val startY = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) typedArray.getFloat(androidx.core.R.styleable.GradientColor_android_startY, 0.0f) else 0.0f
            val endX = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null) typedArray.getFloat(androidx.core.R.styleable.GradientColor_android_endX, 0.0f) else 0.0f
            val endY = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) typedArray.getFloat(androidx.core.R.styleable.GradientColor_android_endY, 0.0f) else 0.0f
            val centerX = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) typedArray.getFloat(androidx.core.R.styleable.GradientColor_android_centerX, 0.0f) else 0.0f
            val centerY = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) typedArray.getFloat(androidx.core.R.styleable.GradientColor_android_centerY, 0.0f) else 0.0f
            val type = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) typedArray.getInt(androidx.core.R.styleable.GradientColor_android_type, 0) else 0
            val startColor = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) typedArray.getColor(androidx.core.R.styleable.GradientColor_android_startColor, 0) else 0
            // This presence flag for centerColor is kept apart from its value, so a transparent
            // center color (0) still yields a three-color gradient.
            val centerColor = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) 1 else 0
            val centerColor2 = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) typedArray.getColor(androidx.core.R.styleable.GradientColor_android_centerColor, 0) else 0
            val endColor = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) typedArray.getColor(androidx.core.R.styleable.GradientColor_android_endColor, 0) else 0
            val tileMode = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) typedArray.getInt(androidx.core.R.styleable.GradientColor_android_tileMode, 0) else 0
            val gradientRadius = if (res.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) typedArray.getFloat(androidx.core.R.styleable.GradientColor_android_gradientRadius, 0.0f) else 0.0f
            // Recycled before the child items are parsed, since those obtain their own typed
            // arrays.
            typedArray.recycle()

            // Item children take precedence. Only when there are none does the gradient fall back
            // to its start, optional center and end colors; for example, start and end alone give
            // two stops.
            var inflateColorStops = inflateColorStops(resources, res, attrs, theme)
            if (inflateColorStops == null) {
                inflateColorStops = if (centerColor != 0) GradientStops(startColor, centerColor2, endColor)
                else GradientStops(startColor, endColor)
            }

            // type 1 is radial and needs a gradientRadius above 0, type 2 is sweep, and anything
            // else is linear. tileMode 1 repeats, 2 mirrors and anything else clamps; a sweep
            // takes no tile mode.
            val shader: Shader = when (type) {
                1 -> {
                    if (gradientRadius <= 0.0f) throw XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type")
                    RadialGradient(centerX, centerY, gradientRadius, inflateColorStops.colors as IntArray, inflateColorStops.offsets as FloatArray?, when(tileMode) { 1 -> Shader.TileMode.REPEAT
                        2 -> Shader.TileMode.MIRROR
                        else -> Shader.TileMode.CLAMP })
                }
                2 -> SweepGradient(centerX, centerY, inflateColorStops.colors as IntArray, inflateColorStops.offsets as FloatArray?)
                else -> LinearGradient(startX, startY, endX, endY, inflateColorStops.colors as IntArray, inflateColorStops.offsets as FloatArray?, when(tileMode) {1 -> Shader.TileMode.REPEAT; 2 -> Shader.TileMode.MIRROR; else -> Shader.TileMode.CLAMP })
            }
            return TargetHandler(shader, null, 0)
        }

        private fun inflateColorStops(resources: Resources, res: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?): GradientStops? {
            var currentDepth: Int
            var type: Int
            val colors = ArrayList<Int>(20); val offsets = ArrayList<Float>(20)
            // Items are expected one level below the gradient tag; for example, a gradient at
            // depth 1 gives currentDepth 2.
            currentDepth = res.depth + 1
            while (true) {
                type = res.next()
                if (type == 1) break
                val depth = res.depth
                // An END_TAG above item depth, such as the gradient's own closing tag, ends the
                // scan, and END_DOCUMENT (1) ends it too.
                if (depth < currentDepth && type == 3) break
                if (type == 2 && depth <= currentDepth && res.name == "item") {
                    // attrs wraps the same parser, so these are the attributes of the current item
                    // tag.
                    val styledAttributesExt = AttributeUtils.obtainAttributes(resources, theme, attrs, androidx.core.R.styleable.GradientColorItem)
                    val hasColor = styledAttributesExt.hasValue(androidx.core.R.styleable.GradientColorItem_android_color)
                    val hasOffset = styledAttributesExt.hasValue(androidx.core.R.styleable.GradientColorItem_android_offset)
                    // Both color and offset are required; if either is missing, inflation aborts
                    // with an XmlPullParserException.
                    if (hasColor && hasOffset) {
                        val color = styledAttributesExt.getColor(androidx.core.R.styleable.GradientColorItem_android_color, 0)
                        val offset = styledAttributesExt.getFloat(androidx.core.R.styleable.GradientColorItem_android_offset, 0.0f)
                        styledAttributesExt.recycle()
                        colors.add(color)
                        offsets.add(offset)
                    } else {
                        throw XmlPullParserException(res.positionDescription + ": <item> tag requires a 'color' attribute and a 'offset' attribute!")
                    }
                }
            }
            // null means there were no items, which makes inflateGradient use the tag's own color
            // attributes.
            return if (colors.size > 0) GradientStops(colors, offsets) else null
        }
    }
}
