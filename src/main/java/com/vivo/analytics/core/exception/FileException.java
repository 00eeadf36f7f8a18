/*
 * Unchecked exception for a failed file operation, with the file name placed in its message.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public class FileException extends RuntimeException {
    public FileException(String name) {
        super("File: " + name + ", operate Exception!");
    }
}
