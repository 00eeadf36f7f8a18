package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Plays an animated drawable's animators (gathered in one set) again each time they end, while
 * the view that shows the drawable is attached and the drawable visible.
 */
public final class AnimatorSetRestartListener extends AnimatorListenerAdapter {
    public final Drawable drawable;
    public final View view;
    public final AnimatorSet set;

    public AnimatorSetRestartListener(Drawable drawable, View view, AnimatorSet set) {
        this.drawable = drawable;
        this.view = view;
        this.set = set;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.isAttachedToWindow() && drawable.isVisible()) {
            set.start();
        }
    }
}
