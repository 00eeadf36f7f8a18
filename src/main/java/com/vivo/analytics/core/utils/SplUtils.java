package com.vivo.analytics.core.utils;

/**
 * Sampling: a device is in when the hash of its token falls among the first spl of 100 buckets.
 */
public final class SplUtils {
    private SplUtils() {
    }

    public static boolean matches(int spl, String token) {
        // Clearing the sign bit keeps the bucket in 0..99: hash 1234 is bucket 34, taken in when
        // spl is above 34. An spl of 0 or less takes no one, and a null token is out below 100.
        return spl >= 100 || (token != null && (token.hashCode() & 0x7fffffff) % 100 < spl);
    }
}
