/*
 * Counts, for each module, what happened to its events and how many bytes its requests moved, and
 * turns those counts into the module's quality event. Every counting method funnels into count. It
 * skips a disabled dispatcher or an illegal module id, folds core modules into the core module id,
 * adds to the module's QualityTracker under lock and then checks the trigger. Once a module's
 * non-traffic counts reach TRIGGER_COUNT, reportQuality removes its tracker and sends the counts
 * as one single event, so counting starts over. recordTraffic also keeps a daily byte total in
 * shared preferences and fuses the module once that total reaches its limit.
 */
package dispatch;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.event.alert.FuseManager;

import java.util.HashMap;
import java.util.Map;

import app.vcode.VcodePrefs;
import date.DateUtil;

/**
 * The tracker's self-monitoring: per module it counts the events received, lost, deleted and
 * failed, and the bytes sent. The counts go out as the module's quality event; the bytes are also
 * held against the module's daily ceiling, and a module past it is fused until the next day.
 */
public final class EventDispatcher {
    public static final String TAG = RuleUtil.genTag("EventDispatcher");
    /**
     * Counts a module may gather before its quality event is sent early.
     */
    private static final long TRIGGER_COUNT = 1000;
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    public final Object lock = new Object();
    /**
     * volatile, so a change made on one thread is seen by count on other threads without taking
     * lock. While it is false, every count is dropped.
     */
    public volatile boolean enabled = true;
    /**
     * A plain HashMap: every read and write goes through lock, including those made by
     * getQualityTracker's callers.
     */
    private final Map<String, QualityTracker> trackers = new HashMap<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Counts of one module since its last quality event.
     */
    public static final class QualityTracker {
        /**
         * Keyed by kinds such as recv, event_<code>, module_<code>, deleted, sent_<code>,
         * batch_<code> and the wifi_/mobile_ byte keys.
         */
        public final Map<String, Long> counts = new HashMap<>();

        public void add(String key, long value) {
            Long old = counts.get(key);
            // A missing key starts at 0, so the first add of 3 stores 3.
            counts.put(key, (old == null ? 0 : old) + value);
        }

        public long total() {
            long total = 0;
            for (Map.Entry<String, Long> entry : counts.entrySet()) {
                String key = entry.getKey();
                // Byte counts under wifi_ and mobile_ are left out, so a 5000-byte request does
                // not bring the module near the trigger.
                if (!key.startsWith("wifi_") && !key.startsWith("mobile_")) {
                    total += entry.getValue();
                }
            }
            return total;
        }

        public void onThreadCountIncrease() {
            add("thread", 1);
        }
    }

    /** The module's counts; the caller holds lock. */
    public QualityTracker getQualityTracker(String moduleId) {
        QualityTracker tracker = trackers.get(moduleId);
        // Created on first use, so every module id that gets counted gets a tracker.
        if (tracker == null) {
            tracker = new QualityTracker();
            trackers.put(moduleId, tracker);
        }
        return tracker;
    }

    private void count(String moduleId, String key, long value) {
        if (!enabled || !RuleUtil.isLegalModuleId(moduleId)) {
            return;
        }
        // When the module counts as part of the core module and a core id is set, its counts land
        // on the core module instead.
        if (CoreInfo.shouldUseCoreModule(moduleId) && CoreInfo.getCoreModuleId() != null) {
            moduleId = CoreInfo.getCoreModuleId();
        }
        synchronized (lock) {
            getQualityTracker(moduleId).add(key, value);
        }
        // Called after lock is released, because checkTrigger takes it again.
        checkTrigger(moduleId);
    }

    /** An event the module sent in. */
    public void record(String moduleId, String eventId) {
        count(moduleId, "recv", 1);
    }

    /** An event that did not get through, with the step's code. */
    public void report(int code, String moduleId, String eventId) {
        count(moduleId, "event_" + code, 1);
    }

    /** A module-level outcome, such as an upload result or a store error. */
    public void reportModule(int code, String moduleId) {
        count(moduleId, "module_" + code, 1);
    }

    /** Events removed from a full or expired store. */
    public void onEventsDeleted(String moduleId, String[] eventIds) {
        if (eventIds != null) {
            // Adds the number of ids. An empty array adds 0 but still creates the tracker and
            // checks the trigger.
            count(moduleId, "deleted", eventIds.length);
        }
    }

    /** Events that reached the server, with the step's code. */
    public void reportEvents(String moduleId, int code, String[] eventIds) {
        if (eventIds != null) {
            count(moduleId, "sent_" + code, eventIds.length);
        }
    }

    /** A batch of events with the step's code. */
    public void dispatch(long count, String moduleId, String eventId, int code) {
        // Adds count rather than 1, so a single call can move a module straight past the trigger.
        count(moduleId, "batch_" + code, count);
    }

    /**
     * Bytes sent or received by a request of the given kind (1 config, 0 events, 4 file, 5
     * module ids). Past the module's daily ceiling the module is fused for the rest of the day;
     * file traffic fuses only its file uploads.
     */
    public void recordTraffic(int kind, boolean wifi, long bytes, String moduleId) {
        // Also goes through count, so a disabled dispatcher or an illegal id drops the quality
        // count while the daily total below still grows.
        count(moduleId, (wifi ? "wifi_" : "mobile_") + kind, bytes);
        String key = "traffic_" + moduleId;
        String dayKey = "traffic_day_" + moduleId;
        long total;
        synchronized (lock) {
            SharedPreferences prefs = VcodePrefs.prefs;
            String today = DateUtil.getToday();
            // If the stored day is today, the new bytes are added to the stored total; otherwise
            // the total restarts. For example, 900 stored for an earlier day plus 100 bytes now
            // gives 100.
            total = (today.equals(prefs.getString(dayKey, "")) ? prefs.getLong(key, 0) : 0) + bytes;
            // Done under lock, so two callers cannot read the same old total and overwrite each
            // other's bytes.
            prefs.edit().putString(dayKey, today).putLong(key, total).apply();
        }
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        // Compared with >=, so a total exactly at the limit fuses. With no module config, nothing
        // is fused.
        if (config != null && total >= config.getSettings().getDailyTrafficLimit()) {
            LogUtil.w(TAG, moduleId + " traffic " + total + " reached the daily limit");
            if (kind == 4) {
                FuseManager.getInstance().startFileFusing(moduleId);
            } else {
                FuseManager.getInstance().startFusing(moduleId);
            }
        }
    }

    /** Sends the quality event early once a module has gathered many counts. */
    public void checkTrigger(String moduleId) {
        long total;
        synchronized (lock) {
            QualityTracker tracker = trackers.get(moduleId);
            // Sums under lock but sends outside it. If two threads both see 1000, only the one
            // whose remove still finds the tracker sends.
            total = tracker == null ? 0 : tracker.total();
        }
        // For example, 999 recv plus one event_3 reach 1000 and send.
        if (total >= TRIGGER_COUNT) {
            reportQuality(moduleId);
        }
    }

    /** Sends the module's counts as its quality event and starts counting again. */
    public void reportQuality(String moduleId) {
        HashMap<String, String> params = new HashMap<>();
        synchronized (lock) {
            // Removing the tracker, rather than clearing it, means the next count starts a fresh
            // one.
            QualityTracker tracker = trackers.remove(moduleId);
            if (tracker == null || tracker.counts.isEmpty()) {
                return;
            }
            for (Map.Entry<String, Long> entry : tracker.counts.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        TrackerImpl tracker = TrackerImpl.getInstance();
        // With no tracker instance or an empty id, the counts are lost, because they were already
        // removed above.
        if (tracker != null && !TextUtils.isEmpty(moduleId)) {
            tracker.onSingleEvent(new SingleEvent(moduleId, CommonEventUtil.getQualityEventId(moduleId),
                    System.currentTimeMillis(), 0L, params));
        }
    }
}
