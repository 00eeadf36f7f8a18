/*
 * Immutable result of one HTTP call: either a server reply with status, body, headers, a numeric
 * error code and byte counts, or a wrapped HttpException made by fromException. Success is read
 * through bit flags parsed from the body text, and getTotalBytes sums the bytes sent and received.
 */
package com.vivo.analytics.http;

import android.text.TextUtils;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.core.exception.HttpException;

import java.util.Map;

public final class HttpResponse {

    private static final String TAG = "Response";

    private static final int FLAG_SUCCESS = 0;

    private static final int FLAG_EVENT = 1;

    public final int errorCode;

    public final HttpException error;

    public final String response;

    public final Map<String, String> headers;

    public final int httpCode;

    public final int txBytes;

    public final int rxBytes;

    /**
     * Failure form: httpCode -1, errorCode 5, no body or headers and zero bytes, so isFlagSet is
     * false for every bit.
     */
    private HttpResponse(HttpException error) {
        this.httpCode = -1;
        this.response = null;
        this.error = error;
        this.headers = null;
        this.errorCode = 5;
        this.txBytes = 0;
        this.rxBytes = 0;
    }

    /**
     * Success form: error stays null, so hasNoError is true whatever the httpCode is.
     */
    private HttpResponse(int httpCode, String response, Map<String, String> headers, int errorCode, int txBytes, int rxBytes) {
        this.httpCode = httpCode;
        this.response = response;
        this.error = null;
        this.headers = headers;
        this.errorCode = errorCode;
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }

    public static HttpResponse create(
            int httpCode, String response, Map<String, String> headers, int errorCode, int txBytes, int rxBytes) {
        return new HttpResponse(httpCode, response, headers, errorCode, txBytes, rxBytes);
    }

    public HttpException getError() {
        return this.error;
    }

    /**
     * if the status bits 0 is set.
     */
    public boolean isSuccess() {
        return isFlagSet(FLAG_SUCCESS);
    }

    public boolean hasNoError() {
        return this.error == null;
    }

    /**
     * if the status bits 1 is set.
     */
    public boolean isEventSuccess() {
        return isFlagSet(FLAG_EVENT);
    }

    @Override
    public String toString() {
        StringBuilder sb2 = new StringBuilder("Http Response:[httpCode:").append(this.httpCode);
        sb2.append("][response:").append(this.response);
        sb2.append("][error:").append(this.error);
        sb2.append("][txBytes:").append(this.txBytes);
        sb2.append("][rxBytes:");
        return sb2.append(this.rxBytes).append("]").toString();
    }

    public static HttpResponse fromException(HttpException e) {
        return new HttpResponse(e);
    }

    /**
     * Parses the whole body as a decimal int and tests the given bit. Example: body "3" sets bits
     * 0 and 1, so isSuccess and isEventSuccess are both true; "2" makes only isEventSuccess true.
     * An error, empty body or non-numeric text leaves the value 0 and every bit false.
     */
    public boolean isFlagSet(int bit) {
        int iS = 0;
        if (hasNoError() && !TextUtils.isEmpty(this.response)) {
            try {
                iS = Integer.parseInt(this.response);
            } catch (NumberFormatException nfe) {
                Logger.error(TAG, "isEventSuccess Exception:" + nfe.getMessage());
            }
        }
        // Java masks int shift counts to five bits, so bit 32 tests bit 0 again; useful values are
        // 0 to 31.
        return (iS & (1 << bit)) != 0;
    }

    public int getTotalBytes() {
        return this.txBytes + this.rxBytes;
    }
}
