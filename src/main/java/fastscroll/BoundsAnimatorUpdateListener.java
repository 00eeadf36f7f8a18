/*
 * Moves one horizontal edge of the owning scroller's thumb view on each animation frame, so a
 * ValueAnimator can widen or narrow the thumb. Mode 0 drives the left edge and every other mode
 * drives the right edge.
 */
package fastscroll;

import android.animation.ValueAnimator;

public final class BoundsAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FastScroller owner;
    public final int mode;

    public BoundsAnimatorUpdateListener(FastScroller owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue;
        // The animated value must be a boxed Integer, as an int-valued animator gives; a float
        // animator here would throw ClassCastException.
        switch (this.mode) {
            case 0:
                intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                this.owner.thumbView.setLeft(intValue);
                return;
            default:
                intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                this.owner.thumbView.setRight(intValue);
                return;
        }
    }
}
