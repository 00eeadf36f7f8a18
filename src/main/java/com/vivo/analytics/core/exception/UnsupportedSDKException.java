/*
 * Unchecked exception that carries a caller-supplied message unchanged.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public class UnsupportedSDKException extends RuntimeException {
    public UnsupportedSDKException(String msg) {
        super(msg);
    }
}
