/*
 * Resource IDs of divider thickness dimensions that VDivider.applyDefaults picks by rom or vos
 * level. Outside the vos branch, the fold and pad entries replace the default height on foldable
 * and tablet devices.
 */
package com.torviria.widget.dividerline;

public final class R$dimen {
    private R$dimen() {
    }
    public static int torviria_divider_default_height_rom13_0 = 2131101351;
    public static int torviria_divider_default_height_rom15_0 = 2131101352;
    public static int torviria_divider_default_height_vos5_0 = 2131101353;
    public static int torviria_divider_default_height_vos6_0 = 2131101354;
    public static int torviria_divider_default_height_vos7_0 = 2131101355;
    public static int torviria_vdividerline_height_fold_rom13_0 = 2131101530;
    public static int torviria_vdividerline_height_fold_rom15_0 = 2131101531;
    public static int torviria_vdividerline_height_pad_rom13_0 = 2131101532;
    public static int torviria_vdividerline_height_pad_rom15_0 = 2131101533;
}
