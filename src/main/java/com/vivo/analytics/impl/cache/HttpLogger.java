/*
 * Adapts the database layer's Logger interface onto the SDK's static Logger: each of the ten
 * methods forwards its tag, message and, where given, throwable to a Logger call. Every one of
 * them returns 0, whatever the SDK logger does with the line.
 */
package com.vivo.analytics.impl.cache;

import com.vivo.analytics.log.Logger;

/**
 * Hands the database layer's log lines to the SDK's Logger.
 */
public final class HttpLogger implements com.vivo.analytics.database.Logger {
    @Override
    public int logDebug(String tag, String msg) {
        Logger.debug(tag, msg);
        return 0;
    }

    @Override
    public int logDebug(String tag, String msg, Throwable tr) {
        Logger.debug(tag, msg, tr);
        return 0;
    }

    @Override
    public int logError(String tag, String msg) {
        Logger.error(tag, msg);
        return 0;
    }

    @Override
    public int logError(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
        return 0;
    }

    @Override
    public int logInfo(String tag, String msg) {
        Logger.info(tag, msg);
        return 0;
    }

    @Override
    public int logInfo(String tag, String msg, Throwable tr) {
        Logger.info(tag, msg, tr);
        return 0;
    }

    /**
     * Without a Throwable, a verbose line is written through Logger.debug; the Throwable overload
     * below uses Logger.verbose.
     */
    @Override
    public int logVerbose(String tag, String msg) {
        Logger.debug(tag, msg);
        return 0;
    }

    @Override
    public int logVerbose(String tag, String msg, Throwable tr) {
        Logger.verbose(tag, msg, tr);
        return 0;
    }

    /**
     * Without a Throwable, a warning is written through Logger.info; the Throwable overload below
     * uses Logger.warn.
     */
    @Override
    public int logWarning(String tag, String msg) {
        Logger.info(tag, msg);
        return 0;
    }

    @Override
    public int logWarning(String tag, String msg, Throwable tr) {
        Logger.warn(tag, msg, tr);
        return 0;
    }
}
