/*
 * Sets up the analytics tracker for the plugin: it registers the plugin's app id and version, then
 * attaches the four upload URLs to that same id.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.app.Application;

import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.config.Config;
import com.vivo.wallet.pay.plugin.PluginBuildConfig;
import com.vivo.wallet.pay.plugin.util.ReportUtils;

/**
 * 支付插件的数据上报初始化：插件以 app id 320 上报，地址见 ReportUtils
 */
public class SdkUtils {
    public static void initTrackerConfig(Application application, boolean fromSdk) {
        VivoSDKTracker.init(application, ReportUtils.REPORT_APP_ID, PluginBuildConfig.VERSION_NAME, fromSdk);
        // Built and applied after init and keyed by the same app id, so the URLs belong to the
        // tracker just registered.
        Config config = new Config.Builder()
                .setSingleImdUrl(ReportUtils.SINGLE_IMD_URL)
                .setSingleDelayUrl(ReportUtils.SINGLE_DELAY_URL)
                .setTraceImdUrl(ReportUtils.TRACE_IMD_URL)
                .setTraceDelayUrl(ReportUtils.TRACE_DELAY_URL)
                .build();
        VivoSDKTracker.setConfig(ReportUtils.REPORT_APP_ID, config);
    }
}
