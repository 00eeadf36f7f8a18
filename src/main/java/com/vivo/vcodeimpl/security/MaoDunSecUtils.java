/*
 * Seals and opens data with the security-key SDK. Byte payloads go straight through
 * aesRandomKeyEncrypt. Text is UTF-8 encoded first and the result Base64 encoded without line
 * breaks, and decryptData reverses those steps. Every failure is logged and turned into null.
 */
package com.vivo.vcodeimpl.security;

import android.util.Base64;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.nio.charset.StandardCharsets;

/**
 * Sealing through the security-key SDK (mode 2): random-key AES of its soft cipher.
 */
public final class MaoDunSecUtils {
    private static final String TAG = RuleUtil.genTag("MaoDunSecUtils");

    private MaoDunSecUtils() {
    }

    private static SecurityKeyCipher cipher() {
        // A cipher is fetched on each call, not cached.
        return SecurityKeyCipher.getInstanceForTransmitOnly(TrackerConfigImpl.getInstance().getContext(), null);
    }

    public static byte[] encryptData(byte[] data, String moduleId) {
        try {
            return cipher().aesRandomKeyEncrypt(data);
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt error", e);
            return null;
        }
    }

    public static String encryptData(String content) {
        // A null content throws here, outside the try of the byte method.
        byte[] sealed = encryptData(content.getBytes(StandardCharsets.UTF_8), null);
        return sealed == null ? null : Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    public static String decryptData(String data) {
        try {
            // Bad Base64 throws IllegalArgumentException, which is caught like a cipher failure.
            return new String(cipher().aesRandomKeyDecrypt(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt error", e);
            return null;
        }
    }
}
