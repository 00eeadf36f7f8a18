/*
 * Unchecked exception whose message names the method that is not supported.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public class UnsupportedException extends RuntimeException {
    public UnsupportedException(String name) {
        super("method: " + name + ", unsupported!!!");
    }
}
