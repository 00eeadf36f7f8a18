package helper;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Interpolation between two values along a curve.
 */
public final class LerpUtils {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();

    private LerpUtils() {
    }

    public static float lerp(float start, float end, float fraction, TimeInterpolator interpolator) {
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        // The fraction is not clamped: lerp(10, 20, 0.25, null) is 12.5, and a fraction of 1.5
        // gives 25.
        return start + (end - start) * fraction;
    }
}
