package com.torviria.vbaseres.token;

import com.torviria.vbaseres.R;

/**
 * Colour tokens of the symbol icons, each backed by a colour resource.
 */
public enum ColorType {
    /**
     * Holds a resource id rather than a colour, so it needs a context to resolve.
     */
    ICON_G2(R.color.torviria_g2_color_rom16_0);

    private final int colorRes;

    ColorType(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
