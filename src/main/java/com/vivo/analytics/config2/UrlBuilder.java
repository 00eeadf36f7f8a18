package com.vivo.analytics.config2;

import android.content.Context;
import android.text.TextUtils;

/**
 * Joins a report host: the setting (a system property) named by the host's key wins over the
 * host table's value. Settings are read on each join, so one made after start counts.
 */
public final class UrlBuilder {
    private static final UrlBuilder INSTANCE = new UrlBuilder();

    /**
     * A single instance shared by the whole process.
     */
    public static UrlBuilder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public String join(String keyName, String host) {
        String value = System.getProperty(keyName);
        // A property that is unset or empty falls back to the table's host.
        return TextUtils.isEmpty(value) ? host : value;
    }
}
