/*
 * Creates one WarnExceptionCache lazily, using double-checked locking on a volatile field, and
 * forwards exceptions and report checks to it. The context and process name only take effect on
 * the call that creates the cache; later calls reuse that cache whatever they pass.
 */
package com.vivo.analytics.warn;

import android.content.Context;

import com.vivo.analytics.log.Logger;

public class WarnExceptionCacheManager {

    private static final String TAG = "WarnExceptionCache";

    private static volatile WarnExceptionCache sCache = null;

    /**
     * One-byte array used only as the lock object for creating the cache.
     */
    private static final byte[] LOCK = new byte[1];

    private WarnExceptionCacheManager() {
    }

    public static void addException(Context context, String processName, String type, Exception exception) {
        if (Logger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("addException: ");
            sb.append(exception.getMessage());
            Logger.debug(TAG, sb.toString());
        }
        WarnExceptionCache cache = getCache(context, processName);
        if (cache == null) {
            Logger.warn(TAG, "addException Error, None Valid WarnExceptionCache! ", exception);
        } else {
            cache.addException(type, exception);
        }
    }

    private static WarnExceptionCache getCache(Context context, String processName) {
        if (sCache == null) {
            synchronized (LOCK) {
                // The second check inside the lock keeps two threads that raced past the first
                // check from building two caches.
                if (sCache == null) {
                    sCache = new WarnExceptionCache(context, processName);
                }
            }
        }
        return sCache;
    }

    public static void checkReportException(Context context, String processName) {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "checkReportException.");
        }
        WarnExceptionCache cache = getCache(context, processName);
        if (cache == null) {
            Logger.warn(TAG, "checkReportException Error, None Valid WarnExceptionCache! ");
        } else {
            cache.checkReport();
        }
    }
}
