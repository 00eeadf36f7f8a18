/*
 * Holds the encrypted key and data byte arrays from one crypto operation, plus a return code; the
 * arrays are stored and returned as given, not copied.
 */
package com.vivo.vcodeimpl.bean;

import annotation.Traceable;

@Traceable
public class CryptoResult {
    private final byte[] encryptedKey;
    private final byte[] encryptedData;
    private int retCode;

    public CryptoResult(byte[] encryptedKey, byte[] encryptedData) {
        this.encryptedKey = encryptedKey;
        this.encryptedData = encryptedData;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public int getRetCode() {
        return retCode;
    }
}
