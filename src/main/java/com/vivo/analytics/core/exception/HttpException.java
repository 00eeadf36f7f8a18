/*
 * Checked exception describing why an HTTP request failed. Each instance carries a numeric failure
 * category, the request URL and a formatted message. Instances come only from static factories,
 * one per category. Each factory picks the matching code constant and formats the URL, plus any
 * lengths, HTTP status or elapsed milliseconds, into the message using the default locale. Callers
 * can branch on getCode() instead of parsing the message text.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.SdkCryptoMarker;

import java.util.Locale;

@SdkCryptoMarker
public class HttpException extends Exception {

    /**
     * Failure categories returned by getCode(), running from 1 for no network to 8 for a thrown
     * Error; each factory below sets exactly one of them.
     */
    public static final int EXCEPTION_NET_UNAVAILABLE = 1;
    public static final int EXCEPTION_NET_NO_MATCH = 2;
    public static final int EXCEPTION_COMPRESS = 3;
    public static final int EXCEPTION_ENCRYPT = 4;
    public static final int EXCEPTION_ENCRYPT_LENGTH = 5;
    public static final int EXCEPTION_HTTP_CODE = 6;
    public static final int EXCEPTION_HTTP_IO_EXCEPTION = 7;
    public static final int EXCEPTION_HTTP_ERROR = 8;

    private final int code;
    private final String url;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Private, so code and message always come from a matching factory; cause is null for the
     * factories that take no Throwable.
     */
    private HttpException(int code, String url, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.url = url;
    }

    private HttpException(int code, String url, String message) {
        this(code, url, message, null);
    }

    public static HttpException noNetwork(String url) {
        return new HttpException(EXCEPTION_NET_UNAVAILABLE, url, String.format(Locale.getDefault(),
                "http request failed, network is unavailable!!! url: %s", url));
    }

    public static HttpException noMatchNetType(String url) {
        return new HttpException(EXCEPTION_NET_NO_MATCH, url, String.format(Locale.getDefault(),
                "http request failed, network is available, but not is wifi!! url: %s", url));
    }

    public static HttpException compressBodyFailed(String url, Throwable cause) {
        return new HttpException(EXCEPTION_COMPRESS, url, String.format(Locale.getDefault(),
                "http request failed, zip compress exception!! url: %s", url), cause);
    }

    public static HttpException encryptBodyFailed(String url, Throwable cause) {
        return new HttpException(EXCEPTION_ENCRYPT, url, String.format(Locale.getDefault(),
                "http request failed, encrypt exception!! url: %s", url), cause);
    }

    /**
     * Puts both encrypted body lengths in the message, e.g. before 120 and after 0 gives "before
     * length: 120, after length: 0".
     */
    public static HttpException encryptBodyLengthFailed(String url, int before, int after) {
        return new HttpException(EXCEPTION_ENCRYPT_LENGTH, url, String.format(Locale.getDefault(),
                "http request failed, encryptBodyLengthFailed, before length: %d, after length: %d, url: %s. ",
                before, after, url));
    }

    /**
     * The HTTP status appears only in the message, while getCode() returns EXCEPTION_HTTP_CODE;
     * delayTime is printed as milliseconds used.
     */
    public static HttpException errorHttpCode(String url, int httpCode, long delayTime, Throwable cause) {
        return new HttpException(EXCEPTION_HTTP_CODE, url, String.format(Locale.getDefault(),
                "http request failed, httpCode: %d, useTime: %d ms, url: %s",
                httpCode, delayTime, url), cause);
    }

    public static HttpException requestHttpFailed(String url, long delayTime, Throwable cause) {
        return new HttpException(EXCEPTION_HTTP_IO_EXCEPTION, url, String.format(Locale.getDefault(),
                "http request failed, has a IOException, useTime: %d ms, url: %s", delayTime, url), cause);
    }

    /**
     * Separates a thrown Error (code 8) from an IOException (code 7) while keeping the same timing
     * format.
     */
    public static HttpException requestHttpThrowError(String url, long delayTime, Throwable cause) {
        return new HttpException(EXCEPTION_HTTP_ERROR, url, String.format(Locale.getDefault(),
                "http request failed, has a Error, useTime: %d ms, url: %s", delayTime, url), cause);
    }
}
