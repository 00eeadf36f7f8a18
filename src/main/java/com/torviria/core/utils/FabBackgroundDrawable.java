package com.torviria.core.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * A filled rounded rectangle of one colour, with an optional stroke in the same colour; its
 * intrinsic size is {@link #width} by {@link #height} (0: the bounds).
 */
public class FabBackgroundDrawable extends GradientDrawable {
    /**
     * At 0 or less, the intrinsic size comes from GradientDrawable instead.
     */
    public int width;
    public int height;
    /** Asks for the vendor's smooth corner curve; plain round corners are drawn where the ROM has none. */
    public boolean smoothCorners;

    public FabBackgroundDrawable(int radius, int color, int strokeWidth) {
        setShape(RECTANGLE);
        setCornerRadius(radius);
        setColor(color);
        // A stroke of 0 or less is not set at all. The stroke has the fill's colour, so it never
        // shows as a separate border.
        if (strokeWidth > 0) {
            setStroke(strokeWidth, color);
        }
    }

    public void setRadius(int radius) {
        // The int radius is taken as px.
        setCornerRadius(radius);
    }

    public void configure(boolean dither, boolean filterBitmap) {
        setDither(dither);
        setFilterBitmap(filterBitmap);
    }

    @Override
    public int getIntrinsicWidth() {
        return width > 0 ? width : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return height > 0 ? height : super.getIntrinsicHeight();
    }
}
