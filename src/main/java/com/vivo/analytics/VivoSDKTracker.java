/*
 * A static facade that forwards each call to the TrackerImpl2 singleton. Every method takes the
 * caller's appId explicitly, so an SDK inside the app keeps its config, callback and events apart
 * from the app's own. Nothing is held in this class.
 */
package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.dispatch.TrackerImpl2;

/**
 * Reporting for an SDK inside the app, under the SDK's own app id.
 */
public final class VivoSDKTracker {
    private VivoSDKTracker() {
    }

    /**
     * fromSdk is handed to the dispatcher unchanged together with the app id and version.
     */
    public static void init(Context context, String appId, String versionName, boolean fromSdk) {
        TrackerImpl2.getInstance().init(context, appId, versionName, fromSdk);
    }

    public static void setConfig(String appId, Config config) {
        TrackerImpl2.getInstance().setConfig(appId, config);
    }

    public static void onImmediateEvent(String appId, Event event) {
        TrackerImpl2.getInstance().reportImmediate(appId, event);
    }

    public static void onDelayEvent(String appId, Event event) {
        TrackerImpl2.getInstance().reportDelayed(appId, event);
    }

    public static void registerCallback(String appId, Callback callback) {
        TrackerImpl2.getInstance().setCallback(appId, callback);
    }
}
