/*
 * Common contract for the interchangeable AES providers, with DEFAULT_VERSION as the version text
 * when none is available.
 */
package com.vivo.analytics.core.crypt;

public interface CryptoProvider {

    public static final String DEFAULT_VERSION = "Unknown";

    //对称加密
    public byte[] aesEncryptBinary(byte[] binary) throws Exception;

    //对称解密
    public String aesDecryptString(String text) throws Exception;

    //是否可用
    public boolean isValid();

    //取版本号
    public String getVersion();
}
