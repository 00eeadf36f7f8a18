/*
 * Holds integer resource IDs for four dimension entries, sized S, M, L and XL. The private
 * constructor blocks creating instances.
 */
package com.torviria.vbaseres;

public final class R$dimen {
    public static int torviria_vbaseres_fillet_l_value_rom15_0 = 0x7f060708;
    public static int torviria_vbaseres_fillet_m_value_rom15_0 = 0x7f060709;
    public static int torviria_vbaseres_fillet_s_value_rom15_0 = 0x7f06070a;
    public static int torviria_vbaseres_fillet_xl_value_rom15_0 = 0x7f06070b;

    private R$dimen() {
    }
}
