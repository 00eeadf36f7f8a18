/*
 * Two lazily built animators move scale from 0 to 1 to show and from 1 to 0 to hide, 500 ms each,
 * through setScale, which redraws only when the value changes. setVisible, start and stop all go
 * through updateVisibility, which picks the animator for the target state and either finishes it
 * at once or runs it. Each animator's end goes to a DrawableAnimatorListener, tagged 0 for show
 * and 1 for hide, and endQuietly uses the cancelled flag to finish one without that reaching the
 * callbacks. Subclasses read getFraction to draw.
 */
package app.progress2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;

/**
 * An indicator drawable that grows in when shown and shrinks out when hidden (for the spec's
 * show/hide behaviours), telling its animation callbacks when showing starts and hiding ends.
 */
public abstract class BaseProgressDrawable extends Drawable implements Animatable2Compat {
    public final Context context;
    public final IndicatorSpec spec;
    public final Paint paint = new Paint();
    public int alpha = 255;
    /** How far grown the indicator is, 0..1, while it shows or hides. */
    public float scale = 1f;
    public ArrayList listeners;
    /** Set while animators are ended quietly, so no callback is told. */
    public boolean cancelled;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    public BaseProgressDrawable(@NonNull Context context, @NonNull IndicatorSpec spec) {
        this.context = context;
        this.spec = spec;
        setAlpha(255);
    }

    /**
     * Built on first use; updateVisibility calls this before anything else, so neither animator is
     * null there.
     */
    private void initAnimators() {
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(0f, 1f);
            showAnimator.setDuration(500);
            showAnimator.addUpdateListener(a -> setScale((float) a.getAnimatedValue()));
            showAnimator.addListener(new DrawableAnimatorListener(this, 0));
        }
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(1f, 0f);
            hideAnimator.setDuration(500);
            hideAnimator.addUpdateListener(a -> setScale((float) a.getAnimatedValue()));
            hideAnimator.addListener(new DrawableAnimatorListener(this, 1));
        }
    }

    private void setScale(float value) {
        if (scale != value) {
            scale = value;
            invalidateSelf();
        }
    }

    /** The grow fraction the delegates draw with: 1 when the spec animates neither way. */
    public float getFraction() {
        // For example, with showBehavior 1 and a show halfway done, scale is 0.5 and that is
        // returned; with both behaviours 0 the indicator always draws at full size.
        return spec.showBehavior == 0 && spec.hideBehavior == 0 ? 1f : scale;
    }

    public boolean isShowing() {
        return showAnimator != null && showAnimator.isRunning();
    }

    public boolean isHiding() {
        return hideAnimator != null && hideAnimator.isRunning();
    }

    /** The hide animation's end: the drawable becomes invisible before the callbacks hear of it. */
    static void endAnimation(BaseProgressDrawable drawable) {
        drawable.setVisibleNow(false);
    }

    private boolean setVisibleNow(boolean visible) {
        // Calls Drawable.setVisible directly, so no animation starts; it returns true only when
        // the visible state really changed.
        return super.setVisible(visible, false);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // A plain setVisible animates only when turning visible; a hide through it takes the
        // non-animated path and ends at once.
        return updateVisibility(visible, restart, visible);
    }

    /**
     * Shows or hides the drawable, with the grow/shrink animation when {@code animate} and the
     * spec asks for one; returns whether the visibility changed.
     */
    public boolean updateVisibility(boolean visible, boolean restart, boolean animate) {
        initAnimators();
        // Hiding an already hidden drawable does nothing, while showing a visible one still goes
        // on, so a running hide can be turned back.
        if (!isVisible() && !visible) {
            return false;
        }
        ValueAnimator inAction = visible ? showAnimator : hideAnimator;
        ValueAnimator other = visible ? hideAnimator : showAnimator;
        // Without animation the target animator is finished. If it is running, end() jumps to its
        // last value and its listener is told. If not, endQuietly sets the final scale silently. A
        // running opposite animator is cancelled midway.
        if (!animate) {
            if (inAction.isRunning()) {
                inAction.end();
            } else {
                endQuietly(inAction);
            }
            if (other.isRunning()) {
                other.cancel();
            }
            return setVisibleNow(visible);
        }
        // A second request in the direction already animating is ignored and reports no change.
        if (inAction.isRunning()) {
            return false;
        }
        // A show makes the drawable visible before it grows, so the grow can be seen. A hide stays
        // visible until the hide animator ends in endAnimation, so a hide always reports a change
        // here.
        boolean changed = !visible || setVisibleNow(true);
        // Behaviour 0 for this direction means no animation: the scale is set to the end value and
        // no callback is told.
        if ((visible ? spec.showBehavior : spec.hideBehavior) == 0) {
            endQuietly(inAction);
            return changed;
        }
        // A paused animator resumes where it stopped unless restart is set; otherwise it starts
        // over from its first value.
        if (restart || !inAction.isPaused()) {
            inAction.start();
        } else {
            inAction.resume();
        }
        return changed;
    }

    private void endQuietly(ValueAnimator animator) {
        // The earlier flag is restored, not cleared, so a quiet end nested inside another keeps
        // the outer one quiet.
        boolean was = cancelled;
        cancelled = true;
        animator.end();
        cancelled = was;
    }

    @Override
    public void start() {
        // start and stop switch visibility at once with restart set and no animation, through the
        // same path as above.
        updateVisibility(true, true, false);
    }

    @Override
    public void stop() {
        updateVisibility(false, true, false);
    }

    @Override
    public boolean isRunning() {
        return isShowing() || isHiding();
    }

    @Override
    public void registerAnimationCallback(@NonNull AnimationCallback callback) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        // A callback already registered is not added twice, so each one is told once per event.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(@NonNull AnimationCallback callback) {
        return listeners != null && listeners.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the field is stored and a redraw asked for; the paint's own alpha is not set here.
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
