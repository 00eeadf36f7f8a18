/*
 * Sets a badge's starting look when an animation begins. Mode 1 uses alpha 1 and scale 0, and any
 * other mode uses scale 1 and alpha 0. Nothing is done on cancel or end, so the badge keeps
 * whatever values it was last given.
 */
package badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FadeStartListener extends AnimatorListenerAdapter {
    public final int mode;
    public final VBadgeDrawable badge;

    public FadeStartListener(int mode, VBadgeDrawable badge) {
        this.mode = mode;
        this.badge = badge;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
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
