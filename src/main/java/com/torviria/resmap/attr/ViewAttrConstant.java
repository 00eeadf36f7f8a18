package com.torviria.resmap.attr;

/**
 * The display state the resource map works with, and the modes of a view's remapped attributes.
 */
public final class ViewAttrConstant {
    /**
     * Static flags shared by every view in the process; all of them start false.
     */
    public static boolean isNightMode;
    public static boolean isGlobalTheme;
    public static boolean isFollowColor;

    private ViewAttrConstant() {
    }

    /** 1: the attribute follows remapped values; 0: the view keeps the values it has. */
    public static int createActiveMode(boolean active) {
        return active ? 1 : 0;
    }
}
