package com.torviria.widget.toolbar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Where a menu item's action view expands: in the toolbar itself or in the menu group; these bits
 * extend MenuItem's show-as-action flags.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ActionViewUIMode {
    /**
     * Each value is a single bit, so the modes combine with each other and with the show-as-action
     * flags.
     */
    int SHOW_IN_VTOOLBAR = 16;
    int SHOW_IN_MENU_GROUP = 32;
    int WIDTH_ADAPTER = 64;

    final class Mode {
        private Mode() {
        }

        public static boolean showInVToolbar(int showAsAction) {
            // Each test checks only its own bit, so 48 (16 | 32) passes both.
            return (showAsAction & SHOW_IN_VTOOLBAR) != 0;
        }

        public static boolean showInMenuGroup(int showAsAction) {
            return (showAsAction & SHOW_IN_MENU_GROUP) != 0;
        }

        /** The action view's width follows the width the menu measures for it. */
        public static boolean actionViewWidthAdapter(int showAsAction) {
            return (showAsAction & WIDTH_ADAPTER) != 0;
        }
    }
}
