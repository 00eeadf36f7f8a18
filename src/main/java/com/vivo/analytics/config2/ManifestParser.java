/*
 * Reads the app's ApplicationInfo: whether it is a persistent system app, a debug bit for system
 * apps, and the app id and four upload URLs from manifest meta-data. getInstance lazily creates
 * one shared instance under double-checked locking. The constructor calls parseIfNeeded, which
 * invokes the inherited run() while initialized is false. runTask sets initialized at its end
 * whether or not anything was found, so later runTask calls do nothing.
 */
package com.vivo.analytics.config2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.vivo.analytics.internal.task.NamedTask;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.utils.VersionUtil;

/** 解析Manifest文件字段 */
public class ManifestParser extends NamedTask {

    private static final String TAG = "ManiFestParser";
    private static final String DEFAULT_APP_ID = "0";
    private static final String META_PREFIX = "com.vivo.analytics.";
    private static final String META_APP_ID = "com.vivo.analytics.AppId";
    private static final String META_DELAY_URL = "com.vivo.analytics.delayUrl";
    private static final String META_IMMEDIATE_URL = "com.vivo.analytics.imediateUrl";
    private static final String META_TRACE_URL = "com.vivo.analytics.traceUrl";
    private static final String META_IMMEDIATE_TRACE_URL = "com.vivo.analytics.imediatetraceUrl";
    private static final String META_DATA_EXPIRATION = "com.vivo.analytics.DataExpiration";
    private static final int DEBUG_FLAG_MASK = 32;
    private final Context appContext;
    private String appId = DEFAULT_APP_ID;
    private boolean persistentSystemApp = false;
    private volatile boolean initialized = false;

    private String extraValue = "";
    /**
     * volatile so the unsynchronized first null check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile ManifestParser instance = null;
    private Config config;
    private boolean debugFlag = false;

    /**
     * Contexts passed on later calls are ignored; only the first caller's application context is
     * kept.
     */
    public static ManifestParser getInstance(Context context) {
        if (instance == null) {
            synchronized (ManifestParser.class) {
                if (instance == null) {
                    instance = new ManifestParser(context);
                }
            }
        }

        return instance;
    }

    private boolean parseIfNeeded() {
        if (!initialized) {
            run();
            return true;
        }
        return false;
    }

    private ManifestParser(Context context) {
        super("v-manifest");
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by the shared instance.
        context = context.getApplicationContext();
        appContext = context;
        parseIfNeeded();
    }

    public String getAppId() {
        return appId;
    }

    public Config getConfig() {
        return config;
    }

    public boolean isDebugFlag() {
        return debugFlag;
    }

    public boolean isPersistentSystemApp() {
        return persistentSystemApp;
    }

    /**
     * Null or empty ids are ignored, leaving the manifest value or the default "0" in place.
     */
    public void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
        }
    }

    @Override
    public void runTask() {
        if (!initialized) {
            ApplicationInfo appInfo = VersionUtil.getApplicationInfo(appContext);

            if (appInfo != null) {
                // Both bits are required; a system app that is not persistent leaves
                // persistentSystemApp false.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        && (appInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0) { // 系统的常驻应用
                    persistentSystemApp = true;
                }

                // debugFlag is set only for system apps; for any other app it stays false whatever
                // bit 32 holds.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    debugFlag = (appInfo.flags & DEBUG_FLAG_MASK) != 0;
                }

                if (appInfo.metaData != null) {
                    /** 先按String类型读取AppId，读取不到再按int类型读取 */
                    boolean isInt = false;
                    appId = appInfo.metaData.getString(META_APP_ID, DEFAULT_APP_ID);

                    // Bundle.getString returns the default when the key is absent or holds a
                    // non-String, so an integer AppId reads as "0" here and getInt supplies it:
                    // 123 becomes "123". With no key at all both reads fall back, appId stays "0",
                    // and isInt is still logged as true.
                    if (DEFAULT_APP_ID.equals(appId)) {
                        appId = String.valueOf(appInfo.metaData.getInt(META_APP_ID, 0));
                        isInt = true;
                    }
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "read appId from manifest value: " + appId + ", isInt: " + isInt);
                    }

                    // Missing URL keys give empty strings, which go to the builder as they are.
                    String immediateUrl = appInfo.metaData.getString(META_IMMEDIATE_URL, "");
                    String delayUrl = appInfo.metaData.getString(META_DELAY_URL, "");
                    String immediateTraceUrl = appInfo.metaData.getString(META_IMMEDIATE_TRACE_URL,"");
                    String traceUrl = appInfo.metaData.getString(META_TRACE_URL,"");
                    Config config = new AppIdConfig.Builder().setSingleDelayUrl(delayUrl).setSingleImdUrl(immediateUrl).setTraceDelayUrl(traceUrl).setTraceImdUrl(immediateTraceUrl).build();
                    this.config = config;
                } else {
                    // Without meta-data, config stays null and appId keeps its default "0".
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "manifest.xml don't has <meta-data />");
                    }
                }
            }
            // Set even when appInfo was null, so a failed lookup is not retried by later runTask
            // calls.
            initialized = true;
        }
    }
}
