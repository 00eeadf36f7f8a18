/*
 * Declares getters for seven two-dimensional tables that a selection style supplies: six of
 * boolean state flags and one of icon resource ids.
 */
package com.torviria.widget.selection;

public interface SelectionStyleSource {

    boolean[][] getEnabledFlags();

    boolean[][] getSelectedFlags();

    boolean[][] getPressedFlags();

    boolean[][] getDisabledFlags();

    int[][] getIconResIds();

    boolean[][] getCheckedFlags();

    boolean[][] getHoverFlags();
}
