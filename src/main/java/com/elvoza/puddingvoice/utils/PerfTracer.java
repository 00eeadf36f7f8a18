package com.elvoza.puddingvoice.utils;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

/**
 * Times named sections of the pinyin engine: begin/start mark a section, end/stopWithLimit log it
 * when it took longer than the limit (ms), stop/finish always log it.
 */
public final class PerfTracer {
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    private PerfTracer() {
    }

    public static void begin(String name) {
        STARTS.put(name, SystemClock.uptimeMillis());
    }

    public static void start(String name) {
        begin(name);
    }

    public static void end(String name, long limitMs) {
        Long start = STARTS.remove(name);
        if (start != null && SystemClock.uptimeMillis() - start > limitMs) {
            Logger.log("PerfTracer", name + " took " + (SystemClock.uptimeMillis() - start) + " ms, limit " + limitMs);
        }
    }

    public static void stopWithLimit(String name, long limitMs) {
        end(name, limitMs);
    }

    public static void stop(String name) {
        end(name, -1);
    }

    public static void finish(String name) {
        end(name, -1);
    }
}
