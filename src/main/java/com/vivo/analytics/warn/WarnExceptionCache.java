/*
 * Counts exceptions by a caller-given type and by exception class name, keeps those counts in
 * preferences, and reports them as one warning event once the stored date is no longer today or
 * the stored version differs. The annotated fields are loaded by readAll in the constructor and
 * saved by commitAll; exceptionMap is the live form of exceptInfo, which holds the same counts as
 * JSON. addException and checkReport post their work to InnerHandler, so countException and
 * check2Report run one after another on that handler's looper. Every counted exception saves the
 * state, and a report clears the counts.
 */
package com.vivo.analytics.warn;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import date.DateUtil;
import com.vivo.analytics.cache.LogIdKey;
import com.vivo.analytics.cache.LogIdTable;
import com.vivo.analytics.cache.PreferenceCache;
import com.vivo.analytics.dispatch.TrackerImpl2;
import com.vivo.analytics.internal.handler.ManagedHandler;
import com.vivo.analytics.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@LogIdTable("analytics_warn")
public class WarnExceptionCache extends PreferenceCache {

    public static final String KEY_CIPHER = "cipher";

    static final String KEY_SDK_VERSION = "sdk_version";

    static final String KEY_EXCEPT_DATE = "except_date";

    static final String KEY_EXCEPT_INFO = "except_info";

    static final String KEY_PROCESS_NAME = "process_name";

    private static final String TAG = "WarnExceptionCache";

    @LogIdKey("sdk_version")
    private String sdkVersion = null;

    @LogIdKey("except_date")
    private String exceptDate = null;

    @LogIdKey("except_info")
    String exceptInfo = null;

    /**
     * Counts keyed by type, then by the exception's simple class name; rebuilt from exceptInfo in
     * the constructor.
     */
    final ConcurrentHashMap<String, Map<String, Integer>> exceptionMap = new ConcurrentHashMap<>();

    private String processName;

    InnerHandler handler;

    /**
     * Ignores messages and always returns true; work reaches this handler only as posted
     * Runnables.
     */
    public static class InnerHandler extends ManagedHandler<Object> {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean handleMessage(int what, Object obj) {
            return true;
        }

        @Override
        public String getName() {
            return "InnerHandler";
        }
    }

    public WarnExceptionCache(Context context, String processName) {
        super(context, processName, "");
        // Stored fields must be loaded before exceptInfo is parsed into the map.
        readAll(true);
        this.exceptionMap.clear();
        HashMap<String, Map<String, Integer>> parsed = parseExceptionInfo(this.exceptInfo);
        if (parsed != null) {
            this.exceptionMap.putAll(parsed);
        }
        if (Logger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("init exceptionInfo: ");
            sb.append(this.exceptInfo);
            Logger.debug(TAG, sb.toString());
        }
        this.processName = processName;
        // Takes the calling thread's looper, preparing one if that thread has none, so posted
        // tasks are tied to the thread that built the cache.
        Looper myLooper = Looper.myLooper();
        if (myLooper == null) {
            Looper.prepare();
            myLooper = Looper.myLooper();
        }
        this.handler = new InnerHandler(myLooper);
    }

    /**
     * Types with null or empty counts are skipped, and a type whose counts fail to serialize is
     * logged and left out. An empty map gives an empty string, while a map whose types are all
     * skipped gives {}.
     */
    private String getExceptionInfo() {
        JSONObject jSONObject;
        if (!this.exceptionMap.isEmpty()) {
            jSONObject = new JSONObject();
            for (Map.Entry<String, Map<String, Integer>> entry : this.exceptionMap.entrySet()) {
                String type = entry.getKey();
                Map<String, Integer> counts = entry.getValue();
                if (counts != null && !counts.isEmpty()) {
                    JSONObject countsJson = new JSONObject();
                    try {
                        for (Map.Entry<String, Integer> count : counts.entrySet()) {
                            countsJson.put(count.getKey(), count.getValue().intValue());
                        }
                        // The nested object is stored as a string; parseExceptionInfo accepts both
                        // that and a plain nested object.
                        jSONObject.put(type, countsJson.toString());
                    } catch (JSONException e) {
                        Logger.error(TAG, "JSONException when put exceptionMap. ", e);
                    }
                }
            }
            if (Logger.debugEnabled) {
                Logger.info(TAG, "getExceptionInfo:" + jSONObject);
            }
        } else {
            jSONObject = null;
        }
        return jSONObject != null ? jSONObject.toString() : "";
    }

    public static void runCheckReport(WarnExceptionCache cache, boolean forceUpdate) {
        cache.check2Report(forceUpdate);
    }

    /**
     * A null exception or an empty type is ignored. Otherwise the count for the exception's simple
     * class name goes up by one, for example a second IOException under "db" moves that count from
     * 1 to 2.
     */
    private void countException(String type, Exception exception) {
        if (exception != null && !TextUtils.isEmpty(type)) {
            Map<String, Integer> map;
            if (this.exceptionMap.containsKey(type)) {
                map = this.exceptionMap.get(type);
            } else {
                map = new HashMap<>();
                this.exceptionMap.put(type, map);
            }
            String simpleName = exception.getClass().getSimpleName();
            int count = 1;
            if (map == null || !map.containsKey(simpleName)) {
                count = 1;
            } else {
                try {
                    count = map.get(simpleName).intValue() + 1;
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("typeExceptionMap.get(");
                    sb.append(simpleName);
                    sb.append(") Exception. ");
                    Logger.warn(TAG, sb.toString(), exception);
                    count = 1;
                }
            }
            map.put(simpleName, Integer.valueOf(count));
            // The date and version are filled only when empty, so the first exception of a period
            // fixes them.
            if (TextUtils.isEmpty(this.exceptDate)) {
                this.exceptDate = DateUtil.getToday();
            }
            if (TextUtils.isEmpty(this.sdkVersion)) {
                this.sdkVersion = String.valueOf(4002);
            }
            // Re-serializes the whole map, then uses check2Report(true) so the new count is
            // committed even when no report is due.
            this.exceptInfo = getExceptionInfo();
            check2Report(true);
        }
    }

    private Map<String, String> buildReportParams(String info) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sdk_version", this.sdkVersion);
        // String.valueOf turns a null date into the text "null"; info and processName are added
        // only when they are non-empty.
        hashMap.put("except_date", String.valueOf(this.exceptDate));
        if (!TextUtils.isEmpty(info)) {
            hashMap.put("except_info", info);
        }
        if (!TextUtils.isEmpty(this.processName)) {
            hashMap.put("process_name", this.processName);
        }
        return hashMap;
    }

    /**
     * Returns null for empty input. A type's counts may be a nested object or a string of JSON,
     * and each count may be an Integer or a numeric string, so {"db":{"IOException":"3"}} gives db
     * -> IOException=3; other value types are dropped. On a JSONException, the types parsed before
     * the error are kept.
     */
    private HashMap<String, Map<String, Integer>> parseExceptionInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            HashMap hashMap = new HashMap();
            try {
                JSONObject jSONObject = new JSONObject(json);
                Iterator keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String type = (String) keys.next();
                    Object value = jSONObject.get(type);
                    JSONObject countsJson = null;
                    if (value instanceof String) {
                        countsJson = new JSONObject((String) value);
                    } else if (value instanceof JSONObject) {
                        countsJson = (JSONObject) value;
                    }
                    if (countsJson != null) {
                        HashMap counts = new HashMap();
                        Iterator countKeys = countsJson.keys();
                        while (countKeys.hasNext()) {
                            String name = (String) countKeys.next();
                            Object countValue = countsJson.get(name);
                            Integer num = null;
                            if (countValue instanceof String) {
                                num = Integer.valueOf(Integer.parseInt((String) countValue));
                            } else if (countValue instanceof Integer) {
                                num = (Integer) countValue;
                            }
                            if (num != null) {
                                counts.put(name, num);
                            }
                        }
                        hashMap.put(type, counts);
                    }
                }
            } catch (JSONException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("Exception when parseExceptionInfo:");
                sb.append(json);
                Logger.error(TAG, sb.toString(), e);
            }
            return hashMap;
        }
        return null;
    }

    /**
     * Runs check2Report(false), which commits only when a report is actually made.
     */
    public void checkReport() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                WarnExceptionCache.runCheckReport(WarnExceptionCache.this, false);
            }
        });
    }

    public static void recordException(WarnExceptionCache cache, String type, Exception exception) {
        cache.countException(type, exception);
    }

    public void addException(final String type, final Exception exception) {
        if (Logger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("addException: ");
            sb.append(exception.getMessage());
            Logger.debug(TAG, sb.toString());
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                WarnExceptionCache.recordException(WarnExceptionCache.this, type, exception);
            }
        });
    }

    /**
     * Reports when counts exist and either the date isn't today or the version differs. Counts
     * saved yesterday under the current version are reported today, while counts from today stay
     * local. info is captured before the reset so the log shows what was reported.
     */
    private void check2Report(boolean forceUpdate) {
        String info = this.exceptInfo;
        boolean needReport = !TextUtils.isEmpty(info) && (!DateUtil.getToday().equals(this.exceptDate) || !String.valueOf(4002).equals(this.sdkVersion));
        Boolean committed = null;
        if (needReport) {
            WarnEvent warnEvent = new WarnEvent(WarnPoster.EVENT_00012, buildReportParams(this.exceptInfo));
            TrackerImpl2.getInstance().reportImmediate(WarnPoster.MODULE_ID, warnEvent);
            // After reporting, counts are reset, the date restarts at today and the version is current.
            this.exceptionMap.clear();
            this.exceptInfo = null;
            this.exceptDate = DateUtil.getToday();
            this.sdkVersion = String.valueOf(4002);
        }
        // Saves the cleared or updated fields. When nothing was reported and the call isn't
        // forced, storage is not touched.
        if (forceUpdate || needReport) {
            committed = commitAll();
        }
        if (Logger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("check2Report,forceUpdate: ");
            sb.append(forceUpdate);
            sb.append(", needReport:");
            sb.append(needReport);
            sb.append(", commit:");
            sb.append(committed);
            sb.append(", exceptionInfo:");
            sb.append(info);
            Logger.debug(TAG, sb.toString());
        }
    }
}
