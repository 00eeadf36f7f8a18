/*
 * Positions a scrolling view below a VAppBarLayout inside a CoordinatorLayout and keeps it
 * following the app bar's offset. The inherited header-scrolling logic asks this class for the
 * header among the dependencies, for its height and for its overlap ratio. Each time the app bar
 * moves, onDependentViewChanged shifts the child to sit under the app bar's bottom and refreshes
 * the app bar's lifted state. It also removes the parent's scroll accessibility actions when the
 * app bar goes away. When a child rectangle would fall outside the coordinator, it asks the app
 * bar to change its expanded state.
 */
package com.torviria.widget.vcoordinatorlayout.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.torviria.core.utils.Logger;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.resources.HeaderScrollingViewBehavior;

import java.util.List;

import app.collapse.CollapsingUtils;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * 滚动视图的Behavior
 */
public class VScrollingViewBehavior extends HeaderScrollingViewBehavior {
    public VScrollingViewBehavior() {
        super();
    }

    public VScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View findHeader(List<View> dependencies) {
        // Returns the first VAppBarLayout in dependency order, or null when there is none.
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            View view = dependencies.get(i);
            if (view instanceof VAppBarLayout) {
                return (VAppBarLayout) view;
            }
        }
        return null;
    }

    @Override
    public final float getOverlapRatio(View child) {
        // Any view other than a VAppBarLayout gives a ratio of 0.
        if (!(child instanceof VAppBarLayout)) {
            return 0f;
        }
        final VAppBarLayout appBarLayout = (VAppBarLayout) child;
        final int totalScrollRange = appBarLayout.getTotalScrollRange();
        final int preScrollDown = appBarLayout.getDownNestedPreScrollRange();
        int offset = 0;
        final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof VAppBarLayout.Behavior) {
            VAppBarLayout.Behavior abBehavior = (VAppBarLayout.Behavior) behavior;
            // The offset stays 0 when the app bar's behaviour is not a VAppBarLayout.Behavior.
            offset = abBehavior.getTopBottomOffsetForScrollingSibling();
        }
        // When a down pre-scroll range exists and the total range plus the offset is no larger
        // than it, the ratio is 0.
        if (preScrollDown != 0 && (totalScrollRange + offset) <= preScrollDown) {
            return 0;

        } else {
            final int availScrollRange = totalScrollRange - preScrollDown;
            if (availScrollRange != 0) {
                // The ratio runs from 1 at offset 0 down to 0 at full collapse. For example, a
                // range of 300 with no pre-scroll and an offset of -150 gives 1 + (-150 / 300) =
                // 0.5.
                return 1f + ((float) offset / (float) availScrollRange);
            }
        }
        // This is reached only when the available range is 0, which avoids a division by zero.
        return 0f;
    }

    @Override
    public final int getHeaderHeight(View header) {
        if (header instanceof VAppBarLayout) {
            // For an app bar, the scrollable part is used rather than the full measured height.
            return ((VAppBarLayout) header).getTotalScrollRange();
        } else {
            return header.getMeasuredHeight();
        }
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Every VAppBarLayout sibling becomes a dependency, so its moves trigger
        // onDependentViewChanged.
        return dependency instanceof VAppBarLayout;
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = lp.getBehavior();
        if (behavior instanceof VAppBarLayout.Behavior) {
            VAppBarLayout.Behavior abBehavior = (VAppBarLayout.Behavior) behavior;
            // offsetTopAndBottom moves the child relative to where it is, so the difference from
            // the current top is computed. For example, an app bar bottom of 400 and a child top
            // of 350, with zero correction, header offset and overlap, give 50, which moves the
            // child top to 400.
            final int newOffset = dependency.getBottom() - child.getTop() + abBehavior.offsetCorrection + headerOffset - getOverlapOffset(dependency);
            // The log text is built only when debugging is on, because it computes the overlap a
            // second time and captures a stack trace.
            if (CollapsingUtils.debugEnabled) {
                StringBuffer sB = new StringBuffer();
                sB.append("\nnewOffset " + " = " + newOffset + ";");
                sB.append("\ndependency " + " = " + dependency + ";");
                sB.append("\nchild " + " = " + child + ";");
                sB.append("\ndependencyBehaviro " + " = " + (dependency.getLayoutParams() instanceof CoordinatorLayout.LayoutParams ? ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior() : null) + ";");
                sB.append("\nchildBehaviro " + " = " + (child.getLayoutParams() instanceof CoordinatorLayout.LayoutParams ? ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() : null) + ";");
                sB.append("\ndependency.getBottom() " + " = " + dependency.getBottom() + ";");
                sB.append("\nchild.getTop() " + " = " + child.getTop() + ";");
                sB.append("\ngetOffsetDelta() " + " = " + abBehavior.offsetCorrection + ";");
                sB.append("\ngetVerticalLayoutGap() " + " = " + headerOffset + ";");
                sB.append("\ngetOverlapPixelsForOffset() " + " = " + getOverlapOffset(dependency) + ";");

                Logger.debug("VScrollingViewBehavior", "offsetChildAsNeeded: sb = " + sB + " ; " + new Exception().getStackTrace()[1]);
            }
            child.offsetTopAndBottom(newOffset);
        }

        if (dependency instanceof VAppBarLayout) {
            VAppBarLayout appBarLayout = (VAppBarLayout) dependency;
            // The lift state is refreshed on each dependency change, but only when lift-on-scroll
            // is enabled.
            if (appBarLayout.liftOnScroll) {
                appBarLayout.setLifted(appBarLayout.isScrolledOrScrollable(child));
            }
        }
        return false;
    }

    @Override
    public final void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof VAppBarLayout) {
            // When the app bar goes away, the parent gets two calls one for each scroll action.
            ViewCompat.removeAccessibilityAction(parent, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD.getId());
            ViewCompat.removeAccessibilityAction(parent, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD.getId());
        }
    }

    @Override
    public final boolean onRequestChildRectangleOnScreen(@NonNull CoordinatorLayout coordinatorLayout,
                                                   @NonNull View child,
                                                   @NonNull Rect rectangle,
                                                   boolean immediate) {
        final List<View> dependencies = coordinatorLayout.getDependencies(child);
        final VAppBarLayout header = (VAppBarLayout) findHeader(dependencies);

        if (header != null) {
            // The rectangle arrives in child coordinates and is shifted into coordinator
            // coordinates before the comparison.
            rectangle.offset(child.getLeft(), child.getTop());
            // The inherited anchorBounds rectangle is overwritten here, so its previous contents
            // are lost.
            Rect parentRect = anchorBounds;
            parentRect.set(0, 0, coordinatorLayout.getWidth(), coordinatorLayout.getHeight());
            if (!parentRect.contains(rectangle)) {
                // If the rectangle can not be fully seen the visible bounds, collapse
                // the AppBarLayout
                header.requestExpandedState(-1, false, !immediate, true);
                // Returning true reports the request as handled. Without a header, or when the
                // rectangle already fits, the method returns false.
                return true;
            }
        }

        return false;
    }
}
