/*
 * Moves the app bar offset frame by frame. Each update maps the animated fraction onto the fixed
 * start and target offsets and pushes the result to the behavior. Nothing happens while the layout
 * is not inside a CoordinatorLayout.
 */
package com.torviria.widget.vcoordinatorlayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * Moves the app bar along its offset animation: the animated value runs from 0 to 1 and maps onto
 * the offsets from start to target.
 */
public final class AppBarAnimationUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    private final VAppBarLayout.Behavior<?> behavior;
    private final VAppBarLayout layout;
    private final int startOffset;
    private final int targetOffset;

    public AppBarAnimationUpdateListener(VAppBarLayout.Behavior<?> behavior, VAppBarLayout layout, int startOffset,
                                         int targetOffset) {
        this.behavior = behavior;
        this.layout = layout;
        this.startOffset = startOffset;
        this.targetOffset = targetOffset;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        if (layout.getParent() instanceof CoordinatorLayout) {
            // Example: start 0, target -300 and value 0.4 give round(0 + -300 * 0.4) = -120. The
            // widest int bounds are passed, so this call imposes no range of its own.
            behavior.setHeaderTopBottomOffset((CoordinatorLayout) layout.getParent(), layout,
                    Math.round(startOffset + (targetOffset - startOffset) * value), Integer.MIN_VALUE, Integer.MAX_VALUE);
        }
    }
}
