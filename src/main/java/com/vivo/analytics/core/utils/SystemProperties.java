package com.vivo.analytics.core.utils;

import java.lang.reflect.Method;

/**
 * Reads system properties through the platform's hidden android.os.SystemProperties; a property
 * that cannot be read gives the default.
 */
public final class SystemProperties {
    private static Method getMethod;

    private SystemProperties() {
    }

    public static String get(String key, String defValue) {
        try {
            if (getMethod == null) {
                getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            return (String) getMethod.invoke(null, key, defValue);
        } catch (Throwable th) {
            return defValue;
        }
    }

    public static String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = get(key, null);
        return value == null || value.isEmpty() ? defValue : "true".equals(value) || "1".equals(value) || "yes".equals(value);
    }

    public static int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(get(key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
