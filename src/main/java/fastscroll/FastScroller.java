/*
 * Builds and drives a fast-scroll overlay for a scrollable ViewGroup. It has two parts: a slim bar
 * (thumbView) sized from the host's scroll range, extent and offset, and a larger draggable thumb
 * (touchView) with two popup text views. All four views are added to the host's overlay and placed
 * in parent coordinates through layoutViewBounds. The ScrollHost supplies every range, extent and
 * offset figure and performs the actual scrolling; the scroll and touch listeners built in the
 * constructor are handed this object. showScrollbar recomputes scrollability, fades the views in,
 * restarts the delayed hide task and re-lays everything out. onTouchEvent turns presses and moves
 * on either view into scroll requests, and each layout pass stores its result in minThumbTop or
 * maxThumbTop so the next pass can hold a thumb against the direction recorded in lastScrollDelta.
 */
package fastscroll;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.resmap.ResMapManager;
import com.torviria.widget.scrollbar.R;
import com.torviria.widget.scrollbar.VPopupTextView;

import java.util.Objects;

import app.font.DeviceUtils2;
import com.vivo.vcodecommon.SystemUtil;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.VersionUtils;

/**
 * Nearly all state is kept in public mutable fields, and the runnables, listeners and animator
 * update listeners created below each receive this instance, so a field change here is visible to
 * them.
 */
public final class FastScroller {
    /**
     * These named int properties let one ObjectAnimator in layoutPopup move all four edges of the
     * indicator view at once through PropertyValuesHolder.ofInt.
     */
    public static final ViewIntProperty EDGE_LEFT = new ViewIntProperty("left", 3);
    public static final ViewIntProperty EDGE_TOP = new ViewIntProperty("top", 0);
    public static final ViewIntProperty EDGE_RIGHT = new ViewIntProperty("right", 1);
    public static final ViewIntProperty EDGE_BOTTOM = new ViewIntProperty("bottom", 2);
    /**
     * Colour set through setThumbColor; refreshDrawables treats 0 as "no custom colour" and falls
     * back to the resource colour.
     */
    public int customColor;
    /**
     * Its sign picks the clamp direction in both layout methods: when positive, a new top may not
     * be above the previous one; when negative, it may not be below it; zero applies no clamp. It
     * is reset to 0 whenever the host's item count changes.
     */
    public int lastScrollDelta;
    /**
     * Set by the delayed long-press task on the slim bar; while it is true, layoutVerticalThumb
     * keeps the stored left and right edges and ACTION_UP narrows and animates the bar.
     */
    public boolean isLongPressed;
    public ScrollbarRunnable longPressTask;
    /**
     * Last bounds of thumbView in parent content coordinates (parent scroll already added), reused
     * by the ListView drag path and by the release animation.
     */
    public int thumbLeft;
    public int thumbRight;
    public int thumbTop;
    public int thumbBottom;
    public AnimatorSet thumbMoveAnimator;
    public ValueAnimator leftAnimator;
    public ValueAnimator rightAnimator;
    public int topPadding;
    /**
     * Y of the previous move event on the slim bar; each move scrolls by the distance from this
     * value and then stores the new Y.
     */
    public float lastTouchY;
    public int bottomPadding;
    public AnimatorSet popupAnimator;
    public int popupAnimDuration;
    public boolean scrollbarShown;
    /**
     * Position of the last ACTION_DOWN. Later moves test whether the gesture began on a view and
     * whether it has moved more than 3 px from here.
     */
    public float touchDownX;
    public float touchDownY;
    public float lastEventY;
    /**
     * Y from which the next drag-thumb delta is measured; scrollToThumbOffset advances it after
     * each step.
     */
    public float dragAnchorY;
    /**
     * True between setDragging(true) and setDragging(false); while set, hideViews does nothing and
     * the ListView path skips automatic drag-thumb layout.
     */
    public boolean isPressed;
    /**
     * Stretch amount from onScrollStep, at 15% of the raw value. A positive value shortens the
     * thumbs; a negative value shortens them and also pushes their offset down, clamped to the
     * track.
     */
    public int thumbOffset;
    /**
     * Top of the drag thumb from the previous layout, or -1 before the first one; used as the
     * reference for the direction clamp.
     */
    public int minThumbTop = -1;
    /**
     * Top of the slim bar from the previous layout (or the last ListView drag), or -1 before the
     * first one; plays the same clamp role for layoutVerticalThumb.
     */
    public int maxThumbTop = -1;
    /**
     * Length of the slim bar held between layouts; 0 means "recompute from the current extent". It
     * is cleared when the track height or the item count changes, so otherwise the bar keeps the
     * length from its first computation.
     */
    public int cachedThumbLength = 0;
    /**
     * Posted with a 2000 ms delay by scheduleHide and removed whenever a press or cancelHide takes
     * over.
     */
    public final ScrollbarRunnable hideTask = new ScrollbarRunnable(this, 0);
    /**
     * Scratch rect returned by computePaddingRect, so a caller's result is overwritten by the next
     * call.
     */
    public final Rect paddingRect = new Rect();
    /**
     * Both scrollability flags are only ever set to true inside layoutVerticalThumb, which uses
     * them to choose between the bottom bar and the side bar.
     */
    public boolean verticalScrollable = false;
    public boolean horizontalScrollable = false;
    /**
     * verticalEnabled gates the drag thumb (touchView) and horizontalEnabled gates the slim bar
     * (thumbView) throughout this class.
     */
    public boolean verticalEnabled = false;
    public boolean horizontalEnabled = true;
    public boolean showPopup = false;
    /**
     * backgroundMirrored makes applyThumbBackground run once until refreshDrawables clears it;
     * backgroundInitialized makes showScrollbar build the RTL slim-bar drawable only once.
     */
    public boolean backgroundMirrored = false;
    public boolean backgroundInitialized = false;
    /**
     * Last track height seen by layoutVerticalThumb or layoutPopup; both write it, and a change
     * clears the cached bar length or the popup-visible state.
     */
    public int lastTrackHeight = -1;
    public int lastTrackWidth = -1;
    /**
     * Holds the last value of scrollHost.getItemCount2(), so a change in the count is detected and
     * resets the cached length and the scroll delta.
     */
    public int lastScrollState = -1;
    public final String logTag;
    /**
     * Obtained on ACTION_DOWN in the full touch path and recycled and nulled on ACTION_UP or
     * ACTION_CANCEL.
     */
    public VelocityTracker velocityTracker;
    public boolean useSimpleTouch;
    /**
     * Always true, so a long press released on the slim bar always passes the release velocity to
     * scrollHost.scrollTo.
     */
    public final boolean flingEnabled;
    /**
     * Time of the last ACTION_DOWN; a move within 50 ms of it cancels the pending long-press task.
     */
    public long lastTapTime;
    /**
     * True only when the system property reads exactly "1"; it is read once, and the default "0"
     * gives false.
     */
    public final boolean supportsLra;
    /**
     * Scratch pair holding 0 and the parent height, which bound the clamped finger Y in both drag
     * computations.
     */
    public final int[] trackBounds;
    public Context context;
    /**
     * Minimum hit size used by isTouchInRange. The two *TouchEnabled setters swap it between two
     * dimension resources, so the last one called decides it.
     */
    public int minTouchTarget;
    public final ViewGroup parentView;
    public final ScrollHost scrollHost;
    /**
     * When non-null it replaces the parent's own padding in every layout computation.
     */
    public final Rect insetRect;
    public final ScrollbarFadeAnimator visibilityController;
    public int thumbColor;
    public LayerDrawable thumbDrawable;
    public final View thumbView;
    /**
     * thumbHeight falls back to the width when the drawable reports a negative intrinsic height;
     * touchTargetWidth, at twice the width, is the shortest length either thumb may have.
     */
    public final int thumbWidth;
    public final int thumbHeight;
    public final int touchTargetWidth;
    /**
     * Fixed size of the drag thumb, taken from the drag drawable's intrinsic size.
     */
    public final int dragThumbWidth;
    public final int dragThumbHeight;
    public final View touchView;
    public Drawable dragDrawable;
    public final VPopupTextView popupView;
    public final VPopupTextView indicatorView;
    /**
     * False until the indicator view has been laid out once at its final position; a change in
     * track size resets it.
     */
    public boolean popupVisible;
    public final com.google.android.material.textfield.l_2 attachListener;
    public final Vibrator vibrator;

    /**
     * Builds the four overlay views, sizes them from their drawables, registers the scroll, touch
     * and attach listeners and posts the initial tasks. The drag drawable must report a
     * non-negative intrinsic width and height, or an IllegalArgumentException is thrown before any
     * view is added to the overlay.
     */
    public FastScroller(ViewGroup parentView, ScrollHost scrollHost, Rect insetRect, Drawable dragDrawable, PopupTextViewInitializer popupTextViewInitializer, ScrollbarFadeAnimator visibilityController) {
        this.logTag = "VFastScroller";
        this.velocityTracker = null;
        this.useSimpleTouch = false;
        this.flingEnabled = true;
        this.lastTapTime = 0L;
        // Missing property defaults to "0", which gives false.
        this.supportsLra = "1".equals(SystemUtil.getSystemProperties("persist.vivo.support.lra", "0"));
        this.trackBounds = new int[2];
        Logger.debug(this.logTag, "vscrollbar_6.1.0.1");
        Context parentContext = parentView.getContext();
        this.context = parentContext;
        // Under a global theme the resource context loads an isolated resource map; otherwise the
        // plain mapped context is used, and every later dimension, colour and drawable lookup goes
        // through this.context.
        if (ScreenUtils.isGlobalTheme(parentContext)) {
            this.context = ResMapManager.byRomVer(parentContext).loadIsolateResourceXml(R.xml.resmap_scroller_isolate);
        } else {
            this.context = ResMapManager.byRomVer(parentContext);
        }
        this.minTouchTarget = ResUtils.getDimensionPixelSize(R.dimen.vfastscroll_min_touch_target_scrollbar_size_rom13_5, this.context);
        this.parentView = parentView;
        this.scrollHost = scrollHost;
        this.insetRect = insetRect;
        this.visibilityController = visibilityController;
        this.thumbColor = this.context.getResources()
                .getColor(R.color.torviria_vscrollbar_thumbDrawable_color_rom13_5);
        // Layout direction 0 builds the LTR slim-bar drawable; showScrollbar rebuilds it once for
        // RTL parents.
        this.thumbDrawable = ScrollbarUtils.createThumbDrawable(this.context, 0, this.thumbColor);
        View thumbView = new View(this.context);
        this.thumbView = thumbView;
        ReflectUtils.setNightMode(thumbView, 0);
        // setForceDarkAllowed exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            thumbView.setForceDarkAllowed(false);
        }
        int intrinsicWidth = this.thumbDrawable.getIntrinsicWidth();
        int intrinsicHeight = this.thumbDrawable.getIntrinsicHeight();
        this.thumbView.setBackground(this.thumbDrawable);
        this.thumbWidth = intrinsicWidth;
        // A drawable with no intrinsic height yields a square thumb, for example 6 px wide gives 6
        // px high.
        this.thumbHeight = intrinsicHeight < 0 ? intrinsicWidth : intrinsicHeight;
        // Twice the bar width, for example 12 px for a 6 px bar, is the floor applied to every
        // computed thumb length.
        this.touchTargetWidth = intrinsicWidth * 2;
        int intrinsicWidth2 = dragDrawable.getIntrinsicWidth();
        if (intrinsicWidth2 < 0) {
            throw new IllegalArgumentException("dragThumbDrawable.getIntrinsicWidth() < 0");
        }
        this.dragThumbWidth = intrinsicWidth2;
        int intrinsicHeight2 = dragDrawable.getIntrinsicHeight();
        if (intrinsicHeight2 < 0) {
            throw new IllegalArgumentException("dragThumbDrawable.getIntrinsicHeight() < 0");
        }
        this.dragThumbHeight = intrinsicHeight2;
        this.touchView = new View(this.context);
        this.dragDrawable = dragDrawable;
        parentView.getContext();
        VPopupTextView vPopupTextView = new VPopupTextView(this.context, 1);
        // WRAP_CONTENT in both directions with right gravity, so the popup measures to its text.
        vPopupTextView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        vPopupTextView.setGravity(5);
        this.popupView = vPopupTextView;
        parentView.getContext();
        VPopupTextView vPopupTextView2 = new VPopupTextView(this.context, 2);
        this.indicatorView = vPopupTextView2;
        vPopupTextView2.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        // Only horizontal padding is applied, and only to the indicator view; the same view is
        // then passed to the caller's initializer.
        int horizontalPadding = ResUtils.getDimensionPixelSize(R.dimen.vfastscroll_popupview_start_end_padding_rom13_5, this.context);
        vPopupTextView2.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        popupTextViewInitializer.accept(vPopupTextView2);
        this.popupVisible = false;
        // Views are drawn in the order they are added, so the popup text view, added last, draws
        // above the indicator, and both draw above the two thumbs.
        final ViewGroupOverlay overlay2 = scrollHost.getOverlay2();
        overlay2.add(thumbView);
        overlay2.add(this.touchView);
        overlay2.add(vPopupTextView2);
        overlay2.add(vPopupTextView);
        // The hide countdown starts at once, so the overlay hides after 2000 ms unless something
        // shows it again.
        scheduleHide();
        // Both popups start fully transparent; setDragging fades them to 1 and back.
        vPopupTextView.setAlpha(0.0f);
        vPopupTextView2.setAlpha(0.0f);
        scrollHost.addScrollListener(new ScrollbarRunnable(this, 1));
        // The touch handler gets this instance as its target so host touch events can reach
        // onTouchEvent.
        final ScrollStateHolder scrollHandler = new ScrollStateHolder();
        scrollHandler.target = this;
        scrollHost.addTouchListener(scrollHandler);
        this.attachListener = new com.google.android.material.textfield.l_2(1, this);
        parentView.addOnAttachStateChangeListener(this.attachListener);
        // A RecyclerView host also keeps a back-reference to this scroller.
        if (scrollHost instanceof RecyclerViewHost) {
            ((RecyclerViewHost) scrollHost).thumbController = this;
        }
        // Deferred until after the parent's current message, when the parent may already have its
        // size.
        parentView.post(new ScrollbarRunnable(this, 2));
        VersionUtils.setVersion(this.thumbView, true, "6.1.0.1");
        VersionUtils.setVersion(this.touchView, true, "6.1.0.1");
        VersionUtils.setVersion(this.indicatorView, true, "6.1.0.1");
        VersionUtils.setVersion(this.popupView, true, "6.1.0.1");
        // getSystemService may return null when the service is unavailable.
        this.vibrator = this.context.getSystemService(Vibrator.class);
    }

    /**
     * Does nothing while a thumb is pressed, so a drag is never hidden mid-gesture; otherwise each
     * enabled part runs its own exit animation.
     */
    public final void hideViews() {
        if (this.isPressed) {
            return;
        }
        if (this.horizontalEnabled) {
            this.visibilityController.fadeOut(this.thumbView);
        }
        if (this.verticalEnabled) {
            this.visibilityController.slideOut(this.touchView);
        }
    }

    /**
     * Cancels the pending hide and detaches both drawables from their callbacks before dropping
     * them; the thumb drawable field is null after this until something rebuilds it.
     */
    public final void release() {
        View view2 = this.parentView;
        if (view2 != null) {
            view2.removeCallbacks(this.hideTask);
        }
        Drawable drawable = this.dragDrawable;
        if (drawable != null) {
            drawable.setCallback(null);
            this.dragDrawable = null;
        }
        Drawable drawable2 = this.thumbDrawable;
        if (drawable2 != null) {
            drawable2.setCallback(null);
            this.thumbDrawable = null;
        }
    }

    /**
     * Copies either the explicit insets or the parent's current padding into the shared rect, so
     * it reflects padding changes made since the previous call.
     */
    public final Rect computePaddingRect() {
        if (this.insetRect != null) {
            this.paddingRect.set(this.insetRect);
        } else {
            View view = this.parentView;
            this.paddingRect.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    view.getPaddingBottom());
        }
        return this.paddingRect;
    }

    /**
     * Drops the pending hide and runs the exit animations immediately instead of waiting for the
     * 2000 ms delay.
     */
    public final void cancelHide() {
        if (this.horizontalEnabled || this.verticalEnabled) {
            this.parentView.removeCallbacks(this.hideTask);
            if (this.horizontalEnabled) {
                this.visibilityController.fadeOut(this.thumbView);
            }
            if (this.verticalEnabled) {
                this.visibilityController.slideOut(this.touchView);
            }
        }
    }

    // A range shorter than the minimum touch target is widened around its centre, kept within [0, size).
    public final boolean isTouchInRange(int start, int end, int size, float position) {
        // Example: start 100, end 110, minTarget 40 gives length 10 and a start of 100 - 15 = 85,
        // so the hit range is [85, 125) when size is at least 125. With size 120 the start shifts
        // to 80 and size itself stays the exclusive end, giving [80, 120).
        int length = end - start;
        int minTarget = this.minTouchTarget;
        if (length >= minTarget) {
            if (position < start || position >= end) {
                return false;
            }
        } else {
            int targetStart = start - (minTarget - length) / 2;
            if (targetStart < 0) {
                targetStart = 0;
            }
            int targetEnd = targetStart + minTarget;
            if (targetEnd > size) {
                targetStart = size - minTarget;
                if (targetStart < 0) {
                    targetStart = 0;
                }
            } else {
                // size is reused as the exclusive end of the widened range from here on.
                size = targetEnd;
            }
            if (position < targetStart || position >= size) {
                return false;
            }
        }
        return true;
    }

    /**
     * View bounds include the parent scroll because layoutViewBounds adds it, so the scroll is
     * subtracted again to compare with event coordinates. For a NestedScrollView host the touch Y
     * is also shifted by that view's vertical scroll offset.
     */
    public final boolean isTouchOnView(final View view, final float x, final float y) {
        final View parentView = this.parentView;
        final int scrollX = parentView.getScrollX();
        final int scrollY = parentView.getScrollY();
        float adjustedY = y;
        if (this.scrollHost instanceof NestedScrollViewHost) {
            adjustedY = y - ((NestedScrollViewHost) this.scrollHost).scrollView.getVerticalScrollOffset();
        }
        return this.isTouchInRange(view.getLeft() - scrollX, view.getRight() - scrollX, parentView.getWidth(), x) && this.isTouchInRange(view.getTop() - scrollY, view.getBottom() - scrollY, parentView.getHeight(), adjustedY);
    }

    /**
     * thumbTopPosition is the drag-thumb top returned by layoutDragThumb or chosen in
     * scrollToThumbOffset.
     */
    public final void layoutPopup(int thumbTopPosition) {
        this.scrollHost.prepareAdapter();
        final Rect computePaddingRect = this.computePaddingRect();
        final ViewGroup parentView = this.parentView;
        final boolean rtl = parentView.getLayoutDirection() == 1;
        final int width = parentView.getWidth();
        final int height = parentView.getHeight();
        final VPopupTextView popupView = this.popupView;
        final boolean textUnchanged = popupView.getText().equals(null);
        // The section text is null here, so the popup is not laid out.
        if (!TextUtils.isEmpty(null)) {
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popupView.getLayoutParams();
            if (!Objects.equals(popupView.getText(), null)) {
                this.popupAnimDuration = 100;
                popupView.setText(null);
                final int childMeasureSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(width - this.touchView.getWidth(), 1073741824), computePaddingRect.left + computePaddingRect.right + this.dragThumbWidth + layoutParams.leftMargin + layoutParams.rightMargin, layoutParams.width);
                popupView.measure(childMeasureSpec, ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(height, 1073741824), computePaddingRect.top + computePaddingRect.bottom + layoutParams.topMargin + layoutParams.bottomMargin, layoutParams.height));
            }
            final int textMarginRight = ResUtils.getDimensionPixelSize(R.dimen.vfastscroll_popupview_text_margin_right, this.context);
            final int measuredWidth = popupView.getMeasuredWidth();
            final int measuredHeight = popupView.getMeasuredHeight();
            int viewLeft = 0;
            if (this.scrollHost.getOverlay2() == parentView.getOverlay()) {
                if (!rtl) {
                    viewLeft = parentView.getLeft();
                }
            } else if (rtl) {
                viewLeft = parentView.getLeft();
            }
            final VPopupTextView indicatorView = this.indicatorView;
            final int popupLeft = rtl ? computePaddingRect.left + viewLeft + this.dragThumbWidth + textMarginRight + layoutParams.leftMargin + indicatorView.getPaddingRight() : parentView.getRight() - computePaddingRect.right - viewLeft - this.dragThumbWidth - textMarginRight - layoutParams.rightMargin - measuredWidth - indicatorView.getPaddingLeft();
            final int popupTop = (this.dragThumbHeight - measuredHeight) / 2 + thumbTopPosition;
            final int popupBottom = measuredHeight + popupTop + indicatorView.getPaddingTop();
            this.layoutViewBounds(this.popupView, popupLeft, popupTop, popupLeft + measuredWidth, popupBottom);
            final int heightDiff = this.dragThumbHeight - ResUtils.getDimensionPixelSize(R.dimen.vfastscroll_popupview_minheight_size_rom13_5, this.context);
            final int indicatorLeft = popupLeft - indicatorView.getPaddingRight();
            final int contentRight = indicatorView.getPaddingRight() + (measuredWidth + indicatorLeft);
            final int indicatorRight = indicatorView.getPaddingLeft() + contentRight;
            final int indicatorTop = heightDiff / 2 + thumbTopPosition;
            final int indicatorBottom = this.dragThumbHeight + indicatorTop - heightDiff;
            final int trackHeight = height - this.topPadding - this.bottomPadding;
            if (this.lastTrackHeight != trackHeight || this.lastTrackWidth != width) {
                this.popupVisible = false;
                this.lastTrackHeight = trackHeight;
                this.lastTrackWidth = width;
            }
            if (this.popupVisible) {
                indicatorView.setTranslationY(indicatorTop - indicatorView.getTop());
                if (!textUnchanged) {
                    final Rect bounds = new Rect(indicatorLeft, indicatorView.getTop(), indicatorRight, indicatorView.getBottom());
                    if (this.popupAnimator != null) {
                        this.popupAnimator.cancel();
                    }
                    final PropertyValuesHolder[] array = new PropertyValuesHolder[4];
                    array[0] = PropertyValuesHolder.ofInt(EDGE_LEFT, bounds.left);
                    array[1] = PropertyValuesHolder.ofInt(EDGE_TOP, bounds.top);
                    array[2] = PropertyValuesHolder.ofInt(EDGE_RIGHT, bounds.right);
                    array[3] = PropertyValuesHolder.ofInt(EDGE_BOTTOM, bounds.bottom);
                    final Animator animator = ObjectAnimator.ofPropertyValuesHolder(indicatorView, array);
                    animator.setDuration(this.popupAnimDuration);
                    (this.popupAnimator = new AnimatorSet()).play(animator);
                    this.popupAnimator.start();
                    return;
                }
            } else {
                this.layoutViewBounds(indicatorView, indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
                this.popupVisible = true;
            }
        }
    }

    /**
     * Places the drag thumb along the track in proportion to the host offset and returns its top,
     * or returns 0 without layout when the range is 0. Example with height 1000, no padding, range
     * 4000, extent 1000 and offset 1000: offset 250, scroll height 250, available 750. For a 100
     * px drag thumb, dy = 150 * 250 / 750 = 50, giving a top of 300. At offset 3000 the top
     * becomes 750 + 150 = 900, touching the bottom.
     */
    public final int layoutDragThumb() {
        final ScrollHost scrollHost = this.scrollHost;
        final int verticalRange = scrollHost.getVerticalRange();
        final int verticalOffset = scrollHost.getVerticalOffset();
        final ViewGroup parentView = this.parentView;
        final boolean rtl = parentView.getLayoutDirection() == 1;
        final Rect computePaddingRect = this.computePaddingRect();
        if (verticalRange == 0) {
            return 0;
        }
        // Converts to the overlay's coordinate space. With the parent's own overlay in LTR,
        // subtracting getLeft from getRight leaves width minus padding minus thumb width. With
        // another overlay the parent's left is kept in LTR and added in RTL.
        int viewLeft = 0;
        if (this.scrollHost.getOverlay2() == parentView.getOverlay()) {
            if (!rtl) {
                viewLeft = parentView.getLeft();
            }
        } else if (rtl) {
            viewLeft = parentView.getLeft();
        }
        int thumbLeftPosition;
        if (rtl) {
            thumbLeftPosition = computePaddingRect.left + viewLeft;
        } else {
            thumbLeftPosition = parentView.getRight() - computePaddingRect.right - viewLeft - this.dragThumbWidth;
        }
        // The long cast keeps height * offset from overflowing int before the division.
        int offset = Math.round((long) (parentView.getHeight() - this.bottomPadding - this.topPadding) * verticalOffset / verticalRange);
        final int trackHeight = parentView.getHeight() - this.bottomPadding - this.topPadding;
        int scrollHeight = scrollHost.getVerticalExtent() * trackHeight / verticalRange;
        final int thumbOffset = this.thumbOffset;
        final int touchTargetWidth = this.touchTargetWidth;
        // A positive stretch simply shortens the thumb. A negative one shortens it and moves it
        // down by the same amount; for example -40 turns length 250 at offset 250 into length 210
        // at offset 290, clamped so the end stays inside the track.
        if (thumbOffset > 0) {
            scrollHeight -= thumbOffset;
            if (scrollHeight < touchTargetWidth) {
                scrollHeight = touchTargetWidth;
            }
        } else {
            scrollHeight += thumbOffset;
            if (scrollHeight < touchTargetWidth) {
                scrollHeight = touchTargetWidth;
            }
            offset -= thumbOffset;
            if (offset > parentView.getHeight() - scrollHeight - this.bottomPadding - this.topPadding) {
                offset = parentView.getHeight() - scrollHeight - this.bottomPadding - this.topPadding;
            }
        }
        final int available = parentView.getHeight() - scrollHeight - this.bottomPadding - this.topPadding;
        int dy = 0;
        // Available space is 0 when the scroll length fills the track; the guard avoids division
        // by zero and leaves dy at 0.
        if (available != 0) {
            // dy grows from 0 at the top to scrollHeight - dragThumbHeight at the bottom, so a
            // fixed-height drag thumb reaches both ends of the track even though it is not the
            // size of the proportional thumb.
            dy = (scrollHeight - this.dragThumbHeight) * offset / available;
        }
        final int topPadding = this.topPadding;
        final int rawTop = computePaddingRect.top + offset + dy + topPadding;
        int dragTop = topPadding;
        // A top above topPadding snaps to topPadding; one that would push the thumb past the
        // bottom padding snaps so that its bottom edge sits there.
        if (rawTop >= topPadding) {
            if (rawTop > parentView.getHeight() - this.dragThumbHeight - this.bottomPadding) {
                dragTop = parentView.getHeight() - this.dragThumbHeight - this.bottomPadding;
            } else {
                dragTop = rawTop;
            }
        }
        // Keep the thumb from moving against the current scroll direction.
        if (this.lastScrollDelta > 0) {
            if (dragTop < this.minThumbTop) {
                dragTop = this.minThumbTop;
            }
        } else if (this.lastScrollDelta < 0) {
            if (dragTop > this.minThumbTop) {
                dragTop = this.minThumbTop;
            }
        }
        if (this.scrollHost instanceof NestedScrollViewHost) {
            dragTop -= verticalOffset;
        }
        // The debug string is built only when logging is enabled.
        final boolean debug = Logger.enabled;
        if (debug) {
            final StringBuilder builder = new StringBuilder("layoutDragThumbView... mThumbMinHeight=").append(touchTargetWidth).append(", mTopPadding=");
            builder.append(this.topPadding);
            builder.append(", mBottomPadding=");
            builder.append(this.bottomPadding).append(", srollHeight=").append(scrollHeight).append(", mFastThumbHeight=");
            builder.append(this.dragThumbHeight).append(", dy=").append(dy).append(", mThumbOffset=");
            builder.append(offset).append(" thumbTop=").append(dragTop).append(", scrollRange=");
            final String string = builder.append(verticalRange).append(", mViewHeight=").append(parentView.getHeight())
                    .append(" scrollOffset=").append(verticalOffset).append(", isLayoutRtl=").append(rtl)
                    .append(" viewLeft=").append(viewLeft).append(" thumbLeft=").append(thumbLeftPosition).toString();
            if (debug) {
                Logger.debug(this.logTag, string);
            }
        }
        this.layoutViewBounds(this.touchView, thumbLeftPosition, dragTop, thumbLeftPosition + this.dragThumbWidth, this.dragThumbHeight + dragTop);
        // Stored after layout so the next pass can apply the direction clamp against it.
        this.minThumbTop = dragTop;
        return dragTop;
    }

    /**
     * Lays out the slim bar. If the content scrolls horizontally, the bar is a bottom bar sized
     * from the horizontal range, and the drag thumb and popup are turned off. Otherwise it is a
     * side bar sized from the vertical range, with a length cached between passes. Nothing is laid
     * out when neither axis has been found scrollable.
     */
    public final void layoutVerticalThumb() {
        final ScrollHost scrollHost = this.scrollHost;
        scrollHost.getVerticalRange();
        scrollHost.getVerticalOffset();
        final ViewGroup parentView = this.parentView;
        final boolean rtl = parentView.getLayoutDirection() == 1;
        final Rect computePaddingRect = this.computePaddingRect();
        if (this.scrollHost.getOverlay2() == parentView.getOverlay()) {
            if (!rtl) {
                parentView.getLeft();
            }
        } else if (rtl) {
            parentView.getLeft();
        }
        if (rtl) {
            final int left = computePaddingRect.left;
        } else {
            parentView.getRight();
            final int right = computePaddingRect.right;
        }
        if (this.scrollHost.getVerticalRange() > this.scrollHost.getVerticalExtent()) {
            this.verticalScrollable = true;
        }
        final int horizontalRange = this.scrollHost.getHorizontalRange();
        // Horizontal scrolling disables the drag thumb and popup, so updateThumbState stops laying
        // them out from then on.
        if (horizontalRange > this.scrollHost.getHorizontalExtent()) {
            this.horizontalScrollable = true;
            this.verticalEnabled = false;
            this.showPopup = false;
        }
        if (!this.verticalScrollable && !this.horizontalScrollable) {
            return;
        }
        final View thumbView = this.thumbView;
        // Bottom-bar example: width 1000 and range 4000 give a length of 1000 * 1000 / 4000 = 250,
        // adjusted by the stretch and floored at touchTargetWidth. Offset 2000 places it at 500.
        // Its top sits thumbHeight above the parent's bottom, shifted by the top padding.
        if (this.horizontalScrollable) {
            int minLength = this.touchTargetWidth;
            final int horizontalOffset = this.scrollHost.getHorizontalOffset();
            final int barTop = parentView.getHeight() + computePaddingRect.top - this.thumbHeight;
            if (horizontalRange != 0) {
                int offset;
                if (this.thumbOffset >= 0) {
                    final int width = parentView.getWidth();
                    final int length = parentView.getWidth() * width / horizontalRange - this.thumbOffset;
                    if (length >= minLength) {
                        minLength = length;
                    }
                    offset = Math.round((long) parentView.getWidth() * horizontalOffset / horizontalRange);
                } else {
                    final int width = parentView.getWidth();
                    final int length = parentView.getWidth() * width / horizontalRange + this.thumbOffset;
                    if (length >= minLength) {
                        minLength = length;
                    }
                    // A negative stretch pushes the bar right by its size, capped so the bar still
                    // ends inside the width.
                    final int rawOffset = Math.round((long) parentView.getWidth() * horizontalOffset / horizontalRange - this.thumbOffset);
                    offset = rawOffset > parentView.getWidth() - minLength ? parentView.getWidth() - minLength : rawOffset;
                }
                final int left = computePaddingRect.left;
                final int barLeft = offset + left;
                // The right edge is the length minus the horizontal padding, measured from the
                // padded left.
                this.layoutViewBounds(thumbView, barLeft, barTop, minLength - (left + computePaddingRect.right) + barLeft, this.thumbHeight + barTop);
            }
            return;
        }
        final int verticalRange = this.scrollHost.getVerticalRange();
        final int verticalOffset = this.scrollHost.getVerticalOffset();
        final boolean layoutRtl = parentView.getLayoutDirection() == 1;
        final Rect verticalPaddingRect = this.computePaddingRect();
        if (verticalRange == 0) {
            return;
        }
        int viewLeft = 0;
        if (this.scrollHost.getOverlay2() == parentView.getOverlay()) {
            if (!layoutRtl) {
                viewLeft = parentView.getLeft();
            }
        } else if (layoutRtl) {
            viewLeft = parentView.getLeft();
        }
        final int barLeft = layoutRtl ? verticalPaddingRect.left + viewLeft : parentView.getRight() - verticalPaddingRect.right - viewLeft - this.thumbWidth;
        final int verticalExtent = this.scrollHost.getVerticalExtent();
        final int trackHeight = parentView.getHeight() - this.topPadding - this.bottomPadding;
        // The rounded length maps the offset onto the track, while the truncated scaledLength is
        // what gets cached and drawn; for extent 1000, range 3000 and track 1000 these are 333 and
        // 333, and they can differ by 1.
        final int roundedLength = Math.round((long) verticalExtent * trackHeight / verticalRange);
        final int scaledLength = trackHeight * verticalExtent / verticalRange;
        if (this.lastTrackHeight != trackHeight) {
            this.cachedThumbLength = 0;
            this.lastTrackHeight = trackHeight;
        }
        // Not every scroll host implements the item count.
        try {
            // A new item count drops the cached length and the direction clamp, so the next layout
            // starts fresh.
            if (this.lastScrollState != this.scrollHost.getItemCount2()) {
                this.cachedThumbLength = 0;
                this.lastScrollState = this.scrollHost.getItemCount2();
                this.lastScrollDelta = 0;
            }
        } catch (AbstractMethodError ignored) {
        }
        if (this.cachedThumbLength == 0) {
            this.cachedThumbLength = scaledLength;
        }
        final int cachedLength = this.cachedThumbLength;
        // Maps the offset from [0, range - extent] onto [0, track - length]. Example: range 4000,
        // extent 1000, track 1000 and rounded length 250 give 1500 * 750 / 3000 = 375 at offset
        // 1500.
        int offset = Math.round((long) verticalOffset * (trackHeight - roundedLength) / (verticalRange - verticalExtent));
        final int thumbOffset = this.thumbOffset;
        final int touchTargetWidth = this.touchTargetWidth;
        int scrollHeight;
        int barHeight;
        // scrollHeight comes from the current extent and sets the spacing; barHeight comes from
        // the cached length and sets the drawn size. Both take the same stretch and the same
        // floor.
        if (thumbOffset > 0) {
            scrollHeight = scaledLength - thumbOffset;
            if (scrollHeight < touchTargetWidth) {
                scrollHeight = touchTargetWidth;
            }
            barHeight = this.cachedThumbLength - thumbOffset;
            if (barHeight < touchTargetWidth) {
                barHeight = touchTargetWidth;
            }
        } else {
            barHeight = cachedLength + thumbOffset;
            if (barHeight < touchTargetWidth) {
                barHeight = touchTargetWidth;
            }
            scrollHeight = scaledLength + thumbOffset;
            if (scrollHeight < touchTargetWidth) {
                scrollHeight = touchTargetWidth;
            }
            offset -= thumbOffset;
            final int maxOffset = trackHeight - scrollHeight;
            if (offset > maxOffset) {
                offset = maxOffset;
            }
        }
        // The drawn height leaves out the vertical padding, so a 250 px bar with 10 px padding on
        // each side draws 230 px.
        final int realHeight = barHeight - (verticalPaddingRect.top + verticalPaddingRect.bottom);
        final int available = parentView.getHeight() - scrollHeight - this.bottomPadding - this.topPadding;
        int dy;
        if (available == 0) {
            dy = 0;
        } else {
            // As in layoutDragThumb, this makes the drawn bar, which is shorter than scrollHeight,
            // still reach both track ends.
            dy = (scrollHeight - realHeight) * offset / available;
        }
        int rawTop = verticalPaddingRect.top + offset + dy + this.topPadding;
        // Keep the thumb from moving against the current scroll direction.
        if (this.lastScrollDelta > 0) {
            if (rawTop <= this.maxThumbTop) {
                rawTop = this.maxThumbTop;
            }
        } else if (this.lastScrollDelta < 0) {
            if (rawTop >= this.maxThumbTop) {
                rawTop = this.maxThumbTop;
            }
        }
        // The top is clamped after the direction clamp, so the track limits always win.
        int top = this.topPadding;
        if (rawTop >= top) {
            if (rawTop > parentView.getHeight() - realHeight - this.bottomPadding) {
                top = parentView.getHeight() - realHeight - this.bottomPadding;
            } else {
                top = rawTop;
            }
        }
        if (this.scrollHost instanceof NestedScrollViewHost) {
            top -= verticalOffset;
        }
        final boolean debug = Logger.enabled;
        if (debug) {
            final StringBuilder builder = new StringBuilder("layoutVerticalThumbView... mThumbMinHeight=").append(touchTargetWidth).append(", mTopPadding=");
            builder.append(this.topPadding);
            builder.append(", mBottomPadding=");
            builder.append(this.bottomPadding).append(", srollHeight=").append(scrollHeight).append(", realHeight=");
            builder.append(realHeight).append(", dy=").append(dy).append(", thumbViewAvailableOffset");
            builder.append(available).append(", mThumbOffset=").append(offset).append(" thumbTop=");
            builder.append(top).append(", scrollRange=").append(verticalRange).append(", mViewHeight=");
            final String string = builder.append(parentView.getHeight()).append(" extent=").append(verticalExtent)
                    .append(", isLayoutRtl=").append(layoutRtl).append(" viewLeft=").append(viewLeft)
                    .append(" thumbLeft=").append(barLeft).toString();
            if (debug) {
                Logger.debug(this.logTag, string);
            }
        }
        // During a long press the stored horizontal bounds are kept, and only the vertical bounds
        // change. Because the stored values already include the parent scroll, thumbView.layout is
        // called directly instead of layoutViewBounds.
        if (this.isLongPressed) {
            this.thumbTop = parentView.getScrollY() + top;
            this.thumbBottom = parentView.getScrollY() + top + realHeight;
            thumbView.layout(this.thumbLeft, this.thumbTop, this.thumbRight, this.thumbBottom);
        } else {
            this.thumbLeft = parentView.getScrollX() + barLeft;
            this.thumbRight = parentView.getScrollX() + barLeft + this.thumbWidth;
            this.thumbTop = parentView.getScrollY() + top;
            this.thumbBottom = parentView.getScrollY() + top + realHeight;
            this.layoutViewBounds(thumbView, barLeft, top, barLeft + this.thumbWidth, top + realHeight);
        }
        // Recorded for the direction clamp on the next pass.
        this.maxThumbTop = top;
    }

    /**
     * Coordinates are relative to the visible area; the parent scroll is added so that overlay
     * children stay in place while the parent content scrolls. A zero or negative height is
     * refused with a warning and leaves the view where it was.
     */
    public final void layoutViewBounds(View view, int left, int top, int right, int bottom) {
        if (bottom <= top) {
            Logger.warn(this.logTag, "bottom <= top, Module settings error");
            return;
        }
        final View parentView = this.parentView;
        final int scrollX = parentView.getScrollX();
        final int scrollY = parentView.getScrollY();
        view.layout(left + scrollX, top + scrollY, scrollX + right, scrollY + bottom);
    }

    /**
     * Re-lays out the enabled parts when anything scrolls, and hides both popups with INVISIBLE
     * when nothing does. For a ListView parent the automatic layout is skipped while the matching
     * thumb is being dragged, because the drag code positions that thumb itself.
     */
    public final void updateThumbState() {
        this.updateScrollableState();
        if (!this.scrollbarShown) {
            this.popupView.setVisibility(4);
            this.indicatorView.setVisibility(4);
            return;
        }
        if (this.horizontalEnabled) {
            if (this.parentView instanceof ListView) {
                if (!this.isLongPressed) {
                    this.layoutVerticalThumb();
                }
            } else {
                this.layoutVerticalThumb();
            }
        }
        if (this.verticalEnabled) {
            if (this.parentView instanceof ListView) {
                if (!this.isPressed) {
                    int layoutDragThumb = this.layoutDragThumb();
                    if (this.showPopup) {
                        this.layoutPopup(layoutDragThumb);
                    }
                }
            } else {
                int layoutDragThumb2 = this.layoutDragThumb();
                if (this.showPopup) {
                    this.layoutPopup(layoutDragThumb2);
                }
            }
        }
    }

    /**
     * When nothing scrolls, the enabled views are made transparent and sent through the exit
     * animations. Otherwise the enabled parts are shown, the 2000 ms hide countdown restarts, and
     * then the layout runs.
     */
    public final void showScrollbar() {
        this.updateScrollableState();
        final ScrollbarFadeAnimator visibilityController = this.visibilityController;
        if (!this.scrollbarShown) {
            if (this.horizontalEnabled) {
                this.thumbView.setAlpha(0.0f);
            }
            if (this.verticalEnabled) {
                this.touchView.setAlpha(0.0f);
            }
            this.hideViews();
            return;
        }
        if (this.horizontalEnabled) {
            // Runs once; only an RTL parent needs the slim-bar drawable rebuilt, because the
            // constructor built it for direction 0.
            if (!this.backgroundInitialized) {
                this.backgroundInitialized = true;
                final int layoutDirection = this.parentView.getLayoutDirection();
                if (layoutDirection == 1) {
                    this.thumbDrawable = ScrollbarUtils.createThumbDrawable(this.context, layoutDirection, this.thumbColor);
                    this.thumbView.setBackground(this.thumbDrawable);
                }
            }
            visibilityController.fadeIn(this.thumbView);
        }
        if (this.verticalEnabled) {
            this.applyThumbBackground();
            visibilityController.show(this.touchView);
        }
        this.scheduleHide();
        this.updateThumbState();
    }

    /**
     * Sets the stretch to 15% of n, truncated, so n = 100 gives 15, and then shows the scrollbar.
     * For a RecyclerView host this happens only at the very top (offset 0) or when offset + extent
     * has reached the range; a scroll in mid-list returns without changing anything.
     */
    public final void onScrollStep(final float n) {
        final ScrollHost scrollHost = this.scrollHost;
        if (scrollHost instanceof RecyclerViewHost) {
            final RecyclerView recyclerView = ((RecyclerViewHost) scrollHost).recyclerView;
            if (recyclerView.computeVerticalScrollOffset() != 0) {
                final int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                if (recyclerView.computeVerticalScrollExtent() + verticalScrollOffset < recyclerView.computeVerticalScrollRange()) {
                    return;
                }
            }
            this.thumbOffset = (int) (n * 0.15f);
            this.showScrollbar();
            return;
        }
        this.thumbOffset = (int) (n * 0.15f);
        this.showScrollbar();
    }

    /**
     * Returns whether a thumb is pressed so the host can consume the event. The full path handles
     * both the slim bar and the drag thumb; the simple path, used when useSimpleTouch is set or
     * DeviceUtils2.isRom16 reports false, handles only the drag thumb.
     */
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        final ScrollHost scrollHost = this.scrollHost;
        final View touchView = this.touchView;
        if (!this.useSimpleTouch && DeviceUtils2.isRom16(this.context)) {
            // With nothing scrollable, no event is taken.
            if (!this.scrollbarShown) {
                return false;
            }
            final float x = motionEvent.getX();
            final float y = motionEvent.getY();
            final Rect computePaddingRect = this.computePaddingRect();
            final int action = motionEvent.getAction();
            final View parentView = this.parentView;
            final View thumbView = this.thumbView;
            if (action == 0) {
                this.touchDownX = x;
                this.touchDownY = y;
                // One tracker is reused across gestures and cleared on each new down.
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                } else {
                    this.velocityTracker.clear();
                }
                this.velocityTracker.addMovement(motionEvent);
                // A down on the visible drag thumb starts a drag at once. For hosts other than
                // RecyclerView the down is left unconsumed; a RecyclerView host falls through to
                // the slim-bar check and returns isPressed at the end.
                if (touchView.getAlpha() > 0.0f && this.isTouchOnView(touchView, x, y)) {
                    this.dragAnchorY = y;
                    this.setDragging(true);
                    if (!(scrollHost instanceof RecyclerViewHost)) {
                        return false;
                    }
                }
                this.lastTapTime = System.currentTimeMillis();
                this.isLongPressed = false;
                // A down on the visible slim bar arms the long-press task after 50 ms, replacing
                // any pending one.
                if (thumbView.getAlpha() > 0.0f && this.isTouchOnView(thumbView, x, y)) {
                    this.lastTouchY = y;
                    final long longPressDelay = 50;
                    if (this.longPressTask == null) {
                        this.longPressTask = new ScrollbarRunnable(this, 3);
                    } else {
                        parentView.removeCallbacks(this.longPressTask);
                    }
                    parentView.postDelayed(this.longPressTask, longPressDelay);
                    if (!(scrollHost instanceof RecyclerViewHost)) {
                        return false;
                    }
                }
            } else if (action == 2) {
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(motionEvent);
                }
                // A drag on the drag thumb that did not start on down, for example because the
                // thumb was invisible then, starts once the finger has moved more than 3 px
                // vertically from a down point inside the thumb.
                if (!this.isPressed && this.isTouchOnView(touchView, this.touchDownX, this.touchDownY) && Math.abs(y - this.touchDownY) > 3.0f) {
                    if (this.isTouchOnView(touchView, this.touchDownX, this.touchDownY)) {
                        this.dragAnchorY = this.lastEventY;
                    } else {
                        this.dragAnchorY = y;
                        this.scrollToThumbOffset((int) (y - computePaddingRect.top - this.dragThumbHeight / 2.0f));
                    }
                }
                // Movement within 50 ms of the down cancels the pending long press.
                if (Math.abs(System.currentTimeMillis() - this.lastTapTime) < 50) {
                    if (this.longPressTask != null) {
                        parentView.removeCallbacks(this.longPressTask);
                    }
                    this.isLongPressed = false;
                } else if (this.isLongPressed && this.isPressed && this.isTouchOnView(thumbView, this.touchDownX, this.touchDownY)) {
                    Math.abs(y - this.touchDownY);
                }
                // The slim-bar path is taken only when the gesture did not begin on an enabled
                // drag thumb. It scrolls only while pressed and after more than 3 px of vertical
                // travel from the down point.
                if (this.horizontalEnabled && !(this.verticalEnabled && this.isTouchOnView(touchView, this.touchDownX, this.touchDownY))) {
                    if (this.isPressed && Math.abs(y - this.touchDownY) > 3.0f) {
                        // For a ListView the bar follows the finger delta directly, clamped to the
                        // padded track, and the resulting top (not a delta) is passed to
                        // scrollBy2.
                        if (parentView instanceof ListView) {
                            final float currentTop = thumbView.getTop();
                            int newTop = Math.round(y - this.lastTouchY + currentTop);
                            if (newTop < this.topPadding) {
                                newTop = this.topPadding;
                            } else if (newTop > parentView.getHeight() - thumbView.getHeight() - this.bottomPadding) {
                                newTop = parentView.getHeight() - thumbView.getHeight() - this.bottomPadding;
                            }
                            this.thumbTop = newTop;
                            this.thumbBottom = thumbView.getHeight() + newTop;
                            thumbView.layout(this.thumbLeft, this.thumbTop, this.thumbRight, this.thumbBottom);
                            scrollHost.scrollBy2(newTop);
                            this.lastTouchY = y;
                            this.maxThumbTop = newTop;
                        } else {
                            // For other hosts the finger delta is scaled from the track to the
                            // scrollable range. Example: height 1000, a 100 px bar and no padding
                            // give a track of 900; range 4000 and extent 1000 give 3000; a 30 px
                            // move therefore scrolls 30 / 900 * 3000 = 100.
                            final int[] trackBounds = this.trackBounds;
                            trackBounds[0] = 0;
                            trackBounds[1] = parentView.getHeight();
                            final float max = Math.max(trackBounds[0], Math.min(trackBounds[1], y));
                            final float previousTouchY = this.lastTouchY;
                            final int verticalRange = scrollHost.getVerticalRange();
                            final int verticalOffset = scrollHost.getVerticalOffset();
                            parentView.getHeight();
                            final int trackLength = trackBounds[1] - trackBounds[0] - thumbView.getHeight() - this.topPadding - this.bottomPadding;
                            int scrollDelta;
                            if (trackLength != 0) {
                                final int totalPossibleOffset = verticalRange - scrollHost.getVerticalExtent();
                                scrollDelta = (int) ((max - previousTouchY) / trackLength * totalPossibleOffset);
                                final int targetOffset = verticalOffset + scrollDelta;
                                if (verticalOffset >= 0) {
                                    // A step that would pass either end is cut to land exactly on
                                    // 0 or on the maximum offset.
                                    if (targetOffset >= totalPossibleOffset || targetOffset <= 0) {
                                        if (targetOffset >= totalPossibleOffset) {
                                            scrollDelta = totalPossibleOffset - verticalOffset;
                                        } else {
                                            scrollDelta = -verticalOffset;
                                        }
                                    }
                                } else {
                                    if (Logger.enabled) {
                                        Logger.debug(this.logTag,
                                                "scrollToForThumbView scrollOffset = " + verticalOffset
                                                + ", totalPossibleOffset = " + totalPossibleOffset);
                                    }
                                    // A negative host offset is logged and no scroll is done.
                                    scrollDelta = 0;
                                }
                            } else {
                                scrollDelta = 0;
                            }
                            if (scrollDelta != 0) {
                                scrollHost.scrollBy2(scrollDelta);
                            }
                            // The clamped Y is stored, so a finger beyond the parent edge does not
                            // build up extra delta.
                            this.lastTouchY = max;
                        }
                    }
                    this.lastEventY = y;
                    return this.isPressed;
                }
                // Only a pressed drag thumb scrolls the content here.
                if (this.verticalEnabled && this.isPressed) {
                    this.scrollToThumbOffset(y);
                }
                this.lastEventY = y;
                return this.isPressed;
            } else if (action == 1 || action == 3) {
                // Up and cancel end any drag and drop the pending long press. The tracker velocity
                // is in pixels per second (units 1000) and is 0 if no tracker exists.
                this.setDragging(false);
                if (this.longPressTask != null) {
                    parentView.removeCallbacks(this.longPressTask);
                }
                float velocityY;
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(motionEvent);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    velocityY = this.velocityTracker.getYVelocity();
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                } else {
                    velocityY = 0.0f;
                }
                // After a long press, the release velocity goes to scrollTo. The bar is then
                // narrowed by the activated length on its inner side (left edge in LTR, right edge
                // in RTL) and animated to those bounds.
                if (this.isLongPressed) {
                    this.isLongPressed = false;
                    if (this.flingEnabled) {
                        scrollHost.scrollTo((int) velocityY);
                        if (Logger.enabled) {
                            Logger.debug(this.logTag, "ACTION_UP mIsLongPressed = " + this.isLongPressed + ",velocityY = " + velocityY);
                        }
                    }
                    final boolean rtl = parentView.getLayoutDirection() == 1;
                    final int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.vfastscroll_thumbview_activated_length_rom13_5);
                    if (rtl) {
                        this.thumbRight -= dimensionPixelSize;
                    } else {
                        this.thumbLeft += dimensionPixelSize;
                    }
                    this.animateThumbTo(new Rect(this.thumbLeft, this.thumbTop, this.thumbRight, this.thumbBottom), null);
                }
            }
            this.lastEventY = y;
            return this.isPressed;
        }
        // The simple path needs a shown scrollbar and an enabled drag thumb, and otherwise never
        // consumes events.
        if (this.scrollbarShown && this.verticalEnabled) {
            final float x = motionEvent.getX();
            final float y = motionEvent.getY();
            final Rect computePaddingRect = this.computePaddingRect();
            final int action = motionEvent.getAction();
            if (action == 0) {
                this.touchDownX = x;
                this.touchDownY = y;
                if (touchView.getAlpha() > 0.0f && this.isTouchOnView(touchView, x, y)) {
                    this.dragAnchorY = y;
                    this.setDragging(true);
                    if (!(scrollHost instanceof RecyclerViewHost)) {
                        return false;
                    }
                }
            } else if (action == 1) {
                this.setDragging(false);
            } else if (action == 2) {
                if (!this.isPressed && this.isTouchOnView(touchView, this.touchDownX, this.touchDownY) && Math.abs(y - this.touchDownY) > 3.0f) {
                    if (this.isTouchOnView(touchView, this.touchDownX, this.touchDownY)) {
                        this.dragAnchorY = this.lastEventY;
                    } else {
                        this.dragAnchorY = y;
                        this.scrollToThumbOffset((int) (y - computePaddingRect.top - this.dragThumbHeight / 2.0f));
                    }
                }
                if (this.isPressed) {
                    this.scrollToThumbOffset(y);
                }
            } else if (action == 3) {
                this.setDragging(false);
            }
            this.lastEventY = y;
            return this.isPressed;
        }
        return false;
    }

    /**
     * Removing before posting keeps at most one pending hide and restarts the 2000 ms countdown on
     * every call.
     */
    public final void scheduleHide() {
        this.parentView.removeCallbacks(this.hideTask);
        this.parentView.postDelayed(this.hideTask, 2000);
    }

    /**
     * Sets the drag-thumb background at most once per reset of backgroundMirrored. LTR uses the
     * drawable as it is; RTL needs the drag drawable to be a BitmapDrawable, or the cast throws a
     * ClassCastException.
     */
    public final void applyThumbBackground() {
        if (this.backgroundMirrored) {
            return;
        }
        this.backgroundMirrored = true;
        final ViewGroup parentView = this.parentView;
        final int layoutDirection = parentView.getLayoutDirection();
        final View touchView = this.touchView;
        if (layoutDirection != 1) {
            touchView.setBackground(this.dragDrawable);
            return;
        }
        // In RTL layouts the drag thumb bitmap is mirrored horizontally.
        final Context context = parentView.getContext();
        BitmapDrawable mirroredDrawable = null;
        if (this.dragDrawable != null) {
            final Bitmap sourceBitmap = ((BitmapDrawable) this.dragDrawable).getBitmap();
            final Canvas canvas = new Canvas();
            final Bitmap bitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Matrix matrix = new Matrix();
            // Scaling by -1 and then shifting by the width maps each x to width - x, so a 40 px
            // bitmap's column 0 lands at 40.
            matrix.postScale(-1.0f, 1.0f);
            matrix.postTranslate((float) sourceBitmap.getWidth(), 0.0f);
            canvas.drawBitmap(sourceBitmap, matrix, null);
            mirroredDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        touchView.setBackground(mirroredDrawable);
    }

    /**
     * Reloads the drawables from resources. The popups and the drag thumb are refreshed only when
     * showPopup is set, with the mirror flag cleared so the RTL copy is rebuilt. The slim bar is
     * refreshed when it is enabled, keeping a non-zero custom colour over the resource colour.
     */
    public final void refreshDrawables() {
        Context context = this.context;
        if (this.showPopup) {
            final VPopupTextView indicatorView = this.indicatorView;
            if (indicatorView != null) {
                indicatorView.updateBackground();
                this.popupView.updateBackground();
                this.dragDrawable = context.getResources().getDrawable(R.drawable.torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0);
                this.backgroundMirrored = false;
                this.applyThumbBackground();
            }
        }
        if (this.horizontalEnabled && this.thumbView != null) {
            final int defaultColor = context.getResources().getColor(R.color.torviria_vscrollbar_thumbDrawable_color_rom13_5);
            final int customColor = this.customColor;
            this.thumbColor = customColor != 0 ? customColor : defaultColor;
            final ViewGroup parentView = this.parentView;
            this.thumbDrawable = ScrollbarUtils.createThumbDrawable(parentView.getContext(), parentView.getLayoutDirection(), this.thumbColor);
            this.thumbView.setBackground(this.thumbDrawable);
        }
    }

    /**
     * Scrolls so that the drag thumb follows Y in parent coordinates. For a ListView the thumb
     * moves by Y - dragAnchorY, is clamped and laid out, and its top is passed to scrollBy2. Other
     * hosts scale the clamped delta from the track to the scroll range, using the drag-thumb
     * height, exactly as the slim-bar drag does.
     */
    public final void scrollToThumbOffset(final float y) {
        if (Logger.enabled) {
            final String message = "scrollToThumbOffset y:" + y;
            Logger.debug(this.logTag, message);
        }
        final ViewGroup parentView = this.parentView;
        final ScrollHost scrollHost = this.scrollHost;
        final int dragThumbHeight = this.dragThumbHeight;
        if (parentView instanceof ListView) {
            final boolean layoutDirectionRtl = parentView.getLayoutDirection() == 1;
            final int width = parentView.getWidth();
            final Rect computePaddingRect = this.computePaddingRect();
            final View touchView = this.touchView;
            final float currentTop = touchView.getTop();
            final int newTop = Math.round(y - this.dragAnchorY + currentTop);
            int left;
            if (layoutDirectionRtl) {
                left = computePaddingRect.left;
            } else {
                left = width - computePaddingRect.right - this.dragThumbWidth;
            }
            int top = this.topPadding;
            if (newTop >= top) {
                // The drag thumb is kept between topPadding and the height minus its own height
                // minus bottomPadding.
                top = newTop > parentView.getHeight() - dragThumbHeight - this.bottomPadding ? parentView.getHeight() - dragThumbHeight - this.bottomPadding : newTop;
            }
            scrollHost.scrollBy2(top);
            this.dragAnchorY = y;
            this.layoutViewBounds(touchView, left, top, left + this.dragThumbWidth, top + dragThumbHeight);
            // Stored so the next automatic layout clamps against where the user left the thumb.
            this.minThumbTop = top;
            if (this.showPopup) {
                this.layoutPopup(top);
            }
            return;
        }
        this.trackBounds[0] = 0;
        this.trackBounds[1] = parentView.getHeight();
        final float max = Math.max(this.trackBounds[0], Math.min(this.trackBounds[1], y));
        final float previousAnchorY = this.dragAnchorY;
        final int verticalRange = scrollHost.getVerticalRange();
        final int verticalOffset = scrollHost.getVerticalOffset();
        parentView.getHeight();
        final int trackLength = this.trackBounds[1] - this.trackBounds[0] - dragThumbHeight - this.topPadding - this.bottomPadding;
        int scrollDelta = 0;
        if (trackLength != 0) {
            final int totalPossibleOffset = verticalRange - scrollHost.getVerticalExtent();
            final int candidate = (int) ((max - previousAnchorY) / trackLength * totalPossibleOffset);
            final int targetOffset = verticalOffset + candidate;
            // No scroll happens when the host offset is already outside [0, range - extent];
            // inside it, a step past either end is cut to reach the end exactly.
            if (verticalOffset >= 0 && verticalOffset <= totalPossibleOffset) {
                if (targetOffset < totalPossibleOffset && targetOffset > 0) {
                    scrollDelta = candidate;
                } else if (targetOffset >= totalPossibleOffset) {
                    scrollDelta = totalPossibleOffset - verticalOffset;
                } else {
                    scrollDelta = -verticalOffset;
                }
            }
        }
        if (scrollDelta != 0) {
            scrollHost.scrollBy2(scrollDelta);
        }
        // The clamped Y becomes the new anchor even when the step was cut or skipped.
        this.dragAnchorY = max;
    }

    /**
     * Acts only on a real change of state. Pressing stops the parent from intercepting touches,
     * cancels the hide, shows both enabled parts and fades the popups in when showPopup is set.
     * Releasing restarts the hide countdown and fades the popups out. The controller's fadingIn
     * flag ensures each fade runs only once per press.
     */
    public final void setDragging(final boolean isPressed) {
        final ViewGroup parentView = this.parentView;
        if (this.isPressed != isPressed) {
            this.isPressed = isPressed;
            if (isPressed) {
                parentView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            this.touchView.setPressed(this.isPressed);
            final boolean isPressed2 = this.isPressed;
            final VPopupTextView indicatorView = this.indicatorView;
            final VPopupTextView popupView = this.popupView;
            final ScrollbarFadeAnimator visibilityController = this.visibilityController;
            if (isPressed2) {
                parentView.removeCallbacks(this.hideTask);
                if (this.horizontalEnabled) {
                    visibilityController.fadeIn(this.thumbView);
                }
                if (this.verticalEnabled) {
                    visibilityController.show(this.touchView);
                }
                if (this.showPopup && !visibilityController.fadingIn) {
                    visibilityController.fadingIn = true;
                    final ViewPropertyAnimator alpha = popupView.animate().alpha(1.0f).setDuration(150L);
                    final PathInterpolator interpolator = ScrollbarFadeAnimator.interpolatorEmphasis;
                    alpha.setInterpolator(interpolator).start();
                    indicatorView.animate().alpha(1.0f).setDuration(150L).setInterpolator(interpolator).start();
                }
            } else {
                this.scheduleHide();
                if (visibilityController.fadingIn) {
                    visibilityController.fadingIn = false;
                    final ViewPropertyAnimator alpha = popupView.animate().alpha(0.0f).setDuration(150L);
                    final PathInterpolator interpolator = ScrollbarFadeAnimator.interpolatorEmphasis;
                    alpha.setInterpolator(interpolator).start();
                    indicatorView.animate().alpha(0.0f).setDuration(150L).setInterpolator(interpolator).start();
                }
            }
        }
    }

    /**
     * Unlike setVerticalTouchEnabled, enabling here neither shows the thumb nor changes
     * minTouchTarget.
     */
    public final void setVerticalEnabled(final boolean verticalEnabled) {
        this.verticalEnabled = verticalEnabled;
        if (!verticalEnabled) {
            this.visibilityController.slideOut(this.touchView);
        }
    }

    /**
     * Enabling switches minTouchTarget to the drag-thumb dimension and, if anything scrolls, shows
     * and lays out the drag thumb with a fresh hide countdown.
     */
    public final void setVerticalTouchEnabled(final boolean verticalEnabled) {
        final ScrollbarFadeAnimator visibilityController = this.visibilityController;
        this.verticalEnabled = verticalEnabled;
        final View touchView = this.touchView;
        if (!verticalEnabled) {
            visibilityController.slideOut(touchView);
            return;
        }
        this.minTouchTarget = ResUtils.getDimensionPixelSize(R.dimen.vfastscroll_min_touch_target_size_rom13_5, this.context);
        this.updateScrollableState();
        if (!this.scrollbarShown) {
            return;
        }
        visibilityController.show(touchView);
        this.scheduleHide();
        this.updateThumbState();
    }

    /**
     * The colour is also stored as customColor so refreshDrawables keeps it; passing 0 makes
     * refreshDrawables return to the resource colour on its next run.
     */
    public final void setThumbColor(final int customColor) {
        this.customColor = customColor;
        this.thumbColor = customColor;
        final ViewGroup parentView = this.parentView;
        this.thumbDrawable = ScrollbarUtils.createThumbDrawable(parentView.getContext(), parentView.getLayoutDirection(), customColor);
        this.thumbView.setBackground(this.thumbDrawable);
    }

    public final void setHorizontalEnabled(final boolean horizontalEnabled) {
        this.horizontalEnabled = horizontalEnabled;
        if (!horizontalEnabled) {
            this.visibilityController.fadeOut(this.thumbView);
        }
    }

    /**
     * Enabling restores the scrollbar-sized minTouchTarget used by the constructor and, if
     * anything scrolls, fades the slim bar in and lays it out.
     */
    public final void setHorizontalTouchEnabled(final boolean horizontalEnabled) {
        final ScrollbarFadeAnimator visibilityController = this.visibilityController;
        this.horizontalEnabled = horizontalEnabled;
        final View thumbView = this.thumbView;
        if (!horizontalEnabled) {
            visibilityController.fadeOut(thumbView);
            return;
        }
        this.minTouchTarget = ResUtils.getDimensionPixelSize(R.dimen.vfastscroll_min_touch_target_scrollbar_size_rom13_5, this.context);
        this.updateScrollableState();
        if (!this.scrollbarShown) {
            return;
        }
        visibilityController.fadeIn(thumbView);
        this.scheduleHide();
        this.updateThumbState();
    }

    /**
     * Only the left and right edges are animated; the top and bottom of rect are ignored.
     * Listeners are removed before the running set is cancelled, so an earlier listener is not
     * called for the interruption. The set is reused and runs for 200 ms on a cubic curve.
     */
    public final void animateThumbTo(final Rect rect, final ScrollbarAnimatorListener listener) {
        final AnimatorSet thumbMoveAnimator = this.thumbMoveAnimator;
        if (thumbMoveAnimator != null) {
            thumbMoveAnimator.removeAllListeners();
            this.thumbMoveAnimator.cancel();
        }
        this.leftAnimator = ValueAnimator.ofInt(this.thumbView.getLeft(), rect.left);
        this.leftAnimator.addUpdateListener(new BoundsAnimatorUpdateListener(this, 0));
        this.rightAnimator = ValueAnimator.ofInt(this.thumbView.getRight(), rect.right);
        this.rightAnimator.addUpdateListener(new BoundsAnimatorUpdateListener(this, 1));
        if (this.thumbMoveAnimator == null) {
            this.thumbMoveAnimator = new AnimatorSet();
        }
        this.thumbMoveAnimator.playTogether(this.leftAnimator, this.rightAnimator);
        this.thumbMoveAnimator.setDuration(200L);
        this.thumbMoveAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        if (listener != null) {
            this.thumbMoveAnimator.addListener(listener);
        }
        this.thumbMoveAnimator.start();
    }

    /**
     * Scrollable means range strictly greater than extent on either axis, so content that exactly
     * fits, with range equal to extent, hides the scrollbar.
     */
    public final void updateScrollableState() {
        final ScrollHost scrollHost = this.scrollHost;
        if (scrollHost.getVerticalRange() > scrollHost.getVerticalExtent() || scrollHost.getHorizontalRange() > scrollHost.getHorizontalExtent()) {
            this.scrollbarShown = true;
        } else {
            this.scrollbarShown = false;
        }
        final boolean debug = Logger.enabled;
        if (debug) {
            final String string = "mScrollbarShow = " + this.scrollbarShown + " verticalScrollRange = "
                    + scrollHost.getVerticalRange() + " verticalScrollExtent = " + scrollHost.getVerticalExtent();
            if (debug) {
                Logger.debug(this.logTag, string);
            }
        }
    }
}
