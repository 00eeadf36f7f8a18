/*
 * Each lookup falls back instead of throwing, and the text and number readers build on getString's
 * single read.
 */
package com.vivo.analytics.core.utils;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads the system's global settings; a missing setting gives the default.
 */
public final class SettingsUtils {
    private SettingsUtils() {
    }

    public static String getString(ContentResolver resolver, String key, String defValue) {
        try {
            String value = Settings.Global.getString(resolver, key);
            return value == null ? defValue : value;
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getValue(ContentResolver resolver, String key) {
        return getString(resolver, key, "");
    }

    public static long getLong(ContentResolver resolver, String key) {
        try {
            // An absent setting parses the "0" default, and a non-numeric value such as "abc"
            // lands in the catch; both give 0.
            return Long.parseLong(getString(resolver, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
