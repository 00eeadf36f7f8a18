/*
 * Base behaviour that moves a header view vertically by changing its top-and-bottom offset, and
 * lets the user drag and fling the header directly. Touch handling runs only when the parent is a
 * VCoordinatorLayout with appbarLayoutExpandedCollapsedDragEnable set, and a drag starts only
 * where canDragView allows it, which it never does by default. onInterceptTouchEvent and
 * onTouchEvent share the pointer id, the last y, the dragging flag and the velocity tracker. A
 * drag moves the header through scroll, which clamps and applies the offset via
 * setHeaderTopBottomOffset, and lifting the finger starts an OverScroller fling that a posted
 * TaskRunnable steps. Subclasses override the hook methods to supply ranges, drag permission and
 * fling completion, and they can reach the public fling fields to cancel a fling.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.utils.Logger;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayout;

import app.runtime.TaskRunnable;

import androidx.core.math.MathUtils;

import app.collapse.CollapsingUtils;

public abstract class HeaderBehavior<V extends View> extends ViewOffsetBehavior<V> {

    /**
     * The pointer tracked for the current drag, or INVALID_POINTER_ID when there is none.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * -1 means the slop has not been read yet. It is filled on the first enabled intercept.
     */
    public int touchSlop = -1;

    /**
     * The y of the last handled touch. Each move computes its delta from this value and then
     * replaces it.
     */
    public int lastTouchY;

    public boolean isBeingDragged;

    /**
     * Obtained on a draggable ACTION_DOWN and recycled when the drag ends.
     */
    public android.view.VelocityTracker velocityTracker;

    /**
     * Created on the first release fling and reused afterwards.
     */
    public OverScroller scroller;

    /**
     * The pending fling step posted on the child. It is removed before a new fling is started.
     */
    public TaskRunnable flingRunnable;

    /**
     * Running total of the pixels consumed by scroll, negated, since the last accepted nested
     * scroll.
     */
    public int offsetDeltaY = 0;

    public HeaderBehavior() {
        super();
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /** The offset the scrolling sibling follows; the app bar behaviour refines it. */
    public int getTopBottomOffsetForScrollingSibling() {
        return getTopAndBottomOffset();
    }

    /**
     * Because this returns false, the base class never starts a drag.
     */
    public boolean canDragView(final V view) {
        return false;
    }

    public void onFlingFinished(CoordinatorLayout parent, V layout) {
    }

    /**
     * The default fling range is the full view height. The fling's lowest offset is the negation
     * of this value.
     */
    public int getScrollRangeForDragFling(V view) {
        return view.getHeight();
    }

    /**
     * The lowest offset a drag may reach. By default this is the full height above the rest
     * position.
     */
    public int getMaxDragOffset(V view) {
        return -view.getHeight();
    }

    /**
     * When true, drags and release flings leave the offset unchanged.
     */
    public boolean shouldKeepState(final V layout) {
        return false;
    }

    /**
     * Returns the pixels consumed, which are positive when the header moves up.
     */
    public final int scroll(final CoordinatorLayout coordinatorLayout, final V layout, final int dy, final int minOffset, final int maxOffset, final int overScroll) {
        int curOffset = getTopBottomOffsetForScrollingSibling();
        if (CollapsingUtils.debugEnabled) {
            StringBuffer log = new StringBuffer();
            log.append("dy " + " = " + dy + ";");
            log.append("curOffset " + " = " + curOffset + ";");
            log.append("minOffset " + " = " + minOffset + ";");
            log.append("maxOffset " + " = " + maxOffset + ";");
            log.append("overScrollOffset " + " = " + overScroll + ";");
            log.append("newOffsetTo " + " = " + (curOffset - dy) + ";");
            Logger.debug("HeaderBehavior", "scroll-pre: sb = " + log);
        }
        // Nothing moves when minOffset is 0 or when the current offset is already below minOffset.
        if ((minOffset == 0) || curOffset < minOffset) {
            return 0;
        }
        int newOffset = curOffset - dy;
        // When overscroll is allowed and the offset is already at or past maxOffset, nothing
        // moves.
        if (overScroll != 0 && curOffset >= maxOffset) {
            return 0;
        }
        StringBuffer log = new StringBuffer();
        if (CollapsingUtils.debugEnabled) {
            int ChildOffset = getTopBottomOffsetForScrollingSibling();
            log.append("mHeaderConsumedY " + " = " + offsetDeltaY + ";" + //
                    "\u3010curOffsetPre " + " = " + ChildOffset + ";" + //
                    "\tnewOffset-Calc " + " = " + newOffset + "=" + "\u3010" + curOffset + ", " + (-dy) + "\u3011" + ";" + //
                    "\tnewOffset-Real " + " = " + "{" + Math.min(newOffset, maxOffset) + " <== \u3010" + minOffset + "," + maxOffset + "\u3011" + "};" //
            );
        }
        // For example, an offset of -100, dy 30, a range of -300..0 and no overscroll give
        // newOffset -130. setHeaderTopBottomOffset then returns -100 - (-130) = 30.
        int consumedY = setHeaderTopBottomOffset(coordinatorLayout, layout, Math.min(newOffset, maxOffset), minOffset, maxOffset + overScroll);
        // The consumption is added negated, so upward movement makes offsetDeltaY more negative.
        offsetDeltaY += consumedY * -1;
        if (CollapsingUtils.debugEnabled) {
            log.append("\t" + "【curOffsetAft " + " = " + getTopBottomOffsetForScrollingSibling() + ";");
            log.append("mHeaderConsumedY " + " = " + offsetDeltaY + ";" + "\u3011" +
                    "\tconsumed " + " = " + consumedY + ";" +
                    "\tminOffset " + " = " + minOffset + ";" +
                    "maxOffset " + " = " + maxOffset + ";" +
                    "overScrollOffset " + " = " + overScroll + ";"
            );
            Logger.debug("HeaderBehavior", "scroll-aft-1: sb = " + log);
        }
        return consumedY;
    }


    /**
     * Applies the offset clamped to minOffset..maxOffset and returns the old offset minus the new
     * one.
     */
    public int setHeaderTopBottomOffset(CoordinatorLayout parent, V header, int offset, int minOffset, int maxOffset) {
        final int curOffset = getTopAndBottomOffset();

        // A current offset outside the range, or a minOffset of 0, leaves the header untouched and
        // reports 0 consumed.
        if (minOffset == 0 || curOffset < minOffset || curOffset > maxOffset) {
            return 0;
        }

        offset = MathUtils.clamp(offset, minOffset, maxOffset);
        if (curOffset != offset) {
            final int offsetConsumed = curOffset - offset;
            // Before the helper exists, the value is kept in tempTopBottomOffset instead of being
            // applied.
            ViewOffsetHelper helper = this.viewOffsetHelper;
            if (helper != null) {
                helper.setTopAndBottomOffset(offset);
            } else {
                this.tempTopBottomOffset = offset;
            }
            return offsetConsumed;
        }
        return 0;
    }


    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, MotionEvent ev) {
        VCoordinatorLayout vCoordinatorLayout = parent instanceof VCoordinatorLayout ? (VCoordinatorLayout) parent : null;
        boolean enable = false;
        if (parent instanceof VCoordinatorLayout) {
            enable = ((VCoordinatorLayout) parent).appbarLayoutExpandedCollapsedDragEnable;
        }
        if (!enable) {
            return enable;
        }

        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        // During an active drag, a move farther than the touch slop from the last y makes the
        // parent intercept, so the following events go to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && this.isBeingDragged) {
            if (this.activePointerId == -1) {
                return false;
            }

            final int pointerIndex = ev.findPointerIndex(this.activePointerId);
            if (pointerIndex == -1) {
                return false;
            }

            final int y = (int) ev.getY(pointerIndex);
            if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
                this.lastTouchY = y;
                return true;
            }

        }

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture clears the previous pointer before deciding whether it starts a
            // drag.
            this.activePointerId = MotionEvent.INVALID_POINTER_ID;

            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            // A drag starts only if the subclass allows it and the finger lands inside the child.
            this.isBeingDragged = canDragView(child) && parent.isPointInChildBounds(child, x, y);

            if (this.isBeingDragged) {
                this.lastTouchY = y;
                this.activePointerId = ev.getPointerId(0);
                if (this.velocityTracker == null) {
                    this.velocityTracker = android.view.VelocityTracker.obtain();
                }

                // A touch during a running fling stops the fling and is intercepted at once, so
                // the finger takes over the header.
                if (this.scroller != null && !this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                    return true;
                }
            }
        }

        // Each intercepted event is fed to the tracker when one exists, so the release velocity
        // covers the whole gesture.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }
        return false;
    }


    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Each accepted nested scroll restarts the consumed total.
        offsetDeltaY = 0;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // The base never accepts nested scrolls, and subclasses override this.
        return false;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
    }

    @Override
    public final boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, MotionEvent ev) {
        VCoordinatorLayout vCoordinatorLayout = parent instanceof VCoordinatorLayout ? (VCoordinatorLayout) parent : null;
        boolean enable = false;
        if (parent instanceof VCoordinatorLayout) {
            enable = ((VCoordinatorLayout) parent).appbarLayoutExpandedCollapsedDragEnable;
        }
        if (!enable) {
            return enable;
        }

        boolean handled = false;
        boolean dragEnd = false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = ev.findPointerIndex(this.activePointerId);

                if (activePointerIndex == -1) {
                    return false;
                }

                int y = (int) ev.getY(activePointerIndex);
                // dy is positive when the finger moves up. For example, a last y of 500 and a new
                // y of 480 give dy 20, which lowers the offset by up to 20.
                int dy = this.lastTouchY - y;

                this.lastTouchY = y;

                if (!shouldKeepState(child)) {
                    // Drag range is getMaxDragOffset up to 0, with no overscroll.
                    this.scroll(parent, child, dy, getMaxDragOffset(child), 0, 0);
                }
                break;
            case MotionEvent.ACTION_UP: {
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(ev);
                    // Units of 1000 give the velocity in pixels per second.
                    this.velocityTracker.computeCurrentVelocity(1000);

                    float yvel = this.velocityTracker.getYVelocity(this.activePointerId);
                    if (!shouldKeepState(child)) {
                        // Fling ends clamp between -getMaxDragOffset up to 0.
                        int minFlingOffset = -getScrollRangeForDragFling(child);

                        // Any earlier fling step is removed, so two runnables never drive the
                        // header at once.
                        if (this.flingRunnable != null) {
                            child.removeCallbacks(this.flingRunnable);
                            this.flingRunnable = null;
                        }

                        if (this.scroller == null) {
                            this.scroller = new OverScroller(child.getContext());
                        }
                        // The fling starts from the current offset, moves only vertically, and is
                        // bounded by minFlingOffset and 0.
                        this.scroller.fling(
                                0,
                                this.getTopAndBottomOffset(),
                                0,
                                Math.round(yvel),
                                0,
                                0,
                                minFlingOffset,
                                0
                        );

                        // If the scroller is still moving after this first computation, a step is
                        // posted for the next animation frame. Otherwise the fling is reported
                        // finished at once.
                        if (this.scroller.computeScrollOffset()) {
                            this.flingRunnable = new TaskRunnable(this, parent, child, 7);
                            child.postOnAnimation(this.flingRunnable);
                        } else {
                            this.onFlingFinished(parent, child);
                        }
                    }
                    // handled is set only when a tracker existed, and a draggable ACTION_DOWN
                    // makes sure one does.
                    handled = true;
                }
                dragEnd = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragEnd = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The other pointer becomes active: index 1 takes over when index 0 lifts, and
                // index 0 otherwise. Its y is rounded to the nearest pixel.
                final int newIndex = ev.getActionIndex() == 0 ? 1 : 0;
                this.activePointerId = ev.getPointerId(newIndex);
                this.lastTouchY = (int) (ev.getY(newIndex) + 0.5f);
                break;
            }
        }

        // Release and cancel end the drag, clear the pointer and recycle the tracker, so the next
        // gesture starts fresh.
        if (dragEnd) {
            this.isBeingDragged = false;
            this.activePointerId = MotionEvent.INVALID_POINTER_ID;
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
        }

        // Once a drag ends the tracker is null, so the ending event is not recorded again.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }

        // The event counts as consumed while dragging, or after a release that had a tracker.
        return this.isBeingDragged || handled;
    }
}
