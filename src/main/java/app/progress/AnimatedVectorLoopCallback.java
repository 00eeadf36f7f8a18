/*
 * Restarts an AnimatedVectorDrawable whenever its animation ends, making it loop; the ended
 * drawable must be an AnimatedVectorDrawable or the cast fails.
 */
package app.progress;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

public final class AnimatedVectorLoopCallback extends Animatable2.AnimationCallback {
    @Override
    public final void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        ((AnimatedVectorDrawable) drawable).start();
    }
}
