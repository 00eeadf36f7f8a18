/*
 * Forwards animator start and end events to the AnimationCallback list of a BaseProgressDrawable,
 * and type picks the role. Type 0 reports only starts and type 1 only ends; every other event
 * falls through to the adapter's default. Before reporting an end, type 1 calls
 * BaseProgressDrawable.endAnimation on the owner. Neither path reports anything when the list is
 * null or the owner's cancelled flag is set.
 */
package app.progress2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback;

public final class DrawableAnimatorListener extends AnimatorListenerAdapter {
    public final int type;
    public final BaseProgressDrawable owner;

    public DrawableAnimatorListener(BaseProgressDrawable owner,int type) {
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
                // Runs before the callbacks, so they see the owner after endAnimation.
                BaseProgressDrawable.endAnimation(owner);
                ArrayList animationCallbacks = owner.listeners;
                if (animationCallbacks != null && !owner.cancelled) {
                    // Callbacks run in list order, each receiving the drawable.
                    int size = animationCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AnimationCallback drawableAnimationCallback = (AnimationCallback) animationCallbacks.get(i);
                        drawableAnimationCallback.onAnimationEnd(owner);
                    }
                }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (type){
            default:
                super.onAnimationStart(animation);
                return;
            case 0:
                super.onAnimationStart(animation);
                BaseProgressDrawable drawable = owner;
                ArrayList animationCallbacks = drawable.listeners;
                if (animationCallbacks != null && !drawable.cancelled) {
                    // Start callbacks get the same null and cancelled checks and the same order as
                    // end callbacks.
                    int size = animationCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AnimationCallback drawableAnimationCallback = (AnimationCallback) animationCallbacks.get(i);
                        drawableAnimationCallback.onAnimationStart(drawable);
                    }
                }
        }
    }
}
