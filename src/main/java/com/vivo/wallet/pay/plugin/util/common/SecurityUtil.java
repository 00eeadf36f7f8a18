/*
 * Encrypts outgoing request parameters and decrypts responses through one lazily created cipher
 * held by a process-wide singleton. Both public methods go through getCipher, which reads the
 * token from the app's own metadata on first use and builds the cipher from it.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.util.Map;

/**
 * 请求参数加密、返回结果解密，经 SecurityKeyCipher。密钥令牌不在代码中：取自应用的 meta-data
 * "com.vivo.wallet.pay.plugin.SECURITY_TOKEN"，没有时加解密都以 SecurityKeyException 失败。
 */
public class SecurityUtil {
    private static final String TOKEN_META_DATA = "com.vivo.wallet.pay.plugin.SECURITY_TOKEN";
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile SecurityUtil sInstance;
    private SecurityKeyCipher mCipher;

    public static SecurityUtil getInstance() {
        if (sInstance == null) {
            synchronized (SecurityUtil.class) {
                if (sInstance == null) {
                    sInstance = new SecurityUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so concurrent first calls build one cipher; BaseLib must already supply a
     * context. A failed build is not cached, so each later call tries again.
     */
    private synchronized SecurityKeyCipher getCipher() throws SecurityKeyException {
        if (mCipher == null) {
            Context context = BaseLib.getContext();
            String token = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                token = info.metaData == null ? null : info.metaData.getString(TOKEN_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                PLog.e("SecurityUtil", "read security token error", e);
            }
            mCipher = SecurityKeyCipher.getInstance(context, token);
            if (mCipher == null) {
                throw new SecurityKeyException("security key cipher unavailable", 1000);
            }
        }
        return mCipher;
    }

    public Map<String, String> encryptParams(Map<String, String> params) throws SecurityKeyException {
        return getCipher().toSecurityMapV2(params, SecurityKeyCipher.HTTP_AES_ENCRYPT);
    }

    public String decryptParams(String response) throws SecurityKeyException {
        return getCipher().decryptResponse(response);
    }
}
