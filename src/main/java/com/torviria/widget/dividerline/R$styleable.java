/*
 * The attribute set that VDivider reads from layout XML.
 */
package com.torviria.widget.dividerline;

public final class R$styleable {
    private R$styleable() {
    }
    public static int VDivider_dividerColor = 1;
    public static int VDivider_dividerHeight = 2;
    /**
     * Each index constant must equal its attribute's position in this array, because
     * styled-attribute lookups use that position.
     */
    public static int[] VDivider = {
            android.R.attr.orientation,
            R$attr.dividerColor,
            R$attr.dividerHeight
    };
    public static int VDivider_android_orientation = 0;
}
