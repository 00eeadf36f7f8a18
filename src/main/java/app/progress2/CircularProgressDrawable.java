/*
 * Draws a static circular progress from the Drawable level, mapping 0 to 10000 onto 0 to 1. The
 * indicator runs from 0 up to that value in spec.colors[0] at the current alpha. The constructor
 * links the delegate to this drawable and forces scale to 1. Each draw has the delegate prepare
 * the canvas, draw the background and then the indicator, all between save and restore, and
 * intrinsic size comes from the delegate.
 */
package app.progress2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import androidx.core.graphics.ColorUtils;
import com.torviria.core.utils.Logger;

/**
 * 按 level 显示进度的 Drawable
 */
public final class CircularProgressDrawable extends BaseProgressDrawable {

    /**
     * Progress as a fraction: level 5000 gives 0.5, which is half a turn in CircularDelegate.
     */
    public float level;

    public final IndicatorDelegate delegate;

    public CircularProgressDrawable(@NonNull Context context, @NonNull IndicatorSpec spec,
                             @NonNull IndicatorDelegate delegate) {
        super(context, spec);
        this.delegate = delegate;
        this.delegate.owner = this;
        // Sets scale to 1 and requests a redraw only when it held another value.
        if (scale != 1) {
            scale = 1f;
            invalidateSelf();
        }
    }

    /**
     * 绘制背景与当前进度
     */
    @Override
    public final void draw(@NonNull Canvas canvas) {
        Rect clip = new Rect();
        // Early out if the drawable is empty
        if (!getBounds().isEmpty() && isVisible() && canvas.getClipBounds(clip)) {
            canvas.save();//保存画布状态

            // Must run first, because it sets the radius and stroke width that the later draw
            // calls use.
            delegate.prepareCanvas(canvas, getFraction());
            delegate.drawBackground(canvas, paint);
            // Draws the active indicator.
            int unitAlpha = alpha;
            int unitColor = ColorUtils.setAlphaComponent(spec.colors[0], unitAlpha);
            // A start of 0 is below 2, so a CircularDelegate takes its arc path here.
            delegate.drawIndicator(canvas, paint, 0f, level, unitColor);

            canvas.restore();//出栈画布
        }
    }

    @Override
    public final void jumpToCurrentState() {
        // Reads the stored level again so the drawn value matches it without waiting for
        // onLevelChange.
        level = (float) getLevel() / 10000.0F;
        invalidateSelf();
    }

    @Override
    public final boolean onLevelChange(int level) {
        Logger.debug("onLevelChange level : " + level);
        this.level = (float) level / 10000.0F;
        invalidateSelf();
        // Returning true tells the framework that the appearance changed.
        return true;
    }

    /**
     * Returns the intrinsic width from the delegate.
     *
     * @see Drawable#getIntrinsicWidth()
     */
    @Override
    public final int getIntrinsicWidth() {
        return delegate.getPreferredWidth();
    }

    /**
     * Returns the intrinsic height from the delegate.
     *
     * @see Drawable#getIntrinsicHeight()
     */
    @Override
    public final int getIntrinsicHeight() {
        return delegate.getPreferredHeight();
    }


}
