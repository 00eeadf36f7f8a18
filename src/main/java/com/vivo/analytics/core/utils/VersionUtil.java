/*
 * Reads the host app's own package and application info through PackageManager and caches the
 * version code, version name and manifest meta-data in static fields. Lookup failures are logged
 * and turned into null or fallback values instead of being thrown. The version code and name cache
 * their fallback too, so a failed first lookup is not retried, while meta-data is looked up again
 * as long as it is still null.
 */
package com.vivo.analytics.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;


import com.vivo.analytics.log.Logger;

public class VersionUtil {
    private static final String TAG = "VersionUtil";
    static final String NONE_VERSION_NAME = "none_version_name";
    /**
     * Filled on the first call and never cleared.
     */
    private static String cachedVersionCode = null;
    private static String cachedVersionName = null;
    private static Bundle cachedMetaData = null;

    /**
     * Returns null for a null context, an empty name, or any failure, including a package that is
     * not installed.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (null != context && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    return pm.getPackageInfo(packageName, 0);
                }
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "getPackageInfo exception:", t);
                } else {
                    Logger.error(TAG, new StringBuilder("getPackageInfo exception: ").append(t).toString());
                }
            }
        }
        return null;
    }

    /**
     * 应用Bundle参数
     * @param context Context
     * @return Bundle
     */
    public static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        // A null result is not kept, so later calls try the lookup again.
        if (cachedMetaData == null) {
            ApplicationInfo appInfo = getApplicationInfo(context);
            cachedMetaData = appInfo != null ? appInfo.metaData : null;
        }
        return cachedMetaData;
    }

    private static PackageInfo getCurrentPackageInfo(Context context) {
        if (null == context) {
            return null;
        }
        return getPackageInfo(context, context.getPackageName());
    }

    public static String getVersionCode(Context context) {

        if (context == null) {
            return "-1";
        }

        // "-1" is cached as well when the lookup fails, so later calls never retry.
        if (cachedVersionCode == null) {
            PackageInfo packageInfo = getCurrentPackageInfo(context);
            long versionCode = -1;
            if (packageInfo != null) {
                // From API 28 the long code also carries the major version in its upper 32 bits.
                // Earlier releases use the int field.
                if (Build.VERSION.SDK_INT >= 28) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
            cachedVersionCode = String.valueOf(versionCode);
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return NONE_VERSION_NAME;
        }
        if (cachedVersionName == null) {
            PackageInfo packageInfo = getCurrentPackageInfo(context);
            // An empty version name also falls back to NONE_VERSION_NAME.
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                cachedVersionName = packageInfo.versionName;
            } else {
                cachedVersionName = NONE_VERSION_NAME;
            }
        }
        return cachedVersionName;
    }

    public static boolean isPersistentSystemApp(Context context) {
        boolean persistentSystem = false;

        ApplicationInfo appInfo = getApplicationInfo(context);
        if (appInfo != null) {
            // Both flags must be present. A failed lookup gives false.
            if ((appInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                    && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                persistentSystem = true;
            }
        }
        return persistentSystem;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (null != context && !TextUtils.isEmpty(pkgName)) {
            // Any lookup failure, including a package that is not found, counts as not installed.
            return null != getPackageInfo(context, pkgName);
        }
        if (Logger.debugEnabled) {
            Logger.warn(TAG, "context is null or packageName is empty:" + pkgName);
        }
        return false;
    }

    public static ApplicationInfo getApplicationInfo(Context context) {
        // Unlike the other helpers, this needs a non-null context, because getPackageName runs
        // outside the try. GET_META_DATA fills metaData for getMetaData.
        String packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (Throwable t) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "getApplicationInfo exception:", t);
            } else {
                Logger.error(TAG, new StringBuilder("getApplicationInfo exception: ").append(t).toString());
            }
        }
        return null;
    }
}
