package com.google.android.material.internal;

import android.animation.ValueAnimator;
import android.view.View;

import fastscroll.ScrollbarFadeAnimator;

/**
 * Frame listener of a scrollbar view's fade-in: the view lives in its container's overlay, so the
 * container is redrawn on each frame to show the new alpha.
 */
public final class j_2 implements ValueAnimator.AnimatorUpdateListener {
    public final ScrollbarFadeAnimator animator;
    public final View view;

    public j_2(ScrollbarFadeAnimator animator, View view) {
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        animator.target.invalidate();
    }
}
