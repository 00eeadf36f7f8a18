/*
 * Runs a looping 1000 ms animator on animationFraction from 0 to 1, plus a completion animator
 * that drives the same property to 1. k() builds both once, resets segmentIndex and the first
 * color, then starts the loop. On each loop repeat, LinearAnimatorListener moves segmentIndex on
 * through spec.colors. j() stops the loop and, when the drawable is visible, plays the completion
 * from startFraction to 1. When the completion ends it cancels the loop again and informs the
 * callback stored by h() and cleared by l().
 */
package app.progress2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.e3_2;
import androidx.room.f0_2;

import androidx.core.graphics.ColorUtils;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback;

public final class LinearAnimator extends f0_2 {

    public static final e3_2 ANIMATION_FRACTION = new e3_2(Float.class,
            "animationFraction",
            16);
    public final IndicatorSpec spec;
    public ObjectAnimator repeatAnimator;
    public ObjectAnimator endAnimator;
    public float startFraction;
    /**
     * Set true by the listener on every loop repeat.
     */
    public boolean restarting;
    public AnimationCallback callback = null;
    /**
     * Index into spec.colors that wraps around: with 3 colors it goes 0, 1, 2, 0.
     */
    public int segmentIndex = 0;

    public LinearAnimator(@NonNull IndicatorSpec indicatorSpec) {
        spec = indicatorSpec;
    }

    @Override
    public final void d() {
        Animator animator = repeatAnimator;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public final void g() {
        segmentIndex = 0;
        ((int[]) c)[0] = ColorUtils.setAlphaComponent(spec.colors[0], ((LinearProgressDrawable) a).alpha);
    }

    @Override
    public final void h(@NonNull AnimationCallback animationCallback) {
        this.callback = animationCallback;
    }

    /**
     * 进度条完成的动画
     */
    @Override
    public final void j() {
        // Skipped when k() has not run or a completion is already playing.
        if (endAnimator != null && !endAnimator.isRunning()) {
            // Cancels the loop before the completion starts, so only one animator drives the
            // property.
            d();
            if (((LinearProgressDrawable) a).isVisible()) {
                endAnimator.setFloatValues(startFraction, 1);
                // Duration scales with the distance left: startFraction 0.25 gives 750 ms, the
                // same rate as one 1000 ms pass.
                endAnimator.setDuration((long) ((1 - startFraction) * 1000));
                endAnimator.start();
            }
        }
    }

    @Override
    public final void k() {
        if (repeatAnimator == null) {
            repeatAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0f, 1f);
            repeatAnimator.setDuration(1000);
            repeatAnimator.setInterpolator(null);
            repeatAnimator.setRepeatCount(Animation.INFINITE);
            repeatAnimator.addListener(new LinearAnimatorListener(this,0));
        }
        if (endAnimator == null) {
            // Built with only the end value 1; j() sets the start with setFloatValues before each
            // run.
            endAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 1f);
            endAnimator.setDuration(1000);
            endAnimator.setInterpolator(null);
            endAnimator.addListener(new LinearAnimatorListener(this,1));
        }

        // The index and first color are reset before start(), so every restart begins with
        // spec.colors[0].
        segmentIndex = 0;
        ((int[]) c)[0] = ColorUtils.setAlphaComponent(spec.colors[0], ((LinearProgressDrawable) a).alpha);
        repeatAnimator.start();

    }

    @Override
    public final void l() {
        callback = null;
    }
}
