/*
 * Draws an animated linear progress indicator whose delegate and animator are both linked back to
 * this drawable when it is constructed. On each frame it prepares the canvas, draws the
 * background, then draws one indicator segment for each entry of the animator's int array c.
 * Segment i takes entries 2i and 2i+1 of b as its start and end fractions and entry i of c as its
 * color. updateVisibility stops the animator when the drawable is neither running nor restarting,
 * and calls k() when both restart and animate are set.
 */
package app.progress2;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.room.f0_2;

public final class LinearProgressDrawable extends BaseProgressDrawable {
    public final IndicatorDelegate delegate;
    public final f0_2 animator;

    public LinearProgressDrawable(
            @NonNull Context context,
            @NonNull IndicatorSpec spec,
            @NonNull IndicatorDelegate delegate,
            @NonNull f0_2 animator) {
        super(context, spec);
        this.delegate = delegate;
        this.delegate.owner = this;
        this.animator = animator;
        // The animators read this drawable back for alpha and visibility, so it is linked here
        // before any k() or j() call.
        this.animator.a = this;
    }


    /**
     * 绘制背景与各段指示器
     */
    @Override
    public final void draw(@NonNull Canvas canvas) {
        Rect clip = new Rect();

        // Early out if the drawable is empty
        if (!getBounds().isEmpty()
                && isVisible()
                && canvas.getClipBounds(clip)) {
            canvas.save();

            // Prepares the canvas for drawing
            delegate.prepareCanvas(canvas, getFraction());

            // Draws the background
            delegate.drawBackground(canvas, paint);

            // Draws the active indicator.
            for (int i = 0; i < ((int[]) animator.c).length; i++) {
                float startFraction = ((float[]) animator.b)[i * 2];
                float endFraction = ((float[]) animator.b)[i * 2 + 1];
                int color = ((int[]) animator.c)[i];
                delegate.drawIndicator(canvas, paint, startFraction, endFraction, color);
            }

            canvas.restore();
        }
    }

    @Override
    public final boolean updateVisibility(boolean restart, boolean changed, boolean animate) {
        boolean result = super.updateVisibility(restart, changed, animate);
        // Stops the animator when the drawable is not running and no restart is requested.
        if (!isRunning() && !restart) {
            animator.d();
        }
        // 读取系统动画时长缩放设置
        ContentResolver contentResolver = context.getContentResolver();
        Settings.Global.getFloat(contentResolver, "animator_duration_scale", 1.0F);
        // Only a restart with animation calls k(), which resets the colors and starts the loop.
        if (restart && animate) {
            animator.k();
        }
        return result;
    }

    @Override
    public final int getIntrinsicWidth() {
        return delegate.getPreferredWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
        return delegate.getPreferredHeight();
    }
}
