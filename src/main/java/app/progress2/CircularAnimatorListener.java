/*
 * One listener class serves both animators of CircularAnimator, and type picks the role: 0 for
 * rotation, 1 for completion. Only the end of the type 1 animator acts on the owner: it cancels
 * rotation and forwards the end, with the drawable, to the owner's callback.
 */
package app.progress2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback;

public final class CircularAnimatorListener extends AnimatorListenerAdapter {
    public final int type;
    public final CircularAnimator owner;

    public CircularAnimatorListener(CircularAnimator owner,int type) {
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
                // Stops the infinitely repeating rotation once the completion pass has finished.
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
                int segmentIndex = 4 % owner.spec.colors.length;
        }
    }
}
