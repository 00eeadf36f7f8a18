/*
 * Measures the elapsed realtime between start and stop, and logs it under the given name when
 * debug logging is on.
 */
package com.vivo.analytics.internal.timing;

import android.os.SystemClock;

import com.vivo.analytics.log.Logger;

/**
 * Times one run of a task for the debug log.
 */
public final class TaskTimer {
    private String name;
    private long startTime;

    public void start(String name) {
        this.name = name;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * stop keeps the name, so a second stop logs again from the same start; before any start, or
     * after reset, nothing is logged.
     */
    public void stop() {
        if (Logger.debugEnabled && name != null) {
            Logger.debug("TaskTimer", name + " took " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        }
    }

    public void reset() {
        name = null;
        startTime = 0;
    }
}
