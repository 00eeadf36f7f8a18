/*
 * Forwards each call to android.util.Log with the caller's tag. The switch is asked on every call,
 * so a change to the log property takes effect without a restart.
 */
package com.vivo.vcodecommon.logcat;

import android.util.Log;

/**
 * The tracker's logger. Debug and info lines need LogCtrl's switch; warnings and errors always go
 * out.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (LogCtrl.isLogEnabled()) {
            // String.valueOf turns a null message into "null", so Log never gets null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LogCtrl.isLogEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (LogCtrl.isLogEnabled()) {
            Log.i(tag, String.valueOf(msg), tr);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Log appends the Throwable's stack trace to the line.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
