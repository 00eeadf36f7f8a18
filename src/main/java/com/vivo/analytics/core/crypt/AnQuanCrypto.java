/*
 * Implements CryptoProvider by delegating to an external security cipher. That cipher is built
 * either from the app context or, when cryptoPackage is given, from a context of that other
 * package loaded with its code. A construction failure is logged and rethrown, so any constructed
 * instance holds a cipher. Both operations hand null input straight back; encryption wraps library
 * exceptions, while decryption rethrows them unchanged.
 */
package com.vivo.analytics.core.crypt;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.log.Logger;
import com.vivo.security.VivoSecurityCipher;

public class AnQuanCrypto implements CryptoProvider {

    private static final String TAG = "CryptoAnQuan";

    private final VivoSecurityCipher cipher;

    public AnQuanCrypto(Context appContext, String cryptoPackage) throws Exception {
        try {
            Context context = appContext;
            if(!TextUtils.isEmpty(cryptoPackage)) {
                // CONTEXT_INCLUDE_CODE allows that package's classes to be loaded and
                // CONTEXT_IGNORE_SECURITY lifts the security restrictions on doing so; the call
                // throws if the package isn't installed.
                context = appContext.createPackageContext(cryptoPackage, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            }
            cipher = new VivoSecurityCipher(context);
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, (new StringBuilder()).append("load Class ").append("com.vivo.security.VivoSecurityCipher").
                        append(" Success, version:").append(getVersion()).toString());
                }
            } catch (Exception e) {
                Logger.warn(TAG, "Exception when instantiate CryptoAnQuan. ", e);
                throw e;
            }
    }


    @Override
    public byte[] aesEncryptBinary(byte[] binary) throws Exception {
        // Null input is returned unchanged; any library failure is rethrown wrapped in a new
        // Exception with the message "aesEncryptBinary".
        try {
            if (binary != null) {
                byte[] bytes;
                if (Logger.debugEnabled) {
                    bytes = cipher.aesEncryptBinary(binary);
                    return bytes;
                } else {
                    bytes = cipher.aesEncryptBinary(binary);
                    return bytes;
                }


            }
        } catch (Exception e) {
            Logger.warn(TAG, "Exception when CryptoAnQuan.aesEncryptBinary. ", e);
            throw new Exception("aesEncryptBinary", e);
        }

        return binary;
    }

    @Override
    public String aesDecryptString(String text) throws Exception {
        String result = text;
        if (text != null) {
            try {
                result = cipher.aesDecryptString(text);
            } catch (Exception e) {
                Logger.warn(TAG, "Exception when CryptoAnQuan.aesDecryptString. ", e);
                throw e;
            }
        }

        return result;
    }

    @Override
    public boolean isValid() {
        // True for every constructed instance, because the constructor throws instead of leaving
        // cipher unset.
        return cipher != null;
    }

    @Override
    public String getVersion() {
        // The version comes from a static library method, so it describes the loaded library
        // rather than this particular cipher object.
        if (cipher != null) {
            return VivoSecurityCipher.getVersion();
        }

        return CryptoProvider.DEFAULT_VERSION;
    }


}
