/*
 * Implements a vertical app bar that a nested Behavior shifts by a signed offset: 0 when fully
 * shown, minus the total scroll range when collapsed. Nested scrolls and snaps set that offset
 * through setHeaderTopBottomOffset, and dispatchOffsetChanged passes it to each listener's
 * collapsing toolbar layout to move its title and children. Expand or collapse requests wait as
 * pendingAction bits until onLayoutChild applies them, at once or by spring, and may end by
 * locking or releasing scrolling through a main-thread handler. Scroll ranges are cached between
 * measures and layouts, and refreshLandCollapsing decides when device or window state keeps the
 * bar collapsed.
 */
package com.torviria.widget.vcoordinatorlayout;

import text.StringUtils;

import android.animation.AnimatorInflater;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;
import com.torviria.animation.VAnimation;
import com.torviria.animation.google.DynamicAnimationWrapper;
import androidx.dynamicanimation.animation.FloatValueHolder;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.KeepStateHandler;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ThemeListener;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorlayout.behavior.VAppBarLayoutBehavior;
import com.torviria.widget.vcoordinatorlayout.behavior.VScrollingViewBehavior;
import com.torviria.widget.vcoordinatorlayout.info.VAppbarLayoutSavedState;
import com.torviria.widget.vcoordinatorlayout.resources.HeaderBehavior;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import appbar.AppBarLayoutParams;
import collapsing.CollapsingLayoutParams;
import collapsing.OffsetUpdateListener;
import collapsing.CollapsingTextHelper;
import util.ObjectUtils;

import app.storage.ComponentBridge;

import app.collapse.CollapsingUtils;

import effect.ScrollEffect;

import helper.ElevationHelper;
import helper.LerpUtils;
import com.torviria.widget.vcoordinatorlayout.resources.ViewOffsetHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import androidx.core.math.MathUtils;

import app.platform.AppDatabaseProvider;

import app.responsive.grid.ResponsiveState;

import app.runtime.AppHelper;

import screen.ScreenStateHolder;

import vivo.util.VLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ScreenUtils;
import app.font.DeviceUtils2;

/**
 * The bar is a LinearLayout forced to vertical; getBehavior supplies the nested Behavior,
 * onLayoutChange lets it watch a scroll view's layout passes, and currentOffset mirrors the offset
 * the Behavior last dispatched.
 */
public class VAppBarLayout extends VBlurLinearLayout implements CoordinatorLayout.AttachedBehavior, View.OnLayoutChangeListener, ThemeListener {
    public static final int DEFAULT_STYLE = R.style.Torviria_VCoordinatorLayout_VAppBarLayout;
    /**
     * Filled lazily by getVCoordinatorLayout and reused from then on; only a VCoordinatorLayout
     * ancestor is ever stored here.
     */
    public VCoordinatorLayout cachedCoordinatorLayout;
    /**
     * Recomputed on every onLayout; when false, setHeaderTopBottomOffset skips its per-child
     * interpolator search and uses the clamped offset directly.
     */
    public boolean hasScrollInterpolatorChild;
    /**
     * Read through AppHelper.sizeOf and AppHelper.getOrNull; each listener carries the collapsing
     * toolbar layout that offset changes, scroll starts and scroll ends are pushed into.
     */
    public ArrayList<OffsetUpdateListener> offsetListeners;
    /**
     * Weak handle to the view named by liftOnScrollTargetViewId, resolved by
     * isScrolledOrScrollable; it is cleared on detach and whenever the id changes so the next
     * lookup searches again.
     */
    public WeakReference<View> liftTargetRef;
    /**
     * When true, onLayout stops recomputing liftableState and setLifted refuses every change, so
     * the lift drawable states stay where they were.
     */
    public boolean liftableOverrideEnabled;
    /**
     * Both lift flags feed onCreateDrawableState; liftedState only counts while liftableState is
     * true.
     */
    public boolean liftableState;
    public boolean liftedState;
    /**
     * Four-slot buffer reused by onCreateDrawableState so each state refresh avoids a new array.
     */
    public int[] drawableStateArray;
    /**
     * Drawn over the top inset strip after the children; its bounds are reset in onLayout and it
     * is offset against currentOffset while drawing.
     */
    public Drawable statusBarForeground;
    /**
     * Resolved lazily by ensureCollapsingToolbarLayout and kept once found; most toolbar getters
     * call that method first and then read this field.
     */
    public VCollapsingToolbarLayout collapsingToolbarLayout;
    public AppDatabaseProvider ownerHelper;
    public VAppBarLayoutBehavior cachedBehavior;
    /**
     * Integer.MIN_VALUE marks that no offset has been dispatched yet; dispatchOffsetChanged and
     * isCollapsed both treat it as unknown rather than as a real offset.
     */
    public int currentOffset = Integer.MIN_VALUE;
    /**
     * Each of the three range caches uses -1 for not computed; onMeasure and onLayout reset all
     * three because they depend on measured child heights and margins.
     */
    public int cachedTotalScrollRange = -1;
    public int cachedDownNestedPreScrollRange = -1;
    public int cachedDownScrollRange = -1;
    /**
     * Bit set built by requestExpandedState and consumed, then zeroed, by Behavior.onLayoutChild.
     */
    public int pendingAction = 0;
    /**
     * Only the top edge is read, as the status bar inset used in measuring, child offsets, scroll
     * ranges, snap targets and the foreground bounds.
     */
    public final Rect statusBarInsets = new Rect();
    /**
     * -1 means no id was given, so ensureCollapsingToolbarLayout falls back to scanning direct
     * children.
     */
    public int collapsingToolbarViewId;
    /**
     * Gate for refreshLandCollapsing: while false that method only logs and changes nothing.
     */
    public boolean useLandCollapsingWhenLandscape;
    /**
     * Lock flag: while true the Behavior ignores nested pre-scrolls, unconsumed scrolls, flings
     * and snaps, and HeaderBehavior is told to keep the state through shouldKeepState.
     */
    public boolean keepStateExpandedCollapsed;
    /**
     * Rewritten at each nested scroll stop to whether the target scroll view is at its top;
     * refreshLandCollapsing reads it to choose between re-expanding at once and waiting for a
     * layout change.
     */
    public boolean canSwitchExpandedByStopNestScroll;
    /**
     * Tri-state: -1 unset, 0 no, 1 yes; shouldKeepExpandedState treats only a positive value as a
     * demand to keep the bar collapsed.
     */
    public int mustKeepAppBarStateByDeviceState;
    public boolean mustKeepAppBarStateByModuleApp;
    /**
     * When false, onStopNestedScroll no longer snaps to a child edge.
     */
    public boolean snapExpandedCollapsedEnable;
    /**
     * Runs on the main looper and holds this bar only weakly; message 101 carries the Boolean
     * value for keepStateExpandedCollapsed.
     */
    public final KeepStateHandler keepStateHandler;
    /**
     * Set when refreshLandCollapsing forced the bar collapsed; the next refresh that no longer
     * needs keeping releases the lock and may re-expand, then clears it.
     */
    public boolean deferredRefresh;
    /**
     * These caches start at Integer.MAX_VALUE so the first refreshLandCollapsing always sees a
     * change and recomputes.
     */
    public int orientationState;
    public int cachedDeviceType;
    public int cachedWindowStatus;
    /**
     * Slot 0 stores the last window width, slot 1 the last window height; only the height is
     * compared later.
     */
    public final int[] responsiveCache;
    /**
     * Value 1 lets a device value of 8 also keep the bar collapsed when the toolbar reports a
     * split UI.
     */
    public int uiKeepCollapsed;
    /**
     * Compared against 4 in refreshLandCollapsing when no height breakpoint applies; values of 4
     * and above release the forced collapse.
     */
    public int screenLevel;
    public ScreenStateHolder responsiveHelper;
    /** The bar was given a background of its own, which the collapsing layout keeps. */
    public boolean customBackground;
    /**
     * Replaced on each configuration change before refreshLandCollapsing compares it with the
     * cached device and window values.
     */
    public ResponsiveState responsiveState;
    /**
     * When true, the Behavior records upward drags and active flings so a scroll stop that follows
     * a fling skips snapping and the end dispatch.
     */
    public boolean scrollTwiceExpandedTitle;
    /**
     * With liftOnScroll set, the lifted state follows whether the scroll target has moved from its
     * top instead of the bar's own offset.
     */
    public boolean liftOnScroll;
    public int liftOnScrollTargetViewId;
    /**
     * Both ids are excluded from setContentLayoutTranslationAlpha; searchViewId also locates the
     * view measured by getCollaspedDistanceForVSearchView.
     */
    public final int searchViewId;
    public final int dividerId;

    public VAppBarLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public VAppBarLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Sets defaults, then applies styled attributes in order: the state list animator, background,
     * initial expanded request, elevation, focus attributes, lift and child ids, and the status
     * bar foreground, before installing the insets listener.
     */
    public VAppBarLayout(Context context, AttributeSet attributeSet, int i6) {
        super(context, attributeSet, i6);
        new ArrayList<>();
        this.collapsingToolbarViewId = -1;
        this.useLandCollapsingWhenLandscape = true;
        this.keepStateExpandedCollapsed = false;
        this.canSwitchExpandedByStopNestScroll = true;
        this.mustKeepAppBarStateByDeviceState = -1;
        this.mustKeepAppBarStateByModuleApp = false;
        this.snapExpandedCollapsedEnable = true;
        // The keep-state handler is bound to the main looper, so posted lock changes are applied
        // on the UI thread after the current work finishes.
        KeepStateHandler handler = new KeepStateHandler(Looper.getMainLooper());
        handler.enabled = true;
        handler.ownerRef = new WeakReference<>(this);
        this.keepStateHandler = handler;
        this.deferredRefresh = false;
        this.orientationState = Integer.MAX_VALUE;
        this.cachedDeviceType = Integer.MAX_VALUE;
        this.cachedWindowStatus = Integer.MAX_VALUE;
        this.responsiveCache = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
        this.uiKeepCollapsed = 0;
        this.screenLevel = 2;
        this.responsiveHelper = null;
        Logger.info("VAppBarLayout", "VAppBarLayout: vtoolbar_6.1.0.2-Mon PM 2026-01-26 19:37:45.112 CST +0800");
        Context context1 = getContext();
        DeviceUtils2.getRomVersion(context1);
        this.responsiveState = ResponsiveState.of(getContext());
        Context context2 = getContext();
        // True only when DeviceUtils2.isOverseas() holds, DeviceUtils2.isRom16 does not, and
        // DeviceUtils2.isOsAtLeast reports at least 5.0 for this context.
        this.scrollTwiceExpandedTitle = DeviceUtils2.isOverseas() && !DeviceUtils2.isRom16(context2) ? DeviceUtils2.isOsAtLeast(context2, 5.0F) : false;
        // setOrientation is overridden to throw for anything but vertical, so this call must stay
        // at 1.
        setOrientation(1);
        int sdkInt = Build.VERSION.SDK_INT;
        // Replaces a background-shaped outline with the view bounds so the elevation shadow
        // follows the rectangle of the bar rather than its background drawable.
        if (getOutlineProvider() == ViewOutlineProvider.BACKGROUND) {
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        Context context3 = getContext();
        int[] stateListAnimAttrs = ElevationHelper.stateListAnimAttrs;
        int defaultStyle = DEFAULT_STYLE;
        // Index 0 of ElevationHelper.stateListAnimAttrs holds a state list animator resource; the
        // array is recycled in finally so a failed inflate does not leave it unrecycled.
        TypedArray obtainStyledAttributes = context3.obtainStyledAttributes(attributeSet, stateListAnimAttrs, i6, defaultStyle);
        try {
            if (obtainStyledAttributes.hasValue(0)) {
                setStateListAnimator(AnimatorInflater.loadStateListAnimator(context3, obtainStyledAttributes.getResourceId(0, 0)));
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
        TypedArray obtainStyledAttributes2 = context1.obtainStyledAttributes(attributeSet, R.styleable.VAppBarLayout, i6, defaultStyle);
        // A missing background attribute yields null, which clears the background and records
        // customBackground as false.
        Drawable drawable = obtainStyledAttributes2.getDrawable(R.styleable.VAppBarLayout_android_background);
        this.customBackground = drawable != null;
        setBackground(drawable);
        getBackground();
        if (obtainStyledAttributes2.hasValue(R.styleable.VAppBarLayout_vexpanded)) {
            // The initial expanded attribute becomes a pending request with target -1, not
            // animated and not forced, applied at the first onLayoutChild.
            requestExpandedState(-1, obtainStyledAttributes2.getBoolean(R.styleable.VAppBarLayout_vexpanded, false), false, false);
        }
        if (obtainStyledAttributes2.hasValue(R.styleable.VAppBarLayout_velevation)) {
            ElevationHelper.setStateListAnimatorElevation(this, obtainStyledAttributes2.getDimensionPixelSize(R.styleable.VAppBarLayout_velevation, 0));
        }
        // The keyboard navigation cluster and touchscreen focus setters are called only on API 26
        // and above.
        if (sdkInt >= 26) {
            if (obtainStyledAttributes2.hasValue(R.styleable.VAppBarLayout_android_keyboardNavigationCluster)) {
                setKeyboardNavigationCluster(obtainStyledAttributes2.getBoolean(R.styleable.VAppBarLayout_android_keyboardNavigationCluster, false));
            }
            if (obtainStyledAttributes2.hasValue(R.styleable.VAppBarLayout_android_touchscreenBlocksFocus)) {
                setTouchscreenBlocksFocus(obtainStyledAttributes2.getBoolean(R.styleable.VAppBarLayout_android_touchscreenBlocksFocus, false));
            }
        }
        this.liftOnScroll = obtainStyledAttributes2.getBoolean(R.styleable.VAppBarLayout_vliftOnScroll, false);
        // Unset ids fall back to -1, the value the rest of the class checks for "none".
        this.liftOnScrollTargetViewId = obtainStyledAttributes2.getResourceId(R.styleable.VAppBarLayout_vliftOnScrollTargetViewId, -1);
        this.collapsingToolbarViewId = obtainStyledAttributes2.getResourceId(R.styleable.VAppBarLayout_vcollapsingToolbarLayoutId, -1);
        this.useLandCollapsingWhenLandscape = obtainStyledAttributes2.getBoolean(R.styleable.VAppBarLayout_isUseLandCollapsingWhenOrientationLand, true);
        this.searchViewId = obtainStyledAttributes2.getResourceId(R.styleable.VAppBarLayout_vVSearchViewId, -1);
        this.dividerId = obtainStyledAttributes2.getResourceId(R.styleable.VAppBarLayout_vVDividerId, -1);
        // setStatusBarForeground also decides whether draw runs, so it comes after the inset state
        // is known to the view.
        setStatusBarForeground(obtainStyledAttributes2.getDrawable(R.styleable.VAppBarLayout_vstatusBarForeground));
        obtainStyledAttributes2.recycle();
        // Window insets are routed to a ComponentBridge listener bound to this bar.
        ViewCompat.setOnApplyWindowInsetsListener(this, new ComponentBridge(15, this));
        VersionUtils.setVersion(this, true, "6.1.0.2");
    }

    /**
     * Keeps as much of the source params as its runtime type allows; LinearLayout.LayoutParams
     * must be tested before MarginLayoutParams because it is a subclass, and every path defaults
     * scrollFlags to 1 and followAppbarLayoutBg to true.
     */
    public static AppBarLayoutParams convertLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            AppBarLayoutParams appBarLayoutParams3 = new AppBarLayoutParams((LinearLayout.LayoutParams) layoutParams);
            appBarLayoutParams3.scrollFlags = 1;
            appBarLayoutParams3.followAppbarLayoutBg = true;
            return appBarLayoutParams3;
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            AppBarLayoutParams appBarLayoutParams = new AppBarLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
            appBarLayoutParams.scrollFlags = 1;
            appBarLayoutParams.followAppbarLayoutBg = true;
            return appBarLayoutParams;
        }
        // A plain ViewGroup.LayoutParams carries only width and height, so the result has zero
        // margins.
        AppBarLayoutParams appBarLayoutParams2 = new AppBarLayoutParams(layoutParams);
        appBarLayoutParams2.scrollFlags = 1;
        appBarLayoutParams2.followAppbarLayoutBg = true;
        return appBarLayoutParams2;
    }

    /**
     * Stores the lock flag; a real change is logged together with stack frame 3 to show which path
     * triggered it.
     */
    private void setKeepStateAppbarExpandedCollapsedInternal(boolean z6) {
        if (this.keepStateExpandedCollapsed == z6) {
            this.keepStateExpandedCollapsed = z6;
            return;
        }
        Logger.info("VAppBarLayout", "setKeepStateAppbarExpandedCollapsed : " + this.keepStateExpandedCollapsed + " , to : " + z6 + " , " + new Exception().getStackTrace()[3]);
        this.keepStateExpandedCollapsed = z6;
    }

    /**
     * Returning false for other params makes ViewGroup convert them with generateLayoutParams when
     * a child is added, so every child here ends up with AppBarLayoutParams.
     */
    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof AppBarLayoutParams;
    }

    /**
     * Draws the foreground over the inset strip after the children, shifted by the negated offset:
     * at offset -120 the canvas moves down 120 while the bar itself moves up 120, so the strip
     * stays over the status bar on screen.
     */
    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable;
        super.draw(canvas);
        if (!(this.statusBarForeground == null || getStatusBarInsetTop() <= 0 || (drawable = this.statusBarForeground) == null)) {
            int save = canvas.save();
            canvas.translate(0.0f, (float) (-this.currentOffset));
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Passes the bar's drawable state to a stateful foreground and invalidates only when setState
     * reports that its appearance changed.
     */
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        Drawable drawable = this.statusBarForeground;
        if (drawable != null && drawable.isStateful() && drawable.setState(drawableState)) {
            invalidateDrawable(drawable);
        }
    }

    /**
     * Returns null when the collapsing toolbar layout has no toolbar.
     */
    public List<Integer> getActiveActionViewEndItemIds() {
        ensureCollapsingToolbarLayout();
        if (this.collapsingToolbarLayout.getVToolbar() != null) {
            return this.collapsingToolbarLayout.getVToolbar().getActiveActionViewEndItemIds();
        }
        return null;
    }

    /**
     * CoordinatorLayout asks an AttachedBehavior for a Behavior when the layout params have none;
     * a new instance is made per call.
     */
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new Behavior<>();
    }

    public View getCollapsingPinChildView() {
        VCollapsingToolbarLayout collapsingToolbarLayout2 = getCollapsingToolbarLayout();
        if (collapsingToolbarLayout2 == null) {
            return null;
        }
        return collapsingToolbarLayout2.getPinChildView();
    }

    public VCollapsingToolbarLayout getCollapsingToolbarLayout() {
        ensureCollapsingToolbarLayout();
        return this.collapsingToolbarLayout;
    }

    /**
     * Visible distance between the bottom of the bar and the search view: measured height minus
     * top inset minus the search view's vertical location from ViewUtils.getViewLocation, plus the
     * offset; with 400, 60, 250 and offset -30 the result is 60.
     */
    public int getCollaspedDistanceForVSearchView() {
        return getMeasuredHeight() - this.statusBarInsets.top - ViewUtils.getViewLocation(ViewUtils.findViewById(this, this.searchViewId))[1] + this.currentOffset;
    }

    public View getCurBlurTargetScrollView() {
        VCoordinatorLayout vCoordinatorLayout = getVCoordinatorLayout();
        if (vCoordinatorLayout == null) {
            return null;
        }
        return vCoordinatorLayout.getCurBlurTargetScrollView();
    }

    public int getCurrentOffset() {
        return this.currentOffset;
    }

    /**
     * Sum of the part each child can reveal when scrolling down before the content scrolls,
     * walking from the bottom child upward and cached until the next measure or layout.
     */
    public int getDownNestedPreScrollRange() {
        int cached = this.cachedDownNestedPreScrollRange;
        if (cached != -1) {
            return cached;
        }
        int childIndex = getChildCount() - 1;
        int range = 0;
        for (; childIndex >= 0; childIndex--) {
            View childAt = getChildAt(childIndex);
            AppBarLayoutParams appBarLayoutParams = (AppBarLayoutParams) childAt.getLayoutParams();
            int measuredHeight = childAt.getMeasuredHeight();
            int flags = appBarLayoutParams.scrollFlags;
            // Only children for which ObjectUtils.hasFlag(flags, 5) holds count; bit 8 counts the
            // minimum height, a missing bit 2 counts the full height, otherwise height minus
            // minimum height, all plus vertical margins: height 200, minimum 56, no margins, bit 2
            // set gives 144.
            if (ObjectUtils.hasFlag(flags, 5)) {
                int margins = appBarLayoutParams.topMargin + appBarLayoutParams.bottomMargin;
                int minimumHeight;
                int childRange;
                if ((flags & 8) != 0) {
                    minimumHeight = childAt.getMinimumHeight();
                    childRange = minimumHeight + margins;
                } else if ((flags & 2) == 0) {
                    childRange = margins + measuredHeight;
                } else {
                    minimumHeight = measuredHeight - childAt.getMinimumHeight();
                    childRange = minimumHeight + margins;
                }
                // A first child that fits system windows is capped at its height minus the top
                // inset, so the inset strip is never counted as revealable.
                if (childIndex == 0 && childAt.getFitsSystemWindows()) {
                    childRange = Math.min(childRange, measuredHeight - getStatusBarInsetTop());
                }
                range += childRange;
            } else if (range > 0) {
                break;
            }
        }
        this.cachedDownNestedPreScrollRange = Math.max(0, range);
        // Diagnostics only: the message, and with CollapsingUtils.debugEnabled a few caller stack
        // frames, is built while Logger.enabled is set and does not affect the cached result.
        if (Logger.enabled) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("currentOffset  = " + this.currentOffset + ";");
            if (CollapsingUtils.debugEnabled) {
                Exception exc = new Exception();
                stringBuffer.append("1  = " + exc.getStackTrace()[1] + ";");
                stringBuffer.append("2  = " + exc.getStackTrace()[2] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[3] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[4] + ";");
            }
            Logger.debug("VAppBarLayout", "invokeonDownPreScrollRange: sb = " + stringBuffer);
        }
        return this.cachedDownNestedPreScrollRange;
    }

    /**
     * Distance a drag can collapse, walking children from the top: the walk stops at the first
     * child without bit 1, and a child with bit 2 contributes height minus its minimum height and
     * ends the walk; unlike getTotalScrollRange no inset is subtracted.
     */
    public int getDownScrollRange() {
        int i6 = this.cachedDownScrollRange;
        if (i6 != -1) {
            return i6;
        }
        int childCount = getChildCount();
        int range = 0;
        for (int i7 = 0; i7 < childCount; i7++) {
            View childAt = getChildAt(i7);
            AppBarLayoutParams appBarLayoutParams = (AppBarLayoutParams) childAt.getLayoutParams();
            int measuredHeight = childAt.getMeasuredHeight();
            int childRange = appBarLayoutParams.topMargin + appBarLayoutParams.bottomMargin + measuredHeight;
            int flags = appBarLayoutParams.scrollFlags;
            if ((flags & 1) == 0) {
                break;
            }
            range += childRange;
            if ((flags & 2) != 0) {
                range -= childAt.getMinimumHeight();
                break;
            }
        }
        this.cachedDownScrollRange = Math.max(0, range);
        if (Logger.enabled) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("currentOffset  = " + this.currentOffset + ";");
            if (CollapsingUtils.debugEnabled) {
                Exception exc = new Exception();
                stringBuffer.append("1  = " + exc.getStackTrace()[1] + ";");
                stringBuffer.append("2  = " + exc.getStackTrace()[2] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[3] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[4] + ";");
            }
            Logger.debug("VAppBarLayout", "invokeonDownNestedScrollRange: sb = " + stringBuffer);
        }
        return this.cachedDownScrollRange;
    }

    /**
     * Returns 0 only when a behavior exists and its last started nested scroll was of type 0; a
     * missing behavior reads as 1.
     */
    public int getLastStartedNestedScrolltype() {
        Behavior vAppbarBehavior = getVAppbarBehavior();
        if (vAppbarBehavior == null || vAppbarBehavior.nestedScrollType != 0) {
            return 1;
        }
        return 0;
    }

    public int getLastTouchScrolltype() {
        getVAppbarBehavior();
        return 1;
    }

    public int getLiftOnScrollTargetViewId() {
        return this.liftOnScrollTargetViewId;
    }

    /**
     * Doubles the bar's minimum height, or else the last child's, and adds the top inset: last
     * child minimum 56 and inset 60 give 172; with no minimum anywhere it falls back to a third of
     * the height, so 600 gives 200.
     */
    public final int getMinimumHeightForVisibleOverlappingContent() {
        int statusBarInsetTop = getStatusBarInsetTop();
        int minimumHeight = getMinimumHeight();
        if (minimumHeight == 0) {
            int childCount = getChildCount();
            if (childCount >= 1) {
                minimumHeight = getChildAt(childCount - 1).getMinimumHeight();
            } else {
                minimumHeight = 0;
            }
            if (minimumHeight == 0) {
                return getHeight() / 3;
            }
        }
        return minimumHeight * 2 + statusBarInsetTop;
    }

    public int getPendingAction() {
        return this.pendingAction;
    }

    public ResponsiveState getResponsiveState() {
        return this.responsiveState;
    }

    /**
     * Returns 0 when no collapsing toolbar layout can be found.
     */
    public int getScrollFlagsByVCollaspingToolbarLayout() {
        ensureCollapsingToolbarLayout();
        VCollapsingToolbarLayout collapsingToolbarLayout2 = this.collapsingToolbarLayout;
        if (collapsingToolbarLayout2 == null) {
            return 0;
        }
        return collapsingToolbarLayout2.getScrollFlags();
    }

    public Drawable getStatusBarForeground() {
        return this.statusBarForeground;
    }

    public final int getStatusBarInsetTop() {
        return this.statusBarInsets.top;
    }

    /**
     * Full collapse distance: offsets range from 0 down to minus this value. Children from the top
     * add height and margins until one lacks bit 1; the first child fitting system windows loses
     * the inset, and a child with bit 2 keeps its minimum height and ends the walk, so a 300 px
     * child with inset 60 and minimum 56 gives 184.
     */
    public final int getTotalScrollRange() {
        int i7 = this.cachedTotalScrollRange;
        if (i7 != -1) {
            return i7;
        }
        int childCount = getChildCount();
        int range = 0;
        for (int i8 = 0; i8 < childCount; i8++) {
            View childAt = getChildAt(i8);
            AppBarLayoutParams appBarLayoutParams = (AppBarLayoutParams) childAt.getLayoutParams();
            int measuredHeight = childAt.getMeasuredHeight();
            int flags = appBarLayoutParams.scrollFlags;
            if ((flags & 1) == 0) {
                break;
            }
            range = measuredHeight + appBarLayoutParams.topMargin + appBarLayoutParams.bottomMargin + range;
            if (i8 == 0 && childAt.getFitsSystemWindows()) {
                range -= getStatusBarInsetTop();
            }
            if ((flags & 2) != 0) {
                range -= childAt.getMinimumHeight();
                break;
            }
        }
        this.cachedTotalScrollRange = Math.max(0, range);
        if (Logger.enabled) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("currentOffset  = " + this.currentOffset + ";");
            if (CollapsingUtils.debugEnabled) {
                Exception exc = new Exception();
                stringBuffer.append("1  = " + exc.getStackTrace()[1] + ";");
                stringBuffer.append("2  = " + exc.getStackTrace()[2] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[3] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[4] + ";");
            }
            Logger.debug("VAppBarLayout", "invokeonTotalScrollRange: sb = " + stringBuffer);
        }
        return this.cachedTotalScrollRange;
    }

    public int getUIKeepCollapsed() {
        return this.uiKeepCollapsed;
    }

    /**
     * Upward pre-scroll may collapse the whole range, so it reuses the total scroll range.
     */
    public int getUpNestedPreScrollRange() {
        return getTotalScrollRange();
    }

    /**
     * Caches the behavior only when the layout params are CoordinatorLayout params holding a
     * VAppBarLayoutBehavior; other cases return null and are looked up again next time.
     */
    public VAppBarLayoutBehavior getVAppbarBehavior() {
        VAppBarLayoutBehavior vAppBarLayoutBehavior = this.cachedBehavior;
        if (vAppBarLayoutBehavior != null) {
            return vAppBarLayoutBehavior;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior coordinatorBehavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (!(coordinatorBehavior instanceof VAppBarLayoutBehavior)) {
            return null;
        }
        VAppBarLayoutBehavior vAppBarLayoutBehavior2 = (VAppBarLayoutBehavior) coordinatorBehavior;
        this.cachedBehavior = vAppBarLayoutBehavior2;
        return vAppBarLayoutBehavior2;
    }

    public VCoordinatorLayout getVCoordinatorLayout() {
        VCoordinatorLayout vCoordinatorLayout = this.cachedCoordinatorLayout;
        if (vCoordinatorLayout != null) {
            return vCoordinatorLayout;
        }
        ViewParent parent = getParent();
        int depth = 0;
        // Looks at most three ancestors up for the coordinator layout
        while (true) {
            // A plain CoordinatorLayout ends the search without caching anything, so null is
            // returned and the walk repeats on the next call.
            boolean isCoordinator = parent instanceof CoordinatorLayout;
            boolean isVCoordinator = parent instanceof VCoordinatorLayout;
            if (isCoordinator) {
                if (isVCoordinator) {
                    this.cachedCoordinatorLayout = (VCoordinatorLayout) parent;
                }
            } else {
                parent = parent.getParent();
                if (++depth <= 2) {
                    continue;
                }
            }
            return this.cachedCoordinatorLayout;
        }
    }

    public int getVToolBarMoreIconMenuPadding() {
        ensureCollapsingToolbarLayout();
        if (this.collapsingToolbarLayout.getVToolbar() != null) {
            return VToolbarUtils.romMergeMenuView_PaddingPx(this.collapsingToolbarLayout.getVToolbar()).left;
        }
        return 0;
    }

    public int getVToolBarSearchIconSize() {
        ensureCollapsingToolbarLayout();
        if (this.collapsingToolbarLayout.getVToolbar() != null) {
            return this.collapsingToolbarLayout.getVToolbar().getVToolBarSearchIconSize();
        }
        return 0;
    }

    @Deprecated
    public int getVToolbarSearchIconStartDistance() {
        return 0;
    }

    /**
     * A fresh two-element array of zeros stands in when there is no toolbar.
     */
    public int[] getVToolBarSearchIconWidthHeight() {
        ensureCollapsingToolbarLayout();
        if (this.collapsingToolbarLayout.getVToolbar() != null) {
            return this.collapsingToolbarLayout.getVToolbar().getVToolBarSearchIconWidthHeight();
        }
        return new int[]{0, 0};
    }

    public VToolbar getVToolbar() {
        VCollapsingToolbarLayout collapsingToolbarLayout2 = getCollapsingToolbarLayout();
        if (collapsingToolbarLayout2 == null) {
            return null;
        }
        return collapsingToolbarLayout2.getVToolbar();
    }

    public View getVToolbarMenuLayout() {
        ensureCollapsingToolbarLayout();
        if (this.collapsingToolbarLayout.getVToolbar() != null) {
            return this.collapsingToolbarLayout.getVToolbar().getMenuLayout();
        }
        return null;
    }

    /**
     * Looks first for the configured id anywhere below the bar, then for the first direct child of
     * the right type; a view found by id that is not a VCollapsingToolbarLayout leaves the field
     * null, since the child scan only runs when the id lookup finds nothing.
     */
    public final void ensureCollapsingToolbarLayout() {
        if (this.collapsingToolbarLayout == null) {
            ViewGroup group = null;
            int viewId = this.collapsingToolbarViewId;
            View view;
            if (viewId != -1) {
                view = findViewById(viewId);
            } else {
                view = null;
            }
            if (view == null) {
                int childCount = getChildCount();
                for (int i6 = 0; i6 < childCount; i6++) {
                    View childAt = getChildAt(i6);
                    if (childAt instanceof VCollapsingToolbarLayout) {
                        group = (ViewGroup) childAt;
                        break;
                    }
                }
                view = group;
            }
            if (view instanceof VCollapsingToolbarLayout) {
                this.collapsingToolbarLayout = (VCollapsingToolbarLayout) view;
            }
        }
    }

    /**
     * Default children fill the width, wrap their height and scroll with bit 1 set.
     */
    @Override
    public final LinearLayout.LayoutParams generateDefaultLayoutParams() {
        AppBarLayoutParams appBarLayoutParams = new AppBarLayoutParams(-1, -2);
        appBarLayoutParams.scrollFlags = 1;
        appBarLayoutParams.followAppbarLayoutBg = true;
        return appBarLayoutParams;
    }

    @Override
    public final LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return convertLayoutParams(layoutParams);
    }

    /**
     * Attributes from XML override the defaults, so a child declared without vlayout_scrollFlags
     * gets 0 and does not scroll, unlike children given default or converted params.
     */
    @Override
    public final AppBarLayoutParams generateLayoutParams(AttributeSet attributeSet) {
        Context context;
        AppBarLayoutParams appBarLayoutParams = new AppBarLayoutParams(context = getContext(), attributeSet);
        appBarLayoutParams.scrollFlags = 1;
        appBarLayoutParams.followAppbarLayoutBg = true;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.VAppBarLayout_Layout);
        appBarLayoutParams.scrollFlags = obtainStyledAttributes.getInt(R.styleable.VAppBarLayout_Layout_vlayout_scrollFlags, 0);
        // Only the value 1 produces a ScrollEffect; any other value leaves the effect null.
        appBarLayoutParams.scrollEffect = obtainStyledAttributes.getInt(R.styleable.VAppBarLayout_Layout_vlayout_scrollEffect, 0) != 1 ? null : new ScrollEffect(1);
        if (obtainStyledAttributes.hasValue(R.styleable.VAppBarLayout_Layout_vlayout_scrollInterpolator)) {
            appBarLayoutParams.scrollInterpolator = AnimationUtils.loadInterpolator(context, obtainStyledAttributes.getResourceId(R.styleable.VAppBarLayout_Layout_vlayout_scrollInterpolator, 0));
        }
        appBarLayoutParams.followAppbarLayoutBg = obtainStyledAttributes.getBoolean(R.styleable.VAppBarLayout_Layout_vlayout_followAppbarLayoutBg, true);
        obtainStyledAttributes.getBoolean(R.styleable.VAppBarLayout_Layout_vlayout_followAppbarLayoutBlur, true);
        obtainStyledAttributes.recycle();
        return appBarLayoutParams;
    }

    @Deprecated
    public float getTargetElevation() {
        return 0.0f;
    }

    /**
     * Stores the new offset and, when it differs from the last one, redraws and updates each
     * listener's collapsing toolbar layout: offset fraction, child offsets by collapse mode,
     * scrims, the interpolated title and subtitle, and a toolbar pinned to the bottom.
     */
    public final void dispatchOffsetChanged(int i6) {
        if (Logger.enabled) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StringUtils.appendField(new StringBuilder("currentOffset  = "), this.currentOffset, ";", stringBuffer, "offset  = ").append(i6).append(";").toString());
            if (CollapsingUtils.debugEnabled) {
                Exception exc = new Exception();
                stringBuffer.append("1  = " + exc.getStackTrace()[1] + ";");
                stringBuffer.append("2  = " + exc.getStackTrace()[2] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[3] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[4] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[5] + ";");
            }
            Logger.debug("VAppBarLayout", "invokeOnOffsetChanged: sb = " + stringBuffer);
        }
        int i7 = this.currentOffset;
        // An unchanged offset, after the first dispatch, skips all redrawing and toolbar work.
        if (i7 != Integer.MIN_VALUE && i7 == i6) {
            this.currentOffset = i6;
            int size = AppHelper.sizeOf(this.offsetListeners);
            for (int i9 = 0; i9 < size; i9++) {
                OffsetUpdateListener offsetListener = (OffsetUpdateListener) AppHelper.getOrNull(this.offsetListeners, i9);
            }
        } else {
            this.currentOffset = i6;
            // setStatusBarForeground turns willNotDraw off only when there is a foreground to
            // draw, so other bars skip the redraw.
            if (!willNotDraw()) {
                postInvalidateOnAnimation();
            }
            int size = AppHelper.sizeOf(this.offsetListeners);
            for (int i9 = 0; i9 < size; i9++) {
                OffsetUpdateListener offsetListener = (OffsetUpdateListener) AppHelper.getOrNull(this.offsetListeners, i9);
                if (offsetListener != null) {
                    int totalScrollRange = getTotalScrollRange();
                    VCollapsingToolbarLayout vCollapsingToolbarLayout = offsetListener.toolbar;
                    // The percent is offset over total range, so it runs from 0 down to -1 while
                    // collapsing: -92 over 184 gives -0.5; a zero range gives 0 instead of
                    // dividing by zero.
                    vCollapsingToolbarLayout.verticalOffset = i6;
                    CollapsingTextHelper collapsingTextHelper = vCollapsingToolbarLayout.collapsingTextHelper;
                    int totalScrollRange2 = vCollapsingToolbarLayout.appBarLayout.getTotalScrollRange();
                    vCollapsingToolbarLayout.verticalOffset = i6;
                    if (totalScrollRange2 == 0) {
                        vCollapsingToolbarLayout.currentOffsetPercent = 0.0f;
                    } else {
                        vCollapsingToolbarLayout.currentOffsetPercent = i6 * 1.0f / totalScrollRange2;
                    }
                    // The new percent goes to app.view.ViewUtils.collapseToolbar with mode 1; a
                    // scroll start uses mode 0 and the end of a scroll mode 2.
                    app.view.ViewUtils.collapseToolbar(vCollapsingToolbarLayout, vCollapsingToolbarLayout.currentOffsetPercent, 1);
                    vCollapsingToolbarLayout.appBarLayout = this;
                    int topInset = vCollapsingToolbarLayout.getTopInset();
                    int childCount = vCollapsingToolbarLayout.getChildCount();
                    for (int i10 = 0; i10 < childCount; i10++) {
                        View childAt = vCollapsingToolbarLayout.getChildAt(i10);
                        CollapsingLayoutParams toolbarChildParams = (CollapsingLayoutParams) childAt.getLayoutParams();
                        ViewOffsetHelper offsetHelper = ViewOffsetHelper.get(childAt);
                        int collapseMode = toolbarChildParams.collapseMode;
                        // Mode 1 moves the child down by the bar's upward travel, clamped between
                        // 0 and getChildBottomOffset, so it holds its place until that limit; mode
                        // 2 moves it by the offset times parallaxMultiplier, so at offset -100 and
                        // 0.5 it shifts down 50 and travels up only half as far.
                        if (collapseMode != 1) {
                            if (collapseMode == 2) {
                                offsetHelper.setTopAndBottomOffset(Math.round(-i6 * toolbarChildParams.parallaxMultiplier));
                            }
                        } else {
                            offsetHelper.setTopAndBottomOffset(MathUtils.clamp(-i6, 0, vCollapsingToolbarLayout.getChildBottomOffset(childAt)));
                        }
                    }
                    vCollapsingToolbarLayout.updateScrimsVisibility();
                    // The status bar scrim only needs a redraw when there is a top inset for it to
                    // cover.
                    if (vCollapsingToolbarLayout.statusBarScrim != null && topInset > 0) {
                        vCollapsingToolbarLayout.postInvalidateOnAnimation();
                    }
                    int height = vCollapsingToolbarLayout.getHeight();
                    // Expand range is height minus minimum height minus inset; with 300, 56 and 60
                    // it is 184. The scrim trigger then sets the fade start: trigger 150 gives 150
                    // over 184, about 0.815, capped at 1.
                    int expandRange = height - vCollapsingToolbarLayout.getMinimumHeight() - topInset;
                    float scrimHeight = height - vCollapsingToolbarLayout.getScrimVisibleHeightTrigger();
                    float expandRangeF = expandRange;
                    float min = Math.min(1.0f, scrimHeight / expandRangeF);
                    VCollapsingToolbarLayout vCollapsingToolbarLayout2 = collapsingTextHelper.view;
                    VCollapsingToolbarLayout vCollapsingToolbarLayout3 = collapsingTextHelper.view;
                    boolean titleEnabled = vCollapsingToolbarLayout2.collapseEnabled;
                    if (titleEnabled) {
                        collapsingTextHelper.fadeModeStartFraction = min;
                        // The fade threshold is halfway from the start fraction to 1, so a start
                        // of 0.815 gives about 0.908.
                        collapsingTextHelper.fadeModeThresholdFraction = ((1.0f - min) * 0.5f + min);
                    }
                    // Remaining distance before full collapse, e.g. -92 plus 184 gives 92; in fade
                    // mode it lifts the collapsed title above its resting y.
                    int offsetY = vCollapsingToolbarLayout.verticalOffset + expandRange;
                    if (titleEnabled) {
                        collapsingTextHelper.currentOffsetY = offsetY;
                    }
                    // Collapse fraction is distance travelled over the expand range, clamped to
                    // 0..1: offset -92 over 184 gives 0.5.
                    float abs = Math.abs(i6) / expandRangeF;
                    if (vCollapsingToolbarLayout3.collapseEnabled) {
                        float f6 = MathUtils.clamp(abs, 0.0f, 1.0f);
                        // All title work runs only when the clamped fraction actually changes.
                        if (f6 != collapsingTextHelper.expandedFraction) {
                            collapsingTextHelper.expandedFraction = f6;
                            Paint subtitlePaint = collapsingTextHelper.subtitlePaint;
                            Paint textPaint = collapsingTextHelper.textPaint;
                            Rect rect = collapsingTextHelper.collapsedBounds;
                            Rect rect2 = collapsingTextHelper.expandedBounds;
                            RectF rectF = collapsingTextHelper.currentBounds;
                            // Fade mode switches whole bounds at the threshold, expanded below it
                            // and collapsed from it on; otherwise each edge is interpolated with
                            // positionInterpolator.
                            if (collapsingTextHelper.fadeModeEnabled) {
                                if (f6 < collapsingTextHelper.fadeModeThresholdFraction) {
                                    rect = rect2;
                                }
                                rectF.set(rect);
                            } else {
                                rectF.left = LerpUtils.lerp(rect2.left, rect.left, f6, collapsingTextHelper.positionInterpolator);
                                rectF.top = LerpUtils.lerp(collapsingTextHelper.expandedDrawY, collapsingTextHelper.collapsedDrawY, f6, collapsingTextHelper.positionInterpolator);
                                rectF.right = LerpUtils.lerp(rect2.right, rect.right, f6, collapsingTextHelper.positionInterpolator);
                                rectF.bottom = LerpUtils.lerp(rect2.bottom, rect.bottom, f6, collapsingTextHelper.positionInterpolator);
                            }
                            float colorFraction;
                            // Fade mode jumps title and subtitle position and size, and sets
                            // colorFraction to 0 or 1; otherwise positions and sizes are
                            // interpolated and colorFraction equals the fraction.
                            if (collapsingTextHelper.fadeModeEnabled) {
                                if (f6 < collapsingTextHelper.fadeModeThresholdFraction) {
                                    collapsingTextHelper.currentDrawX = collapsingTextHelper.expandedDrawX;
                                    collapsingTextHelper.currentDrawY = collapsingTextHelper.expandedDrawY;
                                    collapsingTextHelper.setInterpolatedTextSize(collapsingTextHelper.expandedTextSize);
                                    collapsingTextHelper.currentSubtitleDrawX = collapsingTextHelper.expandedSubtitleDrawX;
                                    collapsingTextHelper.currentSubtitleDrawY = collapsingTextHelper.expandedSubtitleDrawY;
                                    collapsingTextHelper.setInterpolatedSubtitleTextSize(collapsingTextHelper.expandedSubtitleTextSize, collapsingTextHelper.expandedTextSize);
                                    vCollapsingToolbarLayout3.postInvalidateOnAnimation();
                                    colorFraction = 0.0f;
                                } else {
                                    collapsingTextHelper.currentDrawX = collapsingTextHelper.collapsedDrawX;
                                    collapsingTextHelper.currentDrawY = collapsingTextHelper.collapsedDrawY - Math.max(0, collapsingTextHelper.currentOffsetY);
                                    collapsingTextHelper.setInterpolatedTextSize(collapsingTextHelper.collapsedTextSize);
                                    collapsingTextHelper.currentSubtitleDrawX = collapsingTextHelper.collapsedSubtitleDrawX;
                                    collapsingTextHelper.currentSubtitleDrawY = collapsingTextHelper.collapsedSubtitleDrawY;
                                    collapsingTextHelper.setInterpolatedSubtitleTextSize(collapsingTextHelper.collapsedSubtitleTextSize, collapsingTextHelper.collapsedTextSize);
                                    vCollapsingToolbarLayout3.postInvalidateOnAnimation();
                                    colorFraction = 1.0f;
                                }
                            } else {
                                collapsingTextHelper.currentDrawX = LerpUtils.lerp(collapsingTextHelper.expandedDrawX, collapsingTextHelper.collapsedDrawX, f6, collapsingTextHelper.positionInterpolator);
                                collapsingTextHelper.currentDrawY = LerpUtils.lerp(collapsingTextHelper.expandedDrawY, collapsingTextHelper.collapsedDrawY, f6, collapsingTextHelper.positionInterpolator);
                                float a6 = LerpUtils.lerp(collapsingTextHelper.expandedTextSize, collapsingTextHelper.collapsedTextSize, f6, collapsingTextHelper.textSizeInterpolator);
                                collapsingTextHelper.setInterpolatedTextSize(a6);
                                collapsingTextHelper.currentSubtitleDrawX = LerpUtils.lerp(collapsingTextHelper.expandedSubtitleDrawX, collapsingTextHelper.collapsedSubtitleDrawX, f6, collapsingTextHelper.positionInterpolator);
                                collapsingTextHelper.currentSubtitleDrawY = LerpUtils.lerp(collapsingTextHelper.expandedSubtitleDrawY, collapsingTextHelper.collapsedSubtitleDrawY, f6, collapsingTextHelper.positionInterpolator);
                                collapsingTextHelper.setInterpolatedSubtitleTextSize(LerpUtils.lerp(collapsingTextHelper.expandedSubtitleTextSize, collapsingTextHelper.collapsedSubtitleTextSize, f6, collapsingTextHelper.textSizeInterpolator), a6);
                                vCollapsingToolbarLayout3.postInvalidateOnAnimation();
                                colorFraction = f6;
                            }
                            float f7 = 1.0f - f6;
                            LinearInterpolator linearInterpolator = LerpUtils.linearInterpolator;
                            // The collapsed blends are computed from 1 minus the fraction and
                            // subtracted from 1, the expanded blends directly from the fraction,
                            // so the two pairs move from opposite ends as the bar collapses.
                            collapsingTextHelper.collapsedTextBlend = 1.0f - LerpUtils.lerp(0.0f, 1.0f, f7, linearInterpolator);
                            vCollapsingToolbarLayout3.postInvalidateOnAnimation();
                            collapsingTextHelper.expandedTextBlend = LerpUtils.lerp(1.0f, 0.0f, f6, linearInterpolator);
                            vCollapsingToolbarLayout3.postInvalidateOnAnimation();
                            collapsingTextHelper.collapsedSubtitleBlend = 1.0f - LerpUtils.lerp(0.0f, 1.0f, f7, linearInterpolator);
                            vCollapsingToolbarLayout3.postInvalidateOnAnimation();
                            collapsingTextHelper.expandedSubtitleBlend = LerpUtils.lerp(1.0f, 0.0f, f6, linearInterpolator);
                            vCollapsingToolbarLayout3.postInvalidateOnAnimation();
                            ColorStateList colorStateList = collapsingTextHelper.collapsedTextColor;
                            ColorStateList colorStateList2 = collapsingTextHelper.expandedTextColor;
                            // Colors are blended only when the collapsed and expanded
                            // ColorStateLists differ; the same list is resolved once for the
                            // current drawable state.
                            if (colorStateList != colorStateList2) {
                                textPaint.setColor(CollapsingTextHelper.blendColors(collapsingTextHelper.getCurrentColor(colorStateList2), colorFraction, collapsingTextHelper.getCurrentColor(collapsingTextHelper.collapsedTextColor)));
                            } else {
                                textPaint.setColor(collapsingTextHelper.getCurrentColor(colorStateList));
                            }
                            ColorStateList colorStateList3 = collapsingTextHelper.collapsedSubtitleColor;
                            ColorStateList colorStateList4 = collapsingTextHelper.expandedSubtitleColor;
                            if (colorStateList3 != colorStateList4) {
                                subtitlePaint.setColor(CollapsingTextHelper.blendColors(collapsingTextHelper.getCurrentColor(colorStateList4), colorFraction, collapsingTextHelper.getCurrentColor(collapsingTextHelper.collapsedSubtitleColor)));
                            } else {
                                subtitlePaint.setColor(collapsingTextHelper.getCurrentColor(colorStateList3));
                            }
                            // Letter spacing is reset to 0 on every change.
                            textPaint.setLetterSpacing(0.0f);
                            // Shadow radius and offsets run linearly from the expanded to the
                            // collapsed value: expanded radius 4, collapsed 0 and fraction 0.25
                            // give 3; the shadow color is blended by the same fraction.
                            float expandedShadowRadius = collapsingTextHelper.expandedShadowRadius;
                            float a7 = ((collapsingTextHelper.collapsedShadowRadius - expandedShadowRadius) * f6 + expandedShadowRadius);
                            float expandedShadowDx = collapsingTextHelper.expandedShadowDx;
                            float a8 = ((collapsingTextHelper.collapsedShadowDx - expandedShadowDx) * f6 + expandedShadowDx);
                            float expandedShadowDy = collapsingTextHelper.expandedShadowDy;
                            textPaint.setShadowLayer(a7, a8, ((collapsingTextHelper.collapsedShadowDy - expandedShadowDy) * f6 + expandedShadowDy),
                                    CollapsingTextHelper.blendColors(collapsingTextHelper.getCurrentColor(collapsingTextHelper.expandedShadowColor), f6, collapsingTextHelper.getCurrentColor(collapsingTextHelper.collapsedShadowColor)));
                            // setColor above resets the paint alpha to the color's alpha, so the
                            // fade factor scales that value rather than a previously faded one.
                            if (collapsingTextHelper.fadeModeEnabled) {
                                int alpha = textPaint.getAlpha();
                                float threshold = collapsingTextHelper.fadeModeThresholdFraction;
                                float alphaFraction;
                                // Up to the threshold the alpha is full before the start fraction
                                // and then falls linearly to 0; above it, it rises back to full at
                                // 1. With start 0.8 and threshold 0.9, fraction 0.85 and fraction
                                // 0.95 both give 0.5.
                                if (f6 <= threshold) {
                                    float start = collapsingTextHelper.fadeModeStartFraction;
                                    alphaFraction = f6 < start ? 1.0f : f6 > threshold ? 0.0f : (f6 - start) / (threshold - start) * -1.0f + 1.0f;
                                } else {
                                    alphaFraction = f6 < threshold ? 0.0f : f6 > 1.0f ? 1.0f : (f6 - threshold) / (1.0f - threshold) * 1.0f + 0.0f;
                                }
                                textPaint.setAlpha((int) (alphaFraction * alpha));
                            }
                            vCollapsingToolbarLayout3.postInvalidateOnAnimation();
                        }
                    }
                    // Gravity value 80 is Gravity.BOTTOM: a bottom-pinned toolbar is moved down by
                    // the total range plus the offset, e.g. 184 plus -92 gives 92, and by the full
                    // range while the percent is positive, during an over-scroll past expanded.
                    if (vCollapsingToolbarLayout.childViewPinGravity == 80) {
                        if (vCollapsingToolbarLayout.getVToolbar() != null) {
                            float q = VCollapsingToolbarLayout.getCollapsingOffsetDelta(vCollapsingToolbarLayout);
                            float f10;
                            if (vCollapsingToolbarLayout.currentOffsetPercent > 0.0f) {
                                f10 = totalScrollRange;
                            } else {
                                f10 = totalScrollRange + i6;
                            }
                            if (CollapsingUtils.debugEnabled) {
                                StringBuffer stringBuffer2 = new StringBuffer();
                                stringBuffer2.append("verticalOffset  = " + i6 + ";");
                                Logger.debug("VCollapsingToolbarLayout", "onOffsetChanged: sb = " + stringBuffer2.append(StringUtils.appendField(new StringBuilder("totalScrollRange  = "), totalScrollRange, ";", stringBuffer2, "vtoolbarOffsetY  = ").append(f10).append(";").toString()).append("offsetYDelt  = " + q + ";").append("currentOffsetPercent  = " + vCollapsingToolbarLayout.currentOffsetPercent + ";"));
                            }
                            vCollapsingToolbarLayout.getVToolbar().setTranslationY(f10);
                            // Scrolls the toolbar's own content by
                            // VCollapsingToolbarLayout.getCollapsingOffsetDelta for this layout.
                            vCollapsingToolbarLayout.getVToolbar().scrollTo(0, (int) q);
                            // In text collapse mode 1 the title alpha is 1 plus the percent,
                            // clamped to 0..1, times 255: percent -0.5 gives 127; every other mode
                            // keeps 255.
                            int i13 = (int) ((vCollapsingToolbarLayout.textCollapseMode == 1 ? Math.min(Math.max(0.0f, 1 - vCollapsingToolbarLayout.currentOffsetPercent * -1), 1.0f) : 1.0f) * 255.0f);
                            if (collapsingTextHelper.titleAlpha != i13) {
                                collapsingTextHelper.titleAlpha = i13;
                            }
                        } else if (vCollapsingToolbarLayout.getPinChildView() != null) {
                            View pinChildView = vCollapsingToolbarLayout.getPinChildView();
                            if (!(vCollapsingToolbarLayout.currentOffsetPercent > 0.0f)) {
                                totalScrollRange += i6;
                            }
                            pinChildView.setTranslationY(totalScrollRange);
                        }
                        vCollapsingToolbarLayout.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Signals the end of a scroll or animation: each listener's layout whose percent is a number
     * receives collapseToolbar with mode 2; it is called from finishOffsetAnimation and
     * onStopNestedScroll.
     */
    public final void dispatchOffsetChangedEnd() {
        if (Logger.enabled) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("currentOffset  = " + this.currentOffset + ";");
            if (CollapsingUtils.debugEnabled) {
                Exception exc = new Exception();
                stringBuffer.append("1  = " + exc.getStackTrace()[1] + ";");
                stringBuffer.append("2  = " + exc.getStackTrace()[2] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[3] + ";");
                stringBuffer.append("3  = " + exc.getStackTrace()[4] + ";");
            }
            Logger.verbose("VAppBarLayout", "invokeOnOffsetChangedEnd:sb = " + stringBuffer);
        }
        int size = AppHelper.sizeOf(this.offsetListeners);
        for (int i6 = 0; i6 < size; i6++) {
            OffsetUpdateListener offsetListener = (OffsetUpdateListener) AppHelper.getOrNull(this.offsetListeners, i6);
            if (offsetListener != null) {
                VCollapsingToolbarLayout toolbar = offsetListener.toolbar;
                if (!Float.isNaN(toolbar.currentOffsetPercent)) {
                    app.view.ViewUtils.collapseToolbar(toolbar, toolbar.currentOffsetPercent, 2);
                }
            }
        }
    }

    /**
     * True when the device-state flag is positive, when the module-app flag is set, or when a
     * toolbar exists in edit mode while the collapsing layout has collapsing disabled; the unset
     * value -1 counts as false.
     */
    public final boolean shouldKeepExpandedState() {
        int deviceState = this.mustKeepAppBarStateByDeviceState;
        return deviceState >= 0 && deviceState != 0
                || (getVToolbar() == null || getCollapsingToolbarLayout().collapseEnabled ? false : getVToolbar().isEditMode()) || this.mustKeepAppBarStateByModuleApp;
    }

    /**
     * Applies the value posted by postKeepStateExpandedCollapsed under what 101, defaulting to
     * false when the message object cannot be read as a Boolean.
     */
    public final void handleMessage(Message message) {
        if (message.what == 101) {
            setKeepStateAppbarExpandedCollapsedInternal(ObjectUtils.toBoolean(message.obj, false));
        }
    }

    /**
     * Recomputes whether device and window state force the bar collapsed, but only when forced or
     * when the cached device, orientation, window status or relevant height changed; then it
     * collapses and locks the bar, or releases a lock it set earlier.
     */
    public final void refreshLandCollapsing(boolean forceRefresh) {
        Logger.info("VAppBarLayout", "refreshLandCollapsing: forceRefresh = " + forceRefresh);
        if (this.useLandCollapsingWhenLandscape && getResponsiveState() != null) {
            int orientation = getResources().getConfiguration().orientation;
            int orientationValue;
            // Configuration value 2 is landscape; portrait and undefined both map to 1.
            if (orientation == 2) {
                orientationValue = 2;
            } else {
                orientationValue = 1;
            }
            boolean sameDeviceType = this.cachedDeviceType == getResponsiveState().device;
            boolean sameOrientation = this.orientationState == orientationValue;
            boolean sameWindowStatus = this.cachedWindowStatus == getResponsiveState().window;
            int[] cache = this.responsiveCache;
            // Window width is stored but only the height is compared, and only for device value 2.
            if (forceRefresh || !sameDeviceType || !sameOrientation || !sameWindowStatus || getResponsiveState().device == 2 && cache[1] != getResponsiveState().windowHeight) {
                this.cachedDeviceType = getResponsiveState().device;
                this.orientationState = orientationValue;
                this.cachedWindowStatus = getResponsiveState().window;
                cache[0] = getResponsiveState().windowWidth;
                cache[1] = getResponsiveState().windowHeight;
                Logger.debug("VAppBarLayout",
                        "getResponsiveState.mDeviceType == " + getResponsiveState().device + "\uff0cgetWindowStatus == "
                        + getResponsiveState().window);
                // For window value 256 a height breakpoint from the coordinator decides: a
                // breakpoint of 0 leaves the flag as it was, otherwise heights below it keep the
                // bar collapsed, so 480 against 500 keeps it; without a helper or a breakpoint,
                // screenLevel decides.
                if (getResponsiveState().window == 256) {
                    VCoordinatorLayout coordinator = getVCoordinatorLayout();
                    int breakPointHeightKeepCollapsed = coordinator != null ? coordinator.getBreakPointHeightKeepCollapsed() : -1;
                    ScreenStateHolder holder = this.responsiveHelper;
                    if (holder != null && breakPointHeightKeepCollapsed >= 0) {
                        if (breakPointHeightKeepCollapsed != 0) {
                            if (holder.screenInfo.heightDp >= breakPointHeightKeepCollapsed) {
                                setMustKeepAppBarStateByDeviceState(false);
                            } else {
                                setMustKeepAppBarStateByDeviceState(true);
                            }
                        }
                    } else if (this.screenLevel >= 4) {
                        setMustKeepAppBarStateByDeviceState(false);
                    } else {
                        setMustKeepAppBarStateByDeviceState(true);
                    }
                } else if (getResponsiveState().device == 2) {
                    // Device value 2 never forces the collapse here.
                    setMustKeepAppBarStateByDeviceState(false);
                } else if (getResponsiveState().device != 8 && getResponsiveState().device != 4) {
                    // Devices other than 8 and 4 keep the bar collapsed whenever the orientation
                    // or the window status is landscape.
                    setMustKeepAppBarStateByDeviceState(this.orientationState == 2 || ResponsiveState.isLandscapeStatus(getResponsiveState().window));
                } else {
                    // Device 4 keeps the bar collapsed only in landscape; device 8 keeps it when
                    // the cached window status is 8, 4 or 2, and with uiKeepCollapsed 1 also when
                    // the toolbar reports a split UI.
                    boolean landscapeTablet = getResponsiveState().device == 4 && (this.orientationState == 2 || ResponsiveState.isLandscapeStatus(getResponsiveState().window));
                    boolean keepCollapsed;
                    if (this.uiKeepCollapsed == 1) {
                        if (getResponsiveState().device == 8) {
                            int windowStatus = this.cachedWindowStatus;
                            if (windowStatus != 8 && windowStatus != 4 && windowStatus != 2) {
                                keepCollapsed = false;
                            } else {
                                keepCollapsed = true;
                            }
                            VToolbar vToolbar = getVToolbar();
                            if (!keepCollapsed && vToolbar != null) {
                                keepCollapsed = vToolbar.isSpliteUI();
                            }
                        } else {
                            keepCollapsed = false;
                        }
                    } else if (getResponsiveState().device == 8) {
                        int windowStatus = this.cachedWindowStatus;
                        if (windowStatus == 8 || windowStatus == 4 || windowStatus == 2) {
                            keepCollapsed = true;
                        } else {
                            keepCollapsed = false;
                        }
                    } else {
                        keepCollapsed = false;
                    }
                    setMustKeepAppBarStateByDeviceState(keepCollapsed || landscapeTablet);
                }
                // Clears any lock first, then requests a forced, non-animated collapse with keep
                // target 1, so onLayoutChild collapses the bar and finishOffsetAnimation posts the
                // lock back on afterwards.
                if (shouldKeepExpandedState()) {
                    setKeepStateAppbarExpandedCollapsed(false);
                    requestExpandedState(1, false, false, true);
                    this.deferredRefresh = true;
                    return;
                }
                // After an earlier forced collapse, unlocks and re-expands at once if the last
                // scroll stopped with its target at the top; otherwise it waits for the target's
                // next layout pass in onLayoutChange.
                if (this.deferredRefresh) {
                    setKeepStateAppbarExpandedCollapsed(false);
                    boolean canSwitch = this.canSwitchExpandedByStopNestScroll;
                    if (canSwitch) {
                        requestExpandedState(0, canSwitch, false, true);
                    } else {
                        View curBlurTargetScrollView = getCurBlurTargetScrollView();
                        PathInterpolator pathInterpolator = ViewUtils.defaultInterpolator;
                        if (curBlurTargetScrollView != null) {
                            curBlurTargetScrollView.addOnLayoutChangeListener(this);
                        }
                    }
                    this.deferredRefresh = false;
                    return;
                }
            }
        }
    }

    /**
     * Attach re-evaluates the forced collapse with the cached state, so a bar reattached under
     * unchanged conditions does nothing.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshLandCollapsing(false);
    }

    /**
     * The responsive state is rebuilt before the refresh so the comparison sees the new device and
     * window values.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.responsiveState = ResponsiveState.of(getContext());
        refreshLandCollapsing(false);
    }

    /**
     * Adds four states after the superclass ones: liftable and collapsible follow liftableState,
     * lifted and collapsed need both flags; each slot holds the attribute id when the state
     * applies and its negation otherwise.
     */
    @Override
    public final int[] onCreateDrawableState(int i6) {
        if (this.drawableStateArray == null) {
            this.drawableStateArray = new int[4];
        }
        int[] iArr = this.drawableStateArray;
        int[] onCreateDrawableState = super.onCreateDrawableState(i6 + iArr.length);
        boolean liftable = this.liftableState;
        int vstateLiftable = R.attr.vstate_liftable;
        iArr[0] = !liftable ? -vstateLiftable : vstateLiftable;
        iArr[1] = liftable && this.liftedState ? R.attr.vstate_lifted : -R.attr.vstate_lifted;
        int vstateCollapsible = R.attr.vstate_collapsible;
        iArr[2] = !liftable ? -vstateCollapsible : vstateCollapsible;
        iArr[3] = liftable && this.liftedState ? R.attr.vstate_collapsed : -R.attr.vstate_collapsed;
        return View.mergeDrawableStates(onCreateDrawableState, iArr);
    }

    /**
     * Drops the lift target so a later attach resolves it again from the id.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Reference weakReference = this.liftTargetRef;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.liftTargetRef = null;
    }

    /**
     * Shifts all children down by the top inset when the bar fits system windows but its visible
     * first child does not; super.onLayout has just placed them, so the shift never accumulates.
     * Then it resets the range caches and recomputes the interpolator flag, foreground bounds and
     * liftable state.
     */
    @Override
    public final void onLayout(boolean z6, int i6, int i7, int i8, int i9) {
        super.onLayout(z6, i6, i7, i8, i9);
        boolean fitsSystemWindows = getFitsSystemWindows();
        boolean liftable = true;
        if (fitsSystemWindows && getChildCount() > 0) {
            View childAt = getChildAt(0);
            if (childAt.getVisibility() != 8 && !childAt.getFitsSystemWindows()) {
                int statusBarInsetTop = getStatusBarInsetTop();
                for (int childCount = getChildCount() - 1; childCount >= 0; childCount--) {
                    View childAt2 = getChildAt(childCount);
                    childAt2.offsetTopAndBottom(statusBarInsetTop);
                }
            }
        }
        this.cachedTotalScrollRange = -1;
        this.cachedDownNestedPreScrollRange = -1;
        this.cachedDownScrollRange = -1;
        this.hasScrollInterpolatorChild = false;
        int childCount2 = getChildCount();
        for (int i10 = 0; i10 < childCount2; i10++) {
            if (((AppBarLayoutParams) getChildAt(i10).getLayoutParams()).scrollInterpolator != null) {
                this.hasScrollInterpolatorChild = true;
                break;
            }
        }
        Drawable drawable = this.statusBarForeground;
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getStatusBarInsetTop());
        }
        if (!this.liftableOverrideEnabled) {
            // Without liftOnScroll, the bar is liftable only if some child has bit 1 together with
            // bit 2 or bit 8, which is what the mask 10 tests.
            if (!this.liftOnScroll) {
                int childCount3 = getChildCount();
                int i11 = 0;
                while (true) {
                    if (i11 >= childCount3) {
                        liftable = false;
                        break;
                    }
                    int flags = ((AppBarLayoutParams) getChildAt(i11).getLayoutParams()).scrollFlags;
                    if ((flags & 1) == 1 && (flags & 10) != 0) {
                        break;
                    }
                    i11++;
                }
            }
            // Drawable state is refreshed only on a real change to avoid needless state passes.
            if (this.liftableState != liftable) {
                this.liftableState = liftable;
                refreshDrawableState();
            }
        }
    }

    /**
     * Reacts only to layout passes of the current blur target scroll view, and only while nothing
     * forces the bar collapsed.
     */
    @Override
    public final void onLayoutChange(View view, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13) {
        if (view == getCurBlurTargetScrollView() && !shouldKeepExpandedState()) {
            View curBlurTargetScrollView = getCurBlurTargetScrollView();
            PathInterpolator pathInterpolator = ViewUtils.defaultInterpolator;
            boolean atTop = !(curBlurTargetScrollView == null ? false : curBlurTargetScrollView.canScrollVertically(-1));
            // The bar counts as expanded within 10 px of offset 0; when that disagrees with
            // whether the target is at its top, a forced request fixes it: offset -150 with the
            // target at its top expands, offset -3 with scrollable content above collapses.
            if (Math.abs(this.currentOffset - 0.0f) <= Math.abs(10.0f) != atTop) {
                requestExpandedState(0, atTop, false, true);
                return;
            }
        }
    }

    /**
     * When the height is not exact and the inset must be added, as in onLayout, UNSPECIFIED adds
     * the full inset and AT_MOST clamps to the spec size: measured 460, inset 60 and limit 500
     * give 500.
     */
    @Override
    public final void onMeasure(int i6, int i7) {
        super.onMeasure(i6, i7);
        int mode = View.MeasureSpec.getMode(i7);
        if (mode != 1073741824 && getFitsSystemWindows() && getChildCount() > 0) {
            View childAt = getChildAt(0);
            if (childAt.getVisibility() != 8 && !childAt.getFitsSystemWindows()) {
                int measuredHeight = getMeasuredHeight();
                if (mode != Integer.MIN_VALUE) {
                    if (mode == 0) {
                        measuredHeight += getStatusBarInsetTop();
                    }
                } else {
                    int measuredHeight2 = getMeasuredHeight();
                    measuredHeight = MathUtils.clamp(getStatusBarInsetTop() + measuredHeight2, 0, View.MeasureSpec.getSize(i7));
                }
                setMeasuredDimension(getMeasuredWidth(), measuredHeight);
            }
        }
        // Child sizes may have changed, so all cached ranges are dropped.
        this.cachedTotalScrollRange = -1;
        this.cachedDownNestedPreScrollRange = -1;
        this.cachedDownScrollRange = -1;
    }

    /**
     * Records an expand or collapse request for the next layout pass; while
     * shouldKeepExpandedState holds, an expand request is refused and the lock is posted instead,
     * while collapse requests always pass.
     */
    public final void requestExpandedState(int i6, boolean z6, boolean z7, boolean z8) {
        if (!z6 || !shouldKeepExpandedState()) {
            // 1 = expand, 2 = collapse, 4 = animate, 8 = force; 16/32/64 = target keep state
            this.pendingAction = z6 ? 1 : 2;
            this.pendingAction = (z7 ? 4 : 0) | this.pendingAction;
            this.pendingAction = (z8 ? 8 : 0) | this.pendingAction;
            // Target 0 sets 32 and 1 sets 16; any other value sets 64, which onLayoutChild maps to
            // keep target -1. Target 1, collapse, no animation and force gives 2 | 8 | 16, which
            // is 26.
            if (i6 == 0) {
                this.pendingAction |= 32;
            } else if (i6 == 1) {
                this.pendingAction |= 16;
            } else {
                this.pendingAction |= 64;
            }
            // The Behavior applies and clears pendingAction in onLayoutChild, so a layout must
            // follow.
            requestLayout();
            return;
        }
        setKeepStateAppbarExpandedCollapsed(true);
    }

    /**
     * A forced call, or any lock request, always acts; a non-forced release is ignored while
     * shouldKeepExpandedState still holds.
     */
    public final void postKeepStateExpandedCollapsed(boolean keep, boolean force) {
        if (force || keep || !shouldKeepExpandedState()) {
            if (CollapsingUtils.debugEnabled) {
                Logger.debug("VAppBarLayout",
                        "setKeepStateAppbarExpandedCollapsed: sb = " + new StringBuffer()
                        .append("keepExpandedCollapsedState  = " + keep + ";").append("needDelay  = false;")
                        .append("isFoceSet  = " + force + ";"), new Exception());
            }
            Handler handler = this.keepStateHandler;
            // Releasing is immediate and also drops any queued lock message so it cannot re-apply
            // afterwards.
            if (!keep) {
                handler.removeMessages(101);
                setKeepStateAppbarExpandedCollapsedInternal(false);
                return;
            }
            // Locking replaces any queued lock message and posts a new one with no delay, so it
            // lands on a later main-loop pass, after the current layout or animation callback.
            Message message = handler.obtainMessage(101, Boolean.TRUE);
            if (message != null) {
                handler.removeMessages(message.what);
                handler.sendMessageDelayed(message, 0L);
                return;
            }
        }
    }

    /**
     * Returns whether the lifted flag actually changed, which updateLiftedDrawableState uses to
     * decide whether to jump drawables.
     */
    public final boolean setLifted(boolean lifted) {
        if (!this.liftableOverrideEnabled && this.liftedState != lifted) {
            this.liftedState = lifted;
            refreshDrawableState();
            if (this.liftOnScroll) {
                getBackground();
            }
            return true;
        }
        return false;
    }

    /**
     * Resolves the lift target once, searching under the given view and then under the parent; a
     * found target replaces the given view. The result is true when that view can scroll up or has
     * a positive scrollY.
     */
    public final boolean isScrolledOrScrollable(View view) {
        WeakReference weakReference = this.liftTargetRef;
        View targetView = null;
        if (weakReference == null) {
            int targetViewId = this.liftOnScrollTargetViewId;
            if (targetViewId != -1) {
                View foundView;
                if (view != null) {
                    foundView = view.findViewById(targetViewId);
                } else {
                    foundView = null;
                }
                if (foundView == null && getParent() instanceof ViewGroup) {
                    foundView = ((ViewGroup) getParent()).findViewById(this.liftOnScrollTargetViewId);
                }
                if (foundView != null) {
                    this.liftTargetRef = new WeakReference<>(foundView);
                }
            }
        }
        Reference targetRef = this.liftTargetRef;
        if (targetRef != null) {
            targetView = (View) targetRef.get();
        }
        if (targetView != null) {
            view = targetView;
        }
        // A null view, e.g. no scrolling child and no target, counts as not scrolled.
        return view != null && (view.canScrollVertically(-1) || view.getScrollY() > 0);
    }

    public void setCanSwitchExpandedByStopNestScroll(boolean z6) {
        if (this.canSwitchExpandedByStopNestScroll != z6) {
            this.canSwitchExpandedByStopNestScroll = z6;
        }
    }

    /**
     * Sets alpha on the collapsing layout's children, skipping the search view and divider when
     * their ids are valid resources and skipping children in collapse mode 1.
     */
    public void setContentLayoutTranslationAlpha(float f6) {
        ensureCollapsingToolbarLayout();
        if (this.collapsingToolbarLayout != null) {
            for (int i6 = 0; i6 < this.collapsingToolbarLayout.getChildCount(); i6++) {
                View view = ViewUtils.getChildAt(this.collapsingToolbarLayout, i6);
                if (!ResUtils.isValidResId(this.searchViewId) || view.getId() != this.searchViewId) {
                    if (ResUtils.isValidResId(this.dividerId) && view.getId() == this.dividerId) {
                    } else if (view != null) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (!(layoutParams instanceof CollapsingLayoutParams) || ((CollapsingLayoutParams) layoutParams).collapseMode != 1) {
                            ViewUtils.setAlpha(view, f6);
                        }
                    } else {
                        ViewUtils.setAlpha(view, f6);
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float f6) {
        super.setElevation(f6);
    }

    /** Fully collapsed: scrolled by its whole scroll range. */
    public boolean isCollapsed() {
        // The sentinel offset reports false before the first dispatch; offset -184 with range 184
        // reports true.
        return currentOffset != Integer.MIN_VALUE && -currentOffset >= getTotalScrollRange();
    }

    /**
     * Always forced, so any saved scroll state is ignored at the next layout; it animates only
     * once the bar has been laid out.
     */
    public void setExpanded(boolean z6) {
        requestExpandedState(-1, z6, isLaidOut(), true);
    }

    /**
     * Forced, so a release applies even while shouldKeepExpandedState holds.
     */
    @Deprecated
    public void setForceNoScroll(boolean z6) {
        postKeepStateExpandedCollapsed(z6, true);
    }

    public void setIsInterceptVToolbarTouchEvent(boolean z6) {
        ensureCollapsingToolbarLayout();
        if (this.collapsingToolbarLayout != null && this.collapsingToolbarLayout.getVToolbar() != null) {
            this.collapsingToolbarLayout.getVToolbar().setIsInterceptTouchEvent(z6);
        }
    }

    /**
     * Forced, so both locking and releasing apply whatever the device or module state.
     */
    public void setKeepStateAppbarExpandedCollapsed(boolean z6) {
        postKeepStateExpandedCollapsed(z6, true);
    }

    public void setLiftOnScroll(boolean z6) {
        this.liftOnScroll = z6;
    }

    /**
     * Clearing the cached reference makes the next isScrolledOrScrollable look up the new id.
     */
    public void setLiftOnScrollTargetViewId(int i6) {
        this.liftOnScrollTargetViewId = i6;
        WeakReference<View> weakReference = this.liftTargetRef;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.liftTargetRef = null;
    }

    public void setLiftableOverrideEnabled(boolean z6) {
        this.liftableOverrideEnabled = z6;
    }

    /**
     * Maps to 1 or 0, so the unset value -1 is left only until the first call.
     */
    public void setMustKeepAppBarStateByDeviceState(boolean z6) {
        if (z6) {
            this.mustKeepAppBarStateByDeviceState = 1;
        } else {
            this.mustKeepAppBarStateByDeviceState = 0;
        }
    }

    /**
     * The flag is set before posting, so a release is ignored while any other keep condition still
     * holds.
     */
    public void setMustKeepAppbarStateByMoudleApp(boolean z6) {
        this.mustKeepAppBarStateByModuleApp = z6;
        postKeepStateExpandedCollapsed(z6, false);
    }

    @Deprecated
    public void setOpenDed(boolean z6) {
        setCanSwitchExpandedByStopNestScroll(z6);
    }

    /**
     * Only value 1, vertical, is accepted; any other orientation throws IllegalArgumentException.
     */
    @Override
    public void setOrientation(int i6) {
        if (i6 == 1) {
            super.setOrientation(i6);
            return;
        }
        throw new IllegalArgumentException("AppBarLayout is always vertical and does not support horizontal orientation");
    }

    public void setScrollFlagsToVCollaspingToolbarLayout(int i6) {
        ensureCollapsingToolbarLayout();
        VCollapsingToolbarLayout vCollapsingToolbarLayout = this.collapsingToolbarLayout;
        if (vCollapsingToolbarLayout != null) {
            vCollapsingToolbarLayout.setScrollFlags(i6);
        }
    }

    public void setScrollTwiceExpandedTitle(boolean z6) {
        this.scrollTwiceExpandedTitle = z6;
    }

    public void setSnapExpandedCollapsedEnable(boolean z6) {
        if (this.snapExpandedCollapsedEnable != z6) {
            this.snapExpandedCollapsedEnable = z6;
        }
    }

    /**
     * Detaches the old drawable's callback, mutates the new one so state changes stay local to it,
     * syncs state, layout direction, visibility and callback, then turns drawing on only when
     * there is a foreground and a top inset.
     */
    public void setStatusBarForeground(Drawable drawable) {
        Drawable current = this.statusBarForeground;
        if (current != drawable) {
            Drawable mutated = null;
            if (current != null) {
                current.setCallback(null);
            }
            if (drawable != null) {
                mutated = drawable.mutate();
            }
            this.statusBarForeground = mutated;
            boolean z6 = false;
            if (mutated != null) {
                if (mutated.isStateful()) {
                    this.statusBarForeground.setState(getDrawableState());
                }
                Drawable drawable3 = this.statusBarForeground;
                drawable3.setLayoutDirection(getLayoutDirection());
                this.statusBarForeground.setVisible(getVisibility() == 0, false);
                this.statusBarForeground.setCallback(this);
            }
            // setWillNotDraw must be false for draw to run and paint the foreground.
            setWillNotDraw(!(this.statusBarForeground != null && getStatusBarInsetTop() > 0 ? true : z6));
            postInvalidateOnAnimation();
        }
    }

    public void setStatusBarForegroundColor(int i6) {
        setStatusBarForeground(new ColorDrawable(i6));
    }

    public void setStatusBarForegroundResource(int i6) {
        setStatusBarForeground(ResUtils.getDrawable(i6, getContext()));
    }

    @Deprecated
    public void setTargetElevation(float f6) {
        ElevationHelper.setStateListAnimatorElevation(this, f6);
    }

    public void setTextCollapseMode(int i6) {
        ensureCollapsingToolbarLayout();
        VCollapsingToolbarLayout vCollapsingToolbarLayout = this.collapsingToolbarLayout;
        if (vCollapsingToolbarLayout != null) {
            vCollapsingToolbarLayout.setTextCollapseMode(i6);
        }
        postInvalidate();
    }

    public void setUIKeepCollapsed(int i6) {
        this.uiKeepCollapsed = i6;
    }

    public void setUseLandCollapsingWhenOrientationLand(boolean z6) {
        this.useLandCollapsingWhenLandscape = z6;
    }

    /**
     * Visibility 0 is View.VISIBLE; the foreground is told to be visible only then.
     */
    @Override
    public void setVisibility(int i6) {
        super.setVisibility(i6);
        boolean z6 = i6 == 0;
        Drawable drawable = this.statusBarForeground;
        if (drawable != null) {
            drawable.setVisible(z6, false);
        }
    }

    /**
     * Accepting the foreground lets its invalidations and scheduled frames reach this view.
     */
    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || drawable == this.statusBarForeground;
    }

    /**
     * Drives the bar's offset from nested scrolls, flings, snapping and spring animations, and
     * restores it from saved state or pending requests during layout.
     */
    public static class Behavior<T extends VAppBarLayout> extends HeaderBehavior<VAppBarLayout> {
        /**
         * Difference between the clamped offset and the interpolated offset actually applied;
         * getTopBottomOffsetForScrollingSibling adds it back, so clamped -100 applied as -60 gives
         * a correction of -40 and siblings still see -100.
         */
        public int offsetCorrection;
        /**
         * Pending restore from onRestoreInstanceState, consumed and cleared at the next
         * onLayoutChild.
         */
        public VAppbarLayoutSavedState savedState;
        /**
         * The holder runs from 0 toward 1 as animation progress; the update listener maps that
         * progress to offsets.
         */
        public FloatValueHolder offsetHolder;
        public DynamicAnimationWrapper offsetAnimation;
        /**
         * Set when a nested scroll stops and cleared when one starts; canDragView consults it.
         */
        public WeakReference lastNestedScrollTarget;
        /**
         * Type of the last started nested scroll, 0 for touch and 1 for non-touch.
         */
        public int nestedScrollType = 1;
        /**
         * True when the last unconsumed nested scroll had a negative dy while the twice-expanded
         * title option was on.
         */
        public boolean upDragByTwiceExpanded = false;
        /**
         * When the twice-expanded title option is on and this is false, leftover downward scroll
         * does not expand the bar.
         */
        public boolean dragExpanded = false;
        /**
         * Set by fling callbacks; the next scroll stop after an upward drag clears it and skips
         * snapping.
         */
        public boolean isActiveFlingByTwiceExpanded = false;
        /**
         * Makes the full-collapse check in updateTwiceExpandedState run once per pre-scroll or
         * scroll start.
         */
        public boolean twiceExpandedHandled = false;
        /**
         * Integer.MIN_VALUE means unknown; set from the first touch scroll step and reset after
         * each snap or finished animation.
         */
        public int snapDirection = Integer.MIN_VALUE;

        public Behavior() {}

        public Behavior(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        /**
         * Scans direct children only and returns the first NestedScrollingChild, ListView or
         * ScrollView, or null.
         */
        public static View findScrollingChild(CoordinatorLayout coordinatorLayout) {
            int childCount = coordinatorLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = coordinatorLayout.getChildAt(i);
                if (child instanceof NestedScrollingChild || child instanceof ListView || child instanceof ScrollView) {
                    return child;
                }
            }
            return null;
        }

        /**
         * Debug label from a tag stored under a resource id looked up by name; a failed lookup
         * leaves -1, and the result is always a string because the tag is appended to an empty
         * string.
         */
        public static String getViewDebugName(View view) {
            if (view == null) {
                return null;
            }
            Context context = view.getContext();
            int tagId = -1;
            try {
                tagId = ScreenUtils.getIdentifier(context, "view_cache_test_tag", "id", context.getPackageName());
            } catch (Exception e) {}
            return "" + ViewUtils.getTagOrDefault(view, tagId, null);
        }

        /**
         * Finds the child spanning the absolute offset and decides whether the bar is lifted, or
         * asks the scroll target instead when liftOnScroll is set, then jumps drawables when
         * required.
         */
        public static void updateLiftedDrawableState(CoordinatorLayout parent, VAppBarLayout child, int newAppbarOffset, int direction, boolean forceJump) {
            int abs = Math.abs(newAppbarOffset);
            int childCount = child.getChildCount();
            int j = 0;
            int i = 0;
            View offsetChild;
            while (true) {
                if (i >= childCount) {
                    offsetChild = null;
                    break;
                }
                offsetChild = child.getChildAt(i);
                if (abs >= offsetChild.getTop() && abs <= offsetChild.getBottom()) {
                    break;
                }
                i++;
            }
            boolean lifted;
            if (offsetChild != null) {
                int scrollFlags = ((AppBarLayoutParams) offsetChild.getLayoutParams()).scrollFlags;
                if ((scrollFlags & 1) != 0) {
                    int minHeight = offsetChild.getMinimumHeight();
                    lifted = true;
                    // The child counts as lifted when its travel passes bottom minus minimum
                    // height minus inset; with 300, 56 and 60 that is 184. Moving with positive
                    // direction, bits 4 or 8 suffice, otherwise bit 2 is required.
                    if (direction > 0 && (scrollFlags & 0xC) != 0
                            ? -newAppbarOffset < offsetChild.getBottom() - minHeight - child.getStatusBarInsetTop()
                            : (scrollFlags & 2) == 0 || -newAppbarOffset < offsetChild.getBottom() - minHeight - child.getStatusBarInsetTop()) {
                        lifted = false;
                    }
                } else {
                    lifted = false;
                }
            } else {
                lifted = false;
            }
            boolean changed = child.setLifted(child.liftOnScroll ? child.isScrolledOrScrollable(findScrollingChild(parent)) : lifted);
            // forceJump, used from layout, always jumps drawables to their current state;
            // otherwise only a real change with the first scrolling-view dependent overlapping the
            // bar does.
            if (!forceJump) {
                if (changed) {
                    List dependents = parent.getDependents(child);
                    int size = dependents.size();
                    for (; j < size; j++) {
                        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) dependents.get(j)).getLayoutParams()).getBehavior();
                        if (behavior instanceof VScrollingViewBehavior) {
                            if (((VScrollingViewBehavior) behavior).overlapTop != 0) {
                                child.jumpDrawablesToCurrentState();
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            child.jumpDrawablesToCurrentState();
        }

        /**
         * Dragging the bar is refused when the last scroll target is gone, hidden or can still
         * scroll up; with no recorded target dragging is allowed.
         */
        @Override
        public final boolean canDragView(VAppBarLayout view) {
            VAppBarLayout appBarLayout = (VAppBarLayout) view;
            Reference reference = this.lastNestedScrollTarget;
            if (reference != null) {
                View scrollingView = (View) reference.get();
                if (scrollingView == null || !scrollingView.isShown() || scrollingView.canScrollVertically(-1)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Offsets are negative when collapsed, so the drag limit is the negated down scroll range.
         */
        @Override
        public final int getMaxDragOffset(VAppBarLayout view) {
            return -((VAppBarLayout) view).getDownScrollRange();
        }

        @Override
        public final int getScrollRangeForDragFling(VAppBarLayout view) {
            return ((VAppBarLayout) view).getTotalScrollRange();
        }

        /**
         * Reports the bar's lock flag to HeaderBehavior.
         */
        @Override
        public final boolean shouldKeepState(VAppBarLayout view) {
            return ((VAppBarLayout) view).keepStateExpandedCollapsed;
        }

        /**
         * When unlocked, a finished drag fling snaps to the nearest child edge and refreshes the
         * lift state from the scrolling child.
         */
        @Override
        public final void onFlingFinished(CoordinatorLayout coordinatorLayout, VAppBarLayout view) {
            VAppBarLayout appBarLayout = (VAppBarLayout) view;
            if (CollapsingUtils.debugEnabled) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("child  = " + ObjectUtils.getSimpleName(appBarLayout) + ";");
                Logger.debug("VAppBarLayout",
                        "Behavior-onFlingFinished: sb-6- = "
                        + stringBuffer.append(StringUtils.appendField(StringUtils.appendField(new StringBuilder("dragExpanded  = "), this.dragExpanded, ";", stringBuffer,
                        "isActiveFlingByTwiceExpanded  = "), this.isActiveFlingByTwiceExpanded, ";", stringBuffer, ";\u3010isExpanded = ").append(getTopAndBottomOffset())
                        .append(",").append(appBarLayout.getTotalScrollRange()).append(";currentOffset = ")
                        .append(appBarLayout.getCurrentOffset()).append(";\u3011").toString()));
            }
            if (!appBarLayout.keepStateExpandedCollapsed) {
                snapToChildIfNeeded(coordinatorLayout, appBarLayout);
                if (appBarLayout.liftOnScroll) {
                    appBarLayout.setLifted(appBarLayout.isScrolledOrScrollable(findScrollingChild(coordinatorLayout)));
                }
            }
        }

        /**
         * Duration 0.4 is used while the offset lies within 0 and minus the total range; otherwise
         * -1 selects the rebound spring. The type is the keep target passed on to
         * finishOffsetAnimation.
         */
        public final void animateOffsetTo(CoordinatorLayout coordinatorLayout, VAppBarLayout appBarLayout, int newAppbarOffset, int type) {
            float duration = getTopAndBottomOffset() <= 0 && getTopAndBottomOffset() >= -appBarLayout.getTotalScrollRange() ? 0.4F : -1.0F;
            if (CollapsingUtils.debugEnabled) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("-animateOffsetTo-" + new Exception().getStackTrace()[1].getMethodName() + ";");
                stringBuffer.append(";child  = " + ObjectUtils.getSimpleName(appBarLayout) + ";");
                String message = "Behavior-animateOffsetTo\uff1asb"
                        + stringBuffer.append(StringUtils.appendField(StringUtils.appendField(StringUtils.appendField(new StringBuilder("upDragByTwiceExpanded  = "), this.upDragByTwiceExpanded, ";",
                        stringBuffer, "dragExpanded  = "), this.dragExpanded, ";", stringBuffer, "isActiveFlingByTwiceExpanded  = "), this.isActiveFlingByTwiceExpanded, ";",
                        stringBuffer, "durationSec  = ").append(duration).append(";").toString()).append("velocity  = 0.0;")
                        .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + appBarLayout.getTotalScrollRange() + ";currentOffset = "
                        + appBarLayout.getCurrentOffset() + ";\u3011").append("->animateOffsetTo: offset = " + newAppbarOffset + ";");
                if (Logger.enabled) {
                    Logger.refresh();
                    VLog.d("TorviRia/".concat("VAppBarLayout"), message, null);
                }
            }
            // While over-scrolled past expanded, the current animation is cancelled; only a
            // collapse target with type 1 is retried after 20 ms, other requests are dropped.
            if (getTopAndBottomOffset() > 0) {
                cancelOffsetAnimation();
                if (newAppbarOffset < 0 && type == 1) {
                    coordinatorLayout.postDelayed(new BehaviorOffsetRunnable(this, coordinatorLayout, appBarLayout, newAppbarOffset, duration, type), 20L);
                    return;
                }
                return;
            }
            animateOffsetWithSpring(appBarLayout, newAppbarOffset, duration, type);
        }

        /**
         * Runs a spring on a 0-to-1 progress holder; the update listener gets the start and target
         * offsets, and the end listener the keep target.
         */
        public final void animateOffsetWithSpring(VAppBarLayout layout, int offset, float duration, int type) {
            cancelOffsetAnimation();
            // Already at the target, it finishes at once so the keep-state and end dispatch still
            // happen.
            if (getTopBottomOffsetForScrollingSibling() == offset) {
                finishOffsetAnimation(type, layout);
                return;
            }
            FloatValueHolder holder = this.offsetHolder;
            if (holder == null) {
                this.offsetHolder = new FloatValueHolder(0.0F);
            } else {
                holder.setValue(0.0F);
            }
            DynamicAnimationWrapper wrapper = VAnimation.springAt(this.offsetHolder);
            this.offsetAnimation = wrapper;
            // A positive duration gives a timed spring with no start velocity and a minimum
            // visible change of 0.01; otherwise animWithRebound runs with a finer minimum visible
            // change.
            if (duration > 0.0F) {
                wrapper.animWithDuration(null, 1.0F, duration, 0.0F).setStartVelocity(null, 0.0F, false)
                        .setMinimumVisibleChange(null, 0.01F);
            } else {
                wrapper.animWithRebound(null, 1.0F, 176.0F, 26.0F).setMinimumVisibleChange(null, 1.0E-5F);
            }
            this.offsetAnimation.addUpdateListener(null, new AppBarAnimationUpdateListener(this, layout, getTopBottomOffsetForScrollingSibling(), offset))
                    .addEndListener(null, new AppBarAnimationEndListener(this, layout, type)).start();
        }

        /**
         * Cleans the holder and, if running, the animation, so a new scroll or animation starts
         * from the current offset.
         */
        public final void cancelOffsetAnimation() {
            boolean debug = CollapsingUtils.debugEnabled;
            Object nullText = "null";
            if (debug) {
                StringBuilder builder = new StringBuilder("[0]mHolder.getValue  = ");
                FloatValueHolder holder = this.offsetHolder;
                builder.append(holder == null ? "null" : (Object) Float.valueOf(holder.getValue())).append(";");
                new StringBuilder("[0]isRunning  = ").append(isOffsetAnimationRunning()).append(";");
            }
            FloatValueHolder holder = this.offsetHolder;
            if (holder != null) {
                VAnimation.clean(holder);
            }
            if (isOffsetAnimationRunning()) {
                this.offsetAnimation.clean();
            }
            if (debug) {
                StringBuilder builder = new StringBuilder("[1]mHolder.getValue  = ");
                FloatValueHolder holder1 = this.offsetHolder;
                builder.append(holder1 != null ? Float.valueOf(holder1.getValue()) : nullText).append(";");
                new StringBuilder("[1]isRunning  = ").append(isOffsetAnimationRunning()).append(";");
            }
        }

        /**
         * The first touch step after a reset fixes snapDirection: dy 0 or more gives 1, a negative
         * dy gives -1.
         */
        public final void updateTwiceExpandedState(VAppBarLayout appBarLayout, int dyUnconsumed, int type) {
            if (this.snapDirection == Integer.MIN_VALUE && type == 0) {
                if (dyUnconsumed >= 0) {
                    this.snapDirection = 1;
                } else {
                    this.snapDirection = -1;
                }
            }
            // Once per step with the twice-expanded title option on, dragExpanded is cleared when
            // the bar is fully collapsed and the scroll is not downward.
            if (!this.twiceExpandedHandled && appBarLayout.scrollTwiceExpandedTitle) {
                this.twiceExpandedHandled = true;
                if (this.dragExpanded && Math.abs(getTopAndBottomOffset()) == appBarLayout.getTotalScrollRange() && dyUnconsumed >= 0) {
                    this.dragExpanded = false;
                }
            }
        }

        /**
         * Keep target 1 posts a forced lock, 0 a forced release, any other value leaves the lock
         * alone; the end dispatch always follows.
         */
        public final void finishOffsetAnimation(int direction, VAppBarLayout layout) {
            this.snapDirection = Integer.MIN_VALUE;
            if (direction == 1) {
                layout.postKeepStateExpandedCollapsed(true, true);
            } else if (direction == 0) {
                layout.postKeepStateExpandedCollapsed(false, true);
            }
            layout.dispatchOffsetChangedEnd();
        }

        public final boolean isOffsetAnimationRunning() {
            DynamicAnimationWrapper wrapper = this.offsetAnimation;
            return wrapper != null && wrapper.isRunning();
        }

        /**
         * While unlocked, a fling only marks isActiveFlingByTwiceExpanded when the twice-expanded
         * option is on; the offset is not changed here.
         */
        public void handleNestedFling(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
            if (!child.keepStateExpandedCollapsed) {
                if (CollapsingUtils.debugEnabled) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("child  = " + ObjectUtils.getSimpleName(child) + ";");
                    stringBuffer.append("target  = " + ObjectUtils.getSimpleName(target) + "-" + getViewDebugName(target) + ";");
                    stringBuffer.append("consumed  = " + consumed + ";");
                    Logger.debug("VAppBarLayout",
                            "Behavior-onNestedFling: sb-5- = "
                            + stringBuffer.append(StringUtils.appendField(new StringBuilder("dragExpanded  = "), this.dragExpanded, ";", stringBuffer,
                            "velocityY  = ").append(velocityY).append(";").toString())
                            .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";\u3011"));
                }
                if (child.scrollTwiceExpandedTitle) {
                    this.isActiveFlingByTwiceExpanded = true;
                }
            }
        }

        public void handlePreFling(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, float velocityX, float velocityY) {
            if (!child.keepStateExpandedCollapsed) {
                if (CollapsingUtils.debugEnabled) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("child  = " + ObjectUtils.getSimpleName(child) + ";");
                    stringBuffer.append("target  = " + ObjectUtils.getSimpleName(target) + "-" + getViewDebugName(target) + ";");
                    Logger.debug("VAppBarLayout",
                            "Behavior-onNestedPreFling: sb-4- = "
                            + stringBuffer.append(StringUtils.appendField(new StringBuilder("dragExpanded  = "), this.dragExpanded, ";", stringBuffer,
                            "velocityY  = ").append(velocityY).append(";").toString())
                            .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";\u3011"));
                }
                if (child.scrollTwiceExpandedTitle) {
                    this.isActiveFlingByTwiceExpanded = true;
                }
            }
        }

        /**
         * Moves the bar before the target scrolls. Downward, an at-top target lets the bar expand
         * fully plus over-scroll; otherwise it may only reach down-nested range plus minimum, so
         * 144 and 184 give -40. Upward it may collapse fully, with over-scroll room only while
         * over-scrolled.
         */
        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
            if (!child.keepStateExpandedCollapsed) {
                VCoordinatorLayout vCoordinatorLayout = (VCoordinatorLayout) coordinatorLayout;
                View targetScrollView = vCoordinatorLayout.getTargetScrollView();
                StringBuffer stringBuffer = new StringBuffer();
                boolean debug = CollapsingUtils.debugEnabled;
                if (debug) {
                    stringBuffer.append("type " + type + ";");
                    stringBuffer.append("child  = " + ObjectUtils.getSimpleName(child) + ";");
                    stringBuffer.append("target  = " + ObjectUtils.getSimpleName(target) + "-" + getViewDebugName(target) + ";");
                    stringBuffer.append(StringUtils.appendField(new StringBuilder("dragExpanded  = "), this.dragExpanded, ";", stringBuffer,
                            ";\u3010isExpanded-pre = ").append(getTopAndBottomOffset()).append(",").append(child.getTotalScrollRange())
                            .append(";\u3011").toString());
                    stringBuffer.append(";\u3010consumed-pre\uff1ady = " + dy + ",consumed = " + Arrays.toString(consumed)
                            + "\uff09;\u3011");
                }
                int minOffset = 0;
                int maxOffset = 0;
                // Reset before updateTwiceExpandedState so its full-collapse check runs on every
                // pre-scroll.
                this.twiceExpandedHandled = false;
                updateTwiceExpandedState(child, dy, type);
                if (dy != 0) {
                    int overScrollOffset;
                    if (dy < 0) {
                        minOffset = -child.getTotalScrollRange();
                        if (targetScrollView != null && !targetScrollView.canScrollVertically(-1)) {
                            overScrollOffset = vCoordinatorLayout.getAppbarLayoutOvserScrollOffsetDown();
                        } else {
                            maxOffset = child.getDownNestedPreScrollRange() + minOffset;
                            overScrollOffset = 0;
                        }
                    } else {
                        minOffset = -child.getUpNestedPreScrollRange();
                        if (getTopAndBottomOffset() > 0) {
                            overScrollOffset = vCoordinatorLayout.getAppbarLayoutOvserScrollOffsetDown();
                        } else {
                            overScrollOffset = 0;
                        }
                    }
                    // Equal limits mean nothing to move, so consumed is left untouched.
                    if (minOffset != maxOffset) {
                        consumed[1] = scroll(coordinatorLayout, child, dy, minOffset, maxOffset, overScrollOffset);
                    }
                }
                // With liftOnScroll, every pre-scroll re-checks the target's position.
                if (child.liftOnScroll) {
                    child.setLifted(child.isScrolledOrScrollable(target));
                }
                if (debug) {
                    stringBuffer.append(";\u3010isExpanded-aft = (" + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ")\u3011;");
                    stringBuffer.append(";\u3010consumed-aft\uff1ady = " + dy + ",consumed = " + Arrays.toString(consumed)
                            + ")\u3011;");
                    stringBuffer.append("minOffset-maxOffset  = (" + minOffset + " , " + maxOffset + ");");
                    if (consumed[1] != 0) {
                        Logger.verbose("VAppBarLayout", "Behavior-consumed-onNestedPreScroll: sb-2- = " + stringBuffer);
                        return;
                    }
                    Logger.debug("VAppBarLayout", "Behavior-unconsumed-onNestedPreScroll: sb-2- = " + stringBuffer);
                }
            }
        }

        /**
         * Handles scroll the target could not consume: a negative leftover expands the bar up to 0
         * unless the twice-expanded option blocks it, and a non-negative one scrolls only when
         * coordinator over-scroll is enabled.
         */
        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                int[] consumed) {
            boolean twiceExpandedTitle = child.scrollTwiceExpandedTitle;
            int noOverScroll = 0;
            // Recorded even while locked, so onStopNestedScroll sees the latest drag direction.
            if (twiceExpandedTitle) {
                if (dyUnconsumed < 0) {
                    this.upDragByTwiceExpanded = true;
                } else {
                    this.upDragByTwiceExpanded = false;
                }
            }
            if (!child.keepStateExpandedCollapsed) {
                updateTwiceExpandedState(child, dyUnconsumed, type);
                VCoordinatorLayout vCoordinatorLayout = (VCoordinatorLayout) coordinatorLayout;
                View targetScrollView = vCoordinatorLayout.getTargetScrollView();
                StringBuffer stringBuffer = new StringBuffer();
                boolean debug = CollapsingUtils.debugEnabled;
                if (debug) {
                    stringBuffer.append("type = " + type + ";");
                    stringBuffer.append("child  = " + ObjectUtils.getSimpleName(child) + ";");
                    stringBuffer.append("target  = " + ObjectUtils.getSimpleName(target) + "-" + getViewDebugName(target) + ";");
                    StringBuilder builder = StringUtils.appendField(StringUtils.appendField(new StringBuilder("dragExpanded  = "), this.dragExpanded, ";", stringBuffer,
                            "upDragByTwiceExpanded  = "), this.upDragByTwiceExpanded, ";", stringBuffer,
                            "\u3010consumed-pre = \uff08dyConsumed\uff0cdyUnconsumed\uff0cconsumed\uff09  = (");
                    builder.append(dyConsumed).append(", ").append(dyUnconsumed).append(", ");
                    stringBuffer.append(builder.append(Arrays.toString(consumed)).append(");").toString());
                    stringBuffer.append(";\u3010isExpanded-pre = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";\u3011");
                }
                // Limits use the down scroll range, so leftover scroll can collapse only what a
                // drag could.
                int minOffset = -child.getDownScrollRange();
                if (dyUnconsumed < 0) {
                    if (!child.scrollTwiceExpandedTitle || this.dragExpanded) {
                        // Over-scroll room is given only when the target sits at its top.
                        consumed[1] = scroll(coordinatorLayout, child, dyUnconsumed, minOffset, 0,
                                targetScrollView != null && !targetScrollView.canScrollVertically(-1)
                                ? vCoordinatorLayout.getAppbarLayoutOvserScrollOffsetDown() : noOverScroll);
                    }
                } else if (vCoordinatorLayout.appbarLayoutOvserScrollEnable) {
                    consumed[1] = scroll(coordinatorLayout, child, dyUnconsumed, minOffset, 0, vCoordinatorLayout.getAppbarLayoutOvserScrollOffsetDown());
                }
                // With nothing left over, the accessibility scroll actions are refreshed to match
                // the new position.
                if (dyUnconsumed == 0) {
                    updateAccessibilityActions(coordinatorLayout, child);
                }
                if (debug) {
                    stringBuffer.append(";\u3010consumed-aft = consumed  = " + Arrays.toString(consumed) + ";\u3011");
                    stringBuffer.append(";\u3010isExpanded-aft = " + getTopAndBottomOffset() + "," + child.getTotalScrollRange() + ";\u3011");
                    stringBuffer.append("minOffset-maxOffset  = (" + minOffset + " , 0;");
                    if (consumed[1] != 0) {
                        Logger.debug("VAppBarLayout", "Behavior-consumed-onNestedScroll: sb-3- = " + stringBuffer);
                        return;
                    }
                    Logger.debug("VAppBarLayout", "Behavior-unconsumed-onNestedScroll: sb-3- = " + stringBuffer);
                }
            }
        }

        /**
         * Accepts only vertical scrolls, axis 2; without liftOnScroll the bar needs a nonzero
         * range and must cover what the target leaves free, so a 2000 px coordinator and a 1800 px
         * target leave 200, which a 300 px bar meets. A running toolbar mode-switch animation
         * refuses.
         */
        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View directTargetChild,
                View target, int nestedScrollAxes, int type) {
            boolean started;
            check: {
                if (ObjectUtils.hasFlag(nestedScrollAxes, 2)) {
                    if (!child.liftOnScroll) {
                        int hasScrollRange = child.getTotalScrollRange() != 0 ? 1 : 0;
                        int[] margins = new int[2];
                        Rect rect = ViewUtils.getMargins(directTargetChild);
                        margins[0] = rect.top;
                        margins[1] = rect.bottom;
                        int contentOverflows = child.getHeight() >= coordinatorLayout.getHeight() - (directTargetChild.getHeight() + margins[0] + margins[1]) ? 1 : 0;
                        if (hasScrollRange == 0 || contentOverflows == 0) {
                            started = false;
                            break check;
                        }
                    }
                    if (child.getVToolbar() == null ? true : !child.getVToolbar().isSwitchModeAnimationRunning()) {
                        started = true;
                    } else {
                        started = false;
                    }
                } else {
                    started = false;
                }
            }
            boolean debug = CollapsingUtils.debugEnabled;
            if (debug) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("nestedScrollAxes " + nestedScrollAxes + ";");
                stringBuffer.append(StringUtils.appendField(new StringBuilder("type "), type, ";", stringBuffer, "child  = ")
                        .append(ObjectUtils.getSimpleName(child)).append("-").append(ResUtils.getIdName(child)).append(";")
                        .toString());
                stringBuffer.append(StringUtils.appendField(new StringBuilder("directTargetChild  = "), directTargetChild, ";", stringBuffer, "target  = ")
                        .append(ObjectUtils.getSimpleName(target)).append("-").append(ResUtils.getIdName(target)).append("-")
                        .append(getViewDebugName(target)).append(";").toString());
                Logger.debug("Behavior-onStartNestedScroll: sb-0- = "
                        + stringBuffer.append(StringUtils.appendField(StringUtils.appendField(new StringBuilder("started  = "), started, ";", stringBuffer,
                        "dragExpandedByTwiceExpanded  = "), this.dragExpanded, ";", stringBuffer, ";\u3010isExpanded = ").append(getTopAndBottomOffset())
                        .append(",").append(child.getTotalScrollRange()).append(";currentOffset = ")
                        .append(child.getCurrentOffset()).append(";\u3011").toString()));
            }
            // An accepted scroll stops any running offset animation so the finger takes over from
            // the current position.
            if (started && this.offsetHolder != null) {
                cancelOffsetAnimation();
            }
            // Clearing the last target lets canDragView allow drags until this scroll stops.
            this.lastNestedScrollTarget = null;
            this.nestedScrollType = type;
            if (child.scrollTwiceExpandedTitle) {
                this.twiceExpandedHandled = false;
            }
            if (Logger.enabled) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("currentOffset  = " + child.currentOffset + ";");
                if (debug) {
                    Exception exc = new Exception();
                    stringBuffer.append("1  = " + exc.getStackTrace()[1] + ";");
                    stringBuffer.append("2  = " + exc.getStackTrace()[2] + ";");
                    stringBuffer.append("3  = " + exc.getStackTrace()[3] + ";");
                    stringBuffer.append("3  = " + exc.getStackTrace()[4] + ";");
                }
                Logger.debug("invokeOnOffsetChangedStart:sb = " + stringBuffer);
            }
            // Each listener's layout with a numeric percent gets its title collapsing refreshed
            // and collapseToolbar with mode 0 at scroll start.
            int size = AppHelper.sizeOf(child.offsetListeners);
            for (int i = 0; i < size; i++) {
                OffsetUpdateListener offsetListener = (OffsetUpdateListener) AppHelper.getOrNull(child.offsetListeners, i);
                if (offsetListener != null) {
                    VCollapsingToolbarLayout toolbar = offsetListener.toolbar;
                    if (!Float.isNaN(toolbar.currentOffsetPercent)) {
                        VCollapsingToolbarLayout.updateTitleCollapsing(toolbar);
                        app.view.ViewUtils.collapseToolbar(toolbar, toolbar.currentOffsetPercent, 0);
                    }
                }
            }
            return started;
        }

        /**
         * Ends a nested scroll: may snap, records the target for canDragView and dispatches the
         * offset end; a stop following a twice-expanded fling returns early without any of these.
         */
        @Override
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, int type) {
            VCoordinatorLayout vCoordinatorLayout = (VCoordinatorLayout) coordinatorLayout;
            if (CollapsingUtils.debugEnabled) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("child  = " + ObjectUtils.getSimpleName(child) + ";");
                stringBuffer.append("target  = " + ObjectUtils.getSimpleName(target) + "-" + getViewDebugName(target) + ";");
                stringBuffer.append("type " + type + ";");
                Logger.debug("VAppBarLayout",
                        "Behavior-onStopNestedScroll: sb-7- = "
                        + stringBuffer.append(StringUtils.appendField(StringUtils.appendField(new StringBuilder("dragExpanded  = "), this.dragExpanded, ";", stringBuffer,
                        "isActiveFlingByTwiceExpanded  = "), this.isActiveFlingByTwiceExpanded, ";", stringBuffer, ";\u3010isExpanded = ").append(getTopAndBottomOffset())
                        .append(",").append(child.getTotalScrollRange()).append(";currentOffset = ")
                        .append(child.getCurrentOffset()).append(";\u3011").toString()));
            }
            boolean twiceExpandedTitle = child.scrollTwiceExpandedTitle;
            boolean settled = false;
            if (twiceExpandedTitle && this.upDragByTwiceExpanded) {
                // After an upward drag with the twice-expanded option on, SetBehaviorFlagRunnable
                // is posted 60 ms later.
                child.postDelayed(new SetBehaviorFlagRunnable(this), 60L);
                if (this.isActiveFlingByTwiceExpanded) {
                    this.isActiveFlingByTwiceExpanded = false;
                    return;
                }
            }
            View targetScrollView = vCoordinatorLayout.getTargetScrollView();
            if (targetScrollView != null) {
                // Records whether the target is at its top, used later when a forced collapse is
                // released.
                child.setCanSwitchExpandedByStopNestScroll(!targetScrollView.canScrollVertically(-1));
            }
            if (!child.keepStateExpandedCollapsed) {
                if (vCoordinatorLayout.getAppBarLayout() != null) {
                    // The coordinator can suppress snapping, but only when it reports an app bar.
                    settled = vCoordinatorLayout.suppressSnap;
                }
                // Snaps when the started scroll was touch or this stop is non-touch, so both the
                // drag and a following fling end on an edge.
                if (!settled && (this.nestedScrollType == 0 || type == 1) && child.snapExpandedCollapsedEnable) {
                    snapToChildIfNeeded(coordinatorLayout, child);
                    if (child.liftOnScroll) {
                        child.setLifted(child.isScrolledOrScrollable(target));
                    }
                }
                settled = true;
            }
            // A locked bar returns here, leaving lastNestedScrollTarget cleared and skipping the
            // end dispatch.
            if (!settled) {
                return;
            }
            this.lastNestedScrollTarget = new WeakReference<>(target);
            child.dispatchOffsetChangedEnd();
        }

        /**
         * Moves the bar only when minOffset is nonzero and the current offset lies within the
         * limits; the clamped target may be reshaped by a child's interpolator, and the return
         * value is the distance moved, old minus new, so 0 to -50 consumes 50.
         */
        @Override
        public final int setHeaderTopBottomOffset(CoordinatorLayout coordinatorLayout, VAppBarLayout child, int newOffset, int minOffset, int maxOffset) {
            int oldOffset = getTopBottomOffsetForScrollingSibling();
            int consumed = 0;
            if (minOffset != 0 && oldOffset >= minOffset && oldOffset <= maxOffset) {
                int clamped = MathUtils.clamp(newOffset, minOffset, maxOffset);
                if (oldOffset != clamped) {
                    int interpolatedOffset;
                    interpolate: {
                        // Inside the child spanning the target, the progress through its range is
                        // interpolated: top 0, range 200 and offset -100 give 0.5; an
                        // interpolation of 0.8 gives 160, applied as -160.
                        if (child.hasScrollInterpolatorChild) {
                            int abs = Math.abs(clamped);
                            int childCount = child.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View childAt = child.getChildAt(i);
                                AppBarLayoutParams childLp = (AppBarLayoutParams) childAt.getLayoutParams();
                                if (abs >= childAt.getTop() && abs <= childAt.getBottom()) {
                                    TimeInterpolator scrollInterpolator = childLp.scrollInterpolator;
                                    if (scrollInterpolator == null) {
                                        break;
                                    }
                                    int scrollFlags = childLp.scrollFlags;
                                    int childScrollRange;
                                    // A child without bit 1 has no scroll range, and one with bit
                                    // 2 keeps its minimum height.
                                    if ((scrollFlags & 1) != 0) {
                                        childScrollRange = childAt.getHeight() + childLp.topMargin + childLp.bottomMargin;
                                        if ((scrollFlags & 2) != 0) {
                                            childScrollRange -= childAt.getMinimumHeight();
                                        }
                                    } else {
                                        childScrollRange = 0;
                                    }
                                    if (childAt.getFitsSystemWindows()) {
                                        childScrollRange -= child.getStatusBarInsetTop();
                                    }
                                    if (childScrollRange > 0) {
                                        int offsetInChild = abs - childAt.getTop();
                                        float rangeF = childScrollRange;
                                        int round = Math.round(scrollInterpolator.getInterpolation(offsetInChild / rangeF) * rangeF);
                                        int signum = Integer.signum(clamped);
                                        interpolatedOffset = (childAt.getTop() + round) * signum;
                                        break interpolate;
                                    }
                                    break;
                                }
                            }
                        }
                        interpolatedOffset = clamped;
                    }
                    ViewOffsetHelper offsetHelper = (ViewOffsetHelper) this.viewOffsetHelper;
                    boolean offsetChanged;
                    // Before the offset helper exists, the value is kept in tempTopBottomOffset
                    // and reported as unchanged.
                    if (offsetHelper != null) {
                        offsetChanged = offsetHelper.setTopAndBottomOffset(interpolatedOffset);
                    } else {
                        tempTopBottomOffset = interpolatedOffset;
                        offsetChanged = false;
                    }
                    consumed = oldOffset - clamped;
                    // Kept so scrolling siblings follow the uninterpolated offset through
                    // getTopBottomOffsetForScrollingSibling.
                    this.offsetCorrection = clamped - interpolatedOffset;
                    int upward = 1;
                    if (offsetChanged) {
                        for (int i = 0; i < child.getChildCount(); i++) {
                            View childAt = child.getChildAt(i);
                            AppBarLayoutParams childLp = (AppBarLayoutParams) childAt.getLayoutParams();
                            ScrollEffect scrollEffect = childLp.scrollEffect;
                            // Children with a ScrollEffect and bit 1 are shifted and clipped once
                            // the collapsing edge passes their top.
                            if (scrollEffect != null && (childLp.scrollFlags & 1) != 0) {
                                float overlap = getTopAndBottomOffset();
                                Rect ghostRect = scrollEffect.ghostRect;
                                Rect relativeRect = scrollEffect.relativeRect;
                                childAt.getDrawingRect(relativeRect);
                                child.offsetDescendantRectToMyCoords(childAt, relativeRect);
                                // The child rectangle is put in bar coordinates without the inset
                                // strip, so distance is how far the edge has passed the child's
                                // top.
                                relativeRect.offset(0, -child.getStatusBarInsetTop());
                                float distance = relativeRect.top - Math.abs(overlap);
                                if (distance <= 0.0f) {
                                    float progress = 1.0f - MathUtils.clamp(Math.abs(distance / relativeRect.height()), 0.0f, 1.0f);
                                    // With height 100 and distance -50, progress is 0.5 and the
                                    // child moves down 50 minus 30 times 0.75, i.e. 27.5.
                                    float translationY = -distance - relativeRect.height() * 0.3f * (1.0f - progress * progress);
                                    childAt.setTranslationY(translationY);
                                    childAt.getDrawingRect(ghostRect);
                                    // The clip rectangle is moved back by the translation so the
                                    // child only draws inside its original area.
                                    ghostRect.offset(0, (int) -translationY);
                                    childAt.setClipBounds(ghostRect);
                                } else {
                                    childAt.setClipBounds(null);
                                    childAt.setTranslationY(0.0f);
                                }
                            }
                        }
                    }
                    // With interpolation active but no offset change, dependents are still
                    // notified because the sibling offset moved through the correction.
                    if (!offsetChanged && child.hasScrollInterpolatorChild) {
                        coordinatorLayout.dispatchDependentViewsChanged(child);
                    }
                    child.dispatchOffsetChanged(getTopAndBottomOffset());
                    // Direction -1 means the offset decreased, i.e. the bar collapsed further.
                    updateLiftedDrawableState(coordinatorLayout, child, clamped, clamped < oldOffset ? -1 : upward, false);
                }
            } else {
                // Out-of-range calls move nothing and drop any correction.
                this.offsetCorrection = 0;
            }
            updateAccessibilityActions(coordinatorLayout, child);
            return consumed;
        }

        /**
         * Finds the child whose span contains the offset, then animates to its expanded or
         * collapsed edge, adjusted for the target's scroll state and any forced collapse.
         */
        public final void snapToChildIfNeeded(CoordinatorLayout coordinatorLayout, VAppBarLayout appBarLayout) {
            VCoordinatorLayout vCoordinatorLayout = (VCoordinatorLayout) coordinatorLayout;
            int curOffset = getTopBottomOffsetForScrollingSibling();
            int childCount = appBarLayout.getChildCount();
            int curChildIndex = 0;
            while (true) {
                if (curChildIndex >= childCount) {
                    curChildIndex = -1;
                    break;
                }
                View child = appBarLayout.getChildAt(curChildIndex);
                int top = child.getTop() - appBarLayout.getStatusBarInsetTop();
                int bottom = child.getBottom() - appBarLayout.getStatusBarInsetTop();
                AppBarLayoutParams childParams = (AppBarLayoutParams) child.getLayoutParams();
                if (ObjectUtils.hasFlag(childParams.scrollFlags, 32)) {
                    top -= childParams.topMargin;
                    bottom += childParams.bottomMargin;
                }
                if (CollapsingUtils.debugEnabled) {
                    StringBuffer stringBuffer = new StringBuffer();
                    Logger.debug("VAppBarLayout",
                            StringUtils.appendField(StringUtils.appendField(StringUtils.appendField(StringUtils.appendField(new StringBuilder("child  = "), child, ";", stringBuffer,
                            "offset  = "), curOffset, ";", stringBuffer, "top  = "), top, ";", stringBuffer, "bottom  = "), bottom, ";", stringBuffer,
                            "Behavior-getChildIndexOnOffset: sb = ").append((Object) stringBuffer).toString());
                }
                int invertedOffset = -curOffset;
                int overScrollTop = top - vCoordinatorLayout.getAppbarLayoutOvserScrollOffsetDown();
                // The top of each span is extended by the coordinator's over-scroll allowance so
                // an over-scrolled offset still matches the first child.
                if (overScrollTop <= bottom && invertedOffset >= overScrollTop && invertedOffset <= bottom) {
                    break;
                }
                curChildIndex++;
            }
            if (curChildIndex < 0) {
                // With no matching child, only the end dispatch runs and the lock is left
                // unchanged.
                finishOffsetAnimation(-1, appBarLayout);
                return;
            }
            View child = appBarLayout.getChildAt(curChildIndex);
            AppBarLayoutParams childParams = (AppBarLayoutParams) child.getLayoutParams();
            int flags = childParams.scrollFlags;
            // Only children for which ObjectUtils.hasFlag(flags, 17) holds snap.
            if (!ObjectUtils.hasFlag(flags, 17)) {
                return;
            }
            int snapTop = -(child.getTop() - appBarLayout.getStatusBarInsetTop());
            int snapBottom = -(child.getBottom() - appBarLayout.getStatusBarInsetTop());
            if (curChildIndex == appBarLayout.getChildCount() - 1) {
                snapBottom += appBarLayout.getPaddingTop();
            }
            // Bit 2 makes the collapsed edge stop at the minimum height; otherwise, where
            // hasFlag(flags, 5) holds, the minimum-height position splits the span and the half
            // holding the offset supplies both edges.
            if (ObjectUtils.hasFlag(flags, 2)) {
                snapBottom += child.getMinimumHeight();
            } else if (ObjectUtils.hasFlag(flags, 5)) {
                int collapsedOffset = child.getMinimumHeight() + snapBottom;
                if (curOffset < collapsedOffset) {
                    snapTop = collapsedOffset;
                } else {
                    snapBottom = collapsedOffset;
                }
            }
            if (ObjectUtils.hasFlag(flags, 32)) {
                snapTop += childParams.topMargin;
                snapBottom -= childParams.bottomMargin;
            }
            int newOffset;
            if (curOffset <= 0) {
                // With range 184 the threshold is -61: with snapDirection set and non-negative,
                // any offset below -61 snaps collapsed; otherwise only offsets at or below -123
                // do. Positive offsets snap to the expanded edge.
                int totalScrollRange = appBarLayout.getTotalScrollRange() * -1;
                int threshold = (int) (totalScrollRange * 0.33333334F);
                int direction = this.snapDirection;
                // A third of the scroll range decides the snap side, depending on the drag direction
                if (direction != Integer.MIN_VALUE && direction >= 0 ? curOffset < threshold : curOffset <= totalScrollRange - threshold) {
                    newOffset = snapBottom;
                } else {
                    newOffset = snapTop;
                }
            } else {
                newOffset = snapTop;
            }
            this.snapDirection = Integer.MIN_VALUE;
            View targetScrollView = vCoordinatorLayout.getTargetScrollView();
            if (targetScrollView != null) {
                if (CollapsingUtils.debugEnabled) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("child  = " + ObjectUtils.getSimpleName(targetScrollView) + "-" + getViewDebugName(targetScrollView) + ";");
                    stringBuffer.append("offset  = " + curOffset + ";");
                    stringBuffer.append("snapBottom  = " + snapBottom + ";");
                    StringBuilder builder = StringUtils.appendField(StringUtils.appendField(StringUtils.appendField(new StringBuilder("snapTop  = "), snapTop, ";", stringBuffer,
                            "newOffset  = "), newOffset, ";", stringBuffer, "isMustKeepAppbarStateByVToolbar  = "),
                            appBarLayout.getVToolbar() == null || appBarLayout.getCollapsingToolbarLayout().collapseEnabled ? false
                            : appBarLayout.getVToolbar().isEditMode(), ";", stringBuffer, "isMustKeepAppBarStateByDeviceState  = ");
                    int deviceState = appBarLayout.mustKeepAppBarStateByDeviceState;
                    Logger.debug("VAppBarLayout", "Behavior-snapToChildIfNeededByNestScroll: sb = " + stringBuffer.append(StringUtils.appendField(builder, deviceState >= 0 && deviceState != 0, ";", stringBuffer,
                            "fingerDown-1 \u624b\u6307\u5411\u4e0b\u6ed1\u52a8 = ")
                            .append(targetScrollView.canScrollVertically(-1)).append(";").toString())
                            .append("fingerUp+1 \u624b\u6307\u5411\u4e0a\u6ed1\u52a8 = "
                            + targetScrollView.canScrollVertically(1) + ";"));
                }
                // When a collapse is forced, the bar always snaps collapsed.
                if (!appBarLayout.shouldKeepExpandedState()) {
                    boolean canScrollUp = targetScrollView.canScrollVertically(-1);
                    boolean canScrollDown = targetScrollView.canScrollVertically(1);
                    // Content that cannot scroll either way keeps the chosen offset, unless
                    // keepAppbarExpandedByItemCountLess holds, which keeps the expanded edge.
                    if (!canScrollUp && !canScrollDown) {
                        if (!vCoordinatorLayout.keepAppbarExpandedByItemCountLess) {
                            snapTop = newOffset;
                        }
                    } else if (!canScrollUp && canScrollDown || !canScrollUp
                            || canScrollDown) {
                        // Only content that can scroll back up but not further down, i.e. sits at
                        // its end, snaps collapsed; every other case keeps the chosen offset.
                        snapTop = newOffset;
                    } else {
                        snapTop = snapBottom;
                    }
                } else {
                    snapTop = snapBottom;
                }
            } else {
                snapTop = newOffset;
            }
            // The final target is clamped to the valid range from minus the total range to 0.
            int clamped = MathUtils.clamp(snapTop, -appBarLayout.getTotalScrollRange(), 0);
            // A running animation returning an at-top target to the top is left to finish.
            if (targetScrollView != null && !targetScrollView.canScrollVertically(-1) && isOffsetAnimationRunning()) {
                Logger.debug("VAppBarLayout", "Behavior-snapToChildIfNeededByNestScroll: scrollTopBack isRunning return");
                return;
            }
            animateOffsetTo(coordinatorLayout, appBarLayout, clamped, -1);
        }

        /**
         * Rebuilds the two coordinator accessibility actions from scratch so stale ones never
         * remain.
         */
        public final void updateAccessibilityActions(CoordinatorLayout coordinatorLayout, VAppBarLayout child) {
            AccessibilityNodeInfoCompat.AccessibilityActionCompat scrollForward = AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD;
            ViewCompat.removeAccessibilityAction(coordinatorLayout, scrollForward.getId());
            AccessibilityNodeInfoCompat.AccessibilityActionCompat scrollBackward = AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD;
            ViewCompat.removeAccessibilityAction(coordinatorLayout, scrollBackward.getId());
            View scrollingChild = findScrollingChild(coordinatorLayout);
            if (scrollingChild != null && child.getTotalScrollRange() != 0
                    && ((CoordinatorLayout.LayoutParams) scrollingChild.getLayoutParams()).getBehavior() instanceof VScrollingViewBehavior) {
                // Scroll forward is offered while the bar is not fully collapsed and the content
                // can scroll down.
                if (getTopBottomOffsetForScrollingSibling() != -child.getTotalScrollRange() && scrollingChild.canScrollVertically(1)) {
                    ViewCompat.replaceAccessibilityAction(coordinatorLayout, scrollForward, null, new AppBarExpandPerformer(child, false));
                }
                // Scroll backward is offered while the bar is not fully expanded: scrollable
                // content above gets a BehaviorFlingPerformer to the negated down-nested range
                // when that is nonzero; content at its top gets an expand performer instead.
                if (getTopBottomOffsetForScrollingSibling() != 0) {
                    if (scrollingChild.canScrollVertically(-1)) {
                        int newAppbarOffset = -child.getDownNestedPreScrollRange();
                        if (newAppbarOffset != 0) {
                            ViewCompat.replaceAccessibilityAction(coordinatorLayout, scrollBackward, null, new BehaviorFlingPerformer(this, coordinatorLayout, child, scrollingChild, newAppbarOffset));
                            return;
                        }
                    } else {
                        ViewCompat.replaceAccessibilityAction(coordinatorLayout, scrollBackward, null, new AppBarExpandPerformer(child, true));
                    }
                }
            }
        }

        /**
         * Applies saved state, or otherwise the pending request, then clamps the offset to the
         * range, which sizes may have changed, and pushes it to lift state, listeners and
         * accessibility.
         */
        @Override
        public final boolean onLayoutChild(CoordinatorLayout parent, VAppBarLayout abl, int layoutDirection) {
            VAppBarLayout appBarLayout = (VAppBarLayout) abl;
            super.onLayoutChild(parent, appBarLayout, layoutDirection);
            int pendingAction = appBarLayout.getPendingAction();
            // Force bit 8 makes a pending request win over saved state.
            if (this.savedState != null && !ObjectUtils.hasFlag(pendingAction, 8)) {
                VAppbarLayoutSavedState state = this.savedState;
                // A saved expanded flag, written when the bar was fully collapsed, restores to
                // minus the total range.
                if (state.expanded) {
                    setHeaderTopBottomOffset(parent, appBarLayout, -appBarLayout.getTotalScrollRange(), Integer.MIN_VALUE, Integer.MAX_VALUE);
                } else {
                    View child = appBarLayout.getChildAt(state.scrollOffset);
                    int childBottom = -child.getBottom();
                    int newOffset;
                    if (this.savedState.collapsible) {
                        int minimumHeight = child.getMinimumHeight();
                        // A child saved at its minimum height returns there; otherwise its visible
                        // ratio is restored: height 300, ratio 0.4 and bottom 300 give 120 minus
                        // 300, i.e. -180.
                        newOffset = appBarLayout.getStatusBarInsetTop() + minimumHeight + childBottom;
                    } else {
                        newOffset = Math.round(child.getHeight() * this.savedState.offsetRatio) + childBottom;
                    }
                    setHeaderTopBottomOffset(parent, appBarLayout, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
                // The saved lock flag is re-applied: 1 locks, 0 releases.
                finishOffsetAnimation(this.savedState.scrollable ? 1 : 0, appBarLayout);
            } else if (pendingAction != 0) {
                boolean animate = ObjectUtils.hasFlag(pendingAction, 4);
                int keepState;
                // Bit 16 maps to keep target 1, bit 32 to 0, anything else to -1, leaving the lock
                // unchanged.
                if (ObjectUtils.hasFlag(pendingAction, 16)) {
                    keepState = 1;
                } else if (ObjectUtils.hasFlag(pendingAction, 32)) {
                    keepState = 0;
                } else {
                    keepState = -1;
                }
                // Collapse is checked before expand, so a request carrying both collapses.
                if (ObjectUtils.hasFlag(pendingAction, 2)) {
                    int newOffset = -appBarLayout.getUpNestedPreScrollRange();
                    if (animate) {
                        animateOffsetTo(parent, appBarLayout, newOffset, keepState);
                    } else {
                        setHeaderTopBottomOffset(parent, appBarLayout, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        finishOffsetAnimation(keepState, appBarLayout);
                    }
                } else if (ObjectUtils.hasFlag(pendingAction, 1)) {
                    if (animate) {
                        animateOffsetTo(parent, appBarLayout, 0, keepState);
                    } else {
                        setHeaderTopBottomOffset(parent, appBarLayout, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        finishOffsetAnimation(keepState, appBarLayout);
                    }
                }
            }
            // Both requests are consumed so a later layout does not repeat them.
            appBarLayout.pendingAction = 0;
            this.savedState = null;
            int clamped = MathUtils.clamp(getTopAndBottomOffset(), -appBarLayout.getTotalScrollRange(),
                    ((VCoordinatorLayout) parent).getAppbarLayoutOvserScrollOffsetDown());
            ViewOffsetHelper offsetHelper = (ViewOffsetHelper) this.viewOffsetHelper;
            if (offsetHelper != null) {
                offsetHelper.setTopAndBottomOffset(clamped);
            } else {
                tempTopBottomOffset = clamped;
            }
            // Forced jump, since a layout pass should not animate lift drawables.
            updateLiftedDrawableState(parent, appBarLayout, getTopAndBottomOffset(), 0, true);
            appBarLayout.dispatchOffsetChanged(getTopAndBottomOffset());
            updateAccessibilityActions(parent, appBarLayout);
            return true;
        }

        /**
         * A wrap-content bar is measured with an UNSPECIFIED height spec so it takes its full
         * content height whatever the coordinator's size; returning false lets the coordinator
         * measure other bars itself.
         */
        @Override
        public final boolean onMeasureChild(CoordinatorLayout parent, VAppBarLayout view, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            View child = (VAppBarLayout) view;
            if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == -2) {
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(0, 0), 0);
                return true;
            }
            return false;
        }

        /**
         * Returns false so the target still performs the fling.
         */
        @Override
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
            handleNestedFling(coordinatorLayout, (VAppBarLayout) child, target, velocityX, velocityY, consumed);
            return false;
        }

        @Override
        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, float velocityX, float velocityY) {
            handlePreFling(coordinatorLayout, (VAppBarLayout) child, target, velocityX, velocityY);
            return false;
        }

        /**
         * Only logs; accepting a scroll changes no state.
         */
        @Override
        public final void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, VAppBarLayout view, View directTargetChild, View target, int nestedScrollAxes, int type) {
            VAppBarLayout child = (VAppBarLayout) view;
            if (CollapsingUtils.debugEnabled) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("type " + type + ";");
                stringBuffer.append("child  = " + ObjectUtils.getSimpleName(child) + "-" + ResUtils.getIdName(child) + ";");
                stringBuffer.append(StringUtils.appendField(new StringBuilder("directTargetChild  = "), directTargetChild, ";", stringBuffer, "target  = ")
                        .append(ObjectUtils.getSimpleName(target)).append("-").append(ResUtils.getIdName(target)).append("-")
                        .append(getViewDebugName(target)).append(";").toString());
                Logger.debug("Behavior-onNestedScrollAccepted: sb-1- = "
                        + stringBuffer.append(StringUtils.appendField(new StringBuilder("dragExpandedByTwiceExpanded  = "), this.dragExpanded, ";", stringBuffer,
                        ";\u3010isExpanded = ").append(getTopAndBottomOffset()).append(",").append(child.getTotalScrollRange())
                        .append(";currentOffset = ").append(child.getCurrentOffset()).append(";\u3011").toString()));
            }
        }

        /**
         * Stores the state for the next onLayoutChild; any other parcelable clears a previous one.
         */
        @Override
        public final void onRestoreInstanceState(CoordinatorLayout parent, VAppBarLayout view, Parcelable parcelable) {
            VAppBarLayout appBarLayout = (VAppBarLayout) view;
            if (parcelable instanceof VAppbarLayoutSavedState) {
                this.savedState = (VAppbarLayoutSavedState) parcelable;
                return;
            }
            this.savedState = null;
        }

        /**
         * Saves the child spanning the bar's top edge: its index, whether the bar is fully
         * collapsed, whether it rests at its minimum height, its visible fraction and the lock
         * flag; no such child saves the empty state.
         */
        @Override
        public final Parcelable onSaveInstanceState(CoordinatorLayout parent, VAppBarLayout view) {
            VAppBarLayout child = (VAppBarLayout) view;
            AbsSavedState emptyState = View.BaseSavedState.EMPTY_STATE;
            int currentOffset = getTopAndBottomOffset();
            int childCount = child.getChildCount();
            boolean atMinimumHeight = false;
            for (int i = 0; i < childCount; i++) {
                View childAt = child.getChildAt(i);
                int visibleBottom = childAt.getBottom() + currentOffset;
                if (childAt.getTop() + currentOffset <= 0 && visibleBottom >= 0) {
                    VAppbarLayoutSavedState savedState = new VAppbarLayoutSavedState(emptyState);
                    savedState.scrollable = false;
                    savedState.expanded = -getTopAndBottomOffset() >= child.getTotalScrollRange();
                    savedState.scrollOffset = i;
                    int minimumHeight = childAt.getMinimumHeight();
                    savedState.collapsible = visibleBottom == child.getStatusBarInsetTop() + minimumHeight ? true : atMinimumHeight;
                    // Offset -120 with child bottom 300 and height 300 gives a visible bottom of
                    // 180 and ratio 0.6, which onLayoutChild turns back into -120.
                    savedState.offsetRatio = (float) visibleBottom / childAt.getHeight();
                    savedState.scrollable = child.keepStateExpandedCollapsed;
                    return savedState;
                }
            }
            return emptyState;
        }

        /**
         * Siblings follow this value, the offset plus the interpolation correction.
         */
        @Override
        public final int getTopBottomOffsetForScrollingSibling() {
            return getTopAndBottomOffset() + this.offsetCorrection;
        }
    }
}
