package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.progressindicator.VProgressIndicator;

import app.progress.ProgressAnimDrawable;
import app.progress.ProgressBarUtils;
import app.progress.ProgressBarWindowListener;
import app.progress.ProgressRunnable;
import app.progress.SystemColorApplier;

/**
 * The library's progress bar. It takes the system colour while {@link #L} is set (vendor ROM 14
 * and later), else its default colours; a style given to {@link #i(int, Context)} replaces its
 * drawables, and it is applied again each time the bar is attached to a window.
 */
public class VProgressBar extends VProgressIndicator {
    /** Read by the helpers before they log; the bar keeps no state in it. */
    public static int x0;
    /** The bar's context. */
    public final Context I;
    /** The style applied by {@link #i(int, Context)}, 0 for none. */
    public int K;
    /** Follows the system colour. */
    public boolean L = true;
    /** Progress colour, track colour, and the two colours of the indeterminate sweep. */
    public int S;
    public int U;
    public int O;
    public int M;
    public Drawable loadingDrawable;
    public boolean stopRequested;
    public boolean loadingStarted;
    /** Texts read aloud: [0] while loading, [1] once complete. */
    public final String[] accessibilityTexts = new String[2];
    public final ProgressBarWindowListener u0;
    /**
     * A separate instance for each job, so removing one from the queue leaves the other pending.
     */
    private final ProgressRunnable loadingRunnable = new ProgressRunnable(this, 0);
    private final ProgressRunnable announceRunnable = new ProgressRunnable(this, 1);

    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.I = context;
        this.u0 = new ProgressBarWindowListener(this);
        // Added once for each instance; the style is applied again through this listener on each
        // attach.
        getViewTreeObserver().addOnWindowAttachListener(this.u0);
        o();
    }

    /** 0 for the circular bar, 1 for the linear sweep. */
    public int getIndicatorType() {
        // Follows the drawable's class, not isIndeterminate(); before the first attach
        // loadingDrawable is null, so this gives 0.
        return loadingDrawable instanceof ProgressAnimDrawable ? 1 : 0;
    }

    /** Applies the style's indeterminate and progress drawables, then the colours again. */
    public final void i(int styleResId, Context context) {
        // Stored even when 0, and then the current drawables are left as they are.
        this.K = styleResId;
        if (styleResId == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(styleResId,
                new int[]{android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable});
        Drawable indeterminate = a.getDrawable(0);
        Drawable progress = a.getDrawable(1);
        // Recycled only after both reads, since the array may not be read after recycle().
        a.recycle();
        // A missing attribute keeps the current drawable instead of clearing it.
        if (indeterminate != null) {
            setIndeterminateDrawable(indeterminate);
        }
        if (progress != null) {
            setProgressDrawable(progress);
        }
        // Applies the colours again so the new drawables carry them.
        m();
    }

    /** Takes the system colour or the default colours again, as {@link #L} says. */
    public final void m() {
        VThemeIconUtils.applySystemColor(I, L, new SystemColorApplier(this, 0), 0);
    }

    /** The default colours. */
    public final void o() {
        S = ProgressBarUtils.getProgressbarColor(I, "progressbar_color");
        U = ProgressBarUtils.getProgressbarColor(I, "progressbar_background_color");
        // O starts equal to S, and e() sets both together, so the sweep and the bar share a
        // progress colour.
        O = S;
        M = ProgressBarUtils.getProgressbarColor(I, "progressbar_second_color");
        q();
    }

    /** Paints the drawables with the current colours. */
    public final void q() {
        // Checked first: a sweep drawable is coloured through its paints, not tint lists, even
        // while indeterminate.
        if (loadingDrawable instanceof ProgressAnimDrawable) {
            ProgressAnimDrawable sweep = (ProgressAnimDrawable) loadingDrawable;
            sweep.progressPaint.setColor(O);
            sweep.trackPaint.setColor(M);
            sweep.invalidateSelf();
        } else if (isIndeterminate()) {
            setIndeterminateTintList(ColorStateList.valueOf(S));
        } else {
            setProgressTintList(ColorStateList.valueOf(S));
            setProgressBackgroundTintList(ColorStateList.valueOf(U));
        }
    }

    /** The vendor's system colours: day mode takes entry 2, night mode entry 1. */
    public static void e(VProgressBar bar, int[] colors, boolean nightMode) {
        // A null array, a missing entry (day mode with only two entries) or a stored 0 all mean no
        // system colour, and the defaults are used.
        int color = colors == null ? 0 : nightMode ? (colors.length > 1 ? colors[1] : 0) : (colors.length > 2 ? colors[2] : 0);
        if (color == 0) {
            bar.o();
            return;
        }
        bar.S = color;
        bar.O = color;
        // The track is derived from the same colour with a factor of 0.2 at night and 0.1 by day.
        bar.U = ProgressBarUtils.applyAlpha(nightMode ? 0.2f : 0.1f, color);
        bar.q();
    }

    /** Below ROM 14 the bar keeps its default colours. */
    public static void d(VProgressBar bar, float systemColorValue) {
        bar.o();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable drawable = isIndeterminate() ? getIndeterminateDrawable() : null;
        // Captured only while still null, so a later indeterminate drawable does not replace it
        // here.
        if (loadingDrawable == null && drawable instanceof Animatable) {
            loadingDrawable = drawable;
        }
        // A stop requested before detach is cleared, so the posted runnable starts loading again.
        stopRequested = false;
        // Posted, so it runs on a later turn of the UI thread, after attach has finished.
        post(loadingRunnable);
    }

    /** Stops the loading animation (closeRepeat). */
    public final void p() {
        // Set before the run below so the runnable sees the stop; removeCallbacks drops a pending
        // post.
        stopRequested = true;
        removeCallbacks(loadingRunnable);
        loadingRunnable.run();
    }

    public final void onLoadingStopped() {
        Logger.debug("VProgressBar", "loading stopped");
        loadingStarted = false;
        stopRequested = false;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Only determinate progress on an attached bar is announced. Each call cancels the pending
        // post, so a burst of updates less than 200 ms apart gives one run, 200 ms after the last.
        if (isAttachedToWindow() && !isIndeterminate()) {
            removeCallbacks(announceRunnable);
            postDelayed(announceRunnable, 200L);
        }
    }
}
