package com.torviria.resmap.attr;

import android.view.View;

/**
 * Brings a view up to date after a configuration change: its remapped attributes are read again,
 * so the view is laid out and drawn anew.
 */
public final class ConfigAttrParser {
    private ConfigAttrParser() {
    }

    /**
     * A screen change needs a new layout, and a night-mode change needs only a redraw. The two
     * flags are independent.
     */
    public static void onConfigurationChanged(View view, boolean adaptNightMode, boolean adaptScreenInfo) {
        if (adaptScreenInfo) {
            view.requestLayout();
        }
        if (adaptNightMode) {
            view.invalidate();
        }
    }
}
