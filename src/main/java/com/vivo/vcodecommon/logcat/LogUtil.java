package com.vivo.vcodecommon.logcat;

import android.util.Log;

/**
 * The tracker SDK's logcat output.
 */
public final class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
