package com.torviria.widget.toolbar.listener;

import android.animation.Animator;

/**
 * Told when a menu item's show or hide animation has ended (null when there was none).
 */
public interface onMenuAnimationListener {
    /**
     * Check animator for null before using it.
     */
    void onAnimationEnd(Animator animator);
}
