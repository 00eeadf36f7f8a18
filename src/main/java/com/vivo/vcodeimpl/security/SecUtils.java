/*
 * Seals tracker payloads with AES in CBC mode under one app key. key() makes a 128-bit key once,
 * keeps it Base64 in the tracker's preferences and caches it. encryptData pairs each ciphertext
 * with a new random 16-byte IV, and decryptData reverses that. getEncodeKey wraps the same key
 * with the server's RSA public key so the server can read payloads. All methods return null, or an
 * empty string for getEncodeKey, instead of throwing.
 */
package com.vivo.vcodeimpl.security;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.security.RsaUtil;
import app.vcode.VcodePrefs;
import worker.EncryptedPayload;

/**
 * The tracker's own sealing (mode 1): AES-128-CBC under the app's key, with a fresh IV for each
 * payload. The server learns the key from getEncodeKey, the key sealed with its RSA public key.
 */
public final class SecUtils {
    private static final String TAG = RuleUtil.genTag("SecUtils");
    /** The collector's RSA public key (X.509, Base64). */
    private static final String SERVER_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsiYYAhrXF/YeKs57ER02AlzBfGBZqQwmlF3i4wMJS+tKHN7n/ZgT1bXvVhPr6HwnY1myQNf+0EyC0zcAnX4KEyUkBLpAlEvP1QpNmvomBvXrD/zo4g47Mdgxp+X4eUsuJcL8bWHFdd7WQIVN6tR0N41b0Cd63Zzp5/td1i4hqgZcbD5avhbY464bfhUFY05QNpWfmLh5GT/af4teeZACuaSSPKA1aC8CLBSyBfSvfYNKkP9i9x/Eu99A4MHv/9B93aeYQfa5LBUNA28jo+MzeZJXfdbjSppg4xCujy1OxkaQWAijWUKlVpJSwqsDaFDuXCZ7Hc/3Dm/bB/MpLowF5wIDAQAB";
    /**
     * The cached raw key; null until key() first runs.
     */
    private static byte[] key;
    /**
     * The cached sealed key; set only after a successful seal.
     */
    private static String encodeKey;

    private SecUtils() {
    }

    /** The app's AES key, made once and kept in the tracker's preferences. */
    private static synchronized byte[] key() throws Exception {
        if (key == null) {
            String stored = VcodePrefs.prefs.getString("sec_key", null);
            // Without a stored key, a new one is made and saved with apply, which writes in the
            // background. Later calls in this process use the cached copy.
            if (TextUtils.isEmpty(stored)) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                key = generator.generateKey().getEncoded();
                VcodePrefs.prefs.edit().putString("sec_key", Base64.encodeToString(key, Base64.NO_WRAP)).apply();
            } else {
                key = Base64.decode(stored, Base64.NO_WRAP);
            }
        }
        return key;
    }

    public static EncryptedPayload encryptData(String content) {
        return encryptData(content.getBytes(StandardCharsets.UTF_8), null);
    }

    /** The sealed bytes and their IV, or null when sealing fails. */
    public static EncryptedPayload encryptData(byte[] data, String moduleId) {
        try {
            // Sixteen bytes, the AES block size that CBC needs as its IV.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks and always adds some, so 20 bytes
            // seal to 32 and 16 bytes also seal to 32.
            return new EncryptedPayload(cipher.doFinal(data), iv);
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt error", e);
            return null;
        }
    }

    public static String decryptData(EncryptedPayload payload) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // valueBytes is used as the IV and keyBytes as the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(payload.valueBytes));
            return new String(cipher.doFinal(payload.keyBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt error", e);
            return null;
        }
    }

    /** The AES key sealed with the server's public key, Base64. */
    public static synchronized String getEncodeKey() {
        if (encodeKey == null) {
            try {
                PublicKey publicKey = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.NO_WRAP)));
                // RSA seals the raw 16-byte key, not a payload, and the result is Base64 encoded
                // without line breaks.
                encodeKey = Base64.encodeToString(RsaUtil.encryptWithRsa(key(), publicKey), Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtil.e(TAG, "seal key error", e);
                // The empty result is not cached, so the next call tries again.
                return "";
            }
        }
        return encodeKey;
    }
}
