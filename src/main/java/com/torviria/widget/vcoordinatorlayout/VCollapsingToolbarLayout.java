/*
 * Draws a toolbar's title and subtitle itself and moves them between an expanded area and the
 * toolbar's own title position, with the toolbar's text views hidden. All text state lives in one
 * CollapsingTextHelper. initFromAttributes seeds it at construction, the toolbar's callbacks copy
 * the toolbar's live text, typeface, size and colors into it, and each layout pass sets its
 * collapsed bounds from an invisible dummy view sized like the toolbar and its expanded bounds
 * from the title margins. The toolbar, app bar and coordinator are found lazily and cached, and an
 * offset listener sits in the app bar's list while the layout is attached. A content scrim and a
 * status-bar scrim fade in once the visible height drops below a trigger. Measuring adds the top
 * inset, a minimum expanded height and room for extra title lines, and keeps the minimum height
 * equal to the pinned child's height.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.d4_2;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.Logger;
import androidx.core.view.ViewCompat;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

import java.util.ArrayList;
import java.util.WeakHashMap;

import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;
import appbar.AppBarLayoutParams;
import collapsing.BaseLayoutParams;
import collapsing.CollapsedTextCallback;
import collapsing.CollapsingLayoutParams;
import collapsing.CollapsingTextHelper;
import collapsing.ExpandedTextCallback;
import collapsing.OffsetUpdateListener;
import util.ObjectUtils;
import app.font.DeviceUtils2;
import app.ui.shared.ViewDelegate;
import support.Interpolators;
import support.StaticLayoutBuilder;
import app.text.TextAppearance;
import typeface.CancelableTypefaceCallback;
import com.torviria.widget.vcoordinatorlayout.resources.ViewOffsetHelper;
import app.collapse.CollapseItem;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ScreenUtils;

/**
 * Implements d4_2 and BreakPointListener; the single-letter overrides below are reached once
 * ensureToolbar hands this layout to the toolbar's addTitleCallBack, and onBreakPointChange once
 * it calls addBreakPointChangeListener.
 */
public class VCollapsingToolbarLayout extends VCollapsingToolbarLayoutBase implements d4_2, BreakPointListener {

    /**
     * Fallback style given to obtainStyledAttributes in initFromAttributes; its values apply when
     * neither the XML tag nor the theme attribute supplies one.
     */
    public static final int DEF_STYLE_RES = R.style.Torviria_VCoordinatorLayout_VCollapsingToolbarLayout;

    /**
     * Filled by getCoordinatorLayout only when an ancestor matches; it stays null until then, so
     * every call keeps searching.
     */
    public VCoordinatorLayout coordinatorLayout;

    /**
     * When false the collapsing text is neither drawn nor kept in sync, getTitle returns null, and
     * updateDummyView detaches the dummy view. Without the vcollapseTextEnabled attribute it
     * defaults to the negation of DeviceUtils2.isVendorRom.
     */
    public boolean collapseEnabled;

    /**
     * Floor for the measured height when the height spec is UNSPECIFIED, and the base to which
     * extraMultilineHeight is added for wrapped titles. It comes from vexpandedMinHeight or from a
     * device-dependent dimension resource.
     */
    public int expandedMinHeight = 0;
    /**
     * When true, onAttachedToWindow sets fitsSystemWindows, and an UNSPECIFIED-height measure adds
     * the top inset on top of the floor.
     */
    public boolean forceApplySystemWindowInsetTop;

    /**
     * Holds the title and subtitle text, bounds, paints, fonts and draw logic; most setters here
     * change one of its fields and then call recalculate(false).
     */
    public final CollapsingTextHelper collapsingTextHelper;

    /**
     * Integer.MAX_VALUE marks an unset margin. updateTextBounds then uses VToolbarUtils' title
     * margin dimens for start and end, and the measured toolbar title rect for top and bottom.
     * initFromAttributes writes start, end and top from resources, so only bottom keeps the marker
     * unless an XML margin sets it.
     */
    public int expandedTitleMarginStart = Integer.MAX_VALUE;
    public int expandedTitleMarginEnd = Integer.MAX_VALUE;
    public int expandedTitleMarginTop = Integer.MAX_VALUE;
    public int expandedTitleMarginBottom = Integer.MAX_VALUE;

    /**
     * 多行标题的额外高度
     **/
    public int extraMultilineHeight = 0;

    /**
     * One-line size of the expanded title, taken from the text appearance or
     * vexpandedTitleTextSize. updateExpandedTextSize switches the helper between this size and
     * expandedTitleTextSizeTwoLines, which defaults to the same value.
     */
    public float expandedTitleTextSize;
    public float expandedTitleTextSizeTwoLines;

    /**
     * Set to true by updateTitleCollapsing in mode 2. Every later call of that static method then
     * returns at once, so the title's collapse item is aligned only once for this layout.
     */
    public boolean collapsingTitleAligned;

    /**
     * Zero means the search content view is not resolved yet. updateSearchMenuActionView looks the
     * content up and stores its measured height, and a nonzero value skips that lookup on later
     * layouts.
     */
    public int searchViewContentHeight = 0;
    // 是否开启额外的多行标题高度
    public boolean extraMultilineHeightEnabled;


    /**
     * -1 when the attribute is absent; findViewById then finds nothing, and
     * updateSearchMenuActionView only logs a message.
     */
    public int searchMenuActionViewId;
    public View searchViewContent;

    /**
     * Resolved on demand by getVTabLayout and kept once found; -1 disables the lookup.
     */
    public int tabLayoutId;
    public View tabLayout;

    /**
     * dummyView is an empty child sized like the toolbar, and its rect relative to this layout is
     * the basis of the collapsed text bounds. pinChildView is the direct child that holds the
     * toolbar found by id, or else the first child whose collapseMode is 1.
     */
    public View dummyView, pinChildView;
    /**
     * Refreshed on each updateTextBounds; draw paints the collapsing text only while the dummy
     * view is attached and VISIBLE.
     */
    public boolean dummyViewVisible;
    /**
     * True when android:background is set in XML; callbacks e and l then leave every background
     * untouched.
     */
    public boolean hasBackgroundAttr;

    /**
     * Also gates the background callbacks e and l, not just text syncing.
     */
    public boolean needUpdateFromToolbar = true;// 是否需要从toolbar同步文字（标题和副标题）

    /**
     * Both scrims are mutated copies owned by this view, with this view set as their drawable
     * callback.
     */
    public Drawable contentScrim;
    public Drawable statusBarScrim;
    /**
     * Shared 0–255 alpha of both scrims. It is written only through setScrimAlpha, directly or by
     * scrimAnimator, and applied at draw time.
     */
    public int scrimAlpha;
    /**
     * Last state requested from setScrimsShown; a repeated request with the same value does
     * nothing.
     */
    public boolean scrimsShown;
    /**
     * Created lazily on the first animated change and reused afterwards; a new request cancels a
     * running animation before restarting it.
     */
    public ValueAnimator scrimAnimator;
    /**
     * Milliseconds, 600 unless vscrimAnimationDuration says otherwise.
     */
    public long scrimAnimationDuration;
    /**
     * 0 by default. In mode 1 the content scrim is bounded at the toolbar's bottom, text under it
     * is clipped out, the app bar's liftOnScroll is turned off and the helper's
     * collapseTextEnabled is set. In mode 2 updateTitleCollapsing aligns the toolbar title's
     * collapse item.
     */
    public int textCollapseMode = 0;

    /**
     * Read by getVToolbarOffsetYDeltByCollapsing, and passed to collapseToolbar when the offset
     * listener is first created; NaN skips that first pass.
     */
    public float currentOffsetPercent;

    /**
     * Created once and reused, so the add and remove paths in registerOffsetListener work on the
     * same instance in the app bar's list.
     */
    public OffsetUpdateListener offsetUpdateListener;
    /**
     * Added to the height in updateScrimsVisibility, and subtracted from the status-bar scrim
     * bounds in draw.
     */
    public int verticalOffset;

    /**
     * -1 means the trigger is derived from the minimum height or the height. Any value of 0 or
     * more is used as given, plus extraMultilineHeight.
     */
    public int scrimVisibleHeightTrigger = -1;

    /**
     * -1 when unset; ensureToolbar then falls back to the first direct VToolbar child.
     */
    public int toolbarId;
    /**
     * Cached by getVAppBarLayout; m reads this field directly, so it does nothing until that
     * lookup has succeeded.
     */
    public VAppBarLayout appBarLayout;
    /**
     * Starts at 0 and is replaced in initFromAttributes, with -1 when the attribute is absent; it
     * is only searched for when the direct parent is not a VAppBarLayout.
     */
    public int appBarLayoutId = 0;
    /**
     * Read once from the configuration and used by calculateTitleRect; updateTextBounds instead
     * checks the view's own layout direction each time.
     */
    public final boolean isRtl;
    /**
     * Rom version read once; initFromAttributes compares it against thresholds to pick default
     * dimension resources.
     */
    public final float osVersion;

    /**
     * Only its top edge is read here, through getTopInset; while it is empty, onLayout skips
     * pushing children below the inset.
     */
    public final Rect systemInsetsRect = new Rect();

    public int childViewPinGravity;

    /**
     * Integer.MAX_VALUE until initFromAttributes reads them from attributes or dimension
     * resources; getVToolbarOffsetYDeltByCollapsing interpolates between the two.
     */
    public int toolbarExpandedOffset = Integer.MAX_VALUE, toolbarCollapsedOffset = Integer.MAX_VALUE;

    /**
     * When true, drawChild invalidates each child right after drawing it, so those children are
     * drawn again on the next frame.
     */
    public boolean drawableChildInvalidate = false;
    /**
     * Scratch rects reused by calculateTitleRect. titleMarginRect is its return value and is
     * overwritten on each call, which is why updateTextBounds copies the first result before
     * making the second call.
     */
    public final Rect titleMarginRect = new Rect();
    public final Rect toolbarRect = new Rect();
    public final Rect titleViewRect = new Rect();
    public final Rect menuRect = new Rect();
    /**
     * String form of the last title sized by updateExpandedTextSize; an equal title skips the
     * layout work there.
     */
    public String lastTitleText = null;

    /**
     * ensureToolbar searches only while this is true and clears it first, so a failed search is
     * not repeated until addView sets it again.
     */
    public boolean toolbarNeedsLookup = true;
    /**
     * The Toolbar that this layout is associated with
     */
    public VToolbar toolbar;

    public VCollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public VCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * isRtl and osVersion are set before the helper is created and before initFromAttributes runs,
     * because that method reads osVersion when picking default dimensions.
     */
    public VCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Context context1 = getContext();
        isRtl = (context1.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        osVersion = DeviceUtils2.getRomVersion(context1);

        // Must exist before initFromAttributes, which writes many of the helper's fields and calls
        // recalculate on it.
        collapsingTextHelper = new CollapsingTextHelper(this);

        float density = context1.getResources().getDisplayMetrics().density;
        initFromAttributes(context1, attrs, defStyleAttr);
        VersionUtils.setVersion(this, true, "6.1.0.0");
    }

    /**
     * Extra vertical shift for the search action view: the toolbar collapsing offset times a ratio
     * stored as a tag on the coordinator, with 0 given as the fallback when the tag is absent.
     * Example: offset -40 and ratio 0.5 give -20. It is 0 without a toolbar or coordinator.
     */
    private float getSearchMenuOffset() {
        if (toolbar == null || getCoordinatorLayout() == null) {
            return 0.0f;
        }
        float ratio = ObjectUtils.toFloat(getCoordinatorLayout().getTag(R.id.torviria_vcoordinatorlayout_translate_height_compat_id), 0);
        return getVToolbarOffsetYDeltByCollapsing() * ratio;
    }

    /**
     * Shows the scrims once the visible height (height plus the negative scroll offset) falls
     * below the trigger. Example: height 600, verticalOffset -450 and trigger 200 give 150 < 200,
     * so the scrims show. The check is skipped when neither scrim is set.
     */
    public final void updateScrimsVisibility() {
        if (contentScrim != null || statusBarScrim != null) {
            setScrimsShown(getHeight() + verticalOffset < getScrimVisibleHeightTrigger());
        }
    }

    /**
     * For a positive percent the result stays at -toolbarExpandedOffset. For zero or a negative
     * percent it moves by percent times (collapsed − expanded). Example: expanded 10, collapsed 30
     * and percent -0.5 give -10 + (-0.5 × 20) = -20.
     */
    private float getVToolbarOffsetYDeltByCollapsing() {
        if (currentOffsetPercent > 0) {
            return -toolbarExpandedOffset;
        }
        return -toolbarExpandedOffset + currentOffsetPercent * (toolbarCollapsedOffset - toolbarExpandedOffset);
    }

    /**
     * Static entry point to the same offset for callers holding only the layout instance.
     */
    public static float getCollapsingOffsetDelta(VCollapsingToolbarLayout linearLayout) {
        return linearLayout.getVToolbarOffsetYDeltByCollapsing();
    }

    /**
     * Climbs up to five ancestor levels and stores each VCoordinatorLayout it meets, so the last
     * one reached wins. A null result is not cached, and later calls search again.
     */
    public VCoordinatorLayout getCoordinatorLayout() {
        if (coordinatorLayout != null) return coordinatorLayout;
        ViewParent parent = null;
        for (int i = 0; i < 5; i++) {
            if (parent == null) {
                parent = getParent();
            } else {
                parent = parent.getParent();
            }
            if (parent instanceof VCoordinatorLayout) {
                coordinatorLayout = (VCoordinatorLayout) parent;// 拿到上层的coordinatorLayout
            }
        }
        return coordinatorLayout;
    }

    /**
     * Wraps foreign params in CollapsingLayoutParams with collapseMode 0 and parallax multiplier
     * 0.5, so they pass checkLayoutParams and later casts succeed.
     */
    @Override
    public final FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        CollapsingLayoutParams res = new CollapsingLayoutParams(p);
        res.collapseMode = 0;
        res.parallaxMultiplier = 0.5f;
        return res;
    }

    /**
     * Child XML params: vlayout_collapseMode defaults to 0 and vlayout_collapseParallaxMultiplier
     * to 0.5, the same values the other generators use.
     */
    @Override
    public final FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        Context context = getContext();
        CollapsingLayoutParams res = new CollapsingLayoutParams(context, attrs);
        res.collapseMode = 0;
        res.parallaxMultiplier = 0.5f;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VCollapsingToolbarLayout_Layout);
        res.collapseMode =
                a.getInt(
                        R.styleable.VCollapsingToolbarLayout_Layout_vlayout_collapseMode,
                        0);
        res.parallaxMultiplier =
                a.getFloat(
                        R.styleable.VCollapsingToolbarLayout_Layout_vlayout_collapseParallaxMultiplier,
                        0.5f);
        a.recycle();

        return res;
    }

    /**
     * Used when a child is added without params; the defaults match the other generators.
     */
    @Override
    public final FrameLayout.LayoutParams generateDefaultLayoutParams() {
        CollapsingLayoutParams collapsingLayoutParams = new CollapsingLayoutParams();
        collapsingLayoutParams.collapseMode = 0;
        collapsingLayoutParams.parallaxMultiplier = 0.5f;
        return collapsingLayoutParams;
    }

    /**
     * Base-class hook that returns the same collapseMode 0 and parallax 0.5 defaults, typed as
     * BaseLayoutParams.
     */
    @Override
    public final BaseLayoutParams generateDefaultCollapsingLayoutParams() {
        CollapsingLayoutParams collapsingLayoutParams = new CollapsingLayoutParams();
        collapsingLayoutParams.collapseMode = 0;
        collapsingLayoutParams.parallaxMultiplier = 0.5f;
        return collapsingLayoutParams;
    }

    /**
     * A VToolbar added when none is cached forces a fresh lookup, so a toolbar added after
     * inflation still gets this layout's callbacks. The dummy view that updateDummyView adds is a
     * plain View, so adding it does not re-enter this lookup.
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof VToolbar) {
            if (toolbar == null) {
                toolbarNeedsLookup = true;
                getVToolbar();
            }
        }
    }

    /**
     * Rejecting other types makes ViewGroup convert them through
     * generateLayoutParams(ViewGroup.LayoutParams). getPinChildView and getChildBottomOffset rely
     * on that when they cast.
     */
    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CollapsingLayoutParams;
    }

    /**
     * The text, color and size callbacks ignore their arguments and re-read the title and subtitle
     * views through syncTextFromToolbar.
     */
    @Override
    public final void a(CharSequence title) {
        syncTextFromToolbar();
    }

    /**
     * A size change of the toolbar resizes the dummy view to the toolbar's params width and
     * measured height.
     */
    @Override
    public final void b(int width, int height) {
        updateDummyView();
    }

    @Override
    public final void c(CharSequence subtitle) {
        syncTextFromToolbar();
    }

    @Override
    public final void d(ColorStateList colors) {
        syncTextFromToolbar();
    }

    /**
     * Applies the alpha to the background of the parent VAppBarLayout, or to this layout's own
     * background when the parent is another view. An app bar flagged customBackground is left
     * alone. It runs only with toolbar sync on, a toolbar using its OS background, and no XML
     * background.
     */
    @Override
    public final void e(float alpha) {
        if (needUpdateFromToolbar && getVToolbar() != null && getVToolbar().isUseVToolbarOSBackground() && !hasBackgroundAttr) {
            View parent;
            if (getParent() instanceof VAppBarLayout) {
                parent = (View) getParent();
            } else {
                parent = this;
            }
            // parent is either an app bar or this layout; the drawable is altered in place and
            // then set back on the same view.
            if (!(parent instanceof VAppBarLayout) || !((VAppBarLayout) parent).customBackground) {
                Drawable background = parent.getBackground();
                ViewUtils.setDrawableAlpha(background, alpha);
                parent.setBackground(background);
            }
        }
    }

    @Override
    public final void f(ColorStateList colors) {
        syncTextFromToolbar();
    }

    @Override
    public final void g(float textSize) {
        syncTextFromToolbar();
    }

    @Override
    public final void h(CharSequence title) {
        syncTextFromToolbar();
    }

    @Override
    public final View i() {
        return null;
    }

    @Override
    public final void j(float textSize) {
        syncTextFromToolbar();
    }

    @Override
    public final void k(float textSize) {
        syncTextFromToolbar();
    }

    /**
     * Moves the toolbar's background drawable off the toolbar. With a VAppBarLayout parent, the
     * app bar gets it, this layout's background is cleared, and app bar children whose
     * AppBarLayoutParams have clearBackgroundWithAppBar set lose theirs. Otherwise this layout
     * takes it. Returns false when any gating condition fails.
     */
    @Override
    public final boolean l(Drawable drawable) {
        if (needUpdateFromToolbar && getVToolbar() != null && getVToolbar().isUseVToolbarOSBackground() && !hasBackgroundAttr
                && getVAppBarLayout() != null && !getVAppBarLayout().customBackground) {
            ViewParent parent = getParent();
            if (!(parent instanceof VAppBarLayout)) {
                setBackground(drawable);
                return true;
            }
            // Reached only when getVAppBarLayout resolved to this same parent, since it returns
            // the direct parent whenever that is a VAppBarLayout.
            VAppBarLayout layout = (VAppBarLayout) parent;
            if (!layout.customBackground) {
                layout.setBackground(drawable);
                setBackground(null);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    boolean clearBackground = child != null && child.getLayoutParams() instanceof AppBarLayoutParams
                            && ((AppBarLayoutParams) child.getLayoutParams()).clearBackgroundWithAppBar;
                    if (clearBackground) {
                        child.setBackground(null);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * With collapsing text enabled this only resyncs the text. Otherwise it drives the cached app
     * bar. When collapsed is true it requests state 1 without animation. When false it re-requests
     * the app bar's current state, 1 when isCollapsed is true and 0 otherwise.
     */
    @Override
    public final void m(boolean collapsed) {
        if (collapseEnabled) {
            syncTextFromToolbar();
            return;
        }
        VAppBarLayout appBar = appBarLayout;
        if (appBar == null) {
            return;
        }
        if (collapsed) {
            appBar.requestExpandedState(1, false, true, true);
            return;
        }
        // Animates only after the app bar has been laid out; before that the state is applied
        // directly.
        boolean animate = appBar.isLaidOut();
        int state = appBar.isCollapsed() ? 1 : 0;
        appBarLayout.requestExpandedState(state, animate, true, true);
    }

    @Override
    public final void n(View view, float offset) {
    }

    /**
     * The drawable is mutated so alpha and bounds changes here do not reach other users of the
     * same drawable state. The old scrim's callback is detached. The new one is bounded to the
     * toolbar's bottom in mode 1 with collapsing on, else to the full size, and gets the current
     * alpha.
     */
    public void setContentScrim(Drawable drawable) {
        if (contentScrim != drawable) {
            if (contentScrim != null) {
                contentScrim.setCallback(null);
            }
            // Setting null removes the content scrim; draw and drawChild then skip it.
            contentScrim = drawable != null ? drawable.mutate() : null;
            if (contentScrim != null) {
                int width = getWidth();
                int height = getHeight();
                View vToolbar = getVToolbar();
                height = textCollapseMode == 1 && vToolbar != null && collapseEnabled ?
                        vToolbar.getBottom() : height;
                contentScrim.setBounds(0, 0, width, height);
                contentScrim.setCallback(this);
                contentScrim.setAlpha(scrimAlpha);
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * Feeds each animated int into setScrimAlpha, which ignores repeats and invalidates.
     */
    private ValueAnimator.AnimatorUpdateListener onCreateScrimAnimatorListener(
            final VCollapsingToolbarLayout VCollapsingToolbarLayout) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                VCollapsingToolbarLayout.setScrimAlpha((int) animator.getAnimatedValue());
            }
        };
    }

    /**
     * Lazy accessor; ensureToolbar searches only when toolbarNeedsLookup is set, so a missing
     * toolbar stays null until addView resets the flag.
     */
    public VToolbar getVToolbar() {
        if (toolbar == null) {
            ensureToolbar();
        }
        return toolbar;
    }

    /**
     * Prefers the view with toolbarId anywhere in the subtree and records the direct child
     * containing it as pinChildView. Otherwise it takes the first direct VToolbar child and leaves
     * pinChildView null, so getPinChildView may later pick a collapseMode 1 child. It then
     * registers this layout for title and breakpoint callbacks and sizes the dummy view.
     */
    public final void ensureToolbar() {
        if (!toolbarNeedsLookup) return;
        toolbarNeedsLookup = false;
        toolbar = null;
        pinChildView = null;
        View toolbarTarget = null;
        // findViewById searches the whole subtree, including this view, so the toolbar may sit
        // inside a nested child.
        if (toolbarId != -1) {
            toolbarTarget = findViewById(toolbarId);
            if (toolbarTarget instanceof VToolbar) {
                pinChildView =
                        findDirectChild(toolbarTarget);
            }
        }
        // A view found by id that is not a VToolbar is dropped before the fallback scan of direct
        // children.
        if (!(toolbarTarget instanceof VToolbar)) {
            toolbarTarget = null;
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof VToolbar) {
                    toolbarTarget = child;
                    break;
                }
            }
        }
        if (toolbarTarget instanceof VToolbar) {
            toolbar = (VToolbar) toolbarTarget;
            // Clears any click listener on the found toolbar.
            toolbar.setOnClickListener(null);
        }

        if (toolbar != null) {
            toolbar.addTitleCallBack(this, true);
            if (this.toolbar != null && this.toolbar.getTitleTextView() != null && collapseEnabled) {
                // One-shot listener: after the title view's first layout it aligns the title's
                // collapse item, then removes itself so later layouts skip it.
                this.toolbar.getTitleTextView().addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                        updateTitleCollapsing(VCollapsingToolbarLayout.this);
                        view.removeOnLayoutChangeListener(this);
                    }
                });
            }
            if (this.toolbar != null) {
                this.toolbar.addBreakPointChangeListener(this, true);
            }
        }
        // Runs on each real lookup so the dummy view tracks the toolbar just found, or is detached
        // when collapsing is off.
        updateDummyView();
    }

    /**
     * Climbs from the descendant until the next parent is this layout and returns the ancestor
     * just below it. A direct child comes back unchanged. If this layout is never reached, the
     * topmost View ancestor is returned.
     */
    private View findDirectChild(final View descendant) {
        View directChild = descendant;
        for (ViewParent p = descendant.getParent(); p != this && p != null; p = p.getParent()) {
            if (p instanceof View) {
                directChild = (View) p;
            }
        }
        return directChild;
    }

    /**
     * Order matters. Children are drawn first by super.draw, then the content scrim here only when
     * there is no toolbar (drawChild paints it otherwise), then the collapsing text above all
     * children, and last the status-bar scrim over everything.
     */
    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        ensureToolbar();
        // With a toolbar the content scrim is painted in drawChild instead, so it is not drawn
        // twice.
        if (getVToolbar() == null && contentScrim != null && scrimAlpha > 0) {
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
        }

        // Text is drawn only while collapsing is on and the dummy view is attached and visible, as
        // recorded by updateTextBounds.
        if (collapseEnabled && dummyViewVisible) {
            VToolbar vToolbar = getVToolbar();
            CollapsingTextHelper collapsingTextHelper = this.collapsingTextHelper;
            // In mode 1, while the helper's fraction is below its fade threshold, the text is
            // clipped out of the scrim's bounds (down to the toolbar bottom) and shows only
            // outside that area. Otherwise the whole text is drawn.
            if (vToolbar != null && contentScrim != null && scrimAlpha > 0 &&
                    textCollapseMode == 1 && collapsingTextHelper.currentFraction < collapsingTextHelper.fadeThreshold) {
                final int drawType = canvas.save();
                canvas.clipRect(contentScrim.getBounds(), Region.Op.DIFFERENCE);
                collapsingTextHelper.draw(canvas);
                canvas.restoreToCount(drawType);
            } else {
                collapsingTextHelper.draw(canvas);
            }
        }
        // The status-bar scrim covers the top inset, shifted by -verticalOffset. Example: inset 60
        // and verticalOffset -200 give bounds from 200 to 260. With a zero inset nothing is drawn.
        if (statusBarScrim != null && scrimAlpha > 0) {
            final int topInset = getTopInset();
            if (topInset > 0) {
                statusBarScrim.setBounds(0, -verticalOffset, getWidth(), topInset - verticalOffset);
                statusBarScrim.mutate().setAlpha(scrimAlpha);
                statusBarScrim.draw(canvas);
            }
        }
    }

    /**
     * Paints the content scrim just before the pinned child, or before the toolbar when no pinned
     * child other than this layout is known. The scrim thus covers earlier children and lies under
     * that one. A non-null pinChildView means the toolbar's own child is not compared.
     */
    @Override
    public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean handled = false;
        if (contentScrim != null && scrimAlpha > 0) {
            // Mode 1 with collapsing on bounds the scrim at this child's bottom; other cases cover
            // the full height.
            if (pinChildView != null && pinChildView != this ? (child == pinChildView) : (child == getVToolbar())) {
                contentScrim.setBounds(
                        0,
                        0,
                        getWidth(),
                        textCollapseMode == 1 && child != null && collapseEnabled
                                ? child.getBottom() : getHeight());
                contentScrim.mutate().setAlpha(scrimAlpha);
                contentScrim.draw(canvas);
                handled = true;
            }
        }
        boolean drawn = super.drawChild(canvas, child, drawingTime) || handled;
        // Forces the child to redraw on every frame this layout draws, when
        // vdrawableChildInvalidate is set.
        if (drawableChildInvalidate) {
            child.invalidate();
        }
        return drawn;
    }

    /**
     * Sets whether the content scrim and/or status bar scrim should be shown or not.
     *
     * @param shown Whether the scrim should be shown
     */
    public void setScrimsShown(boolean shown) {
        // Animates only when laid out and outside edit mode; otherwise it jumps straight to 255 or
        // 0.
        final boolean animate = isLaidOut() && !isInEditMode();
        if (scrimsShown != shown) {
            if (animate) {
                final int targetAlpha = shown ? 0xFF : 0x0;
                ensureToolbar();
                // The interpolator is chosen once, when the animator is created, by comparing the
                // first target with the current alpha, and is kept for every later run.
                if (scrimAnimator == null) {
                    scrimAnimator = new ValueAnimator();
                    scrimAnimator.setInterpolator(
                            targetAlpha > scrimAlpha ? Interpolators.SCRIM_SHOW : Interpolators.SCRIM_HIDE);
                    scrimAnimator.addUpdateListener(onCreateScrimAnimatorListener(this));
                } else if (scrimAnimator.isRunning()) {
                    scrimAnimator.cancel();
                }

                scrimAnimator.setDuration(scrimAnimationDuration);
                scrimAnimator.setIntValues(scrimAlpha, targetAlpha);
                scrimAnimator.start();
            } else {
                setScrimAlpha(shown ? 0xFF : 0x0);
            }
            scrimsShown = shown;
        }
    }

    /**
     * Sets the alpha shared by both scrims and schedules a redraw.
     */
    public void setScrimAlpha(int alpha) {
        // A repeated value returns early, so unchanged animation frames cause no invalidation.
        if (alpha == scrimAlpha) return;
        // With a content scrim the toolbar is invalidated too, because drawChild paints the scrim
        // right before the pinned child or toolbar.
        if (contentScrim != null) {
            final View toolbar = this.toolbar;
            if (toolbar != null) {
                toolbar.postInvalidateOnAnimation();
            }
        }
        scrimAlpha = alpha;
        postInvalidateOnAnimation();
    }

    /**
     * Like setContentScrim, but it also copies the drawable state, layout direction and visibility
     * so a stateful drawable matches this view at once. Bounds are set at draw time from the inset
     * and scroll offset.
     */
    public void setStatusBarScrim(Drawable drawable) {
        if (this.statusBarScrim != drawable) {
            if (this.statusBarScrim != null) {
                this.statusBarScrim.setCallback(null);
            }
            // Setting null removes the status-bar scrim; draw then skips it.
            this.statusBarScrim = drawable != null ? drawable.mutate() : null;
            if (this.statusBarScrim != null) {
                if (statusBarScrim.isStateful()) {
                    statusBarScrim.setState(getDrawableState());
                }
                statusBarScrim.setLayoutDirection(getLayoutDirection());
                statusBarScrim.setVisible(getVisibility() == VISIBLE, false);
                statusBarScrim.setCallback(this);
                statusBarScrim.setAlpha(scrimAlpha);
            }
            postInvalidateOnAnimation();
        }
    }

    public void setStatusBarScrimColor(int color) {
        setStatusBarScrim(new ColorDrawable(color));
    }

    public void setStatusBarScrimResource(int resId) {
        setStatusBarScrim(getContext().getDrawable(resId));
    }

    public Drawable getStatusBarScrim() {
        return statusBarScrim;
    }

    /**
     * Pushes the new state into both scrims and into the helper. The helper recalculates only when
     * a title or subtitle color is stateful, and any change ends in one invalidate.
     */
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] state = getDrawableState();
        boolean changed = false;
        Drawable d = statusBarScrim;
        if (d != null && d.isStateful()) {
            changed |= d.setState(state);
        }
        d = contentScrim;
        if (d != null && d.isStateful()) {
            changed |= d.setState(state);
        }
        // The null check matters because super's constructor can call this before
        // collapsingTextHelper is assigned.
        if (collapsingTextHelper != null) {
            collapsingTextHelper.state = state;
            boolean titleStateful = (collapsingTextHelper.collapsedTextColor != null && collapsingTextHelper.collapsedTextColor.isStateful())
                    || (collapsingTextHelper.expandedTextColor != null && collapsingTextHelper.expandedTextColor.isStateful());
            boolean subtitleStateful = (collapsingTextHelper.collapsedSubtitleColor != null && collapsingTextHelper.collapsedSubtitleColor.isStateful())
                    || (collapsingTextHelper.expandedSubtitleColor != null && collapsingTextHelper.expandedSubtitleColor.isStateful());
            boolean textChanged = false;
            if (titleStateful || subtitleStateful) {
                collapsingTextHelper.recalculate(false);
                textChanged = true;
            }
            changed |= textChanged;
        }
        if (changed) {
            invalidate();
        }
    }

    /**
     * Lets the scrims' invalidateSelf calls reach this view, since both setters make this view
     * their callback.
     */
    @Override
    public final boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == contentScrim || who == statusBarScrim;
    }

    /**
     * Mirrors the new visibility onto both scrims; setVisible is called only when a scrim's
     * visibility differs.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        final boolean visible = visibility == VISIBLE;
        if (statusBarScrim != null && statusBarScrim.isVisible() != visible) {
            statusBarScrim.setVisible(visible, false);
        }
        if (contentScrim != null && contentScrim.isVisible() != visible) {
            contentScrim.setVisible(visible, false);
        }
    }

    public void setContentScrimResource(int resId) {
        setContentScrim(getContext().getDrawable(resId));
    }

    /**
     * Returns the drawable which is used for drawing the container background.
     */
    public Drawable getContentScrim() {
        return contentScrim;
    }

    /**
     * Set the drawable to use for the content scrim from a color.
     *
     * @param color The color to display
     */
    public void setContentScrimColor(int color) {
        setContentScrim(new ColorDrawable(color));
    }

    /**
     * Re-adds the offset listener removed on detach, applies the forced flag as fitsSystemWindows,
     * and requests insets again so the listener from initFromAttributes runs.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerOffsetListener(true, true);
        final boolean fitSystemWindows =
                forceApplySystemWindowInsetTop;
        setFitsSystemWindows(fitSystemWindows);
        ViewCompat.requestApplyInsets(this);
    }

    /**
     * Stores the new breakpoint level on the app bar. When the level changed, or the coordinator
     * keeps a non-negative collapsed breakpoint height, landscape collapsing is refreshed, but
     * only if the app bar's responsive window equals 256.
     */
    @Override
    public final void onBreakPointChange(GridOp gridOp) {
        Logger.info("VCollapsingToolbarLayout", "onBreakPointChange: gridOp = " + gridOp);
        if (gridOp != null) {
            VAppBarLayout vAppBarLayout = getVAppBarLayout();
            if (vAppBarLayout == null) {
                return;
            }
            int breakPoint = gridOp.breakPoint.level;
            // A non-negative keep-collapsed height forces the update even when the level has not
            // changed.
            if ((vAppBarLayout.getVCoordinatorLayout() != null && vAppBarLayout.getVCoordinatorLayout().getBreakPointHeightKeepCollapsed() >= 0) || vAppBarLayout.screenLevel != breakPoint) {
                vAppBarLayout.screenLevel = breakPoint;
                if (vAppBarLayout.getResponsiveState().window == 256) {
                    vAppBarLayout.refreshLandCollapsing(true);
                }
            }
        }
    }

    /**
     * Removes the listener before super so the app bar stops calling into a detached view.
     */
    @Override
    public final void onDetachedFromWindow() {
        registerOffsetListener(false, false);
        super.onDetachedFromWindow();
    }

    /**
     * Children exist after inflation, so the toolbar can be found now. The contains check in
     * registerOffsetListener keeps the later attach call from adding the listener twice.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        ensureToolbar();
        registerOffsetListener(true, true);
    }

    /**
     * Sequence: push non-fitting children below the top inset, record each child's laid-out
     * position in its ViewOffsetHelper, compute text bounds, pull the title from the toolbar,
     * refresh the scrims, reapply saved offsets, then place the search action view. The offsets go
     * last so the recorded positions are not taken with the offsets already applied.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        // An empty inset rect (all zeros) skips the offsetting loop.
        final boolean fit = !systemInsetsRect.isEmpty();
        if (fit) {
            final int topInset = getTopInset();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (!child.getFitsSystemWindows()) {
                    // Example: inset 80 and a child top of 30 give a new top of 110; a child at 80
                    // or lower stays put.
                    if (child.getTop() < topInset) {
                        // If the child isn't set to fit the system windows but is drawing within
                        // the inset offset it down
                        child.offsetTopAndBottom(topInset);
                    }
                }
            }
        }

        // Update the ViewOffsetHelpers' layout using the current layout params
        for (int i = 0; i < childCount; i++) {
            ViewOffsetHelper offetHelper = ViewOffsetHelper.get(getChildAt(i));
            // 每次布局变化,都重新记录一次子组件的初始位置
            View v = offetHelper.view;
            // These recorded values feed getChildBottomOffset, which therefore ignores scroll
            // offsets applied later.
            offetHelper.layoutTop = v.getTop();
            offetHelper.layoutLeft = v.getLeft();
            offetHelper.layoutHeight = v.getHeight();
        }

        // Only the width and height of this rect are used by updateTextBounds, so parent-relative
        // coordinates are enough.
        Rect rect = new Rect(l, t, r, b);
        updateTextBounds(rect);
        updateTitleFromToolbar();
        // Runs after text bounds and title so the trigger sees this pass's height and extra
        // multiline height.
        updateScrimsVisibility();

        // Apply any view offsets, this should be the last thing in the layout pass
        for (int i = 0; i < childCount; i++) {
            // Offsets from the last scroll position are reapplied so the relayout does not reset
            // children to their unscrolled spots.
            ViewOffsetHelper.get(getChildAt(i)).applyOffsets();
        }
        // Placed last so it uses this pass's toolbar geometry.
        updateSearchMenuActionView();
    }

    /**
     * Positions the search action view so that its content's vertical center lines up with the
     * toolbar's search menu, plus getSearchMenuOffset. Example: menu top 20 and height 40, content
     * height 30 at top 5 inside the action view, offset 0: top = 20 + 20 − 15 − 5 = 20.
     */
    public final void updateSearchMenuActionView() {
        View actionView = findViewById(searchMenuActionViewId);
        if (actionView != null && getVToolbar() != null && toolbar != null && getVToolbar().getSearchMenuView() != null) {
            if (!VToolbarUtils.shouldLayout(this, actionView)) {
                return;
            }
            Rect searchMenuRect = new Rect();
            ViewUtils.getRelativeRect(this, toolbar.getSearchMenuView(), searchMenuRect);
            // The content is resolved by resource name once. A failed name lookup leaves id -1,
            // findViewById then finds nothing, and the method returns after logging.
            if (searchViewContentHeight == 0) {
                Context mContext = this.mContext;
                int contentId = -1;
                try {
                    // Lookup errors are swallowed and fall through to the null check below.
                    contentId = ScreenUtils.getIdentifier(mContext, "vigour_search_content", "id", mContext.getPackageName());
                } catch (Exception ignored) {
                }
                View content = actionView.findViewById(contentId);
                searchViewContent = content;
                if (content == null) {
                    Logger.debug("VCollapsingToolbarLayout", "updateSearchMenuActionViewTop: mSearchViewContent is null");
                    return;
                }
                searchViewContentHeight = content.getMeasuredHeight();
            }
            Rect contentRect = new Rect();
            ViewUtils.getRelativeRect((ViewGroup) actionView, searchViewContent, contentRect);
            float menuTop = searchMenuRect.top;
            // 搜索内容与toolbar中的搜索菜单垂直居中对齐
            float top = searchMenuRect.height() / 2.0f + menuTop - contentRect.height() / 2.0f - contentRect.top + getSearchMenuOffset();
            float bottom = actionView.getMeasuredHeight() + top;
            // Width starts at the left edge and uses the measured width; only the vertical
            // position is computed.
            actionView.layout(0, Math.round(top), actionView.getMeasuredWidth(), Math.round(bottom));
            return;
        }
        // Reached whenever the action view, toolbar or search menu view is missing, not only when
        // the id fails.
        Context mContext = this.mContext;
        Logger.info("VCollapsingToolbarLayout", ResUtils.getResourceName(searchMenuActionViewId, mContext) + " not found ");
    }

    /**
     * Only fills an empty helper title, so a non-empty title set through setTitle or synced
     * earlier is kept.
     */
    public final void updateTitleFromToolbar() {
        if (getVToolbar() == null || !collapseEnabled) return;
        // If we don't have an explicit title, try and get it from the Toolbar
        if (TextUtils.isEmpty(collapsingTextHelper.text)) {
            VToolbar toolbar = this.toolbar;
            setTitle(toolbar == null ? null : toolbar.getTitleViewText());
        }
    }

    /**
     * Measures up to three times: a normal pass, a re-measure at an exact height when the spec is
     * UNSPECIFIED, and another when a multiline title needs more room. It then sets the minimum
     * height from the pinned child.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureToolbar();
        // First let the measurement happen
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If we don't have a fixed height mode then we need to measure ourselves
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When we're set to fit system windows offset the height
        final int topInset = getTopInset();
        // Fixed or bounded specs keep the normal result; only UNSPECIFIED heights get the floor
        // and the inset.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // Example: force on, inset 50, measured 120 and floor 200 give 250; with force off it
            // is 200.
            int finalHeight =
                    forceApplySystemWindowInsetTop && topInset > 0
                            ? topInset + Math.max(getMeasuredHeight(), expandedMinHeight)
                            : Math.max(getMeasuredHeight(), expandedMinHeight);
            super.onMeasure(
                    widthMeasureSpec, MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
        }
        // Text bounds are computed during measuring, because the expanded line count decides the
        // height. The helper's shared paint is reset to expanded size and typeface with no letter
        // spacing before reading its metrics.
        if (extraMultilineHeightEnabled && collapsingTextHelper.maxLines > 1) {
            updateTitleFromToolbar();
            // Uses the measured width and height, since layout has not happened yet.
            updateTextBounds(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()));
            int lineCount = collapsingTextHelper.expandedLineCount;
            if (lineCount > 1) {
                TextPaint textPaint = collapsingTextHelper.textPaint;
                textPaint.setTextSize(collapsingTextHelper.expandedTextSize);
                textPaint.setTypeface(collapsingTextHelper.expandedTypeface);
                textPaint.setLetterSpacing(0);
                // Each extra line adds −ascent + descent, rounded. Example: ascent −30 and descent
                // 8 give 38 per line, so three lines add 76.
                float textHeight = -textPaint.ascent();
                float lineSpacingExtra = textPaint.descent() + textHeight;
                extraMultilineHeight = (lineCount - 1) * Math.round(lineSpacingExtra);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Math.max(getMeasuredHeight(), expandedMinHeight) +
                                extraMultilineHeight, MeasureSpec.EXACTLY));
            }
        }

        // Minimum height follows the pinned child's height plus vertical margins.
        // getScrimVisibleHeightTrigger reads this minimum height too.
        View pinChildView = getPinChildView();
        if (pinChildView != null) {
            int height;
            ViewGroup.LayoutParams lp = pinChildView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
                height = pinChildView.getMeasuredHeight() + marginParams.topMargin + marginParams.bottomMargin;
            } else {
                height = pinChildView.getMeasuredHeight();
            }
            // setMinimumHeight requests a layout, so it is skipped when the value is unchanged.
            if (getMinimumHeight() != height) {
                setMinimumHeight(height);
            }
        }

    }

    /**
     * Keeps the content scrim bounds in step with the new size, ending at the toolbar's bottom in
     * mode 1 with collapsing on.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (contentScrim != null) {
            View vToolbar = getVToolbar();
            contentScrim.setBounds(0, 0, w,
                    textCollapseMode == 1 && vToolbar != null && collapseEnabled ? vToolbar.getBottom() : h);
        }
    }

    /**
     * Lays the title text out as one line at the first expanded size to find its line height. In
     * mode 2 it sets the title collapse item's mode offset and resets the subtitle item. Otherwise
     * it sets the subtitle item's count to half the title view's spare height. The item's state
     * always receives the current textCollapseMode.
     */
    public static void updateTitleCollapsing(final VCollapsingToolbarLayout linearLayout) {
        VToolbar vToolbar = linearLayout.getVToolbar();
        // Returns at once after the first mode 2 run, or while there is no toolbar.
        if (vToolbar == null || linearLayout.collapsingTitleAligned) return;
        VToolbarTitleView titleView = (VToolbarTitleView) linearLayout.getVToolbar().getTitleTextView();
        if (titleView == null) return;
        CollapseItem item = titleView.getCollapsingItem();
        if (!item.enabled) return;
        int expandHeight = 0;
        int collHeight = 0;
        // Written before the enabled check can pass further, so the item carries the current mode.
        item.state = linearLayout.textCollapseMode;
        TextPaint textPaint = new TextPaint(titleView.getPaint());
        textPaint.setTextSize(item.expandedSizes[0]);
        Layout layoutOne = null;
        try {
            Layout layout = titleView.getLayout();
            Layout.Alignment alignment = (layout != null) ?
                    layout.getAlignment() : Layout.Alignment.ALIGN_NORMAL;
            if (layout == null) {
                Logger.debug("VCollapsingToolbarLayout", "titleTextView's layout is null, use ALIGN_NORMAL");
            }
            layoutOne = StaticLayout.Builder.obtain(titleView.getText(), 0, titleView.getText().length(), textPaint, 100)
                    .setAlignment(alignment)
                    .setLineSpacing(
                            titleView.getLineSpacingExtra(),
                            titleView.getLineSpacingMultiplier())
                    .setIncludePad(titleView.getIncludeFontPadding())
                    .setEllipsize(titleView.getEllipsize())
                    .setMaxLines(1)
                    .build();
        } catch (Exception ignored) {

        }
        Rect bounds = new Rect();
        if (layoutOne != null) {
            layoutOne.getLineBounds(0, bounds);
            collHeight = bounds.height();
        }
        VToolbarSubTitleView subTitle = (VToolbarSubTitleView) linearLayout.getVToolbar().getSubtitleTextView();
        // Mode 2 marks alignment as done, so this static method becomes a no-op for this layout
        // afterwards.
        if (linearLayout.textCollapseMode == 2) {
            linearLayout.collapsingTitleAligned = true;
            if (layoutOne != null) {
                // expandHeight becomes 1 when the expanded size differs from the normal size; it
                // then selects the measured line height and the scroll-range formula.
                if (item.expandedSizes[0] != item.sizes[0]) {
                    expandHeight = 1;
                }
                int itemH = titleView.getTop();
                // Half of the toolbar height left over after the title, using the view's height
                // when sizes match and the one-line height otherwise.
                int iv = (linearLayout.getVToolbar().getMeasuredHeight() - (expandHeight == 0 ? titleView.getHeight() : collHeight)) / 2;
                // Overseas devices move the target up by one dp.
                if (DeviceUtils2.isOverseas()) {
                    iv -= app.view.ViewUtils.dpToPx(1f);
                }
                // Example with equal sizes: toolbar 56, title view 24 tall at top 10 give iv = 16
                // and mode = 6. With differing sizes, scroll range 200 and the same numbers give
                // 200 + 10 − iv.
                item.mode = (expandHeight == 0) ?
                        (iv - itemH) : (linearLayout.appBarLayout.getTotalScrollRange() + itemH - iv);
                item.collapsed = false;
            }
            if (subTitle != null) {
                CollapseItem subItem = subTitle.getCollapsingItem();
                subItem.collapsed = true;
                subItem.mode = 0;
            }
        } else if (subTitle != null) {
            CollapseItem subItem = subTitle.getCollapsingItem();
            // Example: a title view 40 tall with a 28 pixel line gives a count of 6.
            subItem.count = (titleView.getHeight() - collHeight) / 2;
        }
    }

    /**
     * Collapsed title bounds are the dummy view's rect inset by the toolbar title's margins and
     * moved down by the pinned child's distance from the bottom. Subtitle bounds follow the same
     * rule with the subtitle margins, swapped for RTL. Expanded bounds come from the margin
     * fields, with fallbacks for MAX_VALUE. onBoundsChanged runs only when a rect changed;
     * recalculate(true) runs every time.
     */
    public final void updateTextBounds(Rect rect) {
        if (collapseEnabled && dummyView != null) {
            // Recorded for draw, which paints text only while the dummy view is attached and
            // visible.
            boolean hasView = dummyView.isAttachedToWindow() && dummyView.getVisibility() == VISIBLE;
            if (hasView) {
                dummyViewVisible = true;
            } else {
                dummyViewVisible = false;
            }
            boolean rtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            Rect vToolbarRect = new Rect();
            // The dummy view shares the toolbar's size, so its rect gives the collapsed area
            // without the toolbar's own padding.
            ViewUtils.getRelativeRect(this, dummyView, vToolbarRect);// 计算dummy相对坐标
            // 计算展开大标题时toolbar的title相对子组件top的偏移
            VToolbar toolbar = this.toolbar;
            // Copied because the subtitle call below reuses and overwrites the same
            // titleMarginRect.
            Rect expendedTitleMarginRect = (toolbar == null) ? new Rect() :
                    new Rect(calculateTitleRect(toolbar, toolbar.isEditMode() ? toolbar.getCenterTitleView() : toolbar.getTitleTextView(), true));
            VToolbar vToolbar = this.toolbar;
            Rect collapseTitleMarginRect = (vToolbar == null) ?
                    new Rect() : calculateTitleRect(vToolbar, vToolbar.getSubtitleTextView(), false);

            // Distance from the pinned child's (or the toolbar's) recorded bottom to this layout's
            // bottom, added to the dummy-based top and bottom.
            int oldToolbarTopOffset = getChildBottomOffset(pinChildView == null ? toolbar : pinChildView);

            // Update the collapsed title bounds by getting its transformed bounds
            final int expendedTitleLeftMargin = expendedTitleMarginRect.left;
            final int expendedTitleRightMargin = expendedTitleMarginRect.right;
            final int expendedTitleTopMargin = expendedTitleMarginRect.top;
            final int expendedTitleBottomMargin = expendedTitleMarginRect.bottom;
            final int expendedInternalLeftOffset = vToolbarRect.left + expendedTitleLeftMargin;
            final int expendedInternalTopOffset = vToolbarRect.top + oldToolbarTopOffset + expendedTitleTopMargin;
            final int expendedInternalRightOffset = vToolbarRect.right - expendedTitleRightMargin;
            final int expendedInternalBottomOffset = vToolbarRect.bottom + oldToolbarTopOffset - expendedTitleBottomMargin;
            Rect titleCollapsedBounds = new Rect();
            titleCollapsedBounds.set(expendedInternalLeftOffset, expendedInternalTopOffset,
                    expendedInternalRightOffset, expendedInternalBottomOffset);
            Rect collapsingTextHelperTitleBounds = collapsingTextHelper.collapsedBounds;
            // rectEquals avoids flagging the helper as changed when the bounds did not move.
            if (!CollapsingTextHelper.rectEquals(collapsingTextHelperTitleBounds, titleCollapsedBounds.left,
                    titleCollapsedBounds.top, titleCollapsedBounds.right, titleCollapsedBounds.bottom)) {
                collapsingTextHelperTitleBounds.set(titleCollapsedBounds.left, titleCollapsedBounds.top,
                        titleCollapsedBounds.right, titleCollapsedBounds.bottom);
                collapsingTextHelper.boundsChanged = true;
                collapsingTextHelper.onBoundsChanged();
            }
            // Update the collapsed subtitle bounds by getting its transformed bounds
            final int collapsedTitleLeftMargin = rtl
                    ? collapseTitleMarginRect.right
                    : collapseTitleMarginRect.left;
            // In RTL the left and right subtitle margins are swapped so the start margin lands on
            // the right.
            final int collapsedTitleRightMargin = rtl
                    ? collapseTitleMarginRect.left
                    : collapseTitleMarginRect.right;
            final int collapsedTitleTopMargin = collapseTitleMarginRect.top;
            final int collapsedTitleBottomMargin = collapseTitleMarginRect.bottom;

            final int collapsedInternalLeftOffset = vToolbarRect.left + collapsedTitleLeftMargin;
            final int collapsedInternalTopOffset = vToolbarRect.top + oldToolbarTopOffset + collapsedTitleTopMargin;
            final int collapsedInternalRightOffset = vToolbarRect.right - collapsedTitleRightMargin;
            final int collapsedInternalBottomOffset = vToolbarRect.bottom + oldToolbarTopOffset - collapsedTitleBottomMargin;
            // Unlike the title bounds, a changed subtitle rect does not call onBoundsChanged here;
            // recalculate(true) below still runs.
            Rect collapsingTextHelperCollapsedBounds = collapsingTextHelper.collapsedSubtitleBounds;
            if (!CollapsingTextHelper.rectEquals(collapsingTextHelperCollapsedBounds, collapsedInternalLeftOffset,
                    collapsedInternalTopOffset, collapsedInternalRightOffset, collapsedInternalBottomOffset)) {
                collapsingTextHelperCollapsedBounds.set(collapsedInternalLeftOffset, collapsedInternalTopOffset,
                        collapsedInternalRightOffset, collapsedInternalBottomOffset);
            }
            Rect expandedBounds = new Rect();
            // Toolbar margin dimens are the fallback for start and end when those fields are
            // MAX_VALUE.
            final int[] titleMargin = VToolbarUtils.getTitleMarginDimenPx(toolbar);
            int titleStartMargin = expandedTitleMarginStart == Integer.MAX_VALUE ? titleMargin[0]
                    : expandedTitleMarginStart;
            int titleEndMargin = expandedTitleMarginEnd == Integer.MAX_VALUE ? titleMargin[1] : expandedTitleMarginEnd;
            // Example, LTR: width 1080, height 400, start and end 48, top margin 100, bottom unset
            // and title rect bottom 20 give left 48, top dummyTop+100, right 1032, bottom 380. RTL
            // swaps which margin goes on the left.
            expandedBounds.set(rtl ? titleEndMargin : titleStartMargin, expandedTitleMarginTop != Integer.MAX_VALUE ? (vToolbarRect.top + expandedTitleMarginTop) : (vToolbarRect.top + expendedTitleMarginRect.top), rect.width() - (rtl ? titleStartMargin : titleEndMargin), expandedTitleMarginBottom != Integer.MAX_VALUE ? rect.height() - expandedTitleMarginBottom : (rect.height() - expendedTitleMarginRect.bottom));
            final int expanedBoundLeftOffset = expandedBounds.left;
            final int expanedBoundTopOffset = expandedBounds.top;
            final int expanedBoundRightOffset = expandedBounds.right;
            final int expanedBoundBottomOffset = expandedBounds.bottom;
            Rect collapsingTextHelperExpandedBoundsNew = collapsingTextHelper.expandedBounds;
            if (!CollapsingTextHelper.rectEquals(collapsingTextHelperExpandedBoundsNew, expanedBoundLeftOffset, expanedBoundTopOffset, expanedBoundRightOffset, expanedBoundBottomOffset)) {
                collapsingTextHelperExpandedBoundsNew.set(expanedBoundLeftOffset, expanedBoundTopOffset, expanedBoundRightOffset, expanedBoundBottomOffset);
                collapsingTextHelper.boundsChanged = true;
                collapsingTextHelper.onBoundsChanged();
            }
            // The line-count check must see the new expanded width, so it runs after the expanded
            // bounds are stored.
            updateExpandedTextSize(collapsingTextHelper.text);
            // Always runs, so the helper sees this pass's bounds and size even when no rect
            // changed.
            collapsingTextHelper.recalculate(true);
        }
    }

    /**
     * Gap between the child's recorded layout bottom and this layout's bottom, less its bottom
     * margin. Example: height 300, layoutTop 200, child height 56 and margin 4 give 40. The child
     * needs CollapsingLayoutParams or the cast throws.
     */
    public final int getChildBottomOffset(View child) {
        final ViewOffsetHelper offsetHelper = ViewOffsetHelper.get(child);
        final CollapsingLayoutParams lp = (CollapsingLayoutParams) child.getLayoutParams();
        // layoutTop comes from the ViewOffsetHelper, so a scroll offset already applied to the
        // child does not change the result.
        return (getHeight() - offsetHelper.layoutTop - child.getHeight() - lp.bottomMargin);
    }

    /**
     * Returns the title view's insets inside the toolbar as a rect of margins, using the shared
     * titleMarginRect. For the expanded title the side facing the menu is measured from the menu's
     * edge; for the subtitle both sides are measured from the text view itself.
     */
    public final Rect calculateTitleRect(VToolbar toolbar, TextView titleTextView, boolean isExpandedTitle) {
        // A missing or detached text view yields an empty rect, so all margins are zero.
        if (titleTextView == null || titleTextView.getParent() == null) {
            return new Rect();
        }
        ViewUtils.getRelativeRect(toolbar, toolbar, toolbarRect);
        ViewUtils.getRelativeRect(toolbar, titleTextView, titleViewRect);
        // Edit mode takes its right button as the menu edge; otherwise the menu layout is used.
        if (toolbar.isEditMode()) {
            ViewUtils.getRelativeRect(toolbar, toolbar.getRightButton(), menuRect);
        } else {
            ViewUtils.getRelativeRect(toolbar, toolbar.getMenuLayout(), menuRect);
        }
        // All rects are relative to the toolbar, so toolbarRect's left is normally 0.
        titleMarginRect.top = titleViewRect.top;
        boolean isFitTitleAlign = this.isRtl;
        // Example, LTR expanded: toolbar 0–1080, title starting at 72, menu starting at 900 give
        // left 72 and right 180.
        if (isExpandedTitle) {
            if (isFitTitleAlign) {
                titleMarginRect.left = menuRect.right - toolbarRect.left;
                titleMarginRect.right = toolbarRect.right - titleViewRect.right;
            } else {
                titleMarginRect.left = titleViewRect.left - toolbarRect.left;
                titleMarginRect.right = toolbarRect.right - menuRect.left;
            }
        } else {
            if (isFitTitleAlign) {
                titleMarginRect.left = titleViewRect.left - toolbarRect.left;
                titleMarginRect.right = toolbarRect.right - titleViewRect.right;
            } else {
                titleMarginRect.left = titleViewRect.left - toolbarRect.left;
                titleMarginRect.right = toolbarRect.right - titleViewRect.right;
            }
        }
        // Bottom margin is the toolbar height minus the title's bottom, measured from the
        // toolbar's top.
        titleMarginRect.bottom = toolbarRect.height() - titleViewRect.bottom;
        // Outside edit mode a dimension is added. offset adds the same amount to the top and
        // bottom fields, so both margins grow by it.
        boolean isTextSizeIncrease1 = !toolbar.isEditMode();
        int addPixel = isTextSizeIncrease1 ? ResUtils.getDimensionPixelSize(com.torviria.widget.toolbar.R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5, toolbar.getContext()) : 0;
        titleMarginRect.offset(0, addPixel);
        return titleMarginRect;
    }

    /**
     * Returns the visible height below which the scrims are shown.
     */
    public int getScrimVisibleHeightTrigger() {
        // An explicit trigger is used as given plus extraMultilineHeight, so wrapped titles raise
        // the threshold.
        if (scrimVisibleHeightTrigger >= 0) {
            // If we have one explicitly set, return it
            return scrimVisibleHeightTrigger + extraMultilineHeight;
        }
        // Otherwise we'll use the default computed value
        final int insetTop = getTopInset();
        // Example: minimum height 56, inset 24 and height 400 give min(136, 400) = 136.
        final int minHeight = getMinimumHeight();
        if (minHeight > 0) {
            return Math.min((minHeight * 2) + insetTop, getHeight());
        }
        // Without a minimum height the scrims show below a third of the height, e.g. 133 for 400.
        return getHeight() / 3;
    }

    /**
     * Reads every styled attribute once, in a fixed order: minimum height, gravities, margins
     * (resource defaults first, then XML overrides), text appearances and colors, line limits,
     * text, scrim trigger, interpolators, scrims, collapse mode, ids, flags and toolbar offsets.
     * It ends by enabling draw and installing the inset listener.
     */
    public final void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.VCollapsingToolbarLayout, defStyleAttr, DEF_STYLE_RES);
        expandedMinHeight = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight, 0);
        // Without the attribute, the default height is picked by overseas state, tablet type and
        // rom version thresholds.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight)) {
            expandedMinHeight = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedMinHeight, 0);
        } else {
            int resId;
            float osVersion = this.osVersion;
            if (DeviceUtils2.isOverseas()) {
                if (DeviceUtils2.isDeviceType("tablet")) {
                    resId = R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_padtablet_expanded_height_vos7_0;
                } else if (osVersion >= 7.0) {
                    resId = R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_vos7_0;
                } else {
                    resId = R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_vos5_0;
                }
            } else {
                if (osVersion >= 16.0) {
                    resId = R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_rom16_0;
                } else {
                    resId = R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_rom13_5;
                }
            }
            expandedMinHeight = ResUtils.getDimensionPixelSize(resId, context);
        }
        // Defaults are START|BOTTOM for the expanded text and START|CENTER_VERTICAL for the
        // collapsed text; recalculate runs only on change.
        int expandedGravity = a.getInt(R.styleable.VCollapsingToolbarLayout_vexpandedTitleGravity, Gravity.START | Gravity.BOTTOM);
        if (collapsingTextHelper.expandedTextGravity != expandedGravity) {
            collapsingTextHelper.expandedTextGravity = expandedGravity;
            collapsingTextHelper.recalculate(false);
        }
        int collapsedGravity = a.getInt(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleGravity, Gravity.START | Gravity.CENTER_VERTICAL);
        if (collapsingTextHelper.collapsedTextGravity != collapsedGravity) {
            collapsingTextHelper.collapsedTextGravity = collapsedGravity;
            collapsingTextHelper.recalculate(false);
        }

        // Top, start and end defaults come from one of two resource sets, chosen by the same OS
        // check.
        final int expandedTitleTopId = DeviceUtils2.isOsAtLeast(context, 5.0f) ?
                R.dimen.torviria_vcoordinatorlayout_expendedtitle_margintop_vos6_0
                : R.dimen.torviria_vcoordinatorlayout_expendedtitle_margintop_vos5_0;

        expandedTitleMarginTop = ResUtils.getDimensionPixelSize(expandedTitleTopId, context);

        // Start and end are taken from resources here, so the MAX_VALUE fallback in
        // updateTextBounds applies to them only when a setter restores it.
        final int[] titleMargins = new int[2];
        if (DeviceUtils2.isOsAtLeast(context, 5.0f)) {
            titleMargins[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginstart_vos6_0, context);
            titleMargins[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginend_vos6_0, context);
        } else {
            titleMargins[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginstart_vos5_0, context);
            titleMargins[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginend_vos5_0, context);
        }

        expandedTitleMarginStart = titleMargins[0];
        expandedTitleMarginEnd = titleMargins[1];

        // The general margin applies to all four edges, and each specific attribute then overrides
        // one edge. The hasValue guards mean the MAX_VALUE default is never actually read.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMargin)) {
            expandedTitleMarginStart = expandedTitleMarginEnd = expandedTitleMarginTop = expandedTitleMarginBottom = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMargin, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginStart)) {
            expandedTitleMarginStart = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginStart, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginEnd)) {
            expandedTitleMarginEnd = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginEnd, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginTop)) {
            expandedTitleMarginTop = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginTop, Integer.MAX_VALUE);
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginBottom)) {
            expandedTitleMarginBottom = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedTitleMarginBottom, Integer.MAX_VALUE);
        }

        // Collapsing text is on by default unless isVendorRom reports true.
        collapseEnabled = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vcollapseTextEnabled, !DeviceUtils2.isVendorRom(mContext));

        //大标题富文本加载
        int expandedTitleTextAppearance = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextAppearance, R.style.Torviria_VCoordinatorLayout_ExpandedTitle);
        // Loads only when the appearance id differs from the helper's current one; colors, sizes
        // and shadow colors are copied only when the appearance provides them.
        if (collapsingTextHelper.expandedTextAppearance != expandedTitleTextAppearance) {
            collapsingTextHelper.expandedTextAppearance = expandedTitleTextAppearance;
            TextAppearance appearance = new TextAppearance(collapsingTextHelper.view.getContext(), expandedTitleTextAppearance);
            if (appearance.textColor != null) {
                collapsingTextHelper.expandedTextColor = appearance.textColor;
            }
            if (appearance.textSize != 0.0f) {
                collapsingTextHelper.expandedTextSize = appearance.textSize;
            }
            if (appearance.shadowColor != null) {
                collapsingTextHelper.expandedShadowColor = appearance.shadowColor;
            }
            collapsingTextHelper.expandedShadowDx = appearance.shadowDx;
            collapsingTextHelper.expandedShadowDy = appearance.shadowDy;
            collapsingTextHelper.expandedShadowRadius = appearance.shadowRadius;
            // Any earlier expanded font callback is marked cancelled before a new one is attached.
            if (collapsingTextHelper.expandedFontCallback != null) {
                collapsingTextHelper.expandedFontCallback.cancelled = true;
            }
            ExpandedTextCallback callback = new ExpandedTextCallback(collapsingTextHelper, 0);
            appearance.resolveTypeface();
            Typeface font = appearance.font;
            appearance.loadFont(collapsingTextHelper.view.getContext(), collapsingTextHelper.expandedFontCallback = new CancelableTypefaceCallback(callback, font));
            collapsingTextHelper.recalculate(false);
        }
        // The single-line size starts from the appearance's size, and vexpandedTitleTextSize
        // overrides it.
        expandedTitleTextSize = collapsingTextHelper.expandedTextSize;
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize)) {
            expandedTitleTextSize = a.getDimension(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize, expandedTitleTextSize);
        }
        // The two-line size falls back to the resolved single-line size, making the switch in
        // updateExpandedTextSize a no-op unless it is set.
        expandedTitleTextSizeTwoLines = a.getDimension(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextSize_2Lines, expandedTitleTextSize);

        //小标题富文本
        int collapsedTitleTextAppearance = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextAppearance, R.style.Torviria_VCoordinatorLayout_CollapsedTitle);
        // The collapsed appearance loads unconditionally, unlike the expanded one, with its own
        // cancellable font callback.
        TextAppearance collapsedAppearance = new TextAppearance(collapsingTextHelper.view.getContext(), collapsedTitleTextAppearance);
        if (collapsedAppearance.textColor != null) {
            collapsingTextHelper.collapsedTextColor = collapsedAppearance.textColor;
        }
        if (collapsedAppearance.textSize != 0.0f) {
            collapsingTextHelper.collapsedTextSize = collapsedAppearance.textSize;
        }
        if (collapsedAppearance.shadowColor != null) {
            collapsingTextHelper.collapsedShadowColor = collapsedAppearance.shadowColor;
        }
        collapsingTextHelper.collapsedShadowDx = collapsedAppearance.shadowDx;
        collapsingTextHelper.collapsedShadowDy = collapsedAppearance.shadowDy;
        collapsingTextHelper.collapsedShadowRadius = collapsedAppearance.shadowRadius;
        // The previous collapsed font callback is flagged cancelled before the replacement is
        // stored.
        if (collapsingTextHelper.collapsedFontCallback != null) {
            collapsingTextHelper.collapsedFontCallback.cancelled = true;
        }
        CollapsedTextCallback collapsedCallback = new CollapsedTextCallback(collapsingTextHelper, 0);
        collapsedAppearance.resolveTypeface();
        Typeface collapsedFont = collapsedAppearance.font;
        collapsedAppearance.loadFont(collapsingTextHelper.view.getContext(), collapsingTextHelper.collapsedFontCallback = new CancelableTypefaceCallback(collapsedCallback, collapsedFont));
        collapsingTextHelper.recalculate(false);

        // An explicit color overrides whatever the text appearance set; the comparison is by
        // reference.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextColor)) {//大标题颜色
            int colorId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedTitleTextColor, 0);
            ColorStateList expandedTitleTextColor = ResUtils.getColorStateList(colorId, context);
            if (collapsingTextHelper.expandedTextColor != expandedTitleTextColor) {
                collapsingTextHelper.expandedTextColor = expandedTitleTextColor;
                collapsingTextHelper.recalculate(false);
            }
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextColor)) {//小标题颜色
            int colorId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedTitleTextColor, 0);
            ColorStateList collapsedTitleColor = ResUtils.getColorStateList(colorId, context);
            if (collapsingTextHelper.collapsedTextColor != collapsedTitleColor) {
                collapsingTextHelper.collapsedTextColor = collapsedTitleColor;
                collapsingTextHelper.recalculate(false);
            }
        }
        // A changed line limit recycles and clears the cached expanded title bitmap before
        // recalculating.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vtitleMaxLines)) {
            int maxLines = a.getInt(R.styleable.VCollapsingToolbarLayout_vtitleMaxLines, 1);
            if (maxLines != collapsingTextHelper.maxLines) {
                collapsingTextHelper.maxLines = maxLines;
                // The cached bitmap is recycled and the field nulled together, so no code keeps a
                // recycled bitmap.
                Bitmap bitmap = collapsingTextHelper.expandedTitleTexture;
                if (bitmap != null) {
                    bitmap.recycle();
                    collapsingTextHelper.expandedTitleTexture = null;
                }
                collapsingTextHelper.recalculate(false);
            }
        }

        // Expanded subtitle appearance: the color and size are copied only when present, and a
        // cancellable font callback of kind 1 is attached.
        int expandedSubTitleTextAppearance = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextAppearance, R.style.Torviria_VCoordinatorLayout_ExpandedSubTitle);
        TextAppearance expandedSubtitleAppearance = new TextAppearance(collapsingTextHelper.view.getContext(), expandedSubTitleTextAppearance);
        if (expandedSubtitleAppearance.textColor != null) {
            collapsingTextHelper.expandedSubtitleColor = expandedSubtitleAppearance.textColor;
        }
        if (expandedSubtitleAppearance.textSize != 0.0f) {
            collapsingTextHelper.expandedSubtitleTextSize = expandedSubtitleAppearance.textSize;
        }
        if (collapsingTextHelper.expandedSubtitleFontCallback != null) {
            collapsingTextHelper.expandedSubtitleFontCallback.cancelled = true;
        }
        ExpandedTextCallback expandedSubtitleCallback = new ExpandedTextCallback(collapsingTextHelper, 1);
        expandedSubtitleAppearance.resolveTypeface();
        Typeface expandedSubtitleFont = expandedSubtitleAppearance.font;
        expandedSubtitleAppearance.loadFont(collapsingTextHelper.view.getContext(), collapsingTextHelper.expandedSubtitleFontCallback = new CancelableTypefaceCallback(expandedSubtitleCallback, expandedSubtitleFont));
        collapsingTextHelper.recalculate(false);

        int collapsedSubTitleTextAppearance = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextAppearance, R.style.Torviria_VCoordinatorLayout_CollapsedSubTitle);
        TextAppearance collapsedSubtitleAppearance = new TextAppearance(collapsingTextHelper.view.getContext(), collapsedSubTitleTextAppearance);
        if (collapsedSubtitleAppearance.textColor != null) {
            collapsingTextHelper.collapsedSubtitleColor = collapsedSubtitleAppearance.textColor;
        }
        if (collapsedSubtitleAppearance.textSize != 0.0f) {
            collapsingTextHelper.collapsedSubtitleTextSize = collapsedSubtitleAppearance.textSize;
        }
        if (collapsingTextHelper.collapsedSubtitleFontCallback != null) {
            collapsingTextHelper.collapsedSubtitleFontCallback.cancelled = true;
        }
        CollapsedTextCallback collapsedSubtitleCallback = new CollapsedTextCallback(collapsingTextHelper, 1);
        collapsedSubtitleAppearance.resolveTypeface();
        Typeface collapsedSubtitleFont = collapsedSubtitleAppearance.font;
        collapsedSubtitleAppearance.loadFont(collapsingTextHelper.view.getContext(), collapsingTextHelper.collapsedSubtitleFontCallback = new CancelableTypefaceCallback(collapsedSubtitleCallback, collapsedSubtitleFont));
        collapsingTextHelper.recalculate(false);
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextColor)) {//大副标题颜色
            int colorId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleTextColor, 0);
            ColorStateList expandedTitleTextColor = ResUtils.getColorStateList(colorId, context);
            if (collapsingTextHelper.expandedSubtitleColor != expandedTitleTextColor) {
                collapsingTextHelper.expandedSubtitleColor = expandedTitleTextColor;
                collapsingTextHelper.recalculate(false);
            }
        }
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextColor)) {//小副标题颜色
            int colorId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleTextColor, 0);
            ColorStateList collapsedTitleColor = ResUtils.getColorStateList(colorId, context);
            if (collapsingTextHelper.collapsedSubtitleColor != collapsedTitleColor) {
                collapsingTextHelper.collapsedSubtitleColor = collapsedTitleColor;
                collapsingTextHelper.recalculate(false);
            }
        }
        // Subtitle margins default to 0 and are stored as floats on the helper.
        float collapsedSubtitleMarginTop = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vcollapsedSubtitleMarginTop, 0);
        if (collapsingTextHelper.collapsedSubtitleMarginTop != collapsedSubtitleMarginTop) {
            collapsingTextHelper.collapsedSubtitleMarginTop = collapsedSubtitleMarginTop;
            collapsingTextHelper.recalculate(false);
        }
        float expandedSubtitleMarginTop = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vexpandedSubtitleMarginTop, 0);
        if (collapsingTextHelper.expandedSubtitleMarginTop != expandedSubtitleMarginTop) {
            collapsingTextHelper.expandedSubtitleMarginTop = expandedSubtitleMarginTop;
            collapsingTextHelper.recalculate(false);
        }
        // A changed subtitle line limit also clears the expanded title bitmap.
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vsubtitleMaxLines)) {
            int subtitleMaxLines = a.getInt(R.styleable.VCollapsingToolbarLayout_vsubtitleMaxLines, 1);
            if (subtitleMaxLines != collapsingTextHelper.subtitleMaxLines) {
                collapsingTextHelper.subtitleMaxLines = subtitleMaxLines;
                Bitmap bitmap = collapsingTextHelper.expandedTitleTexture;
                if (bitmap != null) {
                    bitmap.recycle();
                    collapsingTextHelper.expandedTitleTexture = null;
                }
                collapsingTextHelper.recalculate(false);
            }
        }
        // No toolbar is known yet, so updateExpandedTextSize returns early and only the helper's
        // text changes.
        setTitle(a.getText(R.styleable.VCollapsingToolbarLayout_vtitle));
        setSubtitle(a.getText(R.styleable.VCollapsingToolbarLayout_vsubtitle));
        // -1 keeps the computed trigger in getScrimVisibleHeightTrigger.
        this.scrimVisibleHeightTrigger =
                a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vscrimVisibleHeightTrigger, -1);
        // Default interpolators; a vtextPositionInterpolator resource replaces the position one.
        collapsingTextHelper.textSizeInterpolator = Interpolators.COLLAPSE_TEXT_SIZE;
        collapsingTextHelper.recalculate(false);
        collapsingTextHelper.positionInterpolator = Interpolators.COLLAPSE_POSITION;
        collapsingTextHelper.recalculate(false);
        if (a.hasValue(R.styleable.VCollapsingToolbarLayout_vtextPositionInterpolator)) {
            collapsingTextHelper.positionInterpolator = AnimationUtils.loadInterpolator(context, a.getResourceId(R.styleable.VCollapsingToolbarLayout_vtextPositionInterpolator, 0));
            collapsingTextHelper.recalculate(false);
        }
        // Read before the scrims are set so the first scrim animation uses it.
        scrimAnimationDuration = a.getInt(R.styleable.VCollapsingToolbarLayout_vscrimAnimationDuration, 600);
        // Both scrims are set before the collapse mode, because mode 1 adds a transparent content
        // scrim only when none was given here.
        setContentScrim(a.getDrawable(R.styleable.VCollapsingToolbarLayout_vcontentScrim));
        setStatusBarScrim(a.getDrawable(R.styleable.VCollapsingToolbarLayout_vstatusBarScrim));
        // The view has no parent yet, so setTextCollapseMode cannot change liftOnScroll here;
        // registerOffsetListener repeats that step later.
        setTextCollapseMode(a.getInt(R.styleable.VCollapsingToolbarLayout_vtextCollapseMode, 0));
        // -1 for any missing id disables the matching lookup.
        toolbarId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vtoolbarId, -1);
        searchMenuActionViewId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vsearchMenuActionViewId, -1);
        tabLayoutId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vTabLayoutId, -1);
        appBarLayoutId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vappbarLayoutId, -1);
        childViewPinGravity = a.getInt(R.styleable.VCollapsingToolbarLayout_vchildViewPinGravity, Gravity.BOTTOM);
        // Takes effect on the next attach and measure.
        forceApplySystemWindowInsetTop = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vforceApplySystemWindowInsetTop, false);
        extraMultilineHeightEnabled = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vextraMultilineHeightEnabled, false);
        needUpdateFromToolbar = a.getBoolean(R.styleable.VCollapsingToolbarLayout_isNeedUpdateFromToolbar, true);
        hasBackgroundAttr = a.hasValue(R.styleable.VCollapsingToolbarLayout_android_background);

        Context mContext = this.mContext;
        final int[] toolbarOffset = new int[2];
        // Default toolbar offsets come from one of two dimension pairs, chosen by the OS type and
        // a rom version below 7.0.
        if (DeviceUtils2.isVos()
                && DeviceUtils2.getRomVersion(mContext) < 7.0) {
            toolbarOffset[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_vtoolbar_collapsed_offset_vos5_0, mContext);
            toolbarOffset[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_vtoolbar_expanded_offset_vos5_0, mContext);
        } else {
            toolbarOffset[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_vtoolbar_collapsed_offset_rom16_0, mContext);
            toolbarOffset[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_vtoolbar_expanded_offset_rom16_0, mContext);
        }
        // Index 0 is the collapsed offset and index 1 the expanded offset; XML attributes override
        // each.
        toolbarCollapsedOffset = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vToolbarActionmenuviewCollapsedOffset, toolbarOffset[0]);
        toolbarExpandedOffset = a.getDimensionPixelSize(R.styleable.VCollapsingToolbarLayout_vToolbarActionmenuviewExpandedOffset, toolbarOffset[1]);

        // Read by drawChild on every child draw.
        drawableChildInvalidate = a.getBoolean(R.styleable.VCollapsingToolbarLayout_vdrawableChildInvalidate, false);

        a.recycle();
        // ViewGroups skip onDraw-level drawing by default, and the text and scrims need it
        // enabled.
        setWillNotDraw(false);
        // Installs the window-insets listener; getTopInset reads the top of systemInsetsRect.
        ViewDelegate delegate = new ViewDelegate(16, this);
        ViewCompat.setOnApplyWindowInsetsListener(this, delegate);
    }

    /**
     * Adds or removes the single OffsetUpdateListener in the app bar's offsetListeners, creating
     * the list when needed and never adding it twice. In mode 1 every call, add or remove, turns
     * the app bar's liftOnScroll off. Without an app bar nothing happens.
     */
    public final void registerOffsetListener(final boolean add, final boolean init) {
        final VAppBarLayout vAppBarLayout = getVAppBarLayout();
        if (vAppBarLayout == null) {
            return;
        }
        // Repeats the liftOnScroll step of setTextCollapseMode for app bars found through
        // appBarLayoutId rather than as the direct parent.
        if (textCollapseMode == 1 && vAppBarLayout.liftOnScroll) {
            vAppBarLayout.setLiftOnScroll(false);
        }
        if (add) {
            // The listener is created only once; later adds reuse it.
            if (offsetUpdateListener == null) {
                offsetUpdateListener = new OffsetUpdateListener(this);
                // Only on the first creation with init set: aligns the title and applies the
                // current percent, unless that percent is NaN.
                if (init && !Float.isNaN(currentOffsetPercent)) {
                    updateTitleCollapsing(this);
                    app.view.ViewUtils.collapseToolbar(this, currentOffsetPercent, -1);
                }
            }
            OffsetUpdateListener offsetUpdateListener = this.offsetUpdateListener;
            if (vAppBarLayout.offsetListeners == null) {
                vAppBarLayout.offsetListeners = new ArrayList<>();
            }
            // The contains check lets onFinishInflate and onAttachedToWindow both register without
            // duplicates.
            if (offsetUpdateListener != null && !vAppBarLayout.offsetListeners.contains(offsetUpdateListener)) {
                vAppBarLayout.offsetListeners.add(offsetUpdateListener);
            }
        } else {
            // Removal keeps the listener instance, so a later attach re-adds the same object.
            OffsetUpdateListener offsetUpdateListener = this.offsetUpdateListener;
            ArrayList mOffsetListeners = vAppBarLayout.offsetListeners;
            if (mOffsetListeners != null && offsetUpdateListener != null) {
                mOffsetListeners.remove(offsetUpdateListener);
            }
        }
    }

    /**
     * Returns the scrim alpha animation duration.
     *
     * @return Duration in milliseconds.
     */
    public long getScrimAnimationDuration() {
        return scrimAnimationDuration;
    }

    /**
     * Returns the direct parent when it is a VAppBarLayout; otherwise it searches the
     * grandparent's subtree for appBarLayoutId. A found view is cached, and null results are
     * retried.
     */
    public VAppBarLayout getVAppBarLayout() {
        if (appBarLayout != null) {
            return appBarLayout;
        }
        final ViewParent parent = getParent();
        if (parent instanceof VAppBarLayout) {
            appBarLayout = (VAppBarLayout) parent;
        } else if (parent instanceof View && parent.getParent() instanceof View) {
            // The view with that id must be a VAppBarLayout or the cast throws; a missing id
            // yields null.
            appBarLayout = (VAppBarLayout) ((View) parent.getParent()).findViewById(appBarLayoutId);
        }
        return appBarLayout;
    }

    /**
     * Searches this layout's subtree once and caches a found view; null results are retried on
     * later calls.
     */
    public View getVTabLayout() {
        if (tabLayout == null && tabLayoutId != -1) {
            tabLayout = findViewById(tabLayoutId);
        }
        return tabLayout;
    }

    /**
     * Returns the scrim alpha value.
     *
     * @return A value between 0 and 255.
     */
    public int getScrimAlpha() {
        return scrimAlpha;
    }

    /**
     * Only stores the flag; it applies at the next attach and measure, with no layout request
     * here.
     */
    public void setForceApplySystemWindowInsetTop(boolean force) {
        this.forceApplySystemWindowInsetTop = force;
    }

    /**
     * A changed trigger immediately re-evaluates whether the scrims should show.
     */
    public void setScrimVisibleHeightTrigger(int height) {
        if (scrimVisibleHeightTrigger != height) {
            scrimVisibleHeightTrigger = height;
            updateScrimsVisibility();
        }
    }

    /**
     * 0 when this layout is not inside a parent using AppBarLayoutParams.
     */
    public int getScrollFlags() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof AppBarLayoutParams)) {
            return 0;
        }
        return ((AppBarLayoutParams) layoutParams).scrollFlags;
    }

    /**
     * Does nothing unless the params are AppBarLayoutParams.
     */
    public void setScrollFlags(int scrollFlags) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof AppBarLayoutParams)) {
            return;
        }
        AppBarLayoutParams appBarLayoutParams = (AppBarLayoutParams) layoutParams;
        appBarLayoutParams.scrollFlags = scrollFlags;
        // Setting the mutated params back requests a new layout from the parent.
        setLayoutParams(appBarLayoutParams);
    }

    /**
     * With collapsing off, it detaches the dummy view but keeps the reference for reuse. With
     * collapsing on and a toolbar that has layout params, it reuses a child carrying the dummy id
     * or creates one, adds it once at the end, and sizes it to the toolbar's params width and
     * measured toolbar height.
     */
    public final void updateDummyView() {
        // Removal uses whatever parent the dummy view currently has.
        if (!collapseEnabled && dummyView != null) {
            ViewParent parent = dummyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(dummyView);
            }
            return;
        }
        VToolbar toolbar = getVToolbar();
        if (collapseEnabled && toolbar != null && toolbar.getLayoutParams() != null) {
            // A dummy view from XML with the reserved id is reused before a new one is created.
            if (dummyView == null) {
                dummyView = findViewById(R.id.torviria_vcoordinatorlayout_dummyview_rom14_0);
            }
            if (dummyView == null) {
                dummyView = new View(getContext());
                dummyView.setId(R.id.torviria_vcoordinatorlayout_dummyview_rom14_0);
            }
            ViewGroup.LayoutParams vToolbarLp = toolbar.getLayoutParams();
            // Width copies the toolbar's params value, including MATCH_PARENT; height uses the
            // toolbar's own measured height.
            int[] dummyViewWh = new int[]{vToolbarLp.width, toolbar.getVToolbarMeasureHeight()};
            // Added only when detached, so repeated calls never add it twice.
            if (dummyView.getParent() == null) {
                addView(dummyView, dummyViewWh[0], dummyViewWh[1]);
            }
            // Applied on every call so toolbar size changes reported through b reach the dummy
            // view.
            ViewUtils.setWidthHeight(dummyView, dummyViewWh[0], dummyViewWh[1]);
        }
    }

    /**
     * Copies the toolbar's title and subtitle text, typefaces, sizes and colors into the helper,
     * then hides the toolbar's own text views. It returns early when collapsing is off, toolbar
     * syncing is disabled, or no toolbar exists.
     */
    public final void syncTextFromToolbar() {
        if (!collapseEnabled || !needUpdateFromToolbar || getVToolbar() == null) {
            return;
        }
        CharSequence subtitle = null;
        TextView titleView;
        TextView subtitleView;
        // Edit mode takes its text from the center title view and sets no subtitle, so the
        // helper's subtitle is cleared.
        if (toolbar.isEditMode()) {
            titleView = toolbar.getCenterTitleView();
            subtitleView = null;
        } else {
            titleView = toolbar.getTitleTextView();
            subtitleView = toolbar.getSubtitleTextView();
        }
        CharSequence title = titleView == null ? null : titleView.getText();
        // setTitle runs first so the expanded size check sees the new text.
        setTitle(title);
        boolean titleEmpty = ObjectUtils.isEmpty("" + title);
        CollapsingTextHelper helper = collapsingTextHelper;
        if (!titleEmpty) {
            // One typeface feeds both states; the title's text colors likewise feed both the
            // collapsed and expanded colors.
            helper.setCollapsedTypeface(titleView.getTypeface());
            helper.setExpandedTypeface(titleView.getTypeface());
            float textSize = titleView.getTextSize();
            if (helper.collapsedTextSize != textSize) {
                helper.collapsedTextSize = textSize;
                helper.recalculate(false);
            }
            // Each color or size is written only when it differs (by reference for colors),
            // keeping recalculate calls to real changes.
            ColorStateList collapsedColors = titleView.getTextColors();
            if (helper.collapsedTextColor != collapsedColors) {
                helper.collapsedTextColor = collapsedColors;
                helper.recalculate(false);
            }
            ColorStateList expandedColors = titleView.getTextColors();
            if (helper.expandedTextColor != expandedColors) {
                helper.expandedTextColor = expandedColors;
                helper.recalculate(false);
            }
        }
        // subtitle stays null without a subtitle view, which resets the helper's subtitle.
        if (subtitleView != null) {
            subtitle = subtitleView.getText();
        }
        setSubtitle(subtitle);
        // Subtitle styling is copied only when it has text; the expanded subtitle size and
        // typeface keep their attribute values.
        if (!ObjectUtils.isEmpty("" + subtitle)) {
            Typeface typeface = subtitleView.getTypeface();
            // Marks any pending collapsed subtitle font callback cancelled before the toolbar's
            // typeface is stored.
            CancelableTypefaceCallback callback = helper.collapsedSubtitleFontCallback;
            if (callback != null) {
                callback.cancelled = true;
            }
            if (helper.collapsedSubtitleTypeface != typeface) {
                helper.collapsedSubtitleTypeface = typeface;
                helper.recalculate(false);
            }
            float textSize = subtitleView.getTextSize();
            if (helper.collapsedSubtitleTextSize != textSize) {
                helper.collapsedSubtitleTextSize = textSize;
                helper.recalculate(false);
            }
            ColorStateList collapsedColors = subtitleView.getTextColors();
            if (helper.collapsedSubtitleColor != collapsedColors) {
                helper.collapsedSubtitleColor = collapsedColors;
                helper.recalculate(false);
            }
            ColorStateList expandedColors = subtitleView.getTextColors();
            if (helper.expandedSubtitleColor != expandedColors) {
                helper.expandedSubtitleColor = expandedColors;
                helper.recalculate(false);
            }
        }
        // 标题由本布局绘制，隐藏toolbar自身的标题控件
        ViewUtils.setVisibility(4, toolbar.getTitleTextView());
        // Hidden with INVISIBLE (4) rather than GONE, so the views keep their place in the toolbar
        // and calculateTitleRect can still read their positions.
        ViewUtils.setVisibility(4, toolbar.getSubtitleTextView());
        ViewUtils.setVisibility(4, toolbar.getCenterTitleView());
    }

    /**
     * Chooses the expanded title size by laying the text out at the single-line size within the
     * expanded width. Two or more lines switch to the two-line size, and one line keeps the
     * single-line size. With maxLines of 1 or less no layout is built and the single-line size is
     * used.
     */
    public final void updateExpandedTextSize(CharSequence text) {
        if (toolbar == null || ObjectUtils.isEmpty(text + "")) {
            return;
        }
        // A repeated title returns early, but only once it was stored after the expanded bounds
        // had width.
        if (lastTitleText != null && lastTitleText.equals(text + "")) {
            return;
        }
        // Before the expanded bounds have width the method returns without storing lastTitleText,
        // so the next call tries again.
        Rect removedRect = new Rect(collapsingTextHelper.expandedBounds);
        if (removedRect.width() <= 0) {
            return;
        }
        // Stored only once sizing can actually run.
        lastTitleText = text + "";
        float shouldTextSize = expandedTitleTextSize;
        TextPaint textPaint = collapsingTextHelper.textPaint;
        // Example: an 860 pixel wide area, maxLines 2 and a title that wraps give 2 lines, so the
        // two-line size applies.
        if (!ObjectUtils.isEmpty(text + "") && collapsingTextHelper.maxLines > 1
                && removedRect != null && removedRect.width() > 0) {
            int maxLine = collapsingTextHelper.maxLines;
            if (collapsingTextHelper.maxLines <= 1) {
                maxLine = 1;
            }
            Rect removedRectF = new Rect(removedRect);
            textPaint.setTextSize(collapsingTextHelper.expandedTextSize);
            textPaint.setTypeface(collapsingTextHelper.expandedTypeface);
            textPaint.setLetterSpacing(0);
            textPaint.setTextSize(shouldTextSize);
            StaticLayoutBuilder staticLayoutBuilder = StaticLayoutBuilder.create();
            staticLayoutBuilder.setText(text, textPaint, removedRectF.width());
            staticLayoutBuilder.ellipsize = TextUtils.TruncateAt.END;
            staticLayoutBuilder.isRtl = collapsingTextHelper.isRtl;
            staticLayoutBuilder.includePad = false;
            staticLayoutBuilder.maxLines = maxLine;
            staticLayoutBuilder.lineSpacingAdd = collapsingTextHelper.lineSpacingAdd;
            staticLayoutBuilder.lineSpacingMultiplier = collapsingTextHelper.lineSpacingMultiplier;
            staticLayoutBuilder.hyphenationFrequency = collapsingTextHelper.hyphenationFrequency;
            StaticLayout layoutBuilder = staticLayoutBuilder.build();
            int lineValue = (layoutBuilder == null) ? 1 : layoutBuilder.getLineCount();
            // A null layout counts as one line.
            shouldTextSize = (lineValue >= 2) ? expandedTitleTextSizeTwoLines : expandedTitleTextSize;
        }
        // Only a size change triggers recalculate.
        if (collapsingTextHelper.expandedTextSize != shouldTextSize) {
            collapsingTextHelper.expandedTextSize = shouldTextSize;
            collapsingTextHelper.recalculate(false);
        }
    }

    public int getExpandedTextGravity() {
        return collapsingTextHelper.expandedTextGravity;
    }

    public int getCollapsedTextGravity() {
        return collapsingTextHelper.collapsedTextGravity;
    }

    /**
     * Returns the cached pinned child, else the first non-ViewStub child whose collapseMode is 1,
     * which is then cached.
     */
    public View getPinChildView() {
        if (pinChildView != null) return pinChildView;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // ViewStubs are skipped before the cast, as their params may be of another type.
            if (child instanceof ViewStub) {
                continue;
            }
            // checkLayoutParams ensures every added child carries CollapsingLayoutParams, so the
            // cast holds.
            CollapsingLayoutParams lp = (CollapsingLayoutParams) child.getLayoutParams();
            if (lp.collapseMode == 1) {
                pinChildView = child;
                return child;
            }
        }

        return null;
    }

    /**
     * Repeated values return early.
     */
    public void setCollapseEnabled(boolean collapseEnabled) {
        if (collapseEnabled == this.collapseEnabled) return;

        this.collapseEnabled = collapseEnabled;
        // getTitle returns null while collapsing is off, which clears the content description.
        setContentDescription(getTitle());
        updateDummyView();
        requestLayout();
    }

    public float getCurrentOffsetPercent() {
        return currentOffsetPercent;
    }

    /**
     * Returns the current title of this layout.
     *
     * @return the current title used in the Toolbar.
     */
    public CharSequence getTitle() {
        // The helper's text is exposed only while collapsing is enabled.
        return collapseEnabled ? collapsingTextHelper.text : null;
    }

    /**
     * Set the title to be used in this layout's VToolbar in a collapsed state.
     *
     * @param title The title to set
     */
    public void setTitle(CharSequence title) {
        // The size check runs first; it needs a toolbar and expanded bounds with width.
        updateExpandedTextSize(title);
        // A null title always resets the helper; equal non-null text skips the reset and keeps the
        // expanded bitmap.
        if (title == null || !TextUtils.equals(collapsingTextHelper.text, title)) {
            collapsingTextHelper.text = title;
            collapsingTextHelper.textToDraw = null;
            // The bitmap was rendered for the old text, so it is recycled and cleared before the
            // helper recalculates.
            Bitmap bitmap = collapsingTextHelper.expandedTitleTexture;
            if (bitmap != null) {
                bitmap.recycle();
                collapsingTextHelper.expandedTitleTexture = null;
            }
            collapsingTextHelper.recalculate(false);
        }
        // Runs even when the text is unchanged.
        setContentDescription(getTitle());
    }

    /**
     * Sets the collapsing text to the subtitle TextView.
     *
     * @param subtitle Subtitle text.
     */
    public void setSubtitle(CharSequence subtitle) {
        // Like setTitle, null always resets, and the content description still follows the title.
        if (subtitle == null || !TextUtils.equals(collapsingTextHelper.subtitle, subtitle)) {
            collapsingTextHelper.subtitle = subtitle;
            collapsingTextHelper.subtitleToDraw = null;
            collapsingTextHelper.recalculate(false);
        }
        setContentDescription(getTitle());
    }

    /**
     * Copies every keyed tag to the direct children. For the clear-material key, each child whose
     * tag then reads true gets its blur reset.
     */
    @Override
    public final void setTag(int key, Object tag) {
        super.setTag(key, tag);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewUtils.setTag(child, key, tag);
            int clearMaterialKey = com.torviria.core.R.id.tag_child_view_clear_material;
            // The child's tag is read back after setting, so the tag value decides whether the
            // blur is reset.
            if (key == clearMaterialKey && ObjectUtils.toBoolean(ViewUtils.getTag(child, clearMaterialKey), false)) {
                ThemeUtils.resetBlur(child);
            }
        }
    }

    /**
     * @see #getScrimAnimationDuration()
     */
    public void setScrimAnimationDuration(long duration) {
        // Affects only scrim animations started after this call.
        this.scrimAnimationDuration = duration;
    }

    /**
     * Top system inset in pixels, 0 until insets are stored in systemInsetsRect.
     */
    public final int getTopInset() {
        return systemInsetsRect.top;
    }

    public int getExpandedTitleMarginStart() {
        return expandedTitleMarginStart;
    }

    /**
     * Margin setters only store the value and request layout; passing Integer.MAX_VALUE restores
     * the fallback used by updateTextBounds.
     */
    public void setExpandedTitleMarginStart(int margin) {
        this.expandedTitleMarginStart = margin;
        requestLayout();
    }

    public int getExpandedTitleMarginTop() {
        return expandedTitleMarginTop;
    }

    public void setExpandedTitleMarginTop(int margin) {
        this.expandedTitleMarginTop = margin;
        requestLayout();
    }

    public int getExpandedTitleMarginEnd() {
        return expandedTitleMarginEnd;
    }

    public void setExpandedTitleMarginEnd(int margin) {
        this.expandedTitleMarginEnd = margin;
        requestLayout();
    }

    public int getExpandedTitleMarginBottom() {
        return expandedTitleMarginBottom;
    }

    public void setExpandedTitleMarginBottom(int margin) {
        this.expandedTitleMarginBottom = margin;
        requestLayout();
    }

    /**
     * Sets the color of the expanded title.
     */
    public void setExpandedTitleColor(int color) {
        // Wraps a single color in a ColorStateList; repeated calls create new instances, so the
        // reference check below always passes and recalculate runs.
        setExpandedTitleTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Sets the text color of the expanded title.
     */
    public void setExpandedTitleTextColor(ColorStateList textColor) {
        // Comparison by reference: an equal but distinct ColorStateList still triggers
        // recalculate.
        if (collapsingTextHelper.expandedTextColor != textColor) {
            collapsingTextHelper.expandedTextColor = textColor;
            collapsingTextHelper.recalculate(false);
        }
    }

    /**
     * Sets the color of the collapsed title.
     */
    public void setCollapsedTitleTextColor(int color) {
        setCollapsedTitleTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Sets the text color of the collapsed title.
     */
    public void setCollapsedTitleTextColor(ColorStateList textColor) {
        if (collapsingTextHelper.collapsedTextColor != textColor) {
            collapsingTextHelper.collapsedTextColor = textColor;
            collapsingTextHelper.recalculate(false);
        }
    }

    /**
     * Subtitle color setters skip only when given the same instance.
     */
    public void setCollapsedSubTitleTextColor(ColorStateList textColor) {
        if (collapsingTextHelper.collapsedSubtitleColor == textColor) {
            return;
        }
        collapsingTextHelper.collapsedSubtitleColor = textColor;
        collapsingTextHelper.recalculate(false);
    }

    public void setExpandedSubTitleTextColor(ColorStateList textColor) {
        if (collapsingTextHelper.expandedSubtitleColor == textColor) {
            return;
        }
        collapsingTextHelper.expandedSubtitleColor = textColor;
        collapsingTextHelper.recalculate(false);
    }

    /**
     * Sizes arrive in whole pixels and are stored as floats; equal values return early.
     */
    public void setCollapsedSubtitleTextSize(int textSize) {
        float size = textSize;
        if (collapsingTextHelper.collapsedSubtitleTextSize == size) {
            return;
        }
        collapsingTextHelper.collapsedSubtitleTextSize = size;
        collapsingTextHelper.recalculate(false);
    }

    public void setExpandedSubtitleTextSize(int textSize) {
        float size = textSize;
        if (collapsingTextHelper.expandedSubtitleTextSize == size) {
            return;
        }
        collapsingTextHelper.expandedSubtitleTextSize = size;
        collapsingTextHelper.recalculate(false);
    }

    public void setExpandedSubTitleMarginTop(int marginTop) {
        float margin = marginTop;
        if (collapsingTextHelper.expandedSubtitleMarginTop == margin) {
            return;
        }
        collapsingTextHelper.expandedSubtitleMarginTop = margin;
        collapsingTextHelper.recalculate(false);
    }

    public void setCollapsedTextGravity(int gravity) {
        if (collapsingTextHelper.collapsedTextGravity != gravity) {
            collapsingTextHelper.collapsedTextGravity = gravity;
            collapsingTextHelper.recalculate(false);
        }
    }

    public void setExpandedTextGravity(int gravity) {
        if (collapsingTextHelper.expandedTextGravity != gravity) {
            collapsingTextHelper.expandedTextGravity = gravity;
            collapsingTextHelper.recalculate(false);
        }
    }

    /**
     * Sets the typeface to use for the expanded title.
     */
    public void setExpandedTitleTypeface(Typeface typeface) {
        collapsingTextHelper.setExpandedTypeface(typeface);
    }

    /**
     * Returns the typeface used for the expanded title.
     */
    public Typeface getExpandedTitleTypeface() {
        return collapsingTextHelper.expandedTypeface != null ? collapsingTextHelper.expandedTypeface : Typeface.DEFAULT;
    }

    /**
     * Sets the typeface to use for the collapsed title.
     */
    public void setCollapsedTitleTypeface(Typeface typeface) {
        collapsingTextHelper.setCollapsedTypeface(typeface);
    }

    /**
     * Returns the typeface used for the collapsed title.
     */
    public Typeface getCollapsedTitleTypeface() {
        return collapsingTextHelper.collapsedTypeface != null ? collapsingTextHelper.collapsedTypeface : Typeface.DEFAULT;
    }

    /**
     * Reads from the helper's current layout, not from the field the setter writes, so textLayout
     * must already exist.
     */
    public float getLineSpacingAdd() {
        return collapsingTextHelper.textLayout.getSpacingAdd();
    }

    /**
     * Stores the value without recalculating; updateExpandedTextSize reads it, and it applies to
     * the drawn text when the helper next recalculates.
     */
    public void setLineSpacingAdd(float spacingAdd) {
        collapsingTextHelper.lineSpacingAdd = spacingAdd;
    }

    public float getLineSpacingMultiplier() {
        return collapsingTextHelper.textLayout.getSpacingMultiplier();
    }

    /**
     * Also stored without a recalculate call.
     */
    public void setLineSpacingMultiplier(float spacingMultiplier) {
        collapsingTextHelper.lineSpacingMultiplier = spacingMultiplier;
    }

    public int getTitleHyphenationFrequency() {
        return collapsingTextHelper.hyphenationFrequency;
    }

    /**
     * Stored without recalculating; updateExpandedTextSize passes it to its layout builder.
     */
    public void setTitleHyphenationFrequency(int hyphenationFrequency) {
        collapsingTextHelper.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Counts the lines of the helper's current layout.
     */
    public int getTitleLineCount() {
        StaticLayout textLayout = collapsingTextHelper.textLayout;
        if (textLayout != null) {
            return textLayout.getLineCount();
        }
        // 0 before the helper has built any layout.
        return 0;
    }

    public int getTitleMaxLines() {
        return collapsingTextHelper.maxLines;
    }

    /**
     * A changed limit recycles and clears the cached expanded bitmap before recalculating,
     * matching the attribute path in initFromAttributes.
     */
    public void setTitleMaxLines(int maxLines) {
        if (maxLines != collapsingTextHelper.maxLines) {
            collapsingTextHelper.maxLines = maxLines;
            Bitmap bitmap = collapsingTextHelper.expandedTitleTexture;
            if (bitmap != null) {
                bitmap.recycle();
                collapsingTextHelper.expandedTitleTexture = null;
            }
            collapsingTextHelper.recalculate(false);
        }
    }

    /**
     * Read in onMeasure; no layout is requested here, so it applies at the next measure.
     */
    public void setExtraMultilineHeightEnabled(boolean extraMultilineHeightEnabled) {
        this.extraMultilineHeightEnabled = extraMultilineHeightEnabled;
    }

    /**
     * Read by syncTextFromToolbar and the background callbacks e and l on their next call.
     */
    public void setNeedUpdateFromToolbar(boolean needUpdateFromToolbar) {
        this.needUpdateFromToolbar = needUpdateFromToolbar;
    }

    /**
     * Replaces any interpolator set from attributes and recalculates at once.
     */
    public void setPositionInterpolator(TimeInterpolator interpolator) {
        collapsingTextHelper.positionInterpolator = interpolator;
        collapsingTextHelper.recalculate(false);
    }

    public int getTextCollapseMode() {
        return textCollapseMode;
    }

    /**
     * Sets how the text is collapsed; mode 1 collapses the text together with the toolbar.
     *
     * @param state the text collapse mode
     */
    public void setTextCollapseMode(int state) {
        // Stores the mode and enables the helper's collapseTextEnabled only for mode 1.
        this.textCollapseMode = state;
        final boolean enable = state == 1;
        collapsingTextHelper.collapseTextEnabled = enable;
        // Only a direct VAppBarLayout parent is handled here; registerOffsetListener covers app
        // bars found by id.
        final ViewParent parent = getParent();
        //making toolbar pin when collapse the text
        if (parent instanceof VAppBarLayout) {
            VAppBarLayout appBarLayout = (VAppBarLayout) parent;
            if (textCollapseMode == 1 && appBarLayout.liftOnScroll) {
                appBarLayout.setLiftOnScroll(false);
            }
        }
        // Mode 1 needs a content scrim for draw to clip text against, so a fully transparent color
        // scrim is added when none exists.
        if (enable && contentScrim == null) {
            setContentScrimColor(0);
        }
    }

}
