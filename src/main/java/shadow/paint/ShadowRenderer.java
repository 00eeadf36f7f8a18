/*
 * Holds the paints, path and colour values used to draw a shadow. setShadowColor derives three
 * versions of one colour with alpha 68, 20 and 0, and gives the strongest one to shadowPaint.
 */
package shadow.paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    public static final float[] POSITIONS_START = new float[]{0.0f, 0.5f, 1.0f};
    /**
     * Both colour arrays start filled with zeros, and this class never writes to them.
     */
    public static final int[] COLORS_START = new int[3];
    public static final float[] POSITIONS_END = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
    public static final int[] COLORS_END = new int[4];
    public final Paint erasePaint;
    public final Paint shadowPaint;
    public final Paint edgePaint;
    public final Paint cornerPaint;
    public final Path shadowPath;
    public int shadowColor;
    public int shadowGreen;
    public int shadowRed;

    public ShadowRenderer() {
        var path = new Path();
        this.shadowPath = path;
        this.erasePaint = new Paint();
        this.shadowPaint = new Paint();
        // This call must come after shadowPaint is created, because setShadowColor sets that
        // paint's colour.
        this.setShadowColor(Color.BLACK);
        this.erasePaint.setColor(0);
        var paint = this.cornerPaint = new Paint(4);
        paint.setStyle(Paint.Style.FILL);
        // edgePaint copies cornerPaint's settings, including the fill style, at this moment only;
        // later changes to one paint do not reach the other.
        this.edgePaint = new Paint(this.cornerPaint);
    }

    public final void setShadowColor(int shadowColor) {
        // Only the alpha is replaced and the RGB is kept. For example, black becomes 0x44000000
        // here, 0x14000000 in shadowRed and fully transparent in shadowGreen.
        this.shadowColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        this.shadowRed = ColorUtils.setAlphaComponent(shadowColor, 20);
        this.shadowGreen = ColorUtils.setAlphaComponent(shadowColor, 0);
        this.shadowPaint.setColor(this.shadowColor);
    }

}
