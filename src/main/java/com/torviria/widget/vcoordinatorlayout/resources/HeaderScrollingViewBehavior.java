/*
 * Measures and lays out a scrolling child of a VCoordinatorLayout against a VAppBarLayout header
 * that subclasses pick out of the child's dependencies through findHeader. Every nested-scroll and
 * fling callback is final. None of them accepts a scroll or consumes a fling, and onNestedScroll
 * only forwards to super; the rest only log when CollapsingUtils.debugEnabled is set.
 * onMeasureChild gives a match_parent or wrap_content child a height built from the available
 * height and the header height. layoutChild then places the child with Gravity inside
 * anchorBounds, which are derived from the header's position, and shifts it up by the overlap.
 * Both methods refresh the cached header and coordinatorLayout fields, and layoutChild also
 * updates headerOffset.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.vcoordinatorlayout.R;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayout;

import java.util.Arrays;
import java.util.List;

import androidx.core.math.MathUtils;

import app.collapse.CollapsingUtils;

import util.ObjectUtils;

/**
 * Base behavior for views that are measured and laid out relative to a header
 * view found among their dependencies by {@link #findHeader(List)}.
 */

@SuppressLint("RestrictedApi")
public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {

    /**
     * With this constructor overlapTop stays 0, so getOverlapOffset always returns 0.
     */
    public HeaderScrollingViewBehavior() {
        super();
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the overlap from the child's layout attributes; when the attribute is unset,
        // overlapTop becomes 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VScrollingViewBehavior_Layout);
        overlapTop = array.getDimensionPixelSize(
                R.styleable.VScrollingViewBehavior_Layout_vbehavior_overlapTop, 0);
        // The TypedArray is recycled only after the single read, and must not be touched
        // afterwards.
        array.recycle();
    }

    /**
     * The Rect instances are only constructed once and reused throughout the
     * life-cycle of Behavior.
     */
    public final Rect anchorBounds = new Rect();
    /**
     * Receives the Gravity.apply result in layoutChild; headerOffset is later read from its top.
     */
    public final Rect childBounds = new Rect();
    /**
     * Set in onMeasureChild and layoutChild by casting the parent, so a parent that is not a
     * VCoordinatorLayout throws ClassCastException there.
     */
    public VCoordinatorLayout coordinatorLayout;
    /**
     * The header found by the most recent measure or layout pass; it stays null until a header is
     * found.
     */
    public VAppBarLayout header;
    /**
     * Distance from the header's bottom to the child's gravity-placed top, taken before the
     * overlap is subtracted; it is reset to 0 when layout finds no header.
     */
    public int headerOffset = 0;
    /**
     * Running sum of pre-scroll dy. It is only updated while CollapsingUtils.debugEnabled is on and is
     * never reset here.
     */
    public int totalScrollDy = 0;

    /**
     * Largest overlap in pixels. A value of 0 disables overlap entirely.
     */
    public int overlapTop;

    /**
     * Returns the header view from the {@code dependencies} list, or null if there is none.
     */
    public abstract View findHeader(List<View> dependencies);


    /**
     * Declared final and empty, so subclasses cannot react to being attached to layout params.
     */
    @Override
    public final void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
    }

    @Override
    public final boolean onNestedFling(CoordinatorLayout parent, View child, View target,
            float velocityX, float velocityY, boolean consumed) {
        // The string is built only when debugging, so the normal path costs nothing beyond the
        // flag check.
        if (CollapsingUtils.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("child "+" = ").append(child).append(";").append("target "+" = ").append(target).append(";");
            sb.append("velocityX "+" = ").append(velocityX).append(";");
            sb.append("velocityY "+" = ").append(velocityY).append(";");
            sb.append("consumed "+" = ").append(consumed).append(";");
            sb.append("hadConsumed "+" = ").append(false).append(";");
            Logger.debug("HeaderScrollingViewBehavior", "5 onNestedFling: sb = " + sb.toString());
        }
        // Returning false reports that this behavior did not consume the fling.
        return false;
    }

    @Override
    public final boolean onNestedPreFling(CoordinatorLayout parent, View child, View target,
            float velocityX, float velocityY) {
        if (CollapsingUtils.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("child "+" = ").append(child).append(";").append("target "+" = ").append(target).append(";");
            sb.append("velocityX "+" = ").append(velocityX).append(";");
            sb.append("velocityY "+" = ").append(velocityY).append(";");
            sb.append("hadConsumed "+" = ").append(false).append(";");
            Logger.debug("HeaderScrollingViewBehavior", "4 onNestedPreFling: sb = " + sb.toString());
        }
        // Returning false leaves the pre-fling unconsumed by this behavior.
        return false;
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
            View directTargetChild, View target, int axes,
            int type) {
        // The topDelt and heightDelt values are computed only for the log and affect nothing else.
        if (CollapsingUtils.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("child "+" = ").append(child).append(";").append("directTargetChild "+" = ").append(directTargetChild).append(";").append("target "+" = ").append(target).append(";").append("\u3010topDelt "+" = ").append((coordinatorLayout.getTop() - child.getTop())).append(";");
            sb.append("heightDelt1 "+" = ").append((coordinatorLayout.getHeight() - child.getHeight())).append(";");
            sb.append("heightDelt2 "+" = ").append((coordinatorLayout.getHeight()-(child.getHeight() - child.getPaddingTop()))).append(";");
            sb.append("mAppBarLayout.height "+" = ").append((header!=null? (""+header.getHeight()) :"null")).append("\u3011;");
            sb.append("axes "+" = ").append(axes).append(";");
            sb.append("type "+" = ").append(type).append(";");
            sb.append("acceptedScroll "+" = ").append(false).append(";");
            Logger.debug("HeaderScrollingViewBehavior", "0 onStartNestedScroll: sb = " + sb.toString());
        }
        // Because this always returns false, CoordinatorLayout does not mark this child as
        // accepting nested scroll of this type, so the child is skipped in the later nested
        // callbacks of that gesture.
        return false;
    }

    @Override
    public final void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child,
            View directTargetChild, View target, int axes, int type) {
        if (CollapsingUtils.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("child "+" = ").append(child).append(";").append("directTargetChild "+" = ").append(directTargetChild).append(";").append("target "+" = ").append(target).append(";").append("\u3010topDelt "+" = ").append((coordinatorLayout.getTop() - child.getTop())).append(";");
            sb.append("heightDelt1 "+" = ").append((coordinatorLayout.getHeight() - child.getHeight())).append(";");
            sb.append("heightDelt2 "+" = ").append((coordinatorLayout.getHeight()-(child.getHeight() - child.getPaddingTop()))).append(";");
            sb.append("mAppBarLayout.height "+" = ").append((header!=null? (""+header.getHeight()) :"null")).append("\u3011;");
            sb.append("axes "+" = ").append(axes).append(";");
            sb.append("type "+" = ").append(type).append(";");
            Logger.debug("HeaderScrollingViewBehavior", "1 onNestedScrollAccepted: sb = " + sb.toString());
        }
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child,
            View target, int dx, int dy, int[] consumed, int type) {
        if (CollapsingUtils.debugEnabled) {
            int topDelt = coordinatorLayout.getTop() - child.getTop();
            // Accumulated only inside the debug block, so with debugging off totalScrollDy stays
            // unchanged.
            totalScrollDy = totalScrollDy + dy;
            StringBuffer sb = new StringBuffer();
            sb.append("child "+" = ").append(child).append(";").append("target "+" = ").append(target).append(";").append("\u3010topDelt "+" = ").append(topDelt).append(";");
            {
                int l = coordinatorLayout.getLeft();
                int t = coordinatorLayout.getTop();
                int r = coordinatorLayout.getRight();
                int b = coordinatorLayout.getBottom();
                Rect coorRect = new Rect(l, t, r, b);
                sb.append("coorRect "+" = ").append(coorRect).append(";");
            }
            {
                int l = child.getLeft();
                int t = child.getTop();
                int r = child.getRight();
                int b = child.getBottom();
                Rect childRect = new Rect(l, t, r, b);
                sb.append("childRect "+" = ").append(childRect).append(";");
            }
            {
                int l = child.getLeft();
                int t = child.getTop();
                int r = child.getRight();
                int b = child.getBottom();
                int pt = child.getPaddingTop();
                // Moving the top down by the padding gives the rectangle below the top padding, in
                // parent coordinates.
                t = t + pt;
                Rect childRect2 = new Rect(l, t, r, b);
                sb.append("childRect2 "+" = ").append(childRect2).append(";");
            }
            {
                // This Rect only carries the four padding values for printing; they are not
                // coordinates.
                int l = child.getPaddingLeft();
                int t = child.getPaddingTop();
                int r = child.getPaddingRight();
                int b = child.getPaddingBottom();
                Rect childPaddingRect = new Rect(l, t, r, b);
                sb.append("childPaddingRect "+" = ").append(childPaddingRect).append(";");
            }

            sb.append("heightDelt1 "+" = ").append((coordinatorLayout.getHeight() - child.getHeight())).append(";");
            sb.append("heightDelt1 "+" = ").append((coordinatorLayout.getHeight() - child.getHeight())).append(";");
            sb.append("heightDelt2 "+" = ").append((coordinatorLayout.getHeight()-(child.getHeight() - child.getPaddingTop()))).append(";");
            sb.append("mAppBarLayout.height "+" = ").append((header!=null? (""+header.getHeight()) :"null")).append("\u3011;");
            sb.append("dx "+" = ").append(dx).append(";");
            sb.append("dy "+" = ").append(dy).append(";");
            sb.append("scrollDy "+" = ").append(totalScrollDy).append(";");
            sb.append("consumed "+" = ").append(Arrays.toString(consumed)).append(";");
            sb.append("type "+" = ").append(type).append(";");
            Logger.debug("HeaderScrollingViewBehavior", "2 onNestedPreScroll: sb = " + sb.toString());
        }
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
            View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int type, int[] consumed) {
        // Delegates to super before logging, so the logging cannot change what super receives.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        if (CollapsingUtils.debugEnabled) {
            int topDelt = coordinatorLayout.getTop() - child.getTop();
            StringBuffer sb = new StringBuffer();
            sb.append("child "+" = ").append(child).append(";").append("target "+" = ").append(target).append(";").append("\u3010topDelt "+" = ").append(topDelt).append(";");
            {
                int l = coordinatorLayout.getLeft();
                int t = coordinatorLayout.getTop();
                int r = coordinatorLayout.getRight();
                int b = coordinatorLayout.getBottom();
                Rect coorRect = new Rect(l, t, r, b);
                sb.append("coorRect "+" = ").append(coorRect).append(";");
            }
            {
                int l = child.getLeft();
                int t = child.getTop();
                int r = child.getRight();
                int b = child.getBottom();
                Rect childRect = new Rect(l, t, r, b);
                sb.append("childRect "+" = ").append(childRect).append(";");
            }
            {
                int l = child.getLeft();
                int t = child.getTop();
                int r = child.getRight();
                int b = child.getBottom();
                int pt = child.getPaddingTop();
                t = t + pt;
                Rect childRect2 = new Rect(l, t, r, b);
                sb.append("childRect2 "+" = ").append(childRect2).append(";");
            }
            {
                int l = child.getPaddingLeft();
                int t = child.getPaddingTop();
                int r = child.getPaddingRight();
                int b = child.getPaddingBottom();
                Rect childPaddingRect = new Rect(l, t, r, b);
                sb.append("childPaddingRect "+" = ").append(childPaddingRect).append(";");
            }

            sb.append("heightDelt1 "+" = ").append((coordinatorLayout.getHeight() - child.getHeight())).append(";");
            sb.append("heightDelt2 "+" = ").append((coordinatorLayout.getHeight()-(child.getHeight() - child.getPaddingTop()))).append(";");
            sb.append("mAppBarLayout.height "+" = ").append((header!=null? (""+header.getHeight()) :"null")).append("\u3011;");
            sb.append("dxConsumed "+" = ").append(dxConsumed).append(";");
            sb.append("dyConsumed "+" = ").append(dyConsumed).append(";");
            sb.append("dxUnconsumed "+" = ").append(dxUnconsumed).append(";");
            sb.append("dyUnconsumed "+" = ").append(dyUnconsumed).append(";");
            sb.append("type "+" = ").append(type).append(";");
            sb.append("consumed "+" = ").append(Arrays.toString(consumed)).append(";");
            Logger.debug("HeaderScrollingViewBehavior", "3  onNestedScroll: sb = " + sb.toString());
        }
    }

    @Override
    public final void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child,
            View target, int type) {
        if (CollapsingUtils.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("child "+" = ").append(child).append(";").append("target "+" = ").append(target).append(";");
            sb.append("type "+" = ").append(type).append(";");
            Logger.debug("HeaderScrollingViewBehavior", "6 onStopNestedScroll: sb = " + sb.toString());
        }
    }

    @Override
    public final boolean onMeasureChild(CoordinatorLayout parent, View child,
            int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        coordinatorLayout = (VCoordinatorLayout) parent;
        // Only match_parent and wrap_content heights are handled here; any other height falls
        // through and returns false, so CoordinatorLayout measures the child itself.
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // If the child's height is set to match_parent/wrap_content then measure it
            // with the maximum visible height
            final List<View> dependencies = parent.getDependencies(child);

            final View header = findHeader(dependencies);
            if (header != null) {
                this.header = (VAppBarLayout) header;
                // A spec size of 0 or less falls back to the parent's current height.
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight > 0) {
                    // When the header fits system windows, the top and bottom insets are added
                    // back; for example, a spec size of 1800 with insets of 80 and 120 gives 2000.
                    if (this.header.getFitsSystemWindows()) {
                        final WindowInsetsCompat insets = parent.getLastWindowInsets();
                        if (insets != null) {
                            availableHeight += insets.getSystemWindowInsetTop()
                                    + insets.getSystemWindowInsetBottom();
                        }
                    }
                } else {
                    availableHeight = parent.getHeight();
                }

                // Adds getHeaderHeight, which by default is the header's measured height; for
                // example, 2000 + 300 gives 2300.
                int height = availableHeight + getHeaderHeight(this.header);
                final int headerLpHeight = this.header.getMeasuredHeight();
                // In below-bar mode the header height stays in the total, and clipChildren is
                // applied to both the child and the current blur target scroll view.
                if (coordinatorLayout!=null && coordinatorLayout.targetScrollViewBelowBarLayout) {
                    // The tag is read as an int that defaults to 0, and any nonzero value enables
                    // the adjustment; for example, cachedTotalScrollRange 200 and currentOffset
                    // -50 subtract 150 from height.
                    if(ObjectUtils.toInt(0, ViewUtils.getTag(coordinatorLayout, R.id.torviria_vcoordinatorlayout_increase_height_compat_id)) != 0){
                        height += -(this.header.cachedTotalScrollRange + this.header.currentOffset);
                    }
                    ViewUtils.setClipChildren(child, coordinatorLayout.scrollViewClipChildren);
                    VCoordinatorLayout temp_coordinatorLayout = coordinatorLayout;
                    View curBlurTargetScrollView = temp_coordinatorLayout == null ? null : temp_coordinatorLayout.getCurBlurTargetScrollView();
                    ViewUtils.setClipChildren(curBlurTargetScrollView, coordinatorLayout.scrollViewClipChildren);
                } else {
                    // Otherwise the measured header height is taken off again. With the default
                    // getHeaderHeight, 2300 - 300 brings the height back to the available 2000.
                    height -= headerLpHeight;
                }
                if (CollapsingUtils.debugEnabled) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("header "+" = ").append(ObjectUtils.getSimpleName(this.header)).append(";");
                    sb.append("child "+" = ").append(child).append(";");
                    sb.append("childHeight "+" = ").append(height).append(";");
                    sb.append("headerHeight "+" = ").append(headerLpHeight).append(";");
                    Logger.debug("HeaderScrollingViewBehavior", "onMeasureChild: sb = " + sb.toString());
                }
                // match_parent becomes EXACTLY and wrap_content becomes AT_MOST, with the computed
                // height as the size or the cap.
                final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                        childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
                // heightUsed is passed as 0 because the computed height is already final;
                // returning true tells CoordinatorLayout the child is measured.
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, 0);
                return true;
            }
        }
        return false;
    }


    @Override
    public final void layoutChild(CoordinatorLayout parent, View child,
            int layoutDirection) {
        // The header is looked up again from the dependencies instead of trusting the field cached
        // during measure.
        final View header = findHeader(parent.getDependencies(child));
        if (CollapsingUtils.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("header "+" = ").append(header).append(";");
            sb.append("child "+" = ").append(child).append(";");
            sb.append("child.isLayoutRequested "+" = ").append(child.isLayoutRequested()).append(";");
            if (header != null) {
                sb.append("header.isLayoutRequested "+" = ").append(header.isLayoutRequested() + ";");
            }
            Logger.debug("HeaderScrollingViewBehavior", "layoutChild: sb = " + sb.toString());
        }
        if (header != null) {
            this.header = (VAppBarLayout) header;
            final CoordinatorLayout.LayoutParams lp =(CoordinatorLayout.LayoutParams) child.getLayoutParams();
            VCoordinatorLayout coordinatorLayout = (VCoordinatorLayout) parent;
            this.coordinatorLayout = coordinatorLayout;

            final Rect anchorBounds = this.anchorBounds;
            // The horizontal bounds are the parent's width minus its padding and the child's
            // margins.
            anchorBounds.left = parent.getPaddingLeft() + lp.leftMargin;
            anchorBounds.right = parent.getWidth() - parent.getPaddingRight() - lp.rightMargin;
            // In below-bar mode the area starts at the header's Y, so the child sits behind the
            // bar rather than under its bottom edge.
            if(coordinatorLayout!=null && coordinatorLayout.targetScrollViewBelowBarLayout){
                boolean supportVSearchview = ObjectUtils.toBoolean(ViewUtils.getTagOrDefault(parent, R.id.torviria_vcoordinatorlayout_vsearchview_active_rom14_0, false), false);
                if(supportVSearchview){
                    anchorBounds.top = parent.getPaddingTop() + lp.topMargin + (int) header.getY();
                    // The bottom is extended by the header's bottom; for example, parent height
                    // 2000, header Y 0, header bottom 300 and no padding or margins give bounds
                    // from 0 to 2300.
                    int childBottom = parent.getHeight() + header.getBottom();
                    anchorBounds.bottom = childBottom - parent.getPaddingBottom() - lp.bottomMargin;
                } else {
                    anchorBounds.top = parent.getPaddingTop() + lp.topMargin + (int) header.getY();
                    int childBottom = parent.getHeight() + header.getBottom();
                    anchorBounds.bottom = childBottom - parent.getPaddingBottom() - lp.bottomMargin;
                }
            } else {
                // Otherwise the child starts below the header; for example, header bottom 300 and
                // parent height 2000 give 300 to 2300, a span of 2000 that matches the default
                // measured height.
                anchorBounds.top = header.getBottom() + lp.topMargin;
                int headerBottom = header.getBottom();
                anchorBounds.bottom = parent.getHeight() + headerBottom
                        - parent.getPaddingBottom() - lp.bottomMargin;
            }

            final WindowInsetsCompat insets = parent.getLastWindowInsets();
            // The horizontal insets are applied only when the parent fits system windows and the
            // child does not.
            if (insets != null && parent.getFitsSystemWindows() &&
                    !child.getFitsSystemWindows()) {
                anchorBounds.left += insets.getSystemWindowInsetLeft();
                anchorBounds.right -= insets.getSystemWindowInsetRight();
            }
            int gravity = lp.gravity;
            // NO_GRAVITY defaults to START|TOP, so the child is pinned to the top of the anchor
            // area.
            if (gravity == Gravity.NO_GRAVITY) {
                gravity = Gravity.START | Gravity.TOP;
            }
            final Rect out = childBounds;
            // Gravity.apply resolves START against layoutDirection and writes the placed rectangle
            // into childBounds.
            Gravity.apply(gravity,
                    child.getMeasuredWidth(), child.getMeasuredHeight(),
                    this.anchorBounds, out, layoutDirection);

            // The overlap shifts both the top and bottom edges up, so the child's height is
            // unchanged.
            final int overlap = getOverlapOffset(this.header);
            child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
            // Reads childBounds, which was not shifted by the overlap, so the overlap is not
            // included in headerOffset.
            headerOffset = childBounds.top - this.header.getBottom();
            // Queues a requestLayout on the header for the next animation frame instead of
            // requesting it during this layout pass.
            this.header.postOnAnimation(() -> this.header.requestLayout());
        } else {
            // Without a header the child gets CoordinatorLayout's default layout, and headerOffset
            // goes back to 0.
            parent.onLayoutChild(child, layoutDirection);
            headerOffset = 0;
        }
    }


    /**
     * The amount that the child overlaps its header, in pixels.
     */
    public final int getOverlapOffset(View header) {
        // When overlapTop is 0 the method returns early, so getOverlapRatio is never called.
        if (overlapTop == 0) {
            return 0;
        }
        float overlap = getOverlapRatio(header);
        // The ratio scales overlapTop and the result is clamped to 0..overlapTop; with overlapTop
        // 40, a ratio of 0.5 gives 20, a ratio of 1.5 gives 40, and a negative ratio gives 0.
        return MathUtils.clamp((int) (overlap * overlapTop), 0, overlapTop);
    }

    /**
     * Returns how much of the overlap is applied. Default is 1.
     */
    public float getOverlapRatio(View header) {
        // Subclasses override this to apply only part of the overlap.
        return 1.0f;
    }

    /**
     * Used only by onMeasureChild; subclasses can override it to change the height added there.
     */
    public int getHeaderHeight(View header) {
        return header.getMeasuredHeight();
    }
}
