/*
 * Hands the stored animation type and layout back to the behavior once the app bar's offset
 * animation has run to completion, so the behavior can finish that animation; a canceled run skips
 * this and leaves the state as it was.
 */
package com.torviria.widget.vcoordinatorlayout;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * Settles the app bar's keep state once its offset animation has ended.
 */
public final class AppBarAnimationEndListener implements DynamicAnimation.OnAnimationEndListener {
    private final VAppBarLayout.Behavior<?> behavior;
    private final VAppBarLayout layout;
    private final int type;

    public AppBarAnimationEndListener(VAppBarLayout.Behavior<?> behavior, VAppBarLayout layout, int type) {
        this.behavior = behavior;
        this.layout = layout;
        this.type = type;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (!canceled) {
            behavior.finishOffsetAnimation(type, layout);
        }
    }
}
