/*
 * Holds process-wide plugin state in static fields: the application context set once by init, an
 * optional activity, a WeChat app id, and the host package's version code and name. The version
 * values are loaded lazily from PackageManager on first read, so init must run before those
 * getters return anything useful.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class BaseLib {
    private static final String TAG = "BaseLib";
    private static Context sContext;
    private static Activity mOnlySignActivity;
    private static int mPackageVersionCode;
    private static String mPackageVersionName;
    private static String mWechatAppId;

    public static Context getContext() {
        return sContext;
    }

    public static Activity getOnlySignActivity() {
        return mOnlySignActivity;
    }

    public static int getPackageVersionCode() {

        // A failed load, or a call made before init, leaves the code at 0, so each later call
        // repeats the lookup.
        if (mPackageVersionCode <= 0) {
            initPackageVersionInfo();
        }
        return mPackageVersionCode;
    }

    public static String getPackageVersionName() {

        if (TextUtils.isEmpty(mPackageVersionName)) {
            initPackageVersionInfo();
        }
        return mPackageVersionName;
    }

    public static String getWechatAppId() {
        return mWechatAppId;
    }

    /**
     * Only the first call takes effect, and the application context is stored in place of the
     * context passed in.
     */
    public static void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    private static void initPackageVersionInfo() {
        if (sContext == null) {
            return;
        }

        try {
            PackageManager manager = sContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(sContext.getPackageName(), 0);
            BaseLib.mPackageVersionCode = info.versionCode;
            BaseLib.mPackageVersionName = info.versionName;
        } catch (Exception e) {
            PLog.e(TAG, "getAppVersionCode error: " + e.getMessage());
        }
    }

    public static void setOnlySignActivity(Activity onlySignActivity) {
        BaseLib.mOnlySignActivity = onlySignActivity;
    }

    public static void setWechatAppId(String wechatAppId) {
        // Null or empty ids are ignored, so any earlier value is kept.
        if (!TextUtils.isEmpty(wechatAppId)) {
            mWechatAppId = wechatAppId;
        }
    }
}
