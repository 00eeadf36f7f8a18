// ListBuilder is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.ui2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.UserHandle
import android.view.Gravity
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.graphics.shapes.Cubic
import app.util2.AppHolder
import com.torviria.core.utils.Logger
import com.torviria.resmap.bridge.ContextBridge
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Collections
import kotlin.collections.builders.ListBuilder
import org.json.JSONException
import org.json.JSONObject
import view.outline.OutlineConvexCompat
import view.outline.OutlinePathCompat
import com.google.android.material.shape.ShapePath

/**
 * The companion holds static helpers and the cached state used by isPrivacyFileManager, and
 * subclasses need to implement only applyCornerRadius.
 */
abstract class UiUtils {
    companion object {
        /**
         * Reflective handle to UserHandle.myUserId, filled in on the first lookup inside
         * isPrivacyFileManager and reused after that.
         */
        @JvmField
        var myUserIdMethod: Method? = null
        /**
         * Stays -1 until a reflective lookup of XSPACE_USER_ID returns some other value.
         */
        @JvmField
        var xSpaceUserId = -1
        /**
         * Once this is true, isPrivacyFileManager returns privacyFileManager without running any
         * reflection again.
         */
        @JvmField
        var privacyChecked = false
        @JvmField
        var privacyFileManager = false
        /**
         * Set only when the XSPACE_USER_ID lookup found a value other than -1.
         */
        @JvmField
        var xSpaceUserIdCached = false

        @JvmStatic
        fun isAccessibilityTouchEnabled(context: ContextBridge): Boolean {
            // A null service, a disabled manager or touch exploration being off each give false.
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
            return accessibilityManager != null && accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun putBooleanOrRemove(json: JSONObject, key: String, value: Boolean?) {
            // A null value removes the key rather than storing JSON null, so the key ends up
            // absent instead of present with no value.
            if (value == null) {
                json.remove(key)
            } else {
                json.put(key, value)
            }
        }

        @JvmStatic
        fun toColorStateList(drawable: Drawable?): ColorStateList? {
            // A ColorDrawable becomes a single-colour list. A ColorStateListDrawable is recognised
            // only on Q and later. Any other drawable, or null, gives null.
            return if (drawable is ColorDrawable) {
                ColorStateList.valueOf(drawable.color)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                drawable is ColorStateListDrawable
            ) {
                drawable.colorStateList
            } else null
        }

        @JvmStatic
        fun tintDrawable(
            d: Drawable?,
            tintList: ColorStateList?,
            tintMode: PorterDuff.Mode?
        ): Drawable? {
            // A null drawable gives null.
            d ?: return null
            // Without a tint list the drawable is returned untouched and the mode is ignored.
            return if (tintList != null) {
                // mutate() keeps the tint from spreading to other drawables that share the same
                // constant state.
                d.mutate()
                    .also {
                        it.setTintList(tintList)
                        // A null mode leaves the drawable's current tint mode as it is.
                        if (tintMode != null) it.setTintMode(tintMode)
                    }
            } else d
        }

        @JvmStatic
        fun applyOutline(outline: Outline, path: Path) {
            // R and later accept any path. Q uses the convex setter and swallows its rejection.
            // Older versions set the path only if it is convex, otherwise the outline is left
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                OutlinePathCompat.setOutlinePath(outline, path)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    OutlineConvexCompat.setOutlineConvexPath(outline, path)
                } catch (ignored: IllegalArgumentException) {
                    // Paths the outline rejects are ignored.
                }
            } else if (path.isConvex) {
                OutlineConvexCompat.setOutlineConvexPath(outline, path)
            }
        }

        @JvmStatic
        fun createShape(
            topLeftX: Float,
            topLeftY: Float,
            topRightX: Float,
            topRightY: Float,
            bottomRightX: Float,
            bottomRightY: Float,
            bottomLeftX: Float,
            bottomLeftY: Float
        ): Cubic {
            // The eight coordinates are passed to Cubic unchanged and in the same order.
            return Cubic(
                topLeftX,
                topLeftY,
                topRightX,
                topRightY,
                bottomRightX,
                bottomRightY,
                bottomLeftX,
                bottomLeftY
            )
        }

        @JvmStatic
        fun mergeJson(first: JSONObject?, second: JSONObject?): JSONObject {
            val targetJSON = JSONObject()

            try {
                for (source in arrayOf(first, second)) {
                    if (source != null) {
                        val keys = source.keys()
                        while (keys.hasNext()) {
                            val key: String = keys.next()
                            targetJSON.put(key, source.get(key))
                        }
                    }

                }
            } catch (e: JSONException) {
                // When a JSONException occurs, the keys copied up to that point are still
                // returned.
                AppHolder.logStackTrace(e)
            }

            return targetJSON
        }

        @JvmStatic
        fun combineDrawables(
            mainDrawable: Drawable?,
            badgeDrawable: Drawable?,
            interIntrinsicWidth: Int,
            interIntrinsicHeight: Int
        ): Drawable? {
            // With one drawable null, the other one is returned, and two nulls give null.
            if (mainDrawable == null) {
                return badgeDrawable
            }
            if (badgeDrawable == null) {
                return mainDrawable
            }

            // A size of -1 means "use the badge's intrinsic size", and if that is also -1 the main
            // drawable's size is used.
            val interIntrinsicWidth = if (interIntrinsicWidth == -1) {
                badgeDrawable.intrinsicWidth.takeIf { it != -1 } ?: mainDrawable.intrinsicWidth
            } else {
                interIntrinsicWidth
            }
            val interIntrinsicHeight = if (interIntrinsicHeight == -1) {
                badgeDrawable.intrinsicHeight.takeIf { it != -1 } ?: mainDrawable.intrinsicHeight
            } else {
                interIntrinsicHeight
            }

            val w: Int
            val h: Int
            // A badge that is larger than the main drawable in either dimension is shrunk to fit
            // inside it while keeping its aspect ratio.
            if (interIntrinsicWidth > mainDrawable.intrinsicWidth
                || interIntrinsicHeight > mainDrawable.intrinsicHeight
            ) {
                val scale = interIntrinsicWidth.toFloat() / interIntrinsicHeight.toFloat()
                // With main 100x50 and badge 40x80: 80 > 50, the scale is 0.5, which is below the
                // main ratio of 2.0, so h = 50 and w = 25.
                if (scale >= (mainDrawable.intrinsicWidth.toFloat() / mainDrawable.intrinsicHeight.toFloat())) {
                    w = mainDrawable.intrinsicWidth
                    h = (w / scale).toInt()
                } else {
                    h = mainDrawable.intrinsicHeight
                    w = (h * scale).toInt()
                }
            } else {
                w = interIntrinsicWidth
                h = interIntrinsicHeight
            }

            // Layer 0 is the main drawable and layer 1 is the badge, sized to w x h and centred
            // over it.
            return LayerDrawable(arrayOf(mainDrawable, badgeDrawable)).apply {
                setLayerSize(1, w, h)
                setLayerGravity(1, Gravity.CENTER)
            }
        }

        @JvmStatic
        fun <E> newListBuilder(): ListBuilder<E> {
            return ListBuilder()
        }

        @JvmStatic
        fun withCheckedState(states: IntArray): IntArray {
            for (i in states.indices) {
                val state = states[i]
                if (state == android.R.attr.state_checked) {
                    return states
                }
                // Reuse the first empty slot when there is one.
                if (state == 0) {
                    val copy = states.clone()
                    copy[i] = android.R.attr.state_checked
                    return copy
                }
            }
            // For example, [a, b] becomes [a, b, state_checked], while [a, 0, 0] becomes [a,
            // state_checked, 0] through the branch above.
            val copy = states.copyOf(states.size + 1)
            copy[states.size] = android.R.attr.state_checked
            return copy
        }

        @JvmStatic
        fun getDrawable(resId: Int, context: Context): Drawable? {
            // Delegates to the appcompat resource manager singleton, which takes the context first
            // and the id second.
            return ResourceManagerInternal.get().getDrawable(context, resId)
        }

        @JvmStatic
        fun statusName(status: Int): String {
            return when (status) {
                -4 -> "status_refresh_returning"
                -3 -> "status_refreshing"
                -2 -> "status_release_to_refresh"
                -1 -> "status_swiping_to_refresh"
                0 -> "status_default"
                1 -> "status_swiping_to_load_more"
                2 -> "status_release_to_load_more"
                3 -> "status_loading_more"
                4 -> "status_load_more_returning"
                else -> "status_illegal!"
            }
        }

        @JvmStatic
        fun isLoadingMoreStatus(status: Int): Boolean {
            // Only 3, which statusName calls status_loading_more, counts. The release and
            // returning states give false.
            return status == 3
        }

        @JvmStatic
        fun isPrivacyFileManager(context: Context): Boolean {
            var clazz: Class<*> = UserHandle::class.java
            // The result is computed once and then reused.
            if (privacyChecked) {
                Logger.debug("VVXSpaceUtils", StringBuilder("isPrivacyFileManager:").append(privacyFileManager).toString())
                return privacyFileManager
            }
            // Calls the static UserHandle.myUserId by reflection. Any exception, or a result that
            // is not an Int, gives null.
            val userId: Int? = try {
                val method = myUserIdMethod
                    ?: UserHandle::class.java.getDeclaredMethod("myUserId").also { myUserIdMethod = it }
                method.isAccessible = true
                method.invoke(null) as? Int
            } catch (e: Exception) {
                Logger.error("VVXSpaceUtils", "getUserId error = ", e)
                null
            }
            Logger.debug("VVXSpaceUtils", "getCurrentUserId:$userId")
            var currentUserId = userId ?: -1
            // The fallback divides the app uid by Android's per-user uid range of 100000, clamped
            // at 0. For example, uid 1010123 gives 10 and uid 10057 gives 0.
            if (currentUserId == -1) {
                // Derive the user id from the app uid.
                currentUserId = maxOf(context.applicationInfo.uid / 100000, 0)
                Logger.info("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:$currentUserId")
            } else {
                Logger.info("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:$currentUserId")
            }
            val xSpaceId: Int
            // A value found by an earlier lookup is reused without reflection.
            if (xSpaceUserIdCached) {
                Logger.debug("VVXSpaceUtils", StringBuilder("getXSpaceUserId:").append(xSpaceUserId).toString())
                xSpaceId = xSpaceUserId
            } else {
                var found = -1
                try {
                    // Look the field up along the class hierarchy.
                    var field: Field? = null
                    // getDeclaredField throws when the field is absent, so each failure moves up
                    // to the superclass. If Any is reached without a match, field stays null and
                    // found stays -1.
                    while (clazz != Any::class.java) {
                        try {
                            field = clazz.getDeclaredField("XSPACE_USER_ID")
                            break
                        } catch (e: Exception) {
                            clazz = clazz.superclass
                        }
                    }
                    if (field != null) {
                        field.isAccessible = true
                        // The field is read as static. A value that is not an Int throws, and the
                        // outer catch turns that into -1.
                        found = field.get(null) as Int
                    }
                } catch (e: Exception) {
                    Logger.warn("VVXSpaceUtils", "getXSpaceUserId error:" + e.message)
                    found = -1
                }
                // A failed lookup is not cached.
                if (found != -1) {
                    xSpaceUserIdCached = true
                    xSpaceUserId = found
                }
                Logger.debug("VVXSpaceUtils", StringBuilder("getXSpaceUserId:").append(xSpaceUserId).toString())
                // At this point currentUserId is never -1, so a missing field makes the comparison
                // below false.
                xSpaceId = found
            }
            privacyFileManager = currentUserId == xSpaceId
            // Marking the check as done after storing the result makes every later call take the
            // early return.
            privacyChecked = true
            Logger.debug("VVXSpaceUtils", StringBuilder("isPrivacyFileManager:").append(privacyFileManager).toString())
            return privacyFileManager
        }

        @JvmStatic
        fun <T> singletonListOf(element: T): List<T> {
            // The list is immutable, and any attempt to add or remove throws
            // UnsupportedOperationException.
            return Collections.singletonList(element)
        }

        @JvmStatic
        fun logDebug(tag: String?, message: String?) {
            // Messages go out only while the Logger.enabled switch is set.
            if (Logger.enabled) {
                Logger.debug(tag, message)
            }
        }

        @JvmStatic
        fun invokeSetNightMode(target: Any?, className: String?) {
            var method: Method? = null
            try {
                // Looks up a public setNightMode(int) on the named class. A null or unknown class
                // name, or a missing method, leaves method null and the call becomes a no-op.
                method = Class.forName(className).getMethod("setNightMode", Int::class.javaPrimitiveType)
            } catch (ignored: Exception) {
            }
            if (method != null) {
                try {
                    // Always passes 0. A null target works only for a static method, and any
                    // failure during the call is swallowed.
                    method.invoke(target, 0)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * This is the only member a subclass must implement. It receives the ShapePath together with
     * two float values.
     */
    abstract fun applyCornerRadius(cornerShape: ShapePath, left: Float, right: Float)
}
