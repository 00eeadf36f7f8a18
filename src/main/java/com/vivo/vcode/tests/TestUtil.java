package com.vivo.vcode.tests;

/**
 * Test modes of the tracker SDK. Each is off unless a test turns it on.
 */
public final class TestUtil {
    private static boolean logSensitiveTestMode;

    public static boolean isLogSensitiveTestMode() {
        return logSensitiveTestMode;
    }
}
