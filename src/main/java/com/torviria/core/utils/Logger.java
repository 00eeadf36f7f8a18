/*
 * Routes the widget library's log lines to the vendor's VLog. The enabled flag is read once when
 * the class loads and again only when refresh is called, so a later change to the property has no
 * effect until then.
 */
package com.torviria.core.utils;

import com.vivo.vcodecommon.SystemUtil;
import vivo.util.VLog;

/**
 * The widget library's logger. Tags get the "TorviRia/" prefix; debug and verbose lines are written
 * only while {@link #enabled} is set, which follows the system property persist.sys.log.ctrl.
 */
public final class Logger {
    private static final String PREFIX = "TorviRia/";
    /**
     * Public and mutable, so callers may set it directly; the next refresh overwrites that value.
     */
    public static boolean enabled = readEnabled();

    private Logger() {
    }

    private static boolean readEnabled() {
        // Only the exact string "yes" turns logging on; an unset property falls back to "no", and
        // "YES" stays off because equals is case-sensitive.
        return "yes".equals(SystemUtil.getSystemProperties("persist.sys.log.ctrl", "no"));
    }

    /** Reads the log switch again. */
    public static void refresh() {
        enabled = readEnabled();
    }

    public static void debug(String msg) {
        if (enabled) {
            // Uses the bare tag "TorviRia" without the slash, unlike the overloads that take a
            // tag.
            VLog.d("TorviRia", msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            VLog.d(PREFIX.concat(tag), msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (enabled) {
            VLog.d(PREFIX.concat(tag), msg, tr);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            VLog.v(PREFIX.concat(tag), msg);
        }
    }

    /**
     * Info, warn and error lines skip the enabled check and are always written.
     */
    public static void info(String tag, String msg) {
        VLog.i(PREFIX.concat(tag), msg);
    }

    public static void warn(String tag, String msg) {
        VLog.w(PREFIX.concat(tag), msg);
    }

    public static void error(String msg) {
        VLog.e("TorviRia", msg);
    }

    public static void error(String tag, String msg) {
        VLog.e(PREFIX.concat(tag), msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        VLog.e(PREFIX.concat(tag), msg, tr);
    }
}
