/*
 * Base for shape-specific painters that share an IndicatorSpec and reach their drawable through
 * owner. A drawable calls prepareCanvas, then drawBackground, then drawIndicator on each frame, so
 * subclasses set their sizes in the first.
 */
package app.progress2;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

public abstract class IndicatorDelegate {

    @NonNull
    public final IndicatorSpec spec;
    //使用此委托进行绘制的 Drawable
    public BaseProgressDrawable owner;

    public IndicatorDelegate(@NonNull IndicatorSpec indicatorSpec) {
        this.spec = indicatorSpec;
    }

    public abstract void prepareCanvas(@NonNull Canvas canvas, float fraction);

    public abstract void drawIndicator(@NonNull Canvas canvas, @NonNull Paint paint, float startFraction, float endFraction, int color);

    public abstract void drawBackground(@NonNull Canvas canvas, @NonNull Paint paint);

    public abstract int getPreferredWidth();

    public abstract int getPreferredHeight();

}
