package com.vivo.vcode.tests;

import android.util.Log;

/**
 * Test switches of the tracker, each on while its log tag is loggable at verbose level (set with
 * setprop log.tag.&lt;tag&gt; VERBOSE on a device).
 */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * Log.isLoggable is read on each call, so a setprop takes effect without a restart.
     */
    public static boolean isTestMode() {
        return Log.isLoggable("VCodeTest", Log.VERBOSE);
    }

    /**
     * Inner test mode also turns on the PC tool link in PCConnUtil.
     */
    public static boolean isInnerTestMode() {
        return Log.isLoggable("VCodeInnerTest", Log.VERBOSE);
    }

    /**
     * Allows sensitive values (params, ids, bodies) in the log.
     */
    public static boolean isLogSensitiveTestMode() {
        return Log.isLoggable("VCodeSensitive", Log.VERBOSE);
    }
}
