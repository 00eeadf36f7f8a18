/*
 * Keeps per-module counters in a map the caller owns, locking on that map for every read and
 * update so concurrent callers see consistent counts.
 */
package tracker.common;

import java.util.HashMap;

/**
 * Per-module counts of uploads in flight.
 */
public final class CacheUtil2 {
    private CacheUtil2() {
    }

    public static int getCount(String moduleId, HashMap<String, Integer> counts) {
        synchronized (counts) {
            Integer count = counts.get(moduleId);
            // A module that was never counted reads as 0.
            return count == null ? 0 : count;
        }
    }

    public static void increase(HashMap<String, Integer> counts, String moduleId) {
        synchronized (counts) {
            // getCount takes the same lock again, which Java allows, so the read and the write
            // form one step.
            counts.put(moduleId, getCount(moduleId, counts) + 1);
        }
    }

    /** Lowers the count, never below 0. */
    public static void decrease(String moduleId, HashMap<String, Integer> counts) {
        synchronized (counts) {
            counts.put(moduleId, Math.max(0, getCount(moduleId, counts) - 1));
        }
    }
}
