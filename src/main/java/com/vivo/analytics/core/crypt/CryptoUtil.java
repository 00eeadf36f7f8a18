/*
 * Holds one shared CryptoProvider and chooses its type from the anQuanAllowed flag. AnQuanCrypto
 * is built while the flag is true, and CryptoMaoDun after reinitCrypto clears it. initCrypto
 * records the application context, and for a new non-empty cryptoPackage it builds the provider
 * immediately; otherwise getCryptoInstance builds it lazily on first use under LOCK. encryptBinary
 * works with either type, while decryptString returns null once the flag is false instead of
 * calling the provider. appContext and cryptoPackage are kept statically so a rebuild can reuse
 * them.
 */
package com.vivo.analytics.core.crypt;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class CryptoUtil {

    private static final String TAG = "CryptoUtil";

    /**
     * Starts true and can only become false, because reinitCrypto is its only writer and uses
     * compareAndSet, so the switch happens at most once.
     */
    private static final AtomicBoolean anQuanAllowed = new AtomicBoolean(true);

    private static volatile CryptoProvider instance;

    /**
     * Stored so that reinitCrypto and getCryptoVersion can rebuild or reach the provider without a
     * caller-supplied context.
     */
    private static Context appContext;

    /**
     * Null until initCrypto sets it; lazy creation passes this value, and a null or empty one
     * makes AnQuanCrypto use the app context itself.
     */
    private static String cryptoPackage;

    private static final byte[] LOCK = new byte[]{};

    /**
     * Null input is returned unchanged without creating a provider; otherwise the shared provider
     * encrypts, and its exceptions are logged and rethrown.
     */
    public static byte[] encryptBinary(Context context, byte[] binary) throws Exception {
        CryptoProvider cp;
        if (binary != null) {
            cp = getCryptoInstance(context);

            byte[] bytes;

                try {
                    if (Logger.debugEnabled) {
                        bytes = cp.aesEncryptBinary(binary);
                        Logger.debug(TAG, "aesEncryptBinary  clz:" + cp.getClass().getSimpleName() + ", version:" + cp.getVersion() + ", isValid:" + cp.isValid());

                        return bytes;
                    }
                    bytes = cp.aesEncryptBinary(binary);
                    return bytes;
                } catch (Exception e) {
                    Logger.warn(TAG, "Exception when CryptoUtil.aesEncryptBinary. ", e);
                    throw e;
                }
        }

        return binary;
    }

    /**
     * @return 已切换为非vivo签名模式（不使用安全水印）则返回true
     */
    public static boolean isNonVivoSigned() {
        // True once reinitCrypto has switched the shared provider type to CryptoMaoDun.
        return !anQuanAllowed.get();
    }

    public static void reinitCrypto() {
        // Only the first call switches. If no app context is stored yet, no provider exists
        // either, so nothing is rebuilt now and the next lazy creation picks CryptoMaoDun;
        // creation failures surface as RuntimeException.
        if (anQuanAllowed.compareAndSet(true, false)) {
            if (appContext != null) {
                try {
                    newCryptoInstance(appContext, cryptoPackage);
                } catch (Exception e) {
                    Logger.info(TAG, "newCryptoInstance Exception. " + e);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void initCrypto(Context context, String cryptoPackage) throws Exception {
        // Example: a first call with "x" builds a provider for "x". A repeat with "x", or a call
        // with an empty name, only records the application context if none is stored and leaves
        // any provider untouched.
        if (!TextUtils.isEmpty(cryptoPackage) && !cryptoPackage.equals(CryptoUtil.cryptoPackage)) {
            newCryptoInstance(context, cryptoPackage);
        } else {
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
        }
    }

    private static void newCryptoInstance(Context context, String cryptoPackage) throws Exception {
        synchronized(LOCK) {
            // Both statics are set before the provider is built, so they change even if the
            // constructor throws, while instance keeps its previous value.
            appContext = context.getApplicationContext();
            CryptoUtil.cryptoPackage = cryptoPackage;

            instance = anQuanAllowed.get() ? new AnQuanCrypto(appContext, cryptoPackage) : new CryptoMaoDun(appContext);
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "newCryptoInstance. version:" + getCryptoVersion());
            }
        }
    }

    /**
     * 使用安全水印解密字符串
     *
     * @param src     需要解密的字符串
     */
    public static String decryptString(Context context, String src) throws Exception{
        StringBuilder sbSummary = new StringBuilder();
        String dest = null;
        sbSummary.append("aesDecryptStringWithAnQuan ");
            try {
                // Empty input and a cleared flag both yield null rather than an exception; any
                // failure, including an Error, is rethrown as RuntimeException.
                if (TextUtils.isEmpty(src)) {
                    sbSummary.append("src is EMPTY!");
                } else if (anQuanAllowed.get()) {
                    CryptoProvider cp = getCryptoInstance(context);
                    dest = cp.aesDecryptString(src);
                    sbSummary.append("Success!");
                } else {
                    sbSummary.append("IsNonVivoSignedApp!");
                }
            } catch (Throwable e) {
                sbSummary.append("Has Non-Valid AnQuan SDK!");
                throw new RuntimeException(e);
            } finally {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, sbSummary.toString());
                }
            }

            return dest;
        }

    public static String getCryptoVersion() {
        CryptoProvider cp = null;
        try {
            // Uses the stored appContext; a failed creation, including one with no stored context,
            // is only logged, and DEFAULT_VERSION is returned.
            cp = getCryptoInstance(appContext);
        } catch (Exception e) {
            Logger.warn(TAG, "Exception when getCryptoInstance.", e);
        }
        return cp != null ? cp.getVersion() : CryptoProvider.DEFAULT_VERSION;
    }

    /**
     * 获取安全水印对象
     */
    private static CryptoProvider getCryptoInstance(Context context) throws Exception {
        // Double-checked creation on the same LOCK that newCryptoInstance takes; Java monitors are
        // reentrant, so the nested lock is allowed. The context argument matters only when no
        // provider exists yet.
        if (instance == null) {
            synchronized(LOCK) {
                if (instance == null) {
                    newCryptoInstance(context, cryptoPackage);
                }
            }
        }

        return instance;
    }

}
