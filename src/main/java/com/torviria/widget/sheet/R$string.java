/*
 * Holds int ids for the sheet's strings: names for the collapse, half expand and expand states,
 * texts for changing to each, a drag-view role description and a behaviors string. Ids rise in
 * name order from 2131755326. Fields are reassignable public statics, and the private constructor
 * prevents instances.
 */
package com.torviria.widget.sheet;

public final class R$string {


    public static int torviria_sheet_drag_view_roledescription_rom14_0 = 2131755328;

    public static int torviria_sheet_expand_state_rom14_0 = 2131755329;
    public static int torviria_sheet_half_expand_state_rom14_0 = 2131755330;
    public static int torviria_sheet_state_change_to_collapse_rom14_0 = 2131755331;
    public static int torviria_sheet_state_change_to_expan_rom14_0 = 2131755332;
    public static int torviria_sheet_state_change_to_half_expan_rom14_0 = 2131755333;

    public static int torviria_sheet_behaviors_rom14_0 = 2131755326;
    public static int torviria_sheet_collapse_state_rom14_0 = 2131755327;
    private R$string() {
    }
}
