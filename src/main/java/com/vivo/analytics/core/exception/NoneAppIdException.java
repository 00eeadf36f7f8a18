/*
 * Unchecked exception for a missing app id, with a check helper that either throws it or only logs
 * it.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public class NoneAppIdException extends RuntimeException {
    private final static String TAG = "NoneAppIdException";

    public NoneAppIdException() {
    }

    public NoneAppIdException(String message) {
        super(message);
    }

    public NoneAppIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoneAppIdException(Throwable cause) {
        super(cause);
    }

    /**
     * Does nothing when ready is true. Otherwise it builds the exception from message and throws
     * it when throwException is set, or logs it with its stack and returns normally.
     */
    public static void check(boolean ready, String message, boolean throwException) {
        if (!ready) {
            final NoneAppIdException ex = new NoneAppIdException(message);
            if (throwException) {
                throw ex;
            } else {
                Logger.error(TAG, "appId is null or 0 exception!!", ex);
            }
        }
    }
}
