/*
 * Fades a VEditLayoutButton's icon in by passing the animator's "alpha" value to the button on
 * each frame. No end callback is overridden, so the last frame's alpha is the one that stays.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;

/** Switch animation of a VEditLayoutButton: the icon fades in. */
final class EditButtonShowEditListener implements VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter {
    private final VEditLayoutButton button;
    EditButtonShowEditListener(VEditLayoutButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        button.setDrawableAlpha((float) animation.getAnimatedValue("alpha"));
    }
}
