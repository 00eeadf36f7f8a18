/*
 * Does one of two jobs on a VProgressBar, chosen by an int mode fixed at construction: mode 0
 * starts or stops the bar's loading drawable, and any other mode announces the bar's progress
 * through accessibility. The loading branch checks the drawable's type so that support-library
 * vector animations, platform vector animations and ProgressAnimDrawable are each driven through
 * their own API. It reads the bar's stopRequested flag and writes its loadingStarted flag. On a
 * stop request it calls the bar's onLoadingStopped hook instead, and loadingStarted keeps its
 * value.
 */
package app.progress;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.Logger;
import com.torviria.widget.components.progress.VProgressBar;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class ProgressRunnable implements Runnable {
    /**
     * Bar whose drawable, flags and progress values run reads and updates.
     */
    public final VProgressBar progressBar;
    /**
     * 0 selects the loading-animation branch, and every other value selects the accessibility
     * announcement.
     */
    public final int mode;

    public ProgressRunnable(VProgressBar progressBar, int mode) {
        this.mode = mode;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                VProgressBar vProgressBar = this.progressBar;
                Drawable indeterminateDrawable = vProgressBar.loadingDrawable;
                // With no loading drawable nothing starts, and loadingStarted keeps whatever value
                // it had.
                if (indeterminateDrawable != null) {
                    if (indeterminateDrawable instanceof AnimatedVectorDrawableCompat) {
                        // A pending stop request takes priority over starting: the animation is
                        // stopped, the bar is notified, and the early return skips setting
                        // loadingStarted.
                        if (vProgressBar.stopRequested) {
                            ((AnimatedVectorDrawableCompat) indeterminateDrawable).stop();
                            vProgressBar.onLoadingStopped();
                            return;
                        } else {
                            ((AnimatedVectorDrawableCompat) indeterminateDrawable).start();
                        }
                    } else if (indeterminateDrawable instanceof AnimatedVectorDrawable) {
                        if (vProgressBar.stopRequested) {
                            ((AnimatedVectorDrawable) indeterminateDrawable).stop();
                            vProgressBar.onLoadingStopped();
                            return;
                        } else {
                            ((AnimatedVectorDrawable) indeterminateDrawable).start();
                        }
                    } else if (indeterminateDrawable instanceof ProgressAnimDrawable) {
                        if (vProgressBar.stopRequested) {
                            ((ProgressAnimDrawable) indeterminateDrawable).stopAnimation();
                            vProgressBar.onLoadingStopped();
                            return;
                        } else {
                            ProgressAnimDrawable progressAnimDrawable = (ProgressAnimDrawable) indeterminateDrawable;
                            Logger.debug("f", " startAnimator");
                            AnimatorSet animatorSet = progressAnimDrawable.animatorSet;
                            // Cleared before the animators start, so the drawable's stopped flag
                            // reads false while they run.
                            progressAnimDrawable.stopped = false;
                            Logger.debug("f", "initAnimation");
                            Rect bounds = progressAnimDrawable.getBounds();
                            // In right-to-left layout the sweep runs from the right edge to the
                            // left; bounds with left 0 and right 300 animate from 0 to 300, or
                            // from 300 to 0 when isRtl is set.
                            boolean reversed = progressAnimDrawable.isRtl;
                            float startPosition = reversed ? bounds.right : bounds.left;
                            float endPosition = reversed ? bounds.left : bounds.right;
                            // Each animator is built only when its field is still null and is
                            // reused after that, so its start and end positions come from the
                            // bounds and direction seen at that first start.
                            if (progressAnimDrawable.leftAnimator == null) {
                                ValueAnimator leftAnimator = new ValueAnimator();
                                progressAnimDrawable.leftAnimator = leftAnimator;
                                leftAnimator.setFloatValues(startPosition, endPosition);
                                progressAnimDrawable.leftAnimator.setDuration(1000L);
                                progressAnimDrawable.leftAnimator.setInterpolator(new PathInterpolator(0.32f, 0.94f, 0.6f, 1.0f));
                                progressAnimDrawable.leftAnimator.addUpdateListener(progressAnimDrawable.leftListener);
                            }
                            if (progressAnimDrawable.rightAnimator == null) {
                                ValueAnimator rightAnimator = new ValueAnimator();
                                progressAnimDrawable.rightAnimator = rightAnimator;
                                rightAnimator.setFloatValues(startPosition, endPosition);
                                progressAnimDrawable.rightAnimator.setDuration(1000L);
                                // Both animators last 1000 ms, but the right one starts 200 ms
                                // later on a slow-starting curve, so it trails the left one and
                                // reaches endPosition later.
                                progressAnimDrawable.rightAnimator.setStartDelay(200L);
                                progressAnimDrawable.rightAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.68f, 0.06f));
                                progressAnimDrawable.rightAnimator.addUpdateListener(progressAnimDrawable.rightListener);
                            }
                            animatorSet.playTogether(progressAnimDrawable.leftAnimator, progressAnimDrawable.rightAnimator);
                            animatorSet.addListener(progressAnimDrawable.animatorListener);
                            animatorSet.start();
                        }
                    }
                    // Reached for every drawable type when no stop was requested, including types
                    // that none of the branches recognise.
                    vProgressBar.loadingStarted = true;
                    return;
                }
                return;
            default:
                VProgressBar currentBar = this.progressBar;
                // Below the maximum the integer percentage is spoken; progress 37 of max 200 gives
                // 3700 / 200 = 18 and is announced as "18%".
                if (currentBar.getProgress() < currentBar.getMax()) {
                    currentBar.announceForAccessibility((currentBar.getProgress() * 100) / currentBar.getMax() + "%");
                    return;
                } else {
                    // At or above the maximum the second entry of accessibilityTexts is spoken
                    // instead, and nothing is announced when that entry is null.
                    String completeText = currentBar.accessibilityTexts[1];
                    if (completeText != null) {
                        currentBar.announceForAccessibility(completeText);
                        return;
                    }
                    return;
                }
        }
    }
}
