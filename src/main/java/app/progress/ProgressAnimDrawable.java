/*
 * Draws a horizontal bar as a rounded track that fills the bounds, plus a rounded segment between
 * leftEdge and rightEdge. Two ProgressValueListener instances write those edges from animated
 * values and invalidate, and animatorListener starts animatorSet again each time it ends.
 * stopAnimation cancels the animators, drops their listeners and sets stopped, after which draw
 * paints nothing at all.
 */
package app.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torviria.core.utils.Logger;
import com.torviria.widget.components.R;

import app.view.ViewUtils;

import java.util.Locale;
import com.torviria.core.utils.ResUtils;

public final class ProgressAnimDrawable extends Drawable {

    public ValueAnimator leftAnimator;
    public ValueAnimator rightAnimator;
    /** Starts the sweep again at its end until the drawable is stopped. */
    public final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Both flags are checked, so neither a stop nor a teardown lets the set restart
            // itself.
            if (!stopped && !destroyed) {
                animatorSet.start();
            }
        }
    };
    public final float cornerRadius;
    public int leftOffset;
    public int rightOffset;
    /**
     * Both edges hold -1 until a listener writes an animated value; draw uses whatever values are
     * current.
     */
    public float leftEdge = -1.0F;
    public float rightEdge = -1.0F;
    public final Paint progressPaint;
    public final Paint trackPaint;
    public final RectF progressRect;
    public final RectF backgroundRect;
    public final AnimatorSet animatorSet;
    /**
     * Read once at construction from the default locale, where 1 is View.LAYOUT_DIRECTION_RTL; a
     * later locale change does not update it.
     */
    public final boolean isRtl;
    public boolean stopped;
    public boolean destroyed;

    /**
     * Index 0 writes leftEdge; index 1 writes rightEdge.
     */
    public final ProgressValueListener leftListener;
    public final ProgressValueListener rightListener;

    public ProgressAnimDrawable(Context context) {
        cornerRadius = ViewUtils.dpToPx(2);
        progressPaint = new Paint();
        trackPaint = new Paint();
        progressRect = new RectF();
        backgroundRect = new RectF();
        animatorSet = new AnimatorSet();
        isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        stopped = false;
        destroyed = false;

        leftListener = new ProgressValueListener(this, 0);
        rightListener = new ProgressValueListener(this, 1);

        int strokeWidth = ViewUtils.dpToPx(1);
        Logger.debug("f", " init");
        progressPaint.setColor(ResUtils.getColor(R.color.torviria_progressbar_horizontal_progress_rom15_0, context));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(ResUtils.getColor(R.color.torviria_progressbar_horizontal_background_rom15_0, context));
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * stopped is set first because AnimatorSet.cancel also delivers onAnimationEnd to
     * animatorListener, and the flag stops that call from restarting the set. Removing the update
     * listeners afterwards means no late value can change an edge or invalidate, and destroyed is
     * set last.
     */
    public final void stopAnimation() {
        Logger.debug("f", " stopAnimation");
        stopped = true;
        ValueAnimator animator = this.leftAnimator;
        if (animator != null) {
            if (animator.isRunning()) {
                animator.pause();
                animator.cancel();
            }
            animator.removeAllUpdateListeners();
        }
        ValueAnimator animator2 = this.rightAnimator;
        if (animator2 != null) {
            if (animator2.isRunning()) {
                animator2.pause();
                animator2.cancel();
            }
            animator2.removeAllUpdateListeners();
        }
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet.isRunning()) {
            animatorSet.pause();
            animatorSet.cancel();
        }
        animatorSet.removeAllListeners();
        destroyed = true;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Once stopped, not even the track is drawn.
        if (stopped) {
            return;
        }
        RectF rectF = backgroundRect;
        rectF.set(getBounds());
        canvas.save();
        Paint trackPaint = this.trackPaint;
        float radius = cornerRadius;
        canvas.drawRoundRect(rectF, radius, radius, trackPaint);
        boolean isRtl = this.isRtl;
        // In RTL the two values swap roles, so leftEdge becomes the segment's right side and
        // rightEdge its left side.
        float leftEdge = isRtl ? rightEdge : this.leftEdge;
        float rightEdge = isRtl ? this.leftEdge : this.rightEdge;
        Rect bounds = getBounds();
        RectF rectF2 = progressRect;
        // The segment's top is 0 rather than bounds.top, and its height follows the bounds.
        rectF2.set(leftEdge, 0.0f, rightEdge, bounds.height());
        canvas.drawRoundRect(rectF2, radius, radius, this.progressPaint);
        canvas.restore();
    }

    /**
     * One alpha is applied to both paints, so track and segment fade together.
     */
    @Override
    public final void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
        trackPaint.setAlpha(alpha);
        invalidateSelf();
    }

    /**
     * Colour filters are ignored; neither paint receives one.
     */
    @Override
    public final void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

}
