package com.torviria.widget.vcoordinatorlayout;

import com.torviria.animation.google.DynamicAnimation;

/**
 * Animation update listener with no body of its own.
 */
public final class AppBarAnimationUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
}
