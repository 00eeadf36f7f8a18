/*
 * Keeps an AES key and GCM parameters for app data, and protects them with a second AES key held
 * in the Android Keystore under a caller-chosen alias. The one-argument constructor draws a random
 * 12-byte IV and 16-byte key and wraps them through encrypt, keeping the Base64 result in
 * encodedData. The two-argument constructor reverses this through decrypt and rebuilds the same
 * key and spec. Both paths go through getOrCreateKey, which loads the keystore once and creates
 * the alias entry on first use, so wrapped data can only be unwrapped under the alias that wrapped
 * it.
 */
package com.vivo.analytics.core.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.analytics.log.Logger;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyStoreCipher {
    private static final String TAG = "KeySpec";
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    public static final String TRANSFORMATION = "AES/GCM/NoPadding";
    public static final String ALGORITHM_AES = "AES";
    public static final String CHARSET_ISO = "ISO8859-1";

    public static final int KEY_LENGTH = 16;
    public static final int IV_LENGTH = 12;
    public static final int TAG_LENGTH_BITS = 128;

    /**
     * Loaded lazily and shared by all instances; it is volatile so the double-checked lock in
     * getOrCreateKey hands the fully loaded instance to other threads.
     */
    private static volatile KeyStore keyStore = null;
    public final String alias;
    public final SecretKey secretKey;
    public final GCMParameterSpec gcmSpec;
    public final String encodedData;

    /**
     * Restores the key from a string made by the one-argument constructor. When decrypt returns
     * null (empty input) or the plain text is not exactly 28 bytes, key and spec stay null and
     * isValid returns false. Errors inside decrypt propagate as exceptions.
     */
    public KeyStoreCipher(String alias, String encodedData) throws Exception {
        this.alias = alias;
        this.encodedData = encodedData;
        String txt = decrypt(alias, encodedData);
        if (txt == null) {
            secretKey = null;
            gcmSpec = null;
            return;
        }
        byte[] contentBytes;
        // ISO-8859-1 maps each char to exactly one byte, so a 28-char string becomes 28 bytes
        // here.
        contentBytes = txt.getBytes(CHARSET_ISO);
        if (contentBytes.length != KEY_LENGTH + IV_LENGTH) {
            secretKey = null;
            gcmSpec = null;
            return;
        }

        // Plain content layout: IV (12 bytes) followed by the AES key (16 bytes)
        final byte[] ivParameterSpec = new byte[IV_LENGTH];
        final byte[] aesKey = new byte[KEY_LENGTH];
        System.arraycopy(contentBytes, 0,       ivParameterSpec, 0, IV_LENGTH);
        System.arraycopy(contentBytes, IV_LENGTH, aesKey, 0, KEY_LENGTH);
        secretKey = new SecretKeySpec(aesKey, ALGORITHM_AES);
        gcmSpec = new GCMParameterSpec(TAG_LENGTH_BITS, ivParameterSpec);
    }

    private static final byte[] LOCK = new byte[1];

    /**
     * Returns the keystore key for the alias, or generates and stores an AES/GCM key with no
     * padding under that alias if none exists, so the first call creates the key and later calls
     * reuse it.
     */
    public static SecretKey getOrCreateKey(String alias) throws Exception {
        if (keyStore == null) {
            synchronized (LOCK) {
                if (keyStore == null) {
                    KeyStore ks = KeyStore.getInstance(ANDROID_KEY_STORE);
                    // Loading with null initialises the Android keystore without a stream or
                    // password.
                    ks.load(null);
                    keyStore = ks;
                }
            }
        }

        if (keyStore != null) {
            if (keyStore.containsAlias(alias)) {
                // Entries here are created without a password, so an empty protection parameter is
                // passed.
                KeyStore.PasswordProtection password = new KeyStore.PasswordProtection(null);
                KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, password);
                return secretKeyEntry.getSecretKey();
            }

            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM_AES, ANDROID_KEY_STORE);
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build();
            keyGenerator.init(keyGenParameterSpec);
            return keyGenerator.generateKey();
        }

        return null;
    }

    /**
     * Packs IV then key into 28 bytes, turns them into a string one char per byte and encrypts it
     * with the keystore key. It returns Base64 of the cipher's own IV followed by the ciphertext,
     * the layout decrypt splits apart.
     */
    public static String encrypt(String alias, byte[] ivParameterSpec, byte[] aesKey) throws Exception {
        long t1 = System.currentTimeMillis();
        byte[] concatenation = new byte[KEY_LENGTH + IV_LENGTH];
        System.arraycopy(ivParameterSpec, 0, concatenation, 0,         IV_LENGTH);
        System.arraycopy(aesKey,        0, concatenation, IV_LENGTH, KEY_LENGTH);
        String ivKeySpecTxt = new String(concatenation, CHARSET_ISO);
        if (!TextUtils.isEmpty(ivKeySpecTxt)) {
            SecretKey secretKey = getOrCreateKey(alias);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (secretKey == null) {
                Logger.warn(TAG, "encrypt fail, secretKey is NULL! ");
                return ivKeySpecTxt;
            }
            // No IV is supplied, so the provider picks a fresh one on each call, and that IV has
            // to travel with the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            long t2 = System.currentTimeMillis();
            byte[] encrypted = cipher.doFinal(ivKeySpecTxt.getBytes());
            byte[] combined = new byte[encrypted.length + IV_LENGTH];
            long t3 = System.currentTimeMillis();
            // Result layout: keystore cipher IV followed by the ciphertext
            System.arraycopy(cipher.getIV(), 0, combined, 0,         IV_LENGTH);
            System.arraycopy(encrypted,      0, combined, IV_LENGTH, encrypted.length);
            String content = Base64.encodeToString(combined, Base64.DEFAULT);
            long t4 = System.currentTimeMillis();
            if (Logger.debugEnabled) {
                Logger.warn(TAG, "encryptWithKeyStore encrypt time:" + (t4 - t1) + ", result:" + content);
            }
            return content;
        }
        return Base64.encodeToString(ivKeySpecTxt.getBytes(), Base64.DEFAULT);
    }

    /**
     * Creates a fresh random key and IV and wraps them at once, so encodedData can be persisted
     * and later handed to the two-argument constructor.
     */
    public KeyStoreCipher(String alias) throws Exception {
        this.alias = alias;
        SecureRandom secureRandom = new SecureRandom();
        byte[] ivParameterSpec = new byte[IV_LENGTH];
        secureRandom.nextBytes(ivParameterSpec);
        byte[] aesKey = new byte[KEY_LENGTH];
        secureRandom.nextBytes(aesKey);
        encodedData = encrypt(alias, ivParameterSpec, aesKey);
        secretKey = new SecretKeySpec(aesKey, ALGORITHM_AES);
        gcmSpec = new GCMParameterSpec(TAG_LENGTH_BITS, ivParameterSpec);
    }

    /**
     * Splits the decoded bytes at offset 12 into IV and ciphertext and decrypts with the alias key
     * and a 128-bit tag, so a failed tag check throws. Returns null only for empty input. For
     * example, 28 plain bytes encrypt to 28 + 16 tag = 44 bytes, 56 with the IV.
     */
    public static String decrypt(String alias, String encodedData) throws Exception {
        long t0 = System.currentTimeMillis();
        if (!TextUtils.isEmpty(encodedData)) {
            byte[] combined = android.util.Base64.decode(encodedData, android.util.Base64.DEFAULT);
            long t1 = System.currentTimeMillis();
            byte[] iv = Arrays.copyOfRange(combined, 0, IV_LENGTH);
            byte[] encrypted = Arrays.copyOfRange(combined, IV_LENGTH, combined.length);
            SecretKey secretKey = getOrCreateKey(alias);
            long t2 = System.currentTimeMillis();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            long t3 = System.currentTimeMillis();
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            long t4 = System.currentTimeMillis();
            byte[] decrypted = cipher.doFinal(encrypted);
            String ivKeyJson = new String(decrypted);
            long t5 = System.currentTimeMillis();
            if (Logger.debugEnabled) {
                Logger.warn(TAG, "decryptWithKeyStore decrypt time:" + (t5 - t0));
            }
            return ivKeyJson;
        }
        return null;
    }

    /**
     * True only when construction produced both a key and a GCM spec.
     */
    public boolean isValid() {
        return secretKey != null && gcmSpec != null;
    }
}
