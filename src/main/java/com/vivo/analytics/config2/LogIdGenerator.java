/*
 * Hands out sequential log ids, with separate counters for realtime and delayed events, and tracks
 * the smallest and largest id of each kind since the last reset. Each nextLogId call first
 * compares the stored day and SDK version with today's and 4002. On a change it reports the old
 * ranges as a warning event and resets them; it then increments the counter, restamps day and
 * version, and widens the range. State lives in the LogIdKey-tagged fields: the constructor calls
 * readAll(true), and the handler calls commitAll on its looper when a sync message arrives, with
 * at most one sync pending at a time.
 */
package com.vivo.analytics.config2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.analytics.internal.handler.ManagedHandler;
import com.vivo.analytics.cache.LogIdKey;
import com.vivo.analytics.cache.LogIdTable;
import com.vivo.analytics.cache.PreferenceCache;
import date.DateUtil;
import com.vivo.analytics.dispatch.TrackerImpl2;
import com.vivo.analytics.warn.WarnEvent;

import java.util.HashMap;
import java.util.Map;

/** 发送实时和延时logId的生成 */
@LogIdTable("analytics_log_id")
class LogIdGenerator extends PreferenceCache {

    private Looper looper;
    private Handler handler;
    private String processName;
    private String appId;

    /**
     * SDK版本号
     */
    @LogIdKey("sdk_version")
    private String sdkVersion;
    /**
     * Holds the day and version stamped by the last issued id; while empty, the matching change
     * check reports no change.
     */
    @LogIdKey("on_date")
    private String onDate;
    @LogIdKey("realtime_log_id")
    private long realtimeLogId;
    @LogIdKey("delay_log_id")
    private long delayLogId;
    /**
     * Range fields use 0 to mean no id seen since the last reset; updateLogIdRange replaces a 0
     * outright instead of comparing against it.
     */
    @LogIdKey("realtime_min_log_id")
    private long realtimeMinLogId;
    @LogIdKey("realtime_max_log_id")
    private long realtimeMaxLogId;
    @LogIdKey("delay_min_log_id")
    private long delayMinLogId;
    @LogIdKey("delay_max_log_id")
    private long delayMaxLogId;
    /**
     * What code of the single sync message: nextLogId posts it delayed, requestSync posts it at
     * once, and the handler calls commitAll when it arrives.
     */
    private static final int MSG_SYNC = 11;

    public LogIdGenerator(Context context, String processName, String appId, Looper looper) {
        super(context, processName, appId);
        // Called before any id is issued, so the counters and stamps that nextLogId compares come
        // from the cache rather than field defaults.
        readAll(true);

        this.processName = processName;
        this.looper = looper;
        this.appId = appId;
        this.handler = new LogIdHandler(looper);
    }

    /**
     * 日期或SDK版本变化时上报logId范围并重置
     */
    private void checkDayAndVersion() {
        boolean sdkVersionChanged = isSdkVersionChanged();
        boolean dayChanged = isDayChanged();
        // Either change triggers one report before the wipe; the report must come first because
        // buildFieldMap reads the very fields resetLogIds clears.
        if (dayChanged || sdkVersionChanged) {
            // 日期变了需生成上报事项。
            reportLogIds();
            resetLogIds(sdkVersionChanged);
        }
    }

    /**
     * 写入上传内容
     */
    private Map<String, String> buildFieldMap() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("original_version", sdkVersion);
        eventMap.put("app_id", appId);
        eventMap.put("log_day", String.valueOf(onDate));
        eventMap.put("real_log_min", String.valueOf(realtimeMinLogId));
        eventMap.put("real_log_max", String.valueOf(realtimeMaxLogId));
        eventMap.put("delay_log_min", String.valueOf(delayMinLogId));
        eventMap.put("delay_log_max", String.valueOf(delayMaxLogId));
        // process_name is added only when a process name was given; null or empty leaves the key
        // out.
        if (!TextUtils.isEmpty(processName)) {
            eventMap.put("process_name", processName);
        }
        return eventMap;
    }

    /**
     * 判断日期是否改变
     */
    private boolean isDayChanged() {
        // A stored day that differs from today's string gives true; an empty stored value (no id
        // issued yet) gives false, so the first id never triggers a report.
        return !TextUtils.isEmpty(onDate) && !onDate.equals(DateUtil.getToday());
    }

    /**
     * 判断SDK版本是否改变
     */
    private boolean isSdkVersionChanged() {
        // Any stored version other than 4002 counts as changed, older or newer; an empty one does
        // not.
        return !TextUtils.isEmpty(sdkVersion) && !sdkVersion.equals(String.valueOf(4002));
    }

    /**
     * 日志数据回传
     */
    private void reportLogIds() {
        WarnEvent warnEvent = new WarnEvent("00011|065", buildFieldMap());
        TrackerImpl2.getInstance().reportDelayed("65", warnEvent);
    }

    /**
     * 每次生成数字ID时都会更新范围数字
     */
    private void updateLogIdRange(int logId, boolean realtime) {
        // Example after a reset: realtime ids 41 then 42 move max 0→41→42 and min 0→41→41.
        if (realtime) {
            realtimeMaxLogId = realtimeMaxLogId == 0 ? logId : Math.max(logId, realtimeMaxLogId);
            realtimeMinLogId = realtimeMinLogId == 0 ? logId : Math.min(logId, realtimeMinLogId);
        } else {
            delayMaxLogId = delayMaxLogId == 0 ? logId : Math.max(logId, delayMaxLogId);
            delayMinLogId = delayMinLogId == 0 ? logId : Math.min(logId, delayMinLogId);
        }
    }

    /**
     * 重置日志计数器
     */
    private void resetLogIds(boolean sdkVersionChanged) {
        // Ranges are cleared on every change, but counters restart only on a version change, so
        // within one version ids keep rising across days: a counter at 40 makes the next day's
        // first id 41, giving min and max 41.
        realtimeMinLogId = 0;
        realtimeMaxLogId = 0;
        delayMinLogId = 0;
        delayMaxLogId = 0;
        if (sdkVersionChanged) {
            realtimeLogId = 0;
            delayLogId = 0;
        }
    }

    /**
     * 立即触发logId写回
     */
    public void requestSync() {
        // Dropping a pending delayed sync before posting an immediate one leaves a single write
        // queued instead of two.
        if (handler.hasMessages(MSG_SYNC)) {
            handler.removeMessages(MSG_SYNC);
        }
        handler.sendEmptyMessage(MSG_SYNC);
    }

    /**
     * @param realTimeLog true为生成实时logId. false为生成延时的logId
     * @return 返回为生成的logId
     */
    public String nextLogId(boolean realTimeLog) {
        // Must run before onDate and sdkVersion are restamped below; stamping first would make the
        // stored values always match and hide every change.
        checkDayAndVersion();
        String id;
        if (realTimeLog) {
            realtimeLogId++;
            id = String.valueOf(realtimeLogId);
        } else {
            delayLogId++;
            id = String.valueOf(delayLogId);
        }
        onDate = DateUtil.getToday();
        sdkVersion = String.valueOf(4002);

        // The new id widens only the range of its own kind; the other kind's range is left as it
        // was.
        updateLogIdRange(Integer.parseInt(id), realTimeLog);

        // 避免频繁写入，收到事件后延迟写入
        if (!handler.hasMessages(MSG_SYNC)) {
            handler.sendEmptyMessageDelayed(MSG_SYNC, 100);
        }

        return id;
    }

    /** 信号同步更新logId回文件 */
    public class LogIdHandler extends ManagedHandler<Object> {

        public LogIdHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean handleMessage(int what, Object data) {
            // Only MSG_SYNC triggers a write, and the method returns false in every case.
            if (what == MSG_SYNC) {
                commitAll();
            }
            return false;
        }

        @Override
        public String getName() {
            return "LogIdHandler";
        }
    }

}
