package androidx.room;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import app.progress2.BaseProgressDrawable;

/**
 * Base of the animators that drive an indeterminate indicator drawable ({@link #a}): they write
 * the segments it draws, start/end fraction pairs in {@link #b} and one colour each in {@link #c}.
 */
public abstract class f0_2 {
    /**
     * Invalidated after each change to b or c so the drawable redraws.
     */
    public BaseProgressDrawable a;
    /**
     * One pair, so one segment at a time: b[0] is its start, b[1] its end, and c[0] its colour.
     */
    public final float[] b = new float[2];
    public final int[] c = new int[1];

    /** Cancels the animation at once. */
    public abstract void d();

    /** Resets the segment colour and offsets after the spec changed. */
    public abstract void g();

    /** Registers the callback told when the finishing animation ends. */
    public abstract void h(Animatable2Compat.AnimationCallback callback);

    /** Lets the animation finish instead of looping on. */
    public abstract void j();

    /** Starts the animation. */
    public abstract void k();

    /** Drops the callback registered by {@link #h}. */
    public abstract void l();
}
