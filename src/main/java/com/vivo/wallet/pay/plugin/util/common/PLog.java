/*
 * Logging front end for the plugin: every method prepends "PayPlugin" to the tag and forwards to
 * the VLog call of the same level, with or without a throwable.
 */
package com.vivo.wallet.pay.plugin.util.common;

import vivo.util.VLog;

/**
 * 日志统一打印工具
 *
 **/
public class PLog {
    private static final String PREFIX = "PayPlugin";

    /**
     * The prefix is joined with no separator, so the tag "BaseLib" is logged as
     * "PayPluginBaseLib".
     */
    private static String appendPre(String tag) {
        return PREFIX + tag;
    }

    public static void v(String tag, String msg, Throwable tr) {
        VLog.v(appendPre(tag), msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        VLog.d(appendPre(tag), msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        VLog.i(appendPre(tag), msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        VLog.w(appendPre(tag), msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(appendPre(tag), msg, tr);
    }

    public static void v(String tag, String msg) {
        VLog.v(appendPre(tag), msg);
    }

    public static void d(String tag, String msg) {
        VLog.d(appendPre(tag), msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(appendPre(tag), msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(appendPre(tag), msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(appendPre(tag), msg);
    }

}
