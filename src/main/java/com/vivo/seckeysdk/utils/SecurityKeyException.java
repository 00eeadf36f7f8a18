package com.vivo.seckeysdk.utils;

/**
 * A failed security-key operation with its error code. Code 1000 and the 150s are protocol or
 * package problems; the 200s come from the soft cipher.
 */
public class SecurityKeyException extends Exception {
    private final int errorCode;

    public SecurityKeyException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The key is out of date (code 153): a new one has to be fetched. */
    public boolean needUpdateKey() {
        // Only 153 counts; every other code gives false.
        return errorCode == 153;
    }
}
