package com.torviria.widget.vcoordinatorlayout;

import com.torviria.animation.google.DynamicAnimation;

/**
 * Animation end listener with no body of its own.
 */
public final class AppBarAnimationEndListener implements DynamicAnimation.OnAnimationEndListener {
}
