/*
 * Holds everything needed to send one upload: target URL, method code, headers, query parameters,
 * form fields or a raw string body, timeouts, and flags for compression, encryption, caching and
 * SSL session reuse. Setters return this so builders can chain them, and each instance takes a
 * process-wide sequence number when constructed. getBodyBytes and getEncodedQueryString turn the
 * stored body and maps into UTF-8 wire form, the body string taking priority over form fields.
 */
package com.vivo.analytics.http;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.dispatch2.TrafficStats;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.warn.WarnEmitter;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpRequest {

    public static final int REQUEST_TYPE_102 = 102;
    public static final int REQUEST_TYPE_104 = 104;
    public static final int REQUEST_TYPE_101 = 101;
    public static final int REQUEST_TYPE_103 = 103;
    private static final String CHARSET_NAME = "UTF-8";
    private static final String TAG = "Request";
    /**
     * Shared by all instances; incrementAndGet makes the first request's sequence 1 and keeps
     * numbers unique across threads.
     */
    private static final AtomicInteger sequenceCounter = new AtomicInteger(0);
    private String appId;
    private final ConfigImpl appInfo;
    private long connectTimeoutMs;
    private final TrafficStats callback;
    private int eventCount;
    private Map<String, String> headers;
    private final int method;
    private int netType;
    private long readTimeoutMs;
    private Map<String, String> postForms;
    private Map<String, String> queryParams;
    private final int requestType;
    private final Integer sequence;
    private final WarnEmitter stats;
    private int priority;
    private final String url;
    private boolean compressed;
    private boolean encrypted;
    private boolean sslEnabled;
    private String body;
    private boolean useCache;
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";
    public static final int MAX_BODY_SIZE = 1000000;

    /**
     * Values buildRequestInternal in HttpService stores as the priority: 0 for primary requests
     * and 1 for secondary ones.
     */
    public interface RequestMode {

        int MODE_PRIMARY = 0;
        int MODE_SECONDARY = 1;
    }

    public HttpRequest(String url, int requestType, ConfigImpl appInfo, TrafficStats callback, WarnEmitter stats) {
        // Defaults the method code to 1.
        this(1, url, requestType, appInfo, callback, stats);
    }

    public HttpRequest(int method, String url, int requestType, ConfigImpl info, TrafficStats callback, WarnEmitter stats) {
        this.appId = "";
        this.netType = 0;
        this.headers = new HashMap<String, String>();
        this.queryParams = new HashMap<String, String>();
        this.postForms = new HashMap<String, String>();
        this.body = "";
        // Default timeouts are 20000 ms to connect and 10000 ms to read; no method in this class
        // changes them afterwards.
        long sec = TimeUnit.SECONDS.toMillis(20);
        this.connectTimeoutMs = sec;
        this.readTimeoutMs = TimeUnit.SECONDS.toMillis(10);
        this.compressed = false;
        this.encrypted = false;
        this.sslEnabled = false;
        this.method = method;
        this.url = url;
        this.requestType = requestType;
        this.appInfo = info;
        this.callback = callback;
        this.stats = stats;
        // Set once at construction and never changed, so toString output can be matched to one
        // request.
        this.sequence = sequenceCounter.incrementAndGet();
    }

    public HttpRequest addQueryParam(String key, String value) {
        // Null or empty keys and values are dropped silently, and a repeated key overwrites the
        // earlier value; addHeader and addPostForm follow the same rule.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.queryParams.put(key, value);
        }
        return this;
    }

    public HttpRequest addQueryParams(Map<String, String> params) {
        // Each entry goes through addQueryParam, so the same empty-value filtering applies; a null
        // map throws NullPointerException.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addQueryParam(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public ConfigImpl getAppInfo() {
        return this.appInfo;
    }

    public long getConnectTimeoutMs() {
        return this.connectTimeoutMs;
    }

    public String getEncodedQueryString() {
        // Re-encodes the map on every call; because the map is a HashMap, parameter order in the
        // string is not fixed.
        return buildQueryString(this.queryParams, getDefaultCharset());
    }

    public int getEventCount() {
        return this.eventCount;
    }

    public String getBody() {
        return this.body;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getMethod() {
        return this.method;
    }

    public int getNetType() {
        return this.netType;
    }

    public long getReadTimeoutMs() {
        return this.readTimeoutMs;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public int getSequence() {
        return this.sequence;
    }

    public TrafficStats getCallback() {
        return this.callback;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getUrl() {
        return this.url;
    }

    public WarnEmitter getStats() {
        return this.stats;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public boolean isCacheEnabled() {
        return this.useCache;
    }

    public boolean isSslEnabled() {
        return this.sslEnabled;
    }

    @Override
    public String toString() {
        // The body text is not printed; only eventCount reflects what it carries.
        return "Request:[sequence:" + this.sequence + "][appId:" + this.appId + "][method:" + this.method
                + "][url:" + this.url + "][requestType:" + this.requestType + "][netType:" + this.netType
                + "][compressed:" + this.compressed + "][encrypted:" + this.encrypted + "][eventCount:"
                + this.eventCount + "][headers:" + this.headers + "][queryParams:" + this.queryParams + "][postForms:" + this.postForms + "][connectTimeoutMs:" + this.connectTimeoutMs + "][readTimeoutMs:" + this.readTimeoutMs + "]";
    }

    public HttpRequest setSslEnabled(boolean enabled) {
        this.sslEnabled = enabled;
        return this;
    }

    public HttpRequest addHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            addPostForm(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public HttpRequest setCacheEnabled(boolean enabled) {
        this.useCache = enabled;
        return this;
    }

    public String getContentType() {
        // An explicit Content-Type header wins; otherwise the form-encoded type with UTF-8 is
        // reported, which matches what getBodyBytes produces from post forms.
        if (this.headers.containsKey("Content-Type")) {
            return this.headers.get("Content-Type");
        }
        return "application/x-www-form-urlencoded; charset=" + getDefaultCharset();
    }

    public HttpRequest addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.headers.put(key, value);
        }
        return this;
    }

    public HttpRequest addPostForm(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.postForms.put(key, value);
        }
        return this;
    }

    /**
     * The count travels with the body so the request records how many events this payload holds;
     * both are replaced together on each call.
     */
    public HttpRequest setBody(String body, int eventCount) {
        this.body = body;
        this.eventCount = eventCount;
        return this;
    }

    public HttpRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public HttpRequest setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public HttpRequest setCompressed(boolean compressed) {
        this.compressed = compressed;
        return this;
    }

    public byte[] getBodyBytes() {
        // A non-empty string body takes priority; post forms are encoded only when the body is
        // null or empty, and null comes back when neither is set.
        if (!TextUtils.isEmpty(this.body)) {
            byte[] bytes0;
            try {
                bytes0 = this.body.getBytes("UTF-8");
            } catch (Exception e2) {
                // UTF-8 is always available in Java, so this default-charset branch is a fallback
                // only.
                bytes0 = this.body.getBytes(Charset.defaultCharset());
            }
            return bytes0;
        }
        Map<String, String> postFormParams = this.postForms;
        // Example: forms {a=1, b=x y} give the bytes of a=1&b=x%20y, with the pair order following
        // the HashMap.
        if (postFormParams != null && postFormParams.size() > 0) {
            return encodeParams(postFormParams, getDefaultCharset());
        }
        return null;
    }

    public HttpRequest setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public HttpRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return this.appId;
    }

    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        String encodedParams = buildQueryString(params, paramsEncoding);
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "post params: " + encodedParams);
        }
        // A null or empty encoded string yields null rather than an empty array, the same result
        // as having no forms.
        if (!TextUtils.isEmpty(encodedParams)) {
            try {
                return encodedParams.getBytes(paramsEncoding);
            } catch (UnsupportedEncodingException uee) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "encodeParameters", uee);
                } else {
                    Logger.error(TAG, "encodeParameters exception: " + uee.getMessage());
                }
                return null;
            }
        }
        return null;
    }

    private String buildQueryString(Map<String, String> params, String paramsEncoding) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null keys or values are skipped here as a second guard; the add methods already drop
            // empty ones.
            if (null != entry.getKey() && null != entry.getValue()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Uri.Builder percent-encodes each key and value as UTF-8, and getEncodedQuery joins them
        // with = and &.
        return builder.build().getEncodedQuery();
    }

    private String getDefaultCharset() {
        return CHARSET_NAME;
    }
}
