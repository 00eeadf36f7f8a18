/*
 * Paints a horizontal bar with rounded ends, spanning the canvas clip width, with thickness taken
 * from spec. prepareCanvas must run first on each frame. It puts the origin at the left of the
 * bar's centerline, or the right when mirrored, flips and shifts it during show or hide, and sets
 * the width, height and radius the draw methods use. drawIndicator fills from the start fraction
 * to the end fraction of the width; when both fractions are 2 or more it instead draws a moving
 * block 0.564 of the width long.
 */
package app.progress2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public final class LinearDelegate extends IndicatorDelegate {

    /**
     * Replaced by the clip width in every prepareCanvas call.
     */
    public float width = 300f;
    public float height;
    public float radius;

    public LinearDelegate(@NonNull IndicatorSpec indicatorSpec) {
        super(indicatorSpec);
    }

    @Override
    public final void prepareCanvas(@NonNull Canvas canvas, float animatorScale) {
        Rect clipBounds = canvas.getClipBounds();
        width = clipBounds.width();
        float canvasWidth = spec.thickness;
        // Aligns the bar to the bottom of the clip: with top 0, height 20 and thickness 4, the
        // center lands at 18 and the bar spans 16 to 20.
        float translateOffsetY = Math.max(0, (clipBounds.height() - spec.thickness) / 2f);
        canvas.translate(spec.mirrored ? width : 0, clipBounds.top + (clipBounds.height() / 2f) + translateOffsetY);

        if (spec.mirrored) {
            // Mirroring maps x to width minus x, so fractions run from the right.
            canvas.scale(-1, 1);
        }

        if ((owner.isShowing() && spec.showBehavior == 1) || (owner.isHiding() && spec.hideBehavior == 2)) {
            // Flipping y makes the bar grow or shrink toward the opposite edge for these
            // behaviors.
            canvas.scale(1, -1);
        }

        if (owner.isShowing() || owner.isHiding()) {
            // Shifts by half the missing thickness. With thickness 4 at scale 0.5 it moves by -1
            // and the height becomes 2, so the bar spans -2 to 0 and its edge at -2 stays put.
            canvas.translate(0, canvasWidth * (animatorScale - 1f) / 2f);
        }

        // Clips to the full thickness so nothing is drawn beyond the bar's band.
        canvas.clipRect(0, -canvasWidth / 2f, width, canvasWidth / 2f);
        height = canvasWidth * animatorScale;
        radius = spec.radius * animatorScale;
    }

    @Override
    public final void drawIndicator(@NonNull Canvas canvas, @NonNull Paint paint, float startFraction, float endFraction, int color) {
        if (startFraction >= 2 && endFraction >= 2) {
            // The left edge moves from minus the block width at start 2 to width at start 3. With
            // width 100 the block is 56.4, and start 2.5 puts its left at 21.8.
            float uploadFailWidth = 0.564f * width;
            float uploadFailLeft = uploadFailWidth + width;
            uploadFailLeft = (uploadFailLeft * (startFraction - 2)) - uploadFailWidth;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            RectF uploadFailRectF = new RectF(uploadFailLeft, -height / 2f, uploadFailLeft + uploadFailWidth, height / 2f);
            canvas.drawRoundRect(uploadFailRectF, radius, radius, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            // With width 300, fractions 0.2 and 0.5 fill x from 60 to 150.
            RectF roundRect = new RectF(startFraction * width, -height / 2f, endFraction * width, height / 2f);
            canvas.drawRoundRect(roundRect, radius, radius, paint);
        }
    }

    @Override
    public final void drawBackground(@NonNull Canvas canvas, @NonNull Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(spec.backgroundColor);
        RectF roundRect = new RectF(0f, -height / 2f, width, height / 2f);
        canvas.drawRoundRect(roundRect, radius, radius, paint);
    }

    @Override
    public final int getPreferredWidth() {
        // -1 means no intrinsic width, so the bar takes whatever bounds it is given.
        return -1;
    }

    @Override
    public final int getPreferredHeight() {
        return spec.thickness;
    }


}
