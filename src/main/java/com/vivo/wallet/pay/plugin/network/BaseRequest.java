/*
 * Base for OkHttp request wrappers: the constructor stores url, tag, params, headers and timeout,
 * then fills a shared Request.Builder with the url, tag and headers. A subclass supplies
 * createBody and createRequest; buildRequest runs createBody, passes that body through wrapBody
 * with the callback, and hands the result to createRequest. toCall wraps this request in a
 * RequestCall.
 */
package com.vivo.wallet.pay.plugin.network;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseRequest {
    public static final String ENCRYPTION_HEADER = "encryption_header";
    public static final String UN_ENCRYPTION_DATA = "un_encryption_data";
    protected Request.Builder requestBuilder = new Request.Builder();
    protected String url;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Object tag;
    protected int timeout;

    /**
     * Hook for decorating the body with the callback; the base returns the body unchanged.
     */
    public RequestBody wrapBody(RequestBody requestBody, final Callback2 callback2) {
        return requestBody;
    }

    public void applyHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // With null or empty headers the builder's headers are left as they were.
        if (this.headers != null && !this.headers.isEmpty()) {
            for (String key : this.headers.keySet()) {
                builder.add(key, this.headers.get(key));
            }

            this.requestBuilder.headers(builder.build());
        }

    }

    public Request buildRequest(Callback2 callback) {
        return this.createRequest(this.wrapBody(this.createBody(), callback));
    }

    public BaseRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.timeout = timeout;
        // Checked after the fields are assigned so init never sees a null url; because init runs
        // inside this constructor, an overriding applyHeaders runs before the subclass's own
        // fields are initialized.
        if (this.url == null) {
            throw new IllegalArgumentException("url can not be null.");
        } else {
            this.init();
        }
    }

    private void init() {
        this.requestBuilder.url(this.url).tag(this.tag);
        this.applyHeaders();
    }

    public abstract RequestBody createBody();

    public abstract Request createRequest(RequestBody body);

    public RequestCall toCall() {
        return new RequestCall(this);
    }

    public int getTimeout() {
        return this.timeout;
    }

    public Object getTag() {
        return this.tag;
    }
}
