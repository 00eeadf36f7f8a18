package overscroll;

import android.view.animation.Interpolator;

/**
 * The scroller's default easing: starts at full speed and slows down to rest at the end.
 */
public final class ReboundInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest * rest;
    }
}
