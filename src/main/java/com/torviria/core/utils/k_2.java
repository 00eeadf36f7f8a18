package com.torviria.core.utils;

import android.util.Log;

/**
 * The widget library's log: {@code a} turns its debug lines on; {@code b} debug, {@code g} info,
 * {@code d} warning and {@code e} error lines.
 */
public final class k_2 {
    /**
     * Read once when the class loads. A later change of the tag's log level takes effect only
     * after the process restarts.
     */
    public static boolean a = Log.isLoggable("torviria", Log.DEBUG);

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
