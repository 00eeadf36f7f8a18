/*
 * Sets up process-wide state once the Application is created. It pins light mode, stores this
 * instance in AppHolder with the ActivityTracker lifecycle callbacks, and opens the shared
 * ComponentBridge store. It then starts the tracker and payment SDKs, each group in its own try,
 * so a failure there does not stop startup.
 */
package com.elvoza.puddingvoice;

import app.util2.AppHolder;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import app.storage.ComponentBridge;

import com.elvoza.puddingvoice.utils.ActivityTracker;
import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.vcode.TrackerConfig;
import com.vivo.wallet.pay.plugin.VivoPayManager;
import com.vivo.wallet.pay.plugin.init.InitConfig;
import com.vivo.wallet.pay.plugin.util.common.SdkUtils;

import app.font.ConfigUtils;

import voiceinput.OaidIdentifier;

public class PuddingApp extends Application {


    @Override
    public final void onCreate() {
        super.onCreate();


        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        if (AppHolder.app == null) {
            AppHolder.app = this;
            ActivityTracker activityTracker = ActivityTracker.getInstance();
            registerActivityLifecycleCallbacks(activityTracker);
        }else if(!AppHolder.app.equals(this)){
            ActivityTracker.getInstance().activities.clear();
            AppHolder.app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());//避免多次重复注册
            ActivityTracker activityTracker = ActivityTracker.getInstance();
            AppHolder.app = this;
            registerActivityLifecycleCallbacks(activityTracker);
        }
        AppHolder.context = this;

        //分享数据
        ComponentBridge.initStore(PuddingApp.this);

        // VCode 初始化
        try {
            TrackerConfig.setTrackerEnable(true);
            TrackerConfig.init(PuddingApp.this, false, new ComponentBridge(23, this));
        } catch (Exception e) {
            e.getMessage();
        }

        //Vivo数据分析
        try {
            //初始化数据分析
            if(VivoTracker.isVivoPhone()){
                // The tracker's own device check decides between no external identifier and an
                // OaidIdentifier.
                VivoTracker.setExternalIdentifier(null);
            }else {
                VivoTracker.setExternalIdentifier(new OaidIdentifier());
            }
            VivoTracker.setGlobalConfig(new GlobalConfig.Builder().build());

            SdkUtils.initTrackerConfig(PuddingApp.this, false);

            InitConfig config = new InitConfig.Builder().build();
            VivoPayManager.getInstance().init(PuddingApp.this,config);

            // True only after every call in this block returns; any exception here leaves it
            // false, and the earlier try has no effect on it.
            ConfigUtils.initialized = true;
        } catch (Exception e) {
            e.getMessage();
            ConfigUtils.initialized = false;
        }
    }
}
