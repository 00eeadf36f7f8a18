/*
 * Builds HTTP warn posters that record the outcome of one request and turn stored records into
 * batched warn events. An outcome can be a size change, an exception, a network error or timeout,
 * or a short response. create takes the emitter, appId, url and event count from the HttpRequest,
 * or returns the shared no-op poster when normal is false. HttpWarnImpl keeps one record type at a
 * time: each setter overwrites type and its own fields, and getType serializes the common fields
 * plus those of the current type. toWarnEvent packs stored JSON records into events of at most 50
 * each.
 */
package com.vivo.analytics.util.throwable;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.internal.cache.CacheEntity;
import com.vivo.analytics.core.crypt.CryptoUtil;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.http.HttpRequest;
import com.vivo.analytics.warn.AbstractWarnPoster;
import com.vivo.analytics.warn.WarnEmitter;
import com.vivo.analytics.warn.WarnEvent;
import com.vivo.analytics.warn.WarnPoster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpWarnFactory {
    private static final HttpWarn NO_OP = new NoOpHttpWarn();

    public static HttpWarn create(HttpRequest request, boolean normal) {
        if (!normal) {
            return NO_OP;
        }
        // Reached only when normal is true, so request is dereferenced only then; with normal
        // false even a null request yields the no-op.
        return new HttpWarnImpl(request.getStats(), request.getAppId(), request.getUrl(), request.getEventCount());

    }

    @Deprecated
    public static HttpWarn create(WarnEmitter emitter) {
        // Uses the constructor that leaves appId, url and securitySdk null and leaves count and
        // currentTime at 0.
        return new HttpWarnImpl(emitter);
    }

    public interface HttpWarn extends WarnPoster {
        HttpWarn setSizeChange(long beforeSize, long afterSize);

        HttpWarn setException(Throwable throwable);

        HttpWarn setSize(long size);

        HttpWarn setNetworkError(int netType, int httpCode, Throwable errDesc, long startTime, long useTime);

        HttpWarn setNetworkTimeout(int netType, Throwable errDesc, long startTime, long useTime);

        HttpWarn setResponse(int netType, int httpCode, String response);
    }

    public static class HttpWarnImpl extends AbstractWarnPoster implements HttpWarn {
        private static final String TAG4 = "HttpWarn";

        static final int TYPE_UNSET = -1;
        static final int TYPE_SIZE_CHANGE = 1;
        static final int TYPE_EXCEPTION = 2;
        static final int TYPE_SIZE = 3;
        static final int TYPE_NET_ERROR = 4;
        static final int TYPE_NET_TIMEOUT = 5;
        static final int TYPE_RESPONSE = 6;

        private String appId;
        private String url;
        private int count;

        /**
         * Stays TYPE_UNSET until a setter runs; getType then writes only the common keys, with
         * type "-1".
         */
        private int type = TYPE_UNSET;
        private long size = 0L;
        private long beforeSize = 0L;
        private long afterSize = 0L;
        private String exception;
        private int httpCode = 0;
        /**
         * Stays -1 until a network setter or setResponse supplies a value.
         */
        private int netType = -1;
        private long startTime = 0;
        private long useTime = 0;
        private long currentTime = 0;
        private String response;
        private String securitySdk;

        /**
         * Private, so instances come only from the factory methods.
         */
        private HttpWarnImpl(WarnEmitter mEmiter, String appId, String url, int count) {
            super(mEmiter, true, appId, "00009|065");
            this.appId = appId;
            this.url = url;
            this.count = count;
            // Taken at construction, so current records when this poster was made, not when it is
            // serialized.
            this.currentTime = System.currentTimeMillis();
            // 设置数据加密版本
            this.securitySdk = CryptoUtil.getCryptoVersion();
        }

        private HttpWarnImpl(WarnEmitter mEmiter) {
            super(mEmiter, true, "0", "00009|065");
        }

        @Override
        public HttpWarn setSizeChange(long beforeSize, long afterSize) {
            // Calling another setter afterwards replaces type, so only the last record kind is
            // serialized. Fields set by earlier setters stay but are not written.
            this.type = TYPE_SIZE_CHANGE;
            this.beforeSize = beforeSize;
            this.afterSize = afterSize;
            return this;
        }

        @Override
        public HttpWarn setException(Throwable throwable) {
            this.type = TYPE_EXCEPTION;
            // Only the formatted text is kept, not the throwable itself.
            this.exception = ThrowableFormatter.formatThrowable(throwable);
            return this;
        }

        @Override
        public HttpWarn setSize(long size) {
            this.type = TYPE_SIZE;
            this.size = size;
            return this;
        }

        @Override
        public HttpWarn setNetworkError(int netType, int httpCode, Throwable errDesc, long startTime, long useTime) {
            this.type = TYPE_NET_ERROR;
            this.netType = netType;
            this.httpCode = httpCode;
            this.exception = ThrowableFormatter.formatThrowable(errDesc);
            this.startTime = startTime;
            this.useTime = useTime;
            return this;
        }

        @Override
        public HttpWarn setNetworkTimeout(int netType, Throwable errDesc, long startTime, long useTime) {
            this.type = TYPE_NET_TIMEOUT;
            this.netType = netType;
            this.startTime = startTime;
            this.useTime = useTime;
            this.exception = ThrowableFormatter.formatThrowable(errDesc);
            return this;
        }

        @Override
        public HttpWarn setResponse(int netType, int httpCode, String msg) {
            this.type = TYPE_RESPONSE;
            this.netType = netType;
            // Example: a 45-character response keeps its first 30 characters, while null and
            // shorter strings are stored as given.
            if (msg != null && msg.length() > 30) {
                msg = msg.substring(0, 30);
            }
            this.httpCode = httpCode;
            this.response = msg;
            return this;
        }

        @Override
        public String getType() {
            JSONObject json = new JSONObject();
            try {
                json.put("appId", appId);
                // Every numeric field is written as a string, not as a JSON number.
                json.put("type", String.valueOf(type));
                json.put("url", url);
                json.put("count", String.valueOf(count));
                json.put("current", String.valueOf(currentTime));
                json.put("securitySdk", securitySdk);

                switch (type) {
                    case TYPE_SIZE_CHANGE:
                        json.put("beforeSize", String.valueOf(beforeSize));
                        json.put("afterSize", String.valueOf(afterSize));
                        break;
                    case TYPE_EXCEPTION:
                        // Here exception is put as is, while the network cases below wrap it in
                        // String.valueOf, which turns a null into the text "null".
                        json.put("exception", exception);
                        break;
                    case TYPE_SIZE:
                        json.put("size", String.valueOf(size));
                        break;
                    case TYPE_NET_ERROR:
                        json.put("netType", String.valueOf(netType));
                        json.put("httpCode", String.valueOf(httpCode));
                        // Example: a net error with netType 1 and httpCode 503 writes "1" and
                        // "503"; useTime is written in the unit the caller gave.
                        json.put("exception", String.valueOf(exception));
                        json.put("startTime", String.valueOf(startTime));
                        json.put("useTime", String.valueOf(useTime));
                        break;
                    case TYPE_NET_TIMEOUT:
                        json.put("netType", String.valueOf(netType));
                        json.put("exception", String.valueOf(exception));
                        json.put("startTime", String.valueOf(startTime));
                        // Divided by 1000 with integer division, unlike the network error case, so
                        // a useTime of 4500 is written as "4".
                        json.put("useTime", String.valueOf(useTime / 1000));
                        break;
                    case TYPE_RESPONSE:
                        json.put("netType", String.valueOf(netType));
                        json.put("httpCode", String.valueOf(httpCode));
                        json.put("response", response);
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                // With debug logging on the full exception is logged; otherwise only its string
                // form is.
                if (Logger.debugEnabled) {
                    Logger.error(TAG4, "toJsonString Exception", exception);
                } else {
                    Logger.error(TAG4, "toJsonString Exception:" + exception);
                }
            }
            return json.toString();
        }

        @Override
        public List<Event> toWarnEvent(List<CacheEntity> invalids) {
            // Example: 120 records are emitted as three events holding 50, 50 and 20 entries.
            final int WARN_EVENT_PARAM_MAX_COUNT = 50;
            int count = invalids.size();
            int size = 1 + count % WARN_EVENT_PARAM_MAX_COUNT;
            List<Event> map = new ArrayList<>(size);
            JSONArray array = null;
            for (int i = 0; i < count; i++) {
                // start a new batch every WARN_EVENT_PARAM_MAX_COUNT entries
                if (i % WARN_EVENT_PARAM_MAX_COUNT == 0) {
                    // The finished batch is flushed before a new array starts; at i == 0 there is
                    // no batch yet.
                    if (array != null) {
                        map.add(buildErrorEvent(array));
                    }
                    array = new JSONArray();
                }
                try {
                    // A record that is not valid JSON is logged and skipped but still uses a slot
                    // in its batch, so a batch can hold fewer than 50 entries.
                    String line = invalids.get(i).getData();
                    array.put(new JSONObject(line));
                } catch (Exception exception) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG4, "toWarnEvent exception", exception);
                    } else {
                        Logger.error(TAG4, "toWarnEvent exception: " + exception);
                    }
                }
            }
            // Flushes the final partial batch. An empty input never creates an array and returns
            // no events.
            if (array != null && array.length() > 0) {
                map.add(buildErrorEvent(array));
            }
            return map;
        }

        private static WarnEvent buildErrorEvent(JSONArray arr) {
            final String KEY_ERROR_PARAMS = "error_params";
            final String KEY_ERROR_COUNT = "error_count";
            Map<String, String> warnParam = new HashMap<>(2);
            // error_params carries the batch as JSON array text and error_count carries its
            // length, for example "20" for the last batch above.
            warnParam.put(KEY_ERROR_PARAMS, arr.toString());
            warnParam.put(KEY_ERROR_COUNT, String.valueOf(arr.length()));
            return WarnEvent.create("00009|065", warnParam);
        }

        /**
         * Returns null for a poster made through the deprecated constructor.
         */
        public String getAppId() {
            return appId;
        }
    }

    public static class NoOpHttpWarn implements HttpWarn {
        @Override
        public HttpWarn setSizeChange(long beforeSize, long afterSize) {
            return this;
        }

        @Override
        public HttpWarn setException(Throwable throwable) {
            return this;
        }

        @Override
        public HttpWarn setSize(long size) {
            return this;
        }

        @Override
        public HttpWarn setNetworkError(int errName, int errCode, Throwable errDesc, long startTime, long useTime) {
            return this;
        }

        @Override
        public HttpWarn setNetworkTimeout(int errName, Throwable errDesc, long startTime, long useTime) {
            return this;
        }

        @Override
        public HttpWarn setResponse(int netType, int httpCode, String msg) {
            return this;
        }

        @Override
        public boolean commitAll() {
            // Reports success without storing anything.
            return true;
        }

        @Override
        public List<Event> post2(boolean cipher) {
            return Collections.emptyList();
        }
    }
}
