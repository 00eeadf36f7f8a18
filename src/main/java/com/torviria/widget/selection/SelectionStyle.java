/*
 * Provides fixed state-flag tables and icon drawable ids through the SelectionStyleSource getters.
 * Each getter returns the same shared static array, not a copy, so a caller that writes into a
 * returned table changes it for every other caller.
 */
package com.torviria.widget.selection;

public final class SelectionStyle implements SelectionStyleSource {

    /**
     * Each flag table is one row of two booleans. DISABLED_FLAGS and CHECKED_FLAGS hold equal
     * values, as do SELECTED_FLAGS and PRESSED_FLAGS, and HOVER_FLAGS and ENABLED_FLAGS.
     */
    public static final boolean[][] DISABLED_FLAGS = {{true, false}};

    public static final boolean[][] SELECTED_FLAGS = {{false, true}};

    public static final boolean[][] PRESSED_FLAGS = {{false, true}};

    public static final boolean[][] HOVER_FLAGS = {{true, true}};

    public static final boolean[][] CHECKED_FLAGS = {{true, false}};

    public static final boolean[][] ENABLED_FLAGS = {{true, true}};
    /**
     * One row of four drawable ids, ordered as their names read: on, off, then the anim on and
     * anim off variants.
     */
    public static final int[][] ICON_RES_IDS = {{
            R.drawable.torviria_vradiobutton_on_normal_light_13_5,
            R.drawable.torviria_vradiobutton_off_normal_light_13_5,
            R.drawable.torviria_vradiobutton_light_anim_on_13_5,
            R.drawable.torviria_vradiobutton_light_anim_off_13_5}
    };

    @Override
    public final boolean[][] getEnabledFlags() {
        return ENABLED_FLAGS;
    }

    @Override
    public final boolean[][] getSelectedFlags() {
        return SELECTED_FLAGS;
    }

    @Override
    public final boolean[][] getPressedFlags() {
        return PRESSED_FLAGS;
    }

    @Override
    public final boolean[][] getDisabledFlags() {
        return DISABLED_FLAGS;
    }

    @Override
    public final int[][] getIconResIds() {
        return ICON_RES_IDS;
    }

    @Override
    public final boolean[][] getCheckedFlags() {
        return CHECKED_FLAGS;
    }

    @Override
    public final boolean[][] getHoverFlags() {
        return HOVER_FLAGS;
    }
}
