/*
 * Logging contract over five levels (debug, error, info, verbose and warning), each with a
 * tag-and-message form and an overload adding a Throwable, all returning an int.
 */
package com.vivo.analytics.database;

public interface Logger {
    int logDebug(String tag, String msg);

    int logDebug(String tag, String msg, Throwable tr);

    int logError(String tag, String msg);

    int logError(String tag, String msg, Throwable tr);

    int logInfo(String tag, String msg);

    int logInfo(String tag, String msg, Throwable tr);

    int logVerbose(String tag, String msg);

    int logVerbose(String tag, String msg, Throwable tr);

    int logWarning(String tag, String msg);

    int logWarning(String tag, String msg, Throwable tr);
}
