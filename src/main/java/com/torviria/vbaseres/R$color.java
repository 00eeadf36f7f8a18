/*
 * Holds integer resource IDs for three color entries; the private constructor blocks creating
 * instances.
 */
package com.torviria.vbaseres;

public final class R$color {
    public static int torviria_g2_color_rom16_0 = 0x7f0503fc;
    public static int torviria_g5_color_rom16_0 = 0x7f0503fd;
    public static int torviria_g6_color_rom16_0 = 0x7f0503fe;

    private R$color() {
    }
}
