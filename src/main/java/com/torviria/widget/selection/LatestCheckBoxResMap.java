package com.torviria.widget.selection;

/**
 * The check box's drawables and tinted paths from ROM 14 on, one row per check box type (the
 * VCheckBox TYPE_* order). Path flags: background, frame, tick, tick/frame stroke, accessibility
 * mask. The static "on" drawables take their flags from getEnabledFlags, the "off" ones from
 * getSelectedFlags; the animations take single colours from getPressedFlags (to on) and
 * getCheckedFlags (to off), colour pairs from getHoverFlags and getDisabledFlags.
 */
public class LatestCheckBoxResMap implements SelectionStyleSource {
    /**
     * Each row lists the drawables in the same order: first state, second state, animation to the
     * first, animation to the second.
     */
    private static final int[] ALL_NONE = {R.drawable.torviria_vcheckbox_all_light,
            R.drawable.torviria_vcheckbox_none_light, R.drawable.torviria_vcheckbox_anim_to_all_light,
            R.drawable.torviria_vcheckbox_anim_to_none_light};
    private static final int[] ALL_PART = {R.drawable.torviria_vcheckbox_all_light,
            R.drawable.torviria_vcheckbox_part_light, R.drawable.torviria_vcheckbox_anim_to_all_light,
            R.drawable.torviria_vcheckbox_anim_to_part_light};
    private static final int[] PART_NONE = {R.drawable.torviria_vcheckbox_part_light,
            R.drawable.torviria_vcheckbox_none_light, R.drawable.torviria_vcheckbox_anim_to_part_light,
            R.drawable.torviria_vcheckbox_anim_to_none_light};
    /**
     * Seven rows, one per check box type. The three state pairs repeat in the same order. This
     * length also sets how many flag rows rows() builds.
     */
    private static final int[][] ICON_RES_IDS = {ALL_NONE, ALL_PART, PART_NONE, ALL_NONE, ALL_PART, PART_NONE, ALL_NONE};

    private final boolean[][] onFlags;
    private final boolean[][] offFlags;
    private final boolean[][] tickFlags;
    private final boolean[][] pairFlags;

    public LatestCheckBoxResMap() {
        // Five flags per row, in the order background, frame, tick, tick/frame stroke,
        // accessibility mask. For example, "on" tints the background and the tick, and "off" tints
        // only the frame.
        this(new boolean[]{true, false, true, false, false}, new boolean[]{false, true, false, false, false},
                new boolean[]{false, false, true, false, false}, new boolean[]{true, true, false, false, false});
    }

    /**
     * Package-private so LegacyCheckBoxResMap can pass four-flag rows. Each argument becomes every
     * row of its table.
     */
    LatestCheckBoxResMap(boolean[] on, boolean[] off, boolean[] tick, boolean[] pair) {
        onFlags = rows(on);
        offFlags = rows(off);
        tickFlags = rows(tick);
        pairFlags = rows(pair);
    }

    /**
     * Arrays.fill puts the same array object in every row. Writing to one row therefore changes
     * all rows, and the array passed to the constructor too.
     */
    private static boolean[][] rows(boolean[] row) {
        boolean[][] rows = new boolean[ICON_RES_IDS.length][];
        java.util.Arrays.fill(rows, row);
        return rows;
    }

    /**
     * The getters return the internal tables, not copies. A caller that writes into them changes
     * this instance.
     */
    @Override
    public boolean[][] getEnabledFlags() {
        return onFlags;
    }

    @Override
    public boolean[][] getSelectedFlags() {
        return offFlags;
    }

    /**
     * Pressed and checked share the single-colour tick table.
     */
    @Override
    public boolean[][] getPressedFlags() {
        return tickFlags;
    }

    @Override
    public boolean[][] getDisabledFlags() {
        return pairFlags;
    }

    @Override
    public int[][] getIconResIds() {
        return ICON_RES_IDS;
    }

    @Override
    public boolean[][] getCheckedFlags() {
        return tickFlags;
    }

    /**
     * Hover and disabled share the colour-pair table.
     */
    @Override
    public boolean[][] getHoverFlags() {
        return pairFlags;
    }
}
