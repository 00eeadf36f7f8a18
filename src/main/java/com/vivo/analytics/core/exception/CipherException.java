/*
 * Unchecked exception whose message is the given text with a fixed CipherException label in front.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public class CipherException extends RuntimeException {

    public CipherException(String msg) {
        super("CipherException:" + msg);
    }
}
