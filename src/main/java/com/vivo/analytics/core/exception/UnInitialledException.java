/*
 * Unchecked exception for use before initialisation, with a check helper that either throws it or
 * only logs it.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public class UnInitialledException extends RuntimeException {

    private final static String TAG = "UnInitialledException";

    public UnInitialledException() {
    }

    public UnInitialledException(String message) {
        super(message);
    }

    public UnInitialledException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnInitialledException(Throwable cause) {
        super(cause);
    }

    /**
     * Does nothing when ready is true. Otherwise it builds the exception from message and throws
     * it when throwException is set, or logs it at error level and returns normally.
     */
    public static void check(boolean ready, String message, boolean throwException) {
        if (!ready) {
            final UnInitialledException ex = new UnInitialledException(message);
            if (throwException) {
                throw ex;
            } else {
                Logger.error(TAG, "init exception!!", ex);
            }
        }
    }
}
