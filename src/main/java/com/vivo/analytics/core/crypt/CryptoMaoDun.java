/*
 * Implements CryptoProvider for encryption only. It uses a cipher from the SecurityKeyCipher
 * transmit-only factory, built with a fixed client token. aesDecryptString always throws
 * UnsupportedException. The factory result may be null, and isValid and getVersion report that
 * case.
 */
package com.vivo.analytics.core.crypt;

import android.content.Context;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.core.exception.UnsupportedException;
import com.vivo.seckeysdk.SecurityKeyCipher;

import java.nio.charset.Charset;

@SdkCryptoMarker
public class CryptoMaoDun implements CryptoProvider {

    private static final String TAG = "CryptoMaoDun";

    /**
     * Passed unchanged to the cipher factory; treat it as an opaque value.
     */
    private static final String CLIENT_TK = "AAAAfgAAAAB/OFl1AAEAAAAEDmZvckNvbnN0cnVjdG9yEmNvbS52aXZvLmFuYWx5dGljcxB1eGdrSXQ4OG4xYnQyaXVvCUVuZm9yY2luZy17InByb3RlY3Rpb25UaHJlYWRNb2RlIjoxLCJzZWN1cml0eU1vZGUiOjE5NX0A";

    private static final Charset CHARSET_NAME = Charset.forName("UTF-8");

    private final SecurityKeyCipher maodunCipher;

    public CryptoMaoDun(Context context) {
        // The two boolean flags are passed as given; a null result is kept rather than rejected,
        // and isValid then returns false.
        maodunCipher = SecurityKeyCipher.getInstanceForTransmitOnly(context, CLIENT_TK, true, false);
        if (Logger.debugEnabled) {
            Logger.debug(TAG, (new StringBuilder()).append("load Class ").append("com.vivo.seckeysdk.SecurityKeyCipher ")
                .append(maodunCipher != null ? "Success" : "Fail").append(", version:").append(getVersion()).toString());
        }
    }

    @Override
    public byte[] aesEncryptBinary(byte[] binary) throws Exception {
        try {
            if (binary != null) {
                byte[] bytes;
                if (Logger.debugEnabled) {
                    bytes = maodunCipher.aesRandomKeyEncrypt(binary);
                    Logger.debug(TAG, "CryptoMaoDun.aesEncryptBinary Success!");
                    return bytes;
                }

                bytes = maodunCipher.aesRandomKeyEncrypt(binary);
                return bytes;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "Exception when CryptoMaoDun.aesRandomKeyEncrypt. ", e);
            throw e;
        }

        return binary;
    }

    @Override
    public String aesDecryptString(String text) throws Exception {
        throw new UnsupportedException("CryptoMaoDun.aesDecryptString");
    }

    @Override
    public boolean isValid() {
        return maodunCipher != null;
    }

    @Override
    public String getVersion() {
        // Falls back to "Unknown", the same text as CryptoProvider.DEFAULT_VERSION, when no cipher
        // was created.
        String result = "Unknown";
        if (maodunCipher != null) {
            result = maodunCipher.getSdkVersion();
        }

        return result;
    }


}
