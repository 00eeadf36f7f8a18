/*
 * Saves the time of the last warning upload and the app ids seen since then, and decides whether
 * 24 hours have passed since that upload. The mutators return this so a change can be chained
 * straight into commitAll.
 */
package com.vivo.analytics.warn;

import android.content.Context;

import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.cache.LogIdKey;
import com.vivo.analytics.cache.LogIdTable;
import com.vivo.analytics.cache.PreferenceCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@LogIdTable("warn-value")
class WarnUploadState extends PreferenceCache {

    private static final String TAG = "WarnValue";

    private static final long UPLOAD_INTERVAL_MS = TimeUnit.HOURS.toMillis(24);

    @LogIdKey("upload-time")
    private long uploadTime = 0;

    @LogIdKey("appIds")
    private Set<String> appIds = new HashSet<>();

    public static WarnUploadState create(Context context, DbNameProvider provider) {
        return new WarnUploadState(context, provider);
    }

    public WarnUploadState(Context context, DbNameProvider provider) {
        super(context, provider.getDbName(), "");
        readAll(true);
    }

    public boolean canUpload() {
        // Without a stored time only the start of the interval is recorded.
        if (this.uploadTime <= 0) {
            updateUploadTime(false).commitAll();
            return false;
        } else if (Math.abs(System.currentTimeMillis() - this.uploadTime) >= UPLOAD_INTERVAL_MS) {
            return true;
        } else {
            return false;
        }
    }

    public List<String> getAppIds() {
        // Returns a copy, so callers can't change the stored set.
        return new ArrayList<>(this.appIds);
    }

    public WarnUploadState addAppId(String appId) {
        this.appIds.add(appId);
        return this;
    }

    public WarnUploadState updateUploadTime(boolean clearAppIds) {
        this.uploadTime = System.currentTimeMillis();
        if (clearAppIds) {
            this.appIds.clear();
        }
        return this;
    }
}
