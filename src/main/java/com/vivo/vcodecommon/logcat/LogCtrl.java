package com.vivo.vcodecommon.logcat;

import android.util.Log;

/**
 * Switch for the tracker's own log output: on while the "VCode" tag is loggable at debug level.
 */
public class LogCtrl {
    private LogCtrl() {
    }

    public static boolean isLogEnabled() {
        // Checked on each log call, so setprop log.tag.VCode DEBUG takes effect at once.
        return Log.isLoggable("VCode", Log.DEBUG);
    }
}
