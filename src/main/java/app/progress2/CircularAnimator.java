/*
 * Drives a looping rotation animator and a one-shot completion animator for a circular indicator.
 * Both run a float from 0 to 1 over 700 ms, and setInterpolator(null) makes their timing linear.
 * k() builds both once, resets the first color and progressOffset, then starts rotation. j() plays
 * the completion only when it is idle and the drawable is visible, and otherwise just cancels
 * rotation through d(). When the completion ends, the listener passes that end to the single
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

public final class CircularAnimator extends f0_2 {

    public static final e3_2 ANIMATION_FRACTION =
            new e3_2(Float.class, "animationFraction", 13);
    public static final e3_2 COMPLETE_END_FRACTION =
            new e3_2(Float.class, "completeEndFraction", 14);

    public final IndicatorSpec spec;
    public ObjectAnimator rotationAnimator;
    public ObjectAnimator completeAnimator;

    public float rotationOffset;
    /**
     * Reset to 0 by both g() and k().
     */
    public float progressOffset;

    /**
     * Single receiver of the completion end: h() replaces it, l() sets it to null, and the
     * listener checks it for null before use.
     */
    public AnimationCallback callback = null;

    public CircularAnimator(@NonNull IndicatorSpec indicatorSpec) {
        spec = indicatorSpec;
    }

    @Override
    public final void d() {
        Animator animator = rotationAnimator;
        // The animator is null until the first k(), so d() does nothing before then;
        // completeAnimator is never cancelled here.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public final void g() {
        // 重置指示器颜色和进度偏移
        ((int[]) c)[0] = ColorUtils.setAlphaComponent(spec.colors[0], ((LinearProgressDrawable) a).alpha);
        progressOffset = 0;
    }

    @Override
    public final void h(@NonNull AnimationCallback animationCallback) {
        this.callback = animationCallback;
    }


    @Override
    public final void j() {
        // Skipped when k() has not run yet or a completion pass is already running, so repeated
        // calls do not restart it.
        if (completeAnimator != null && !completeAnimator.isRunning()) {
            if (((LinearProgressDrawable) a).isVisible()) {
                completeAnimator.start();
            } else {
                // On an invisible drawable the completion is not played and only rotation stops,
                // so no end callback fires.
                d();
            }
        }
    }

    @Override
    public final void k() {
        // Animators are built once and reused, so a second k() only resets the state and restarts
        // rotation.
        if(rotationAnimator == null){
            rotationAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0f, 1f);
            rotationAnimator.setDuration(700);
            rotationAnimator.setInterpolator(null);
            // Repeats until d() cancels it; the type 0 listener receives each repeat.
            rotationAnimator.setRepeatCount(Animation.INFINITE);
            rotationAnimator.addListener(new CircularAnimatorListener(this,0));
        }
        if(completeAnimator == null){
            completeAnimator = ObjectAnimator.ofFloat(this, COMPLETE_END_FRACTION, 0f, 1f);
            completeAnimator.setDuration(700);
            completeAnimator.setInterpolator(null);
            completeAnimator.addListener(new CircularAnimatorListener(this,1));
        }
        ((int[]) c)[0] = ColorUtils.setAlphaComponent(spec.colors[0], ((LinearProgressDrawable) a).alpha);
        progressOffset = 0;
        // The color and offset are reset before start(), so the first frame uses spec.colors[0] at
        // the drawable's alpha.
        rotationAnimator.start();

    }

    @Override
    public final void l() {
        callback = null;
    }
}
