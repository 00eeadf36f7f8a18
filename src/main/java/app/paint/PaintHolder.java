/*
 * Keeps one translucent black colour in the color field, derived in the constructor from opaque
 * black with its alpha replaced by START_ALPHA.
 */
package app.paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class PaintHolder {
    private static final int START_ALPHA = 68;
    private static final int MID_ALPHA = 20;
    private static final int END_ALPHA = 0;
    public final int color;

    public PaintHolder() {
        new Path();
        Paint clearPaint = new Paint();
        Paint colorPaint = new Paint();
        // setAlphaComponent replaces only the alpha byte, so 68 of 255 gives black at about 27%
        // opacity, the ARGB value 0x44000000.
        color = ColorUtils.setAlphaComponent(Color.BLACK, START_ALPHA);
        ColorUtils.setAlphaComponent(Color.BLACK, MID_ALPHA);
        ColorUtils.setAlphaComponent(Color.BLACK, END_ALPHA);
        colorPaint.setColor(color);
        clearPaint.setColor(0);
        Paint fillPaint = new Paint(4);
        fillPaint.setStyle(Paint.Style.FILL);
        new Paint(fillPaint);
    }
}
