/*
 * Wraps another animator listener around a badge show animation. At start, mode 1 sets alpha 1 and
 * scale 0, so the badge grows in. Any other mode sets scale 1 and alpha 0, so it fades in. At end,
 * the animated property is put back to 1 before the wrapped listener hears of it.
 */
package badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;


public final class FadeEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final VBadgeDrawable badge;
    public final Animator.AnimatorListener listener;

    public FadeEndListener(int mode, VBadgeDrawable badge, Animator.AnimatorListener listener) {
        this.mode = mode;
        this.badge = badge;
        this.listener = listener;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancel is only forwarded. The Animator contract still calls onAnimationEnd after a
        // cancel, so the badge is restored then.
        this.listener.onAnimationCancel(animator);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        int mode = this.mode;
        VBadgeDrawable vBadgeDrawable = this.badge;
        if (mode == 1) {
            vBadgeDrawable.setScale(1.0f);
        } else {
            vBadgeDrawable.setAlphaFraction(1.0f);
        }
        // Called after the restore, so the wrapped listener sees the badge at full scale or alpha.
        this.listener.onAnimationEnd(animator);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        int mode = this.mode;
        VBadgeDrawable vBadgeDrawable = this.badge;
        if (mode == 1) {
            vBadgeDrawable.setAlphaFraction(1.0f);
            vBadgeDrawable.setScale(0.0f);
        } else {
            vBadgeDrawable.setScale(1.0f);
            vBadgeDrawable.setAlphaFraction(0.0f);
        }
    }
}
