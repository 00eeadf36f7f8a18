/*
 * Builds config-warning posters that collect exception descriptions grouped by an integer type,
 * together with the byte size of a JSON configuration, and turn them into warn events. create
 * returns a do-nothing poster when normal is false, otherwise a ConfigWarnImpl whose getType
 * serializes the current state to a JSON string. toWarnEvent later parses strings with those same
 * keys back into one WarnEvent per entry. Callers add exceptions with addException before the
 * state is serialized.
 */
package com.vivo.analytics.util.throwable;

import android.text.TextUtils;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.internal.cache.CacheEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.warn.AbstractWarnPoster;
import com.vivo.analytics.warn.WarnEmitter;
import com.vivo.analytics.warn.WarnEvent;
import com.vivo.analytics.warn.WarnPoster;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigWarnFactory {
    private static final String TAG = "ConfigWarns";

    public static ConfigWarn create(WarnEmitter emitter, String appId, JSONObject config, boolean normal) {
        if (!normal) {
            // A new no-op instance is made on each call; it drops every exception and yields no
            // events.
            return new NoOpConfigWarn();
        }
        return new ConfigWarnImpl(emitter, appId, config);
    }

    @Deprecated
    public static ConfigWarn create(WarnEmitter emitter) {
        // Passes an empty appId and no config, so configSize stays 0 and buildEvent never adds the
        // size key.
        return new ConfigWarnImpl(emitter, "", null);
    }

    public interface ConfigWarn extends WarnPoster {
        ConfigWarn addException(int exType, String exName, String exDesc);
    }

    public static class NoOpConfigWarn implements ConfigWarn {
        @Override
        public ConfigWarn addException(int exType, String exName, String exDesc) {
            return this;
        }

        @Override
        public boolean commitAll() {
            // Unlike the other no-op posters in this package, this one reports false from
            // commitAll.
            return false;
        }

        @Override
        public List<Event> post2(boolean cipher) {
            return Collections.emptyList();
        }
    }

    public static class ConfigWarnImpl extends AbstractWarnPoster implements ConfigWarn {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        /**
         * 1024 * 1024 = 1,048,576 bytes; only sizes strictly above this reach the event.
         */
        private static final int CONFIG_SIZE_LIMIT = 1024 * 1024;//配置大小，单位字节，超过1M告警

        /**
         * The outer key is the exception type and the inner map holds key to value for that type,
         * so a repeated key for the same type keeps only the last value.
         */
        private Map<Integer, Map<String, String>> exceptionsByType;
        private long updateTime;
        private String appId;
        private int configSize;

        public ConfigWarnImpl(WarnEmitter emitter, String appId, JSONObject config) {
            super(emitter, false, appId, "00008|065");
            this.exceptionsByType = new HashMap<>();
            this.appId = appId;
            // Captured once at construction, so every serialization of this instance carries the
            // same update_time.
            this.updateTime = System.currentTimeMillis();

            int length = 0;
            if (config != null) {
                String warnStr = config.toString();
                if (!TextUtils.isEmpty(warnStr)) {
                    try {
                        // Measured in the platform default charset, so non-ASCII text may count
                        // more bytes than characters. If the config is null or empty, or getBytes
                        // fails, configSize stays 0.
                        length = warnStr.getBytes(Charset.defaultCharset()).length;
                    } catch (Exception exception) {
                        Logger.error(TAG, "getBytes Exception!");
                    }
                }
            }
            this.configSize = length;
        }

        @Override
        public ConfigWarn addException(int type, String key, String value) {
            // The inner map is created lazily the first time a type is seen.
            Map<String, String> exceptions = exceptionsByType.get(type);
            if (exceptions == null) {
                exceptions = new HashMap<>();
                exceptionsByType.put(type, exceptions);
            }
            exceptions.put(key, value);
            return this;
        }

        @Override
        public String getType() {
            JSONArray jsonArray = new JSONArray();
            Set<Map.Entry<Integer, Map<String, String>>> set = exceptionsByType.entrySet();
            for (Map.Entry<Integer, Map<String, String>> entry : set) {
                int type = entry.getKey();
                Map<String, String> exceptions = entry.getValue();
                try {
                    // The exception pairs become JSON members and ex_type is added beside them, so
                    // an exception whose key is "ex_type" is overwritten by the type number.
                    // Example: addException(2, "a", "b") yields {"a":"b","ex_type":2}.
                    JSONObject obj = new JSONObject(exceptions);
                    obj.put("ex_type", type);
                    jsonArray.put(obj);
                } catch (Throwable throwable) {
                    Logger.error(TAG, "toJsonString Exception 1!");
                }
            }
            String exceptionStr = jsonArray.toString();
            JSONObject json = new JSONObject();
            try {
                json.put("appId", appId);
                json.put("update_time", updateTime);
                // The array is stored as its text, so exception is a string holding JSON rather
                // than a nested array, and toWarnEvent reads it back with optString.
                json.put("exception", exceptionStr);
                json.put("config_size_ex", configSize);
            } catch (Throwable throwable) {
                Logger.error(TAG, "toJsonString Exception 2!");
            }
            return json.toString();
        }

        @Override
        public List<Event> toWarnEvent(List<CacheEntity> invalids) {
            int size = invalids.size();
            List<Event> events = new ArrayList<>(size);
            for (CacheEntity entry : invalids) {
                try {
                    String line = entry.getData();
                    JSONObject json = new JSONObject(line);
                    // Missing keys fall back to appId "0", time 0, no exception and size 0. An
                    // entry that is not valid JSON is logged and skipped, so the result can be
                    // shorter than the input.
                    String appId = json.optString("appId", "0");
                    long updateTime = json.optLong("update_time", 0);
                    String exceptionStr = json.optString("exception", "");
                    int configSize = json.optInt("config_size_ex", 0);
                    events.add(buildEvent(appId, updateTime, exceptionStr, configSize));
                } catch (Throwable throwable) {
                    Logger.error(TAG, "toWarnEvent Exception!");
                }
            }
            return events;
        }

        private WarnEvent buildEvent(String appId, long updateTime, String exceptionStr, int configSize) {
            Map<String, String> map = new HashMap<>(4);
            map.put("appId", appId);
            map.put("update_time", String.valueOf(updateTime));
            // An empty exception string leaves the key out rather than sending an empty value.
            if (!TextUtils.isEmpty(exceptionStr)) {
                map.put("exception", exceptionStr);
            }
            // Example: a 2,000,000-byte config exceeds 1,048,576 and is reported, while a 500-byte
            // one is omitted.
            if (configSize > CONFIG_SIZE_LIMIT) {
                map.put("config_size_ex", String.valueOf(configSize));
            }
            return WarnEvent.create("00008|065", map);
        }
    }
}
