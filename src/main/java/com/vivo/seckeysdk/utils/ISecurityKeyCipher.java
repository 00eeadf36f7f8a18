/*
 * Declares every operation a security-key cipher may offer, with defaults that let an
 * implementation override only what it supports. The encryption, decryption, signing,
 * verification, key export, mode and key-update methods throw SecurityKeyException by default. The
 * version, header, token, id and auto-update queries instead return 0, null or false.
 * getCurCipherMode is the only method without a default, so it is all an implementation must
 * supply.
 */
package com.vivo.seckeysdk.utils;

/**
 * A cipher of the security-key SDK: the soft cipher in the app, or the platform's TEE cipher.
 * What a cipher does not offer fails with code 1000.
 */
public interface ISecurityKeyCipher {

    /**
     * Each throwing default uses code 1000 and puts the method's name in the message, so a caller
     * can tell an unsupported operation from other failures by getErrorCode.
     */
    default byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("aesDecrypt not supported", 1000);
    }

    default byte[] aesDecryptByFixed(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("aesDecryptByFixed not supported", 1000);
    }

    default byte[] aesEncrypt(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("aesEncrypt not supported", 1000);
    }

    /**
     * The overloads with a String tag or an int keyType have their own defaults, so a cipher that
     * overrides aesEncrypt(byte[]) still throws on the other two unless it overrides them as well.
     */
    default byte[] aesEncrypt(byte[] data, String tag) throws SecurityKeyException {
        throw new SecurityKeyException("aesEncrypt not supported", 1000);
    }

    default byte[] aesEncrypt(byte[] data, int keyType) throws SecurityKeyException {
        throw new SecurityKeyException("aesEncrypt not supported", 1000);
    }

    default byte[] aesEncryptByFixed(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("aesEncryptByFixed not supported", 1000);
    }

    default byte[] aesRandomKeyDecrypt(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("aesRandomKeyDecrypt not supported", 1000);
    }

    default byte[] aesRandomKeyEncrypt(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("aesRandomKeyEncrypt not supported", 1000);
    }

    default byte[] rsaDecrypt(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("rsaDecrypt not supported", 1000);
    }

    default byte[] rsaEncrypt(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("rsaEncrypt not supported", 1000);
    }

    default byte[] rsaEncrypt(byte[] data, String tag) throws SecurityKeyException {
        throw new SecurityKeyException("rsaEncrypt not supported", 1000);
    }

    default byte[] rsaEncrypt(byte[] data, int keyType) throws SecurityKeyException {
        throw new SecurityKeyException("rsaEncrypt not supported", 1000);
    }

    default byte[] sign(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("sign not supported", 1000);
    }

    default byte[] sign(byte[] data, String tag) throws SecurityKeyException {
        throw new SecurityKeyException("sign not supported", 1000);
    }

    default byte[] sign(byte[] data, int keyType) throws SecurityKeyException {
        throw new SecurityKeyException("sign not supported", 1000);
    }

    /**
     * The fast signing and verification pair is separate from sign and signatureVerify, with
     * defaults of its own.
     */
    default byte[] signFast(byte[] data) throws SecurityKeyException {
        throw new SecurityKeyException("signFast not supported", 1000);
    }

    /**
     * The verification default throws rather than returning false, so an unsupported check never
     * reads as a failed signature.
     */
    default boolean signatureVerify(byte[] data, byte[] signature) throws SecurityKeyException {
        throw new SecurityKeyException("signatureVerify not supported", 1000);
    }

    default boolean signatureVerifyFast(byte[] data, byte[] signature) throws SecurityKeyException {
        throw new SecurityKeyException("signatureVerifyFast not supported", 1000);
    }

    default byte[] exportKey(int keyType) throws SecurityKeyException {
        throw new SecurityKeyException("exportKey not supported", 1000);
    }

    default boolean setCipherMode(int mode) throws SecurityKeyException {
        throw new SecurityKeyException("setCipherMode not supported", 1000);
    }

    default boolean storeKey(String key) throws SecurityKeyException {
        throw new SecurityKeyException("storeKey not supported", 1000);
    }

    default boolean updateKey() throws SecurityKeyException {
        throw new SecurityKeyException("updateKey not supported", 1000);
    }

    default boolean updateKeyFromBusinessServer(String url) throws SecurityKeyException {
        throw new SecurityKeyException("updateKeyFromBusinessServer not supported", 1000);
    }

    default String getUpdateKeyString() throws SecurityKeyException {
        throw new SecurityKeyException("getUpdateKeyString not supported", 1000);
    }

    /** The cipher mode in use: 1 auto, 2 TEE, 3 soft, 4 SDK. */
    int getCurCipherMode();

    /**
     * From here on the defaults return a neutral value instead of throwing, starting with 0 for
     * each key version.
     */
    default int getKeyVersion(int keyType) {
        return 0;
    }

    default int getSoftKeyVersion(int keyType) {
        return 0;
    }

    default int getTEEKeyVersion(int keyType) {
        return 0;
    }

    /**
     * Declares SecurityKeyException, yet its default returns null without throwing.
     */
    default byte[] getProtocolHeader(int header) throws SecurityKeyException {
        return null;
    }

    default String getToken() {
        return null;
    }

    default String getUniqueId() {
        return null;
    }

    default boolean isAutoUpdateKey() {
        return false;
    }

    /**
     * The default ignores the argument and returns false.
     */
    default boolean setAutoUpdateKey(boolean autoUpdate) {
        return false;
    }

    /**
     * False by default, so a cipher reports TEE support only by overriding this.
     */
    default boolean isSupportTEE() {
        return false;
    }
}
