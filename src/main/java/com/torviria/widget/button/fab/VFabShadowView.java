/*
 * Draws the circular drop shadow used when the button has no blur helper. It paints a circle whose
 * radius is half the view width, with a shadow layer blurred to 30% of that radius, offset by 1dp
 * horizontally and 6dp vertically. The shadow color is drawn with a fixed alpha of 102. Nothing is
 * drawn until a positive size is set and setEnableFabShadow(true) is called.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.view.ViewUtils;

public class VFabShadowView extends View {
    public final Context context;
    public boolean enableFabShadow;
    public float radius;
    public int shadowColor;
    public final Paint shadowPaint;
    public final float shadowRadiusRatio;
    public int shadowDx = 0;
    public int shadowDy = 0;
    public float viewWidth;
    public float viewHeight;

    public VFabShadowView(Context context) {
        this(context, null);
    }

    public VFabShadowView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VFabShadowView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.shadowDx = 0;
        this.shadowDy = 0;
        this.enableFabShadow = false;
        this.shadowRadiusRatio = 0.3f;
        this.context = context;
        this.shadowDy = ViewUtils.dpToPxWithContext(context, 6.0f);
        this.shadowDx = ViewUtils.dpToPxWithContext(this.context, 1.0f);
        this.shadowPaint = new Paint();
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        // The paint color is 0, fully transparent. Only the shadow layer set in onDraw carries
        // color.
        this.shadowPaint.setColor(0);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // For example, a 46-pixel-wide view gives a radius of 23 and a blur of 6.9 pixels. The
        // circle is centered at (23, 23).
        if (this.viewWidth > 0.0f && this.viewHeight > 0.0f && this.enableFabShadow) {
            float blurRadius = this.radius * this.shadowRadiusRatio;
            // Shadow drawn with 40% of the full alpha range
            this.shadowPaint.setShadowLayer(blurRadius, this.shadowDx, this.shadowDy, Color.argb((int) Math.round(102.0d), Color.red(this.shadowColor), Color.green(this.shadowColor), Color.blue(this.shadowColor)));
            float radius = this.radius;
            canvas.drawCircle(radius, radius, radius, this.shadowPaint);
        }
        super.onDraw(canvas);
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The radius comes from the width only, so a non-square view still draws a circle sized by
        // its width.
        this.radius = w / 2.0f;
    }

    /**
     * Invalidates so the change shows on the next draw.
     */
    public void setEnableFabShadow(boolean enable) {
        this.enableFabShadow = enable;
        invalidate();
    }
}
