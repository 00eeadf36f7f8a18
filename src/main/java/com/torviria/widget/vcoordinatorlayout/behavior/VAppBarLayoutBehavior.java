/*
 * Specializes the app bar behaviour so that a fling-driven nested scroll can be frozen by a new
 * touch, and so that touching the app bar cancels any running header fling. Two flags carry state
 * between callbacks. A non-touch pre-scroll raises nonTouchScrolling, each intercepted touch event
 * copies it into nonTouchScrollLocked, and onStopNestedScroll clears both. While the lock is set,
 * nested pre-scroll and scroll deltas are not passed to the base behaviour, so the app bar holds
 * still until the nested scroll ends. Fling callbacks go to the base helpers but always report the
 * fling as unconsumed.
 */
package com.torviria.widget.vcoordinatorlayout.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayout;

/**
 * VAppBarLayout的Behavior
 */
public class VAppBarLayoutBehavior extends VAppBarLayout.Behavior<VAppBarLayout> {

    /**
     * Set when a non-touch (fling) nested pre-scroll arrives, and stays true until
     * onStopNestedScroll.
     */
    public boolean nonTouchScrolling;
    /**
     * When true, nested pre-scroll and scroll deltas are dropped.
     */
    public boolean nonTouchScrollLocked;

    public VAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // The fling type is recorded before the lock check, so a fling that arrives while locked
        // still keeps the flag raised for the next touch.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nonTouchScrolling = true;
        }
        if (!nonTouchScrollLocked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        if (!nonTouchScrollLocked) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        }
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout parent, VAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // A new nested scroll cancels the header's own drag fling, both the posted step runnable
        // and the scroller, so the two motions never move the app bar at the same time.
        if (this.flingRunnable != null) {
            child.removeCallbacks(this.flingRunnable);
            this.flingRunnable = null;
        }
        if (this.scroller != null && !this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public final void onStopNestedScroll(CoordinatorLayout coordinatorLayout, VAppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Both flags are cleared after the base handles the stop, so the next nested scroll starts
        // unlocked.
        nonTouchScrolling = false;
        nonTouchScrollLocked = false;
    }

    @Override
    public final boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull VAppBarLayout child, MotionEvent ev) {
        VAppBarLayout appBarLayout = (VAppBarLayout) child;
        // The flag is copied on every event, so a touch that lands during a fling locks out the
        // rest of that fling's deltas.
        nonTouchScrollLocked = nonTouchScrolling;
        // The parent must be a VCoordinatorLayout, because this cast throws ClassCastException
        // otherwise.
        VCoordinatorLayout vCoorditorLayout = (VCoordinatorLayout) parent;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (this.flingRunnable != null) {
                appBarLayout.removeCallbacks(this.flingRunnable);
                this.flingRunnable = null;
            }
            if (this.scroller != null && !this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }
        }
        boolean temp = super.onInterceptTouchEvent(parent, appBarLayout, ev);
        if (temp) {
            return temp;
        }
        // When the coordinator's flag is off, only the base class decides whether to intercept.
        if (!vCoorditorLayout.appbarLayoutBehaviorInterceptTouchEvent) {
            return temp;
        }
        if (!parent.isPointInChildBounds(appBarLayout, (int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        VAppBarLayout appbar = vCoorditorLayout.getAppBarLayout();
        boolean isStopScroller = false;
        if (appbar != null) {
            // Being within 10 px of either end counts as settled. For example, with a total scroll
            // range of 300, an offset of -295 gives abs(-295 + 300) = 5 and counts as collapsed.
            boolean collapsed = Math.abs((float) appbar.currentOffset - -appbar.getTotalScrollRange()) <= Math.abs(10.0F);
            boolean expanded = Math.abs(appbar.currentOffset - 0.0F) <= Math.abs(10.0F);
            VAppBarLayout.Behavior behavior = appbar.getVAppbarBehavior();
            boolean isScrollerFinish = behavior == null || !behavior.isOffsetAnimationRunning();
            // A settled app bar with no offset animation running lets the touch pass through, and
            // so does a missing app bar. An app bar that is mid-way or animating intercepts the
            // touch.
            if (collapsed || expanded) {
                if (isScrollerFinish) {
                    isStopScroller = true;
                }
            }
        } else {
            isStopScroller = true;
        }
        return !isStopScroller;
    }

    @Override
    public final boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final VAppBarLayout child, final View target, final float velocityX, final float velocityY, final boolean consumed) {
        // Returning false leaves the fling unconsumed, so the scrolling target still performs it.
        // The same applies to the pre-fling below.
        super.handleNestedFling(coordinatorLayout, (VAppBarLayout) child, target, velocityX, velocityY, consumed);
        return false;
    }

    @Override
    public final boolean onNestedPreFling(final CoordinatorLayout coordinatorLayout, final VAppBarLayout child, final View target, final float velocityX, final float velocityY) {
        super.handlePreFling(coordinatorLayout, (VAppBarLayout) child, target, velocityX, velocityY);
        return false;
    }

}
