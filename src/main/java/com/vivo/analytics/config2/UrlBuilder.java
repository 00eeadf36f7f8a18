package com.vivo.analytics.config2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Joins a report host: the app's meta-data named by the host's key (a setting) wins over the host
 * table's value. The meta-data is read on each join, so a setting made after start counts.
 */
public final class UrlBuilder {
    private static final UrlBuilder INSTANCE = new UrlBuilder();
    private Context context;

    public static UrlBuilder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String join(String keyName, String host) {
        ApplicationInfo info = context != null ? context.getApplicationInfo() : null;
        Bundle metaData = info != null ? info.metaData : null;
        String value = metaData != null ? metaData.getString(keyName) : null;
        return TextUtils.isEmpty(value) ? host : value;
    }
}
