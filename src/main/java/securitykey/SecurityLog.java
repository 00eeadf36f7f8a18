package securitykey;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.vivo.seckeysdk.utils.ISecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The security-key SDK's logging and text helpers, and the base of its ciphers: a cipher
 * extends it and offers what it supports.
 */
public abstract class SecurityLog implements ISecurityKeyCipher {
    private static final String TAG = "SecurityKey";
    public static final char[] base64Table =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /** The app using the SDK. */
    public static volatile String packageName;

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logThrowable(Throwable th) {
        Log.e(TAG, String.valueOf(th.getMessage()), th);
    }

    public static void printError(Throwable th) {
        logThrowable(th);
    }

    public void logMessage(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /** Error code 184 when the text is not Base64. */
    public static byte[] base64Decode(String text) throws SecurityKeyException {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new SecurityKeyException("base64 decode error: " + e.getMessage(), 184);
        }
    }

    /** The first bytes of a failed input, at most 32, sent with an error report. */
    public static byte[] reportSample(byte[] bytes) {
        byte[] sample = new byte[Math.min(32, bytes.length)];
        System.arraycopy(bytes, 0, sample, 0, sample.length);
        return sample;
    }

    /** The tag of a cipher mode as the platform cipher knows it. */
    public static String modeTag(int mode) {
        switch (mode) {
            case 1:
                return "auto";
            case 2:
                return "tee";
            case 3:
                return "soft";
            default:
                return "sdk";
        }
    }

    /** Error reports are collected from debuggable apps only. */
    public static boolean shouldCollectData(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The params with a value, copied. */
    public static HashMap copyParams(Map<String, String> params) {
        HashMap copy = new HashMap();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }

    /**
     * "k1=v1&amp;k2=v2", keys sorted when asked, values URL-encoded when asked.
     */
    public static String buildQuery(Map<String, String> params, boolean sorted, boolean encode) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<>(params.keySet());
        if (sorted) {
            Collections.sort(keys);
        }
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            if (query.length() > 0) {
                query.append('&');
            }
            String value = params.get(key);
            query.append(key).append('=').append(encode && value != null ? URLEncoder.encode(value, "utf-8") : value);
        }
        return query.toString();
    }

    /** The query params of a url; code 181 when it has none. */
    public static Map<String, String> parseQuery(String url) throws SecurityKeyException {
        Uri uri = Uri.parse(url);
        if (uri.getQuery() == null) {
            throw new SecurityKeyException("no query in url", 181);
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
