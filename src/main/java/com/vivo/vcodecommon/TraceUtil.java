/*
 * Measures durations between begin and end calls sharing a mark, storing uptime start times in one
 * static map guarded by its own lock. Each completed pair logs the elapsed milliseconds; an end
 * without a begin logs a warning.
 */
package com.vivo.vcodecommon;

import android.os.SystemClock;
import android.util.ArrayMap;

import annotation.Traceable;

import com.vivo.vcodecommon.logcat.LogUtil;

@Traceable
public class TraceUtil {

    private static final ArrayMap<String, Long> TAGS = new ArrayMap<>();
    /**
     * Because begin rejects only when size exceeds this value, up to 201 marks can be open at
     * once.
     */
    private static final int MAX = 200;

    public static void begin(String tag, String mark) {
        if (tag == null || mark == null) {
            return;
        }
        synchronized (TAGS) {
            if (TAGS.size() > MAX) {
                LogUtil.w(tag, "Trace reach threshold, ignore the mark: " + mark);
                return;
            }
            else if (TAGS.get(mark) != null) {
                LogUtil.w(tag, "Trace ignore the present mark: " + mark);
            }
            TAGS.put(mark, SystemClock.uptimeMillis());
            LogUtil.d(tag, mark + " begin");
        }
    }

    public static void end(String tag, String mark) {
        if (tag == null || mark == null) {
            return;
        }
        // The end time is taken before acquiring the lock, so waiting for the lock does not add to
        // the measured duration.
        final long endTime = SystemClock.uptimeMillis();
        synchronized (TAGS) {
            Long startTime = TAGS.remove(mark);
            if (startTime != null) {
                long duration = endTime - startTime;
                LogUtil.d(tag, StringUtil.concat(mark, " end [", duration, " ms]"));
            }
            else {
                LogUtil.w(tag, "Trace no begin: " + mark);
            }
        }
    }

}
