/*
 * Handles both LinearAnimator animators and picks its behavior by type. Type 0, the loop, moves
 * segmentIndex to the next color and sets restarting on each repeat. Type 1, the completion,
 * cancels the loop when it ends and passes the drawable to the owner's callback.
 */
package app.progress2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback;

public final class LinearAnimatorListener extends AnimatorListenerAdapter {
    public final int type;
    public final LinearAnimator owner;

    public LinearAnimatorListener(LinearAnimator owner,int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (type){
            default:
                super.onAnimationEnd(animation);
                return;
            case 1:
                super.onAnimationEnd(animation);
                // Cancels the looping animator so it does not keep running after completion.
                owner.d();
                AnimationCallback animationCallback = owner.callback;
                // The callback is null before h() is called or after l().
                if (animationCallback != null) {
                    animationCallback.onAnimationEnd((LinearProgressDrawable) owner.a);
                }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        switch (type){
            default:
                super.onAnimationRepeat(animation);
                return;
            case 0:
                super.onAnimationRepeat(animation);
                // Wraps by the color count, so with 2 colors the index alternates between 0 and 1.
                owner.segmentIndex = (owner.segmentIndex + 1) % owner.spec.colors.length;
                owner.restarting = true;
        }
    }
}
