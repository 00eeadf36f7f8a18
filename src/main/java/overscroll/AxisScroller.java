package overscroll;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * One axis of {@link ReboundOverScroller}: a fling that slows down by friction and stops at the
 * bounds, an eased scroll (kind 1) or a spring (kind 2) towards an end position. {@link #current}
 * is the position at the last {@link #update} or {@link #step}.
 */
public final class AxisScroller {
    /** Friction of a fling, per second: the velocity falls to 1/e after 1/4.2 s. */
    private static final float FRICTION = 4.2f;
    /** Angular frequency of the critically damped spring, per second. */
    private static final float SPRING_FREQUENCY = 14f;
    private static final int SCROLL_DURATION = 250;

    public final Context context;
    public boolean finished = true;
    public long startTimeMillis;
    public int duration;
    public int start;
    public int end;
    public int current;
    public float currentVelocity;
    public int flingVelocity;
    public int flingDistance;
    public int restVelocityThreshold = 1;
    private int kind;
    private int min;
    private int max;

    public AxisScroller(Context context) {
        this.context = context;
    }

    /** Moves to the given fraction, 0..1, of the way from start to end. */
    public void update(float fraction) {
        current = start + Math.round(fraction * (end - start));
    }

    /** Flings from the current position at the given velocity (pixels per second) within min..max. */
    public void startFling(int velocity, int min, int max) {
        begin(current, 0);
        this.min = min;
        this.max = max;
        flingVelocity = velocity;
        currentVelocity = velocity;
        float rest = Math.max(restVelocityThreshold, 1);
        if (Math.abs(velocity) <= rest) {
            finished = true;
            return;
        }
        duration = (int) (1000 * Math.log(Math.abs(velocity) / rest) / FRICTION);
        flingDistance = Math.round(velocity / FRICTION);
        end = Math.max(min, Math.min(max, start + flingDistance));
    }

    /** Kind 1 eases from start to end; kind 2 springs there, starting at the given velocity. */
    public void startAnimation(int start, int end, int velocity, int kind) {
        begin(start, kind);
        this.end = end;
        currentVelocity = velocity;
        flingVelocity = velocity;
        duration = kind == 1 ? SCROLL_DURATION : 0;
        finished = start == end && velocity == 0;
    }

    private void begin(int from, int kind) {
        this.kind = kind;
        start = from;
        current = from;
        finished = false;
        startTimeMillis = AnimationUtils.currentAnimationTimeMillis();
    }

    /** Advances the axis to the current frame time; false once it has come to rest. */
    public boolean step() {
        float t = (AnimationUtils.currentAnimationTimeMillis() - startTimeMillis) / 1000f;
        switch (kind) {
            case 0: {
                float decay = (float) Math.exp(-FRICTION * t);
                currentVelocity = flingVelocity * decay;
                int position = start + Math.round(flingVelocity / FRICTION * (1f - decay));
                current = Math.max(min, Math.min(max, position));
                return current == position && Math.abs(currentVelocity) > Math.max(restVelocityThreshold, 1);
            }
            case 1: {
                float fraction = Math.min(1f, t * 1000 / duration);
                float rest = 1f - fraction;
                update(1f - rest * rest * rest);
                return fraction < 1f;
            }
            default: {
                // x(t) = end + (x0 + (v0 + w x0) t) e^(-w t), with x0 the start's offset from end.
                float offset = start - end;
                float decay = (float) Math.exp(-SPRING_FREQUENCY * t);
                float linear = flingVelocity + SPRING_FREQUENCY * offset;
                float position = (offset + linear * t) * decay;
                currentVelocity = (linear - SPRING_FREQUENCY * (offset + linear * t)) * decay;
                current = end + Math.round(position);
                return Math.abs(position) >= 0.5f || Math.abs(currentVelocity) > Math.max(restVelocityThreshold, 1);
            }
        }
    }

    /** Stops the axis where it is. */
    public void stop() {
        finished = true;
        currentVelocity = 0;
    }
}
