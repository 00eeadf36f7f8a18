/*
 * Applies one frame of a ValueAnimator to a VBadgeDrawable. The animator carries two named values,
 * "alpha" and "scale", and each update reads both but applies only one: the scale when target is
 * 1, and the alpha fraction for any other target. The mode field picks a switch branch, and every
 * mode value gets the same handling.
 */
package badge;

import android.animation.ValueAnimator;

public final class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final int target;
    public final VBadgeDrawable badge;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0: {
                // Both values are read before target is checked, so the animator must hold Float
                // values under both names. getAnimatedValue returns null for an unknown name, and
                // unboxing that null throws.
                float alpha = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                float scale = ((Float) valueAnimator.getAnimatedValue("scale")).floatValue();
                VBadgeDrawable drawable = this.badge;
                if (this.target == 1) {
                    drawable.setScale(scale);
                    return;
                } else {
                    drawable.setAlphaFraction(alpha);
                    return;
                }
            }
            default: {
                float alpha = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                float scale = ((Float) valueAnimator.getAnimatedValue("scale")).floatValue();
                VBadgeDrawable drawable = this.badge;
                if (this.target == 1) {
                    drawable.setScale(scale);
                    return;
                } else {
                    drawable.setAlphaFraction(alpha);
                    return;
                }
            }
        }
    }

    public AnimUpdateListener(int target, VBadgeDrawable badge, int mode) {
        this.mode = mode;
        this.target = target;
        this.badge = badge;
    }
}
