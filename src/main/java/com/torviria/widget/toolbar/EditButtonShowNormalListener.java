/*
 * Puts the new text on the button when the animation starts, then raises the text colours' alpha
 * frame by frame, so the text exists before it becomes visible.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;

/** Switch animation of a VEditLayoutButton: the text appears with the given text, fading in. */
final class EditButtonShowNormalListener implements VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter {
    private final VEditLayoutButton button;
    private final CharSequence text;

    EditButtonShowNormalListener(VEditLayoutButton button, CharSequence text) {
        this.button = button;
        this.text = text;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The text is set at start rather than in the constructor, so the button keeps its old
        // text until this animation actually runs.
        button.setButtonText(text, false);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue("alpha");
        // For example, an animated alpha of 0.2 gives Math.round(51.0) = 51 out of 255.
        button.setTextColor(button.getTextColors().withAlpha(Math.round(alpha * 255)));
    }
}
