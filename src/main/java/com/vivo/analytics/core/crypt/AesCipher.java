/*
 * Keeps one shared AES/GCM cipher whose key material is stored in encoded form in a private
 * SharedPreferences file, named from a fixed prefix plus the package name. The first successful
 * getInstance call builds it. It reads the stored encoded key and rebuilds a KeyStoreCipher from
 * it. If nothing is stored, or rebuilding throws, it creates a fresh KeyStoreCipher and commits
 * that key's encoded data back to the file. encryptString and decryptString both use the key's
 * secretKey and gcmSpec, and they exchange ciphertext as Base64 text. Failures are logged and
 * cached through WarnExceptionCacheManager before being rethrown.
 */
package com.vivo.analytics.core.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.warn.WarnExceptionCacheManager;
import com.vivo.analytics.core.exception.CipherException;
import com.vivo.analytics.core.exception.FileException;
import com.vivo.analytics.core.utils.FBEUtil;
import com.vivo.analytics.core.utils.KeyStoreCipher;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class AesCipher {

    private static final String TAG = "AESCipher";

    /**
     * preferences file name prefix.
     */
    private static final String KEY_STORE_PREFIX = "analytics_cipher_seckey";
    /**
     * key alias;
     */
    public static final String KEY_ALIAS = "v_dataanalytics_key_alias_common";
    /**
     * preference key store the encoded key.
     */
    private static final String ENCRYPTED_KEY_PREF = "enc-dec-cip-sec-k";

    /**
     * Written only by getInstance while holding LOCK; volatile so the unlocked first check sees a
     * fully built object.
     */
    private static volatile AesCipher instance;

    private static final byte[] LOCK = new byte[1];

    private final Context context;
    private final String packageName;
    /**
     * May be null or invalid; the public methods check it first and either throw CipherException
     * or return null.
     */
    private final KeyStoreCipher key;
    private AesCipher(Context context, String packageName, KeyStoreCipher key) {
        this.context = context;
        this.packageName = packageName;
        this.key = key;
    }

    /**
     * Example: packageName "a.b" gives the file "analytics_cipher_seckey-a.b", while an empty name
     * gives just the prefix. If the file can't be opened, null is returned without throwing;
     * exceptions while creating a new key are cached and rethrown.
     */
    private static AesCipher createInstance(Context context, String packageName) throws Exception {
        Logger.info(TAG, "newInstance.");
        KeyStoreCipher key = null;
        StringBuilder keyStoreName = new StringBuilder(KEY_STORE_PREFIX);
        if (!TextUtils.isEmpty(packageName)) {
            keyStoreName.append("-");
            keyStoreName.append(packageName);
        }
        SharedPreferences prefs = FBEUtil.getSharedPreferences(context, keyStoreName.toString(), Context.MODE_PRIVATE);
        if (prefs == null) {
            prefs = FBEUtil.getSharedPreferences(context, keyStoreName.toString(), Context.MODE_PRIVATE);
        }
        // After a second failed lookup, the failure is recorded as a FileException naming the file
        // and null is returned; instance then stays null, so the next getInstance call tries
        // again.
        if (prefs == null) {
            FileException fe = new FileException(keyStoreName.toString());
            WarnExceptionCacheManager.addException(context, packageName, "cipher", fe);
            return null;
        }
        String encryptedKey = prefs.getString(ENCRYPTED_KEY_PREF, null);
        Logger.info(TAG, "read encryptedKey, empty: " + TextUtils.isEmpty(encryptedKey));

        try {
            // A stored key that fails to rebuild is only recorded and logged; key stays null, so a
            // new key is made below and overwrites the stored value.
            if (!TextUtils.isEmpty(encryptedKey)) {
                try {
                    key = new KeyStoreCipher(KEY_ALIAS, encryptedKey);
                } catch (Exception e) {
                    WarnExceptionCacheManager.addException(context, packageName, "cipher", e);
                    Logger.error(TAG, "decodeEncryptedKey Exception: ", e);
                }
            }

            if (key == null) {
                key = new KeyStoreCipher(KEY_ALIAS);
                // Only a valid new key is persisted; an invalid one still becomes this instance's
                // key, and isKeyValid then reports false.
                if (key.isValid()) {
                    String encodeKey = key.encodedData;
                    // commit writes synchronously, but its result is only logged; if the write
                    // fails, another key is generated the next time an instance is created.
                    boolean wrote = prefs.edit().putString(ENCRYPTED_KEY_PREF, encodeKey).commit();
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "commit new encryptedKey, success:" + wrote);
                    }
                }
            }

            AesCipher instance = new AesCipher(context, packageName, key);
            return instance;
        } catch (Exception e) {
            Logger.error(TAG, "AesCipher newInstance Exception: ", e);
            WarnExceptionCacheManager.addException(context, packageName, "cipher", e);
            throw e;
        }


    }

    /**
     * Returns the key's encoded data, or null when there is no valid key.
     */
    public String getEncodedKey() {

        if (isKeyValid()) {
            return key.encodedData;
        }
        return null;
    }

    /**
     * The arguments matter only to the call that creates the instance; later calls return the
     * existing object whatever packageName they pass.
     */
    public static AesCipher getInstance(Context context, String packageName) throws Exception {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = createInstance(context, packageName);
                }
            }
        }

        return instance;
    }


    /**
     * The input is Base64-decoded before the key is checked, so malformed Base64 fails first. The
     * plaintext bytes become a String in the platform default charset.
     */
    public String decryptString(String cipherText) throws Exception {
        long start = System.currentTimeMillis();
        byte[] bytes = Base64.decode(cipherText, Base64.DEFAULT);

        String text;
        if (key == null || !key.isValid()) {
            Logger.info(TAG, "None Valid KeySpe!");
            throw new CipherException("None Valid KeySpe!");
        }

        byte[] decrypted = decryptBytes(key.secretKey, bytes);
        text = new String(decrypted);

        Logger.info(TAG, (new StringBuilder()).append("decrypt time:").append(System.currentTimeMillis() - start).
            append(", cipherText:").append(cipherText).toString());
        return text;
    }


    /**
     * 解密字节
     */
    private byte[] decryptBytes(SecretKey keyValue, byte[] src) throws Exception {

        try {
            byte[] result = null;
            // Uses the same transformation and gcmSpec as encryptString, so its output decrypts
            // here; doFinal also checks the GCM tag and throws on altered data.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (key != null) {
                cipher.init(Cipher.DECRYPT_MODE, keyValue, key.gcmSpec);
            }
            result = cipher.doFinal(src);

            return result;
        } catch (Exception e) {
            Logger.error(TAG, "decrypt Exception: ", e);
            WarnExceptionCacheManager.addException(context, packageName, "cipher", e);

            throw e;
        }
    }


    /**
     * Null or empty text skips the key check and returns null. Otherwise the default-charset bytes
     * are encrypted and encoded with Base64.DEFAULT, which inserts line breaks.
     */
    public String encryptString(String text) throws Exception {
        long start = System.currentTimeMillis();
        String cipherText = null;
        if (!TextUtils.isEmpty(text)) {
            byte[] bytes = text.getBytes();
            if (key == null || !key.isValid()) {
                Logger.info(TAG, "None Valid KeySpe!");
                throw new CipherException("None Valid KeySpe!");
            }

            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, key.secretKey, key.gcmSpec);

                byte[] result = cipher.doFinal(bytes);

                cipherText = Base64.encodeToString(result, Base64.DEFAULT);
            } catch (Exception e) {
                Logger.error(TAG, "encrypt Exception: ", e);
                WarnExceptionCacheManager.addException(context, packageName, "cipher", e);

                throw e;
            }
        }

        long end = System.currentTimeMillis();

        if (Logger.debugEnabled) {
            Logger.debug(TAG, (new StringBuilder()).append("encrypt time:").append(end - start).
                append(", cipherText:").append(cipherText).toString());
        }
        return cipherText;
    }

    /**
     * True only when a key exists and reports itself valid.
     */
    public boolean isKeyValid() {
        return key != null && key.isValid();
    }

}
