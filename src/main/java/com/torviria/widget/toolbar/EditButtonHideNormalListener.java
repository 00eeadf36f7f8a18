/*
 * Fades a VEditLayoutButton's text out by lowering the alpha of its text colours on each frame. At
 * the end it clears the text and puts the alpha back to full.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;

/** Switch animation of a VEditLayoutButton: the text fades out and is cleared at the end. */
final class EditButtonHideNormalListener implements VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter {
    private final VEditLayoutButton button;
    EditButtonHideNormalListener(VEditLayoutButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue("alpha");
        // The animated fraction is scaled to the 0–255 colour range; for example 0.5 gives
        // Math.round(127.5) = 128.
        button.setTextColor(button.getTextColors().withAlpha(Math.round(alpha * 255)));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        button.setButtonText("", false);
        // Full alpha is restored after the text is cleared, so text set later does not keep the
        // last frame's faded alpha.
        button.setTextColor(button.getTextColors().withAlpha(255));
    }
}
