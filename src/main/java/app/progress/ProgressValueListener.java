/*
 * Update listener that copies a ValueAnimator's current Float value into one edge of a
 * ProgressAnimDrawable and invalidates it, so the next draw uses the new position.
 */
package app.progress;

import android.animation.ValueAnimator;

public final class ProgressValueListener implements ValueAnimator.AnimatorUpdateListener {
    public final ProgressAnimDrawable drawable;

    /**
     * 0 selects leftEdge; any other value selects rightEdge.
     */
    public final int valueIndex;

    public ProgressValueListener(ProgressAnimDrawable drawable, int valueIndex) {
        this.valueIndex = valueIndex;
        this.drawable = drawable;
    }



    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (valueIndex) {
            case 0:
                // The animator must produce Float values, or the cast throws.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                drawable.leftEdge = floatValue;
                drawable.invalidateSelf();
                return;
            default:
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                drawable.rightEdge = floatValue2;
                drawable.invalidateSelf();
                return;

        }
    }
}
