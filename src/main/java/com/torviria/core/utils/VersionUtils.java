package com.torviria.core.utils;

import android.graphics.Color;
import android.view.View;

/**
 * The widgets' version tags, a debugging aid: while the library's log is on, each widget logs its
 * component version and the badge draws it beside itself.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * Logs only when the caller asks, the library's log is on and a view is given; the view's
     * simple class name tags the line.
     */
    public static void setVersion(View view, boolean enabled, String version) {
        if (enabled && Logger.enabled && view != null) {
            Logger.debug(view.getClass().getSimpleName(), "version " + version);
        }
    }

    /** The label to draw for a version, empty while the log is off. */
    public static String getVersionLabel(String version) {
        return Logger.enabled ? version : "";
    }

    /**
     * Red for every version.
     */
    public static int getVersionColor(String version) {
        return Color.RED;
    }
}
