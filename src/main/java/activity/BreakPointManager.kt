/*
 * Puts several unrelated helpers on one object whose untyped slots (viewOrder, trackers,
 * viewTargets, viewIds, responsiveDelegate) are cast to whatever the chosen constructor or caller
 * stored, so each method works only on an instance set up for its role. The default kind keeps a
 * list of GridDelegate objects and concurrent maps from view to delegate, from view to GridRule
 * and from Activity identity hash to ActivityLifecycleTracker. parseGridAttrs reads styled
 * attributes into a ViewRef, builds five grid ops and passes the rule to bindGridRule, and
 * filterBreakPoint then sends each break point to every stored delegate. Kind 5 configures a FAB
 * press animator whose property values updateLight and updateScale read; kind 6 sends package name
 * and signing hash over a binder to fetch an OUID. The CircularRevealWidget constructor tracks a
 * reveal circle, overlay paint and centered drawable for drawGridContent, and onFailure gathers
 * per-item results before submitting feedback.
 */
package activity

import android.animation.ArgbEvaluator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import app.extras.AttrHolder
import grid.breakpoint.BreakPointInfo
import grid.breakpoint.BreakPointViewListener
import grid.breakpoint.GridPair
import builder.ViewRef
import com.torviria.widget.button.fab.VFabButton
import com.torviria.widget.responsive.R
import com.elvoza.puddingvoice.ui.activity.FeedbackActivity
import view.fab.FabAnimatorUpdateListener
import app.responsive.grid.GridContainer
import app.responsive.grid.GridContainerDelegate
import app.responsive.grid.GridDelegate
import app.responsive.grid.ResponsiveState
import emoji.span.GridContext
import app.grid.GridRule
import app.ui2.VKeyUtils
import openid.OpenIdInterface
import openid.OpenIdProxy
import deviceservices.OpenIdServiceConnection
import config.MaterialConfig
import palette.ColorPalette
import app.circularreveal.CircleInfo
import app.circularreveal.CircularRevealWidget
import app.view.ViewUtils
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import com.torviria.core.utils.Logger
import com.torviria.core.utils.VersionUtils

/**
 * The slots below hold different objects depending on the constructor used:
 * grid bookkeeping, FAB press animation, OUID lookup, circular reveal drawing
 * or feedback upload results.
 */
class BreakPointManager : GridContainerDelegate {
    /**
     * Default kind: GridDelegate list in binding order. Kind 5: the lazily built press
     * ValueAnimator. Kind 6: cached package name. Reveal kind: host ViewGroup. onFailure: results
     * gathered so far.
     */
    @JvmField
    var viewOrder: Any? = null
    /**
     * Default kind: map from Activity identity hash to tracker. Kind 5: a PathInterpolator. Kind
     * 6: cached signing hash. Reveal kind: overlay Paint. onFailure: the FeedbackActivity that
     * receives the submission.
     */
    @JvmField
    var trackers: Any? = null
    /**
     * Default kind: map from view to GridRule. Kind 5: interpolator installed on the press
     * animator. Reveal kind: the current CircleInfo or null. onFailure: first text.
     */
    @JvmField
    var viewTargets: Any? = null
    /**
     * Default kind: map from view to GridDelegate. Kind 5: the ArgbEvaluator that updateLight
     * uses. Kind 6: the service connection. Reveal kind: drawable drawn at the circle center.
     * onFailure: second text.
     */
    @JvmField
    var viewIds: Any? = null
    /**
     * Default kind: the most recently bound GridDelegate, returned by getGridContainer. Kind 5:
     * read as a possibly running scale animator. Reveal kind: the widget as a ViewGroup.
     * onFailure: the full item list.
     */
    @JvmField
    var responsiveDelegate: Any? = null
    /** Kind 6: the bound OpenID service, and the lock a caller waits on until it is bound. */
    @JvmField
    var openIdService: OpenIdInterface? = null
    @JvmField
    val lock = Any()

    /**
     * type chooses the slot layout: 5 is the FAB press animation, 6 is the OpenID lookup, and any
     * other value (the singleton passes 0) is grid bookkeeping.
     */
    constructor(type: Int) {
        when (type) {
            5 -> {
                // Both interpolators use the same cubic curve; only the one in viewTargets is
                // installed by playPressAnimation.
                trackers = PathInterpolator(0.25f, 0.45f, 0.30f, 1f)
                viewTargets = PathInterpolator(0.25f, 0.45f, 0.30f, 1f)
                viewIds = ArgbEvaluator()
            }
            6 -> {
                responsiveDelegate = null
                viewOrder = null
                trackers = null
                // The connection receives this manager; getOUID still needs openIdService assigned
                // before it is called.
                viewIds = OpenIdServiceConnection(this)
            }
            else -> {
                // The order of this list is the order in which filterBreakPoint visits delegates.
                viewOrder = ArrayList<Any?>()
                trackers = ConcurrentHashMap<Any, Any>()
                viewTargets = ConcurrentHashMap<Any, Any>()
                viewIds = ConcurrentHashMap<Any, Any>()
            }
        }
    }

    /**
     * The widget must be both a CircularRevealWidget and a ViewGroup, because it serves as the
     * host for size and invalidation and also draws the content.
     */
    constructor(widget: CircularRevealWidget) {
        responsiveDelegate = widget as ViewGroup
        val view = widget as View
        viewOrder = view as ViewGroup
        // Clearing the will-not-draw flag stops the ViewGroup from skipping its own draw pass.
        view.setWillNotDraw(false)
        Path()
        Paint(7)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        trackers = paint
        // The paint starts transparent, so drawGridContent skips the overlay rectangle until
        // setPaintColor gives it a non-zero alpha.
        paint.setColor(Color.TRANSPARENT)
    }

    /**
     * Leaves every slot null; onFailure needs a caller to fill viewOrder, responsiveDelegate,
     * trackers and both text slots first.
     */
    constructor()

    /**
     * Returns a copy, so callers cannot change the stored circle. The Float.MAX_VALUE sentinel
     * that setCircle stores for a complete reveal is replaced by the host's farthest-corner
     * distance from the center.
     */
    val gridInfo: CircleInfo?
        get() {
            val circle = (viewTargets as CircleInfo?) ?: return null
            val result = CircleInfo(circle)
            if (result.radius == Float.MAX_VALUE) {
                val host: View = viewOrder as ViewGroup
                result.radius = VKeyUtils.maxCornerDistance(
                    result.centerX,
                    result.centerY,
                    host.width.toFloat(),
                    host.height.toFloat()
                )
            }
            return result
        }

    /**
     * Repaints through the host's invalidate; a color with zero alpha turns the overlay rectangle
     * off.
     */
    fun setPaintColor(color: Int) {
        (trackers as Paint).setColor(color)
        (viewOrder as ViewGroup).invalidate()
    }

    /**
     * Null stops drawGridContent from drawing anything on top of the circle.
     */
    fun setDrawable(drawable: Drawable?) {
        viewIds = drawable
        (viewOrder as ViewGroup).invalidate()
    }

    /**
     * Creates the animator once and reuses it, then resets its holders on every press. Scale runs
     * from its start value to 1.0. alphaAnimator, blurAnimator and mArgbEvaluatorOffset are read
     * by updateLight, and mLimitX/Y, mRadiusBlur and mRadiusProportional by updateScale. Works
     * only on a kind 5 instance, since viewTargets must be a PathInterpolator or null.
     */
    fun playPressAnimation(view: VFabButton) {
        if ((viewOrder as ValueAnimator?) == null) {
            val animator = ValueAnimator()
            viewOrder = animator
            // The 250 ms duration and the update listener are set only here, so repeated presses
            // do not stack listeners.
            animator.setDuration(250)
            (viewOrder as ValueAnimator).setInterpolator(viewTargets as PathInterpolator?)
            (viewOrder as ValueAnimator).addUpdateListener(FabAnimatorUpdateListener(this, view, 1))
        }

        // When the animator in responsiveDelegate is still running, the press starts from its
        // current scale instead of 0.90 so the button does not jump. That animator is then
        // cancelled.
        val scaleAnimator = responsiveDelegate as ValueAnimator?
        var startValue0 = 0.90f
        var startValue1 = 0.90f
        if (scaleAnimator != null && scaleAnimator.isRunning) {
            startValue0 = scaleAnimator.getAnimatedValue("scaleX") as Float
            startValue1 = scaleAnimator.getAnimatedValue("scaleY") as Float
            // The values are read before cancel, so the new animation starts from the scale last
            // shown.
            scaleAnimator.cancel()
        }
        (viewOrder as ValueAnimator).setValues(
            PropertyValuesHolder.ofFloat("scaleX", *floatArrayOf(startValue0, 1.00f)),
            PropertyValuesHolder.ofFloat("scaleY", *floatArrayOf(startValue1, 1.00f)),
            PropertyValuesHolder.ofFloat(
                "alphaAnimator",
                *floatArrayOf(0.15f, 0.1f)
            ),
            PropertyValuesHolder.ofFloat(
                "blurAnimator",
                *floatArrayOf(0.03f, 0.04f)
            ),
            PropertyValuesHolder.ofFloat(
                "mLimitX",
                *floatArrayOf(1.0f, 1.0f)
            ),
            PropertyValuesHolder.ofFloat(
                "mLimitY",
                *floatArrayOf(5.0f, 8.0f)
            ),
            PropertyValuesHolder.ofFloat(
                "mRadiusBlur",
                *floatArrayOf(12.0f, 15.0f)
            ),
            PropertyValuesHolder.ofFloat(
                "mRadiusProportional",
                *floatArrayOf(0.82f, 0.7f)
            ),
            PropertyValuesHolder.ofFloat(
                "mArgbEvaluatorOffset",
                *floatArrayOf(0.0f, 1.0f)
            )
        )
        (viewOrder as ValueAnimator).start()
    }

    /**
     * Interpolates between white and black when isForward is true, and black to white otherwise,
     * by mArgbEvaluatorOffset: offset 0 gives the start color and 1 the end color. Writes the RGB
     * into the fifth shared layer, sets the blurAnimator value as intensity, then asks the button
     * to redraw its blurred background.
     */
    fun updateLight(view: VFabButton, value: ValueAnimator, isForward: Boolean) {
        val endColorValue = Color.BLACK
        val normalColorValue = Color.WHITE
        val colorEvaluator = viewIds as ArgbEvaluator
        // Without a helper the method returns before changing any shared config.
        if (view.absFabButtonHelper == null) return
        val startColor = normalColorValue
        val endColor = endColorValue
        // Needs the shared config instance to exist and its layers list to hold at least five
        // entries, the fifth a ColorPalette; otherwise the casts or indexing throw.
        val colorInfos = MaterialConfig.sharedInstance!!.layers as ArrayList<*>
        var nextColor = normalColorValue
        // alpha is only logged; only the color and the blur value are applied.
        val alpha = value.getAnimatedValue("alphaAnimator") as Float
        val mRadiusBlur = value.getAnimatedValue("blurAnimator") as Float
        val mArgbEvaluatorOffset = value.getAnimatedValue("mArgbEvaluatorOffset") as Float
        if (isForward) {
            nextColor = colorEvaluator.evaluate(mArgbEvaluatorOffset, startColor, endColor) as Int
        } else {
            nextColor = colorEvaluator.evaluate(mArgbEvaluatorOffset, endColor, startColor) as Int
        }

        if (Logger.enabled) {
            Logger.debug(
                "VFabAnimUtils",
                "colorAnimator:" + Integer.toHexString(nextColor)
            )
            Logger.debug(
                "VFabAnimUtils", "int[]:"
                        + Arrays.toString(
                    intArrayOf(
                        Color.red(nextColor),
                        Color.green(nextColor),
                        Color.blue(nextColor)
                    )
                )
                        + "---blurAnimator" + mRadiusBlur
                        + "----mArgbEvaluatorOffset" + mArgbEvaluatorOffset + "----alphaAnimator"
                        + alpha
            )
        }

        (colorInfos[4] as ColorPalette).colors =
            intArrayOf(Color.red(nextColor), Color.green(nextColor), Color.blue(nextColor))
        // For a press this value moves from 0.03 to 0.04.
        MaterialConfig.sharedInstance!!.intensity = mRadiusBlur
        view.applyBlurBackground()
    }

    /**
     * On the first call it caches the package name and the signing hash in viewOrder and trackers.
     * It then sends binder transaction code 1 with an interface token, the package name, the key
     * and the literal "OUID", and reads back a string. A null or empty reply becomes an empty
     * string.
     */
    @Throws(RemoteException::class)
    fun getOUID(context: Context): String {
        if (TextUtils.isEmpty(viewOrder as String?)) {
            viewOrder = context.packageName
        }
        // The hash is the lowercase hex SHA-1 of the first signing certificate. If it cannot be
        // computed, null is stored, so it is recomputed on the next call and this call sends a
        // null key.
        if (TextUtils.isEmpty(trackers as String?)) {
            val packageName = viewOrder as String
            var appKey: String? = null
            var signatures: Array<Signature>?
            try {
                signatures =
                    context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                signatures = null
            }
            if (signatures != null && signatures.size > 0) {
                val bytes = signatures[0].toByteArray()
                try {
                    val digest: MessageDigest? = MessageDigest.getInstance("SHA1")
                    if (digest != null) {
                        val array = digest.digest(bytes)
                        val sbQuery = StringBuilder()
                        for (b in array) {
                            // OR with 0x100 forces three hex digits, and substring(1, 3) keeps the
                            // last two, so each byte gives exactly two characters; for example,
                            // byte 0x0A becomes "10a" and then "0a".
                            sbQuery.append(Integer.toHexString((b.toInt() and 0xff) or 0x100).substring(1, 3))
                        }
                        appKey = sbQuery.toString()
                    }
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
            }
            trackers = appKey
        }
        // openIdService must already hold an OpenIdProxy, or the cast below throws.
        val service = openIdService
        val packageName = viewOrder as String?
        val appKey = trackers as String?
        val proxy = service as OpenIdProxy
        // Both parcels come from a pool; the finally block recycles them even if transact or
        // readException throws, and those exceptions still reach the caller.
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        val ouid: String? = try {
            data.writeInterfaceToken("com.heytap.openid.IOpenID")
            data.writeString(packageName)
            data.writeString(appKey)
            data.writeString("OUID")
            proxy.binder.transact(1, data, reply, 0)
            // Rethrows any exception the remote side wrote before the result string.
            reply.readException()
            reply.readString()
        } finally {
            reply.recycle()
            data.recycle()
        }
        return if (TextUtils.isEmpty(ouid)) "" else ouid!!
    }

    /**
     * Finds the Activity behind the context, either directly or by unwrapping ContextWrappers,
     * registers a tracker on first use and returns it by identity hash. Returns null for a null
     * context, for a context with no reachable Activity, and below Android Q, where no tracker is
     * stored.
     */
    @Synchronized
    fun getTracker(context: Context?): ActivityLifecycleTracker? {
        var activity: Activity? = null
        if (context == null) return null
        if (context is Activity) {
            activity = context
        } else if (context is ContextWrapper) {
            // Each lookup starts with a fresh visited set.
            activity = findActivity(context, HashSet(), GridContext()) as Activity?
        }
        if (activity == null) return null

        // Repeated calls for the same Activity are no-ops because registerActivityCallbacks checks
        // the map first.
        registerActivityCallbacks(activity)
        return (trackers as ConcurrentHashMap<Any, Any>).get(System.identityHashCode(activity)) as ActivityLifecycleTracker?
    }

    companion object {
        private const val TAG = "GridManager"

        @Volatile
        @JvmField
        var INSTANCE: BreakPointManager? = null

        /**
         * Double-checked lazy creation of the default grid kind; INSTANCE is volatile, so a thread
         * that sees it as non-null also sees the finished object.
         */
        @JvmStatic
        val instance: BreakPointManager?
            get() {
                if (INSTANCE == null) {
                    synchronized(BreakPointManager::class.java) {
                        if (INSTANCE == null) {
                            INSTANCE =
                                BreakPointManager(0)
                        }
                    }
                }
                return INSTANCE
            }

        /**
         * Finds an Activity from the given ContextWrapper.
         *
         * @param contextWrapper The ContextWrapper.
         * @param enteredContexts The set of entered Context, to prevent StackOverflow.
         * @param globalGridContext The internal GridContext.
         * @return Activity if found, otherwise null.
         */
        @JvmStatic
        fun findActivity(
            contextWrapper: ContextWrapper,
            enteredContexts: HashSet<String>,
            globalGridContext: GridContext
        ): Context? {
            val baseContext: Context? = contextWrapper.baseContext
            // Got a base unwrapped context, early return it.
            if (baseContext is Activity) return baseContext
            // Example id: "android.view.ContextThemeWrapper@1a2b3c", from the class name plus the
            // hex hashCode.
            val contextId: String =
                contextWrapper.javaClass.getName() + "@" + Integer.toHexString(contextWrapper.hashCode())
            // Remember visited wrappers to prevent a StackOverflowError.
            if (!enteredContexts.contains(contextId)) {
                enteredContexts.add(contextId)

                // Try next nested wrapped context.
                if (baseContext is ContextWrapper) {
                    return findActivity(baseContext, enteredContexts, globalGridContext)
                }
            }
            // Reached when the base context is neither an Activity nor a wrapper, or when this
            // wrapper id was already visited.
            return null
        }

        /**
         * Returns the pixel offset of the last dimension entry in the given array resource, or 0.
         */
        @JvmStatic
        fun getDimenPixelOffset(resId: Int, context: Context): Int {
            // Entries that are not dimensions are skipped, so an array holding plain ints and one
            // dimension gives that dimension's pixels. An array with no dimension gives 0.
            // parseGridAttrs also reads the same resource with getIntArray.
            if (resId != 0) {
                val array = context.resources.obtainTypedArray(resId)
                var offset = 0
                for (i in 0 until array.length()) {
                    // 5 is TypedValue.TYPE_DIMENSION.
                    if (array.getType(i) == 5) {
                        offset = array.getDimensionPixelOffset(i, 0)
                    }
                }
                array.recycle()
                return offset
            }
            return 0
        }

        /**
         * Applies per-frame shadow geometry from the press animator. Radius is half the button
         * size times scaleX times mRadiusProportional, so fabSize 56, scaleX 1.0 and 0.7 give
         * 19.6. The dp limits become pixel offsets, and mRadiusBlur is only logged.
         */
        @JvmStatic
        fun updateScale(button: VFabButton, animator: ValueAnimator, scaleX: Float) {
            val limitX = animator.getAnimatedValue("mLimitX") as Float
            val limitY = animator.getAnimatedValue("mLimitY") as Float
            val radiusBlur = animator.getAnimatedValue("mRadiusBlur") as Float
            val radiusProportional = animator.getAnimatedValue("mRadiusProportional") as Float
            if (Logger.enabled) {
                Logger.debug(
                    "VFabAnimUtils",
                    "mLimitX:" + limitX + "---mLimitY:" + limitY + "---mRadiusBlur:" + radiusBlur
                            + "---mRadiusProportional:" + radiusProportional + "-----scaleX:" + scaleX
                )
            }
            val shadow = button.shadowView
            // Without a shadow view, neither the shadow nor the button is invalidated.
            if (shadow != null) {
                shadow.radius = button.fabSize * scaleX * radiusProportional / 2.0f
                shadow.shadowDx = ViewUtils.dpToPxWithContext(button.contextBridge, limitX)
                shadow.shadowDy = ViewUtils.dpToPxWithContext(button.contextBridge, limitY)
                shadow.invalidate()
                button.invalidate()
            }
        }
    }

    /**
     * Creates a delegate for the view, makes it the current container, records it in the list and
     * maps, and adds the view to its Activity's tracker. A null rule is allowed only when
     * checkScreen is false, because the listener step dereferences it with !!.
     */
    fun bindGridRule(target: View, rule: GridRule?, checkScreen: Boolean) {
        val delegate = GridDelegate(target)
        // Each call overwrites this slot, so getGridContainer reports only the most recently bound
        // view.
        responsiveDelegate = delegate
        if (checkScreen) {
            rule!!.addBreakPointListener(BreakPointViewListener(target))
        }
        delegate.bindGridRule(rule)
        (viewOrder as ArrayList<Any?>).add(delegate)
        (viewIds as ConcurrentHashMap<Any, Any>)[target] = delegate
        // ConcurrentHashMap rejects null values, so a rule is stored only when present.
        if (rule != null) {
            (viewTargets as ConcurrentHashMap<Any, Any>)[target] = rule
        }
        // With no tracker (no Activity found, or below Q) the view is not added to any tracker.
        val tracker = getTracker(target.context)
        if (tracker != null) {
            tracker.activities.add(target)
        }
        VersionUtils.setVersion(target, false, "GridView")
        VersionUtils.setVersion(target, true, "GridView")
    }

    /**
     * Sends the break point to every non-null delegate in binding order, ignores what they return
     * and always reports true.
     */
    override fun filterBreakPoint(
        breakPoint: Int,
        configuration: Configuration,
        responsiveState: ResponsiveState?,
        additional: Any
    ): Boolean {
        val containers = viewOrder as ArrayList<*>
        for (i in containers.indices) {
            val container: GridDelegate? = containers.get(i) as GridDelegate?
            if (container != null) {
                container.filterBreakPoint(
                    breakPoint,
                    configuration,
                    responsiveState,
                    additional
                )
            }
        }
        return true
    }

    /**
     * Returns null before any bind and throws ClassCastException if the slot holds something other
     * than a GridDelegate.
     */
    override fun getGridContainer(): GridContainer? {
        return responsiveDelegate as GridDelegate?
    }

    /**
     * Returns null for views never bound or bound without a rule.
     */
    fun getGridRule(view: View): GridRule? {
        return (viewTargets as ConcurrentHashMap<Any, Any>).get(view) as GridRule?
    }

    /**
     * Keeps its own copy, or updates the existing one in place, so later changes to the argument
     * do not leak in. Null clears the circle, which drawGridContent and isFull then treat like a
     * full reveal.
     */
    fun setCircle(circleInfo: CircleInfo?) {
        val host: View = viewOrder as ViewGroup
        if (circleInfo == null) {
            viewTargets = null
        } else {
            val current = viewTargets as CircleInfo?
            if (current == null) {
                viewTargets = CircleInfo(circleInfo)
            } else {
                current.centerX = circleInfo.centerX
                current.centerY = circleInfo.centerY
                current.radius = circleInfo.radius
            }
            val max: Float = VKeyUtils.maxCornerDistance(
                circleInfo.centerX,
                circleInfo.centerY,
                host.width.toFloat(),
                host.height.toFloat()
            )
            // A radius within 0.0001 of the farthest corner becomes the full-reveal sentinel; for
            // a corner 500 px away, 499.9999 already counts.
            if (circleInfo.radius + 0.0001f >= max) {
                (viewTargets as CircleInfo).radius = Float.MAX_VALUE
            }
        }
        host.invalidate()
    }

    /**
     * The widget draws its content first. If the overlay paint has any alpha, a rectangle covering
     * the whole host follows. Last comes the drawable, centered on the circle.
     */
    fun drawGridContent(canvas: Canvas) {
        val paint = trackers as Paint
        val mContent = responsiveDelegate as ViewGroup
        val container: View = viewOrder as ViewGroup
        val circle = viewTargets as CircleInfo?
        if (circle == null || circle.radius == Float.MAX_VALUE) {
            (mContent as CircularRevealWidget).drawContent(canvas)

            if (Color.alpha(paint.getColor()) != Color.TRANSPARENT)
                canvas.drawRect(
                    0f,
                    0f,
                    container.width.toFloat(),
                    container.height.toFloat(),
                    paint
                )
        } else {
            (mContent as CircularRevealWidget).drawContent(canvas)

            if (Color.alpha(paint.getColor()) != Color.TRANSPARENT)
                canvas.drawRect(
                    0f,
                    0f,
                    container.width.toFloat(),
                    container.height.toFloat(),
                    paint
                )
        }
        // The drawable is drawn only while a circle exists. The offset uses the bounds size, so
        // 48×48 bounds at center (100, 200) translate by (76, 176); the drawable is centered only
        // if its bounds start at 0,0.
        val drawable = viewIds as Drawable?
        if (drawable != null && (viewTargets as CircleInfo?) != null) {
            val bounds = drawable.getBounds()
            val x = (viewTargets as CircleInfo).centerX - bounds.width() / 2f
            val y = (viewTargets as CircleInfo).centerY - bounds.height() / 2f
            canvas.translate(x, y)
            (viewIds as Drawable).draw(canvas)
            // Reversing the translation returns the canvas to its original coordinates for
            // anything drawn after this.
            canvas.translate(-x, -y)
        }
    }

    /**
     * The ViewRef is created when the first optional GridLayout attribute is seen; with none
     * present nothing is bound. Op attributes point to int arrays that fill span, offset and order
     * of that size's GridPair, while column, gutter and margin fill BreakPointInfo per size. The
     * five holders are then built into gridOps in min, small, medium, large, max order and bound
     * with a break point listener.
     */
    fun parseGridAttrs(target: View?, attrs: AttributeSet?, defAttr: Int, defRes: Int) {
        if (target == null) return
        val context = target.context
        val array = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defAttr, defRes)
        var view: ViewRef? = null

        // Adapter
        if (array.hasValue(R.styleable.GridLayout_vGridAdapter)) {
            view = ViewRef(1)
            // Codes 1 and 2 pick named adapters; 0 or any other value falls back to "spring".
            when (array.getInt(R.styleable.GridLayout_vGridAdapter, 0)) {
                1 -> view.setAdapter("permut")
                2 -> view.setAdapter("indent")
                else -> view.setAdapter("spring")
            }
        }

        // Reference.
        if (array.hasValue(R.styleable.GridLayout_vGridReference)) {
            if (view == null) view = ViewRef(1)
            when (array.getInt(
                R.styleable.GridLayout_vGridReference,
                0
            )) {
                // Only 1 picks "component"; every other value gives "window".
                1 -> view.setReference("component")
                else -> view.setReference("window")
            }
        }

        // Min
        if (array.hasValue(R.styleable.GridLayout_vMinOp)) {
            if (view == null) view = ViewRef(1)
            val holder = view.minOpAttrHolder as AttrHolder
            // A zero resource id leaves the holder as it was.
            val identifier = array.getResourceId(R.styleable.GridLayout_vMinOp, 0)
            if (identifier != 0) {
                val spacing = getDimenPixelOffset(identifier, context)
                val values = context.resources.getIntArray(identifier)
                applyOpValues(holder.pair as GridPair, values, spacing, true)
            }
        }

        // Small
        if (array.hasValue(R.styleable.GridLayout_vSmallOp)) {
            if (view == null) view = ViewRef(1)
            val holder = view.smallOpAttrHolder as AttrHolder
            val identifier = array.getResourceId(R.styleable.GridLayout_vSmallOp, 0)
            if (identifier != 0) {
                val spacing = getDimenPixelOffset(identifier, context)
                val values = context.resources.getIntArray(identifier)
                applyOpValues(holder.pair as GridPair, values, spacing, true)
            }
        }

        // Medium
        if (array.hasValue(R.styleable.GridLayout_vMediumOp)) {
            if (view == null) view = ViewRef(1)
            val holder = view.mediumOpAttrHolder as AttrHolder
            val identifier = array.getResourceId(R.styleable.GridLayout_vMediumOp, 0)
            if (identifier != 0) {
                val spacing = getDimenPixelOffset(identifier, context)
                val values = context.resources.getIntArray(identifier)
                applyOpValues(holder.pair as GridPair, values, spacing, true)
            }
        }

        // Large
        if (array.hasValue(R.styleable.GridLayout_vLargeOp)) {
            if (view == null) view = ViewRef(1)
            val holder = view.largeOpAttrHolder as AttrHolder
            val identifier = array.getResourceId(R.styleable.GridLayout_vLargeOp, 0)
            if (identifier != 0) {
                val spacing = getDimenPixelOffset(identifier, context)
                val values = context.resources.getIntArray(identifier)
                applyOpValues(holder.pair as GridPair, values, spacing, true)
            }
        }

        // Max: a third value is not applied here.
        if (array.hasValue(R.styleable.GridLayout_vMaxOp)) {
            if (view == null) view = ViewRef(1)
            val holder = view.maxOpAttrHolder as AttrHolder
            val identifier = array.getResourceId(R.styleable.GridLayout_vMaxOp, 0)
            if (identifier != 0) {
                val spacing = getDimenPixelOffset(identifier, context)
                val values = context.resources.getIntArray(identifier)
                applyOpValues(holder.pair as GridPair, values, spacing, false)
            }
        }

        // Column
        if (array.hasValue(R.styleable.GridLayout_vGridColumn)) {
            if (view == null) view = ViewRef(1)
            // Read as plain ints; applyColumnValues decides which sizes receive them.
            val identifier = array.getResourceId(R.styleable.GridLayout_vGridColumn, 0)
            if (identifier != 0) {
                applyColumnValues(view, context.resources.getIntArray(identifier)) { v: BreakPointInfo, value: Int -> v.column = value }
            }
        }

        // Gutter
        if (array.hasValue(R.styleable.GridLayout_vGridGutter)) {
            if (view == null) view = ViewRef(1)
            val identifier = array.getResourceId(R.styleable.GridLayout_vGridGutter, 0)
            if (identifier != 0) {
                applyColumnValues(view, context.resources.getIntArray(identifier)) { v: BreakPointInfo, value: Int -> v.gutter = value }
            }
        }

        // Margin
        if (array.hasValue(R.styleable.GridLayout_vGridMargin)) {
            if (view == null) view = ViewRef(1)
            val identifier = array.getResourceId(R.styleable.GridLayout_vGridMargin, 0)
            if (identifier != 0) {
                applyColumnValues(view, context.resources.getIntArray(identifier)) { v: BreakPointInfo, value: Int -> v.margin = value }
            }
        }

        // Recycled only after every value has been copied into the ViewRef.
        array.recycle()
        if (view != null) {
            val rule = view.rule as GridRule
            rule.gridOps.add((view.minOpAttrHolder as AttrHolder).build())
            rule.gridOps.add((view.smallOpAttrHolder as AttrHolder).build())
            rule.gridOps.add((view.mediumOpAttrHolder as AttrHolder).build())
            rule.gridOps.add((view.largeOpAttrHolder as AttrHolder).build())
            rule.gridOps.add((view.maxOpAttrHolder as AttrHolder).build())
            bindGridRule(target, rule, true)
        }
    }

    /**
     * The array length decides what is set: 1 sets span; 2 sets span and offset; 3 also sets order
     * when withExtra is true; other lengths change nothing. A non-zero dimension found in the
     * array replaces the second int as offset. For example, [6, 2] gives span 6.0 and offset 2,
     * and [6, 2, 1] also gives order 1.
     */
    private fun applyOpValues(gridPair: GridPair, values: IntArray, spacing: Int, withExtra: Boolean) {
        when (values.size) {
            1 -> gridPair.span = values[0].toFloat()
            2 -> {
                gridPair.span = values[0].toFloat()
                gridPair.offset = if (spacing == 0) values[1] else spacing
            }
            3 -> {
                gridPair.span = values[0].toFloat()
                gridPair.offset = if (spacing == 0) values[1] else spacing
                if (withExtra) {
                    gridPair.order = values[2]
                }
            }
        }
    }

    /**
     * Five values go to min, small, medium, large and max; three values go to small, medium and
     * large only; any other length is ignored. The lambda chooses which BreakPointInfo field
     * receives each value.
     */
    private fun applyColumnValues(
        view: ViewRef,
        values: IntArray,
        c: (BreakPointInfo, Int) -> Unit
    ) {
        val small = view.smallOpAttrHolder as AttrHolder
        val medium = view.mediumOpAttrHolder as AttrHolder
        val large = view.largeOpAttrHolder as AttrHolder
        when (values.size) {
            5 -> {
                c((view.minOpAttrHolder as AttrHolder).info as BreakPointInfo, values[0])
                c(small.info as BreakPointInfo, values[1])
                c(medium.info as BreakPointInfo, values[2])
                c(large.info as BreakPointInfo, values[3])
                c((view.maxOpAttrHolder as AttrHolder).info as BreakPointInfo, values[4])
            }
            3 -> {
                c(small.info as BreakPointInfo, values[0])
                c(medium.info as BreakPointInfo, values[1])
                c(large.info as BreakPointInfo, values[2])
            }
        }
    }

    /**
     * Registers an ActivityLifecycleTracker for the given Activity on Android Q and later.
     *
     * @param activity The Activity to track.
     */
    @Synchronized
    fun registerActivityCallbacks(activity: Activity) {
        // The key is the identity hash, an Int, so the map does not hold the Activity as its key.
        val id: Int = System.identityHashCode(activity)
        // Prevent registering Tracker twice for same Activity.
        if ((trackers as ConcurrentHashMap<Any, Any>).containsKey(id)) return

        val tracker = ActivityLifecycleTracker(this)
        try {
            // Below Q nothing is registered or stored, so every lookup creates a new tracker and
            // getTracker returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.registerActivityLifecycleCallbacks(tracker)
                (trackers as ConcurrentHashMap<Any, Any>).put(id, tracker)
            }
        } catch (e: java.lang.Exception) {
            Logger.error(TAG, "registerActivityLifecycleCallbacks error=", e)
        }
    }

    /**
     * Whether the content is opaque and the reveal circle covers the whole view.
     */
    val isFull: Boolean
        get() {
            // Content that is not opaque is never full, whatever the circle.
            if ((responsiveDelegate as ViewGroup as CircularRevealWidget).isContentOpaque()) {
                val circle = viewTargets as CircleInfo?
                if (circle == null || circle.radius == Float.MAX_VALUE) {
                    return true
                }
            }
            return false
        }

    /**
     * Each call appends the item at the same position from responsiveDelegate's list to viewOrder.
     * When the counts match, it submits the two texts, with null turned into empty, and the
     * gathered list. With three items, the third call submits. Calling it more times than there
     * are items throws IndexOutOfBoundsException, and e itself is not used.
     */
    fun onFailure(e: Throwable) {
        val results = viewOrder as ArrayList<Any?>
        val all = responsiveDelegate as ArrayList<*>
        results.add(all[results.size])
        if (results.size == all.size) {
            val activity = trackers as FeedbackActivity
            val firstText = viewTargets as String?
            val secondText = viewIds as String?
            @Suppress("UNCHECKED_CAST")
            activity.submitFeedback(firstText.orEmpty(), secondText.orEmpty(), results as ArrayList<File>)
        }
    }
}
