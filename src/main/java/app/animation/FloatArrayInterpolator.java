/*
 * Maps an animation fraction to a value by linear interpolation over a table whose entries sit at
 * equal steps from 0 to 1. Inputs outside that range clamp to 0 and 1.
 */
package app.animation;

import android.view.animation.Interpolator;

/**
 * Interpolates linearly between evenly spaced lookup values.
 */
public abstract class FloatArrayInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    /**
     * Needs at least two values. The step is the input distance between neighbouring entries, for
     * example 0.25 for five values.
     */
    public FloatArrayInterpolator(float[] values) {
        this.values = values;
        step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // This is the left entry of the segment, and min keeps position + 1 in bounds. For values
        // {0, 0.5, 1}, input 0.75 gives position 1, weight 0.5 and result 0.75.
        final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        final float quantized = position * step;
        final float diff = input - quantized;
        final float weight = diff / step;
        final float prev = values[position];
        final float next = values[position + 1];
        return ((next - prev) * weight + prev);
    }
}
