package com.torviria.core.utils;

/**
 * Requests of a high display refresh rate while a system animation runs, and their release. The
 * vendor's refresh-rate service exists only on its ROM; elsewhere no request is made (-1) and
 * there is nothing to release.
 */
public final class g_2 {
    private g_2() {
    }

    /** The request's id, or -1 when no request was made. */
    public static long a(int pid, String reason) {
        // No request is made, so -1 tells the caller there is nothing to release.
        return -1L;
    }

    /**
     * There is never a request to release here.
     */
    public static void b(long requestId) {
    }
}
