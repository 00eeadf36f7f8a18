package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;

/** Switch animation of a VEditLayoutButton: the icon fades out and is detached at the end. */
final class EditButtonHideEditListener implements VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter {
    private final VEditLayoutButton button;
    EditButtonHideEditListener(VEditLayoutButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must carry a float value named "alpha"; without it the unboxing cast fails.
        button.setDrawableAlpha((float) animation.getAnimatedValue("alpha"));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        button.setDrawableAlpha(-1);
    }
}
