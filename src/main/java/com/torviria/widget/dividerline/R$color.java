/*
 * Resource IDs of default divider colors, one per rom or vos variant, picked by
 * VDivider.applyDefaults.
 */
package com.torviria.widget.dividerline;

public final class R$color {
    private R$color() {
    }
    public static int torviria_divider_default_rom13_0 = 2131035127;
    public static int torviria_divider_default_rom15_0 = 2131035128;
    public static int torviria_divider_default_vos5_0 = 2131035129;
    public static int torviria_divider_default_vos6_0 = 2131035130;
}
