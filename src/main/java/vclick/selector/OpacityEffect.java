/*
 * Holds one highlight's animated opacity for ClickSelectorDrawable, together with the animators
 * that drive it. ClickSelectorDrawable starts a 60 ms fade-in on a press and a 300 ms fade-out on
 * release, both on the same curve. Each animator is tracked in runningAnimators. A fade-out's end
 * is signalled through refreshTask, which sets finished so that the owner's next draw drops the
 * effect.
 */
package vclick.selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.e3_2;

import com.torviria.core.utils.Logger;

import java.util.ArrayList;

public final class OpacityEffect extends SelectorEffect {
    public static final e3_2 opacityProperty;
    public static final PathInterpolator fadeInInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final PathInterpolator fadeOutInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Animators that still drive opacity; the owner adds to this list and removeFinishedAnimators
     * prunes it during draw.
     */
    public final ArrayList runningAnimators;
    public final AnimatorListenerAdapter refreshTask;
    /**
     * Current alpha from 0 to 255, written by the animators through opacityProperty and read by
     * the owner's draw.
     */
    public int opacity;

    static {
        opacityProperty = new e3_2(Integer.class, "opacity", 8);
    }

    public OpacityEffect(ClickSelectorDrawable listViewSelectorDrawable) {
        this.owner = listViewSelectorDrawable;
        this.opacity = 0;
        new Path();
        this.runningAnimators = new ArrayList();
        // Added as a listener to fade-out animators: a faded-out effect is dropped at the next draw.
        this.refreshTask = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finished = true;
                // Invalidates the owner so a draw happens and removes this effect from
                // activeEffects.
                owner.refresh();
            }
        };
    }

    public final void removeFinishedAnimators() {
        ArrayList animators = this.runningAnimators;
        if (!animators.isEmpty()) {
            // Walks backward so that removing an index does not shift animators that have not been
            // checked yet.
            for (int index = animators.size() - 1; index >= 0; index--) {
                if (!((Animator) animators.get(index)).isRunning()) {
                    animators.remove(index);
                }
            }
        }
    }

    @Override
    public final void reset() {
        // end(), unlike cancel(), sets each animator's final value and fires its end listeners, so
        // a fade-out in progress also marks the effect finished.
        for (int i = 0; i < this.runningAnimators.size(); i++) {
            ((Animator) this.runningAnimators.get(i)).end();
        }
        this.runningAnimators.clear();
    }

    public static void configureAnimator(ObjectAnimator objectAnimator, boolean fadeIn) {
        Logger.info("VivoSelectorOpacity", "customType = 0;customDuration = 0;mode = " + fadeIn);
        if (fadeIn) {
            objectAnimator.setDuration(60L);
        } else {
            objectAnimator.setDuration(300L);
        }
        if (fadeIn) {
            objectAnimator.setInterpolator(fadeInInterpolator);
        } else {
            objectAnimator.setInterpolator(fadeOutInterpolator);
        }
    }
}
