package com.vivo.analytics;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.params.identifier.ExternalIdentifier;
import com.vivo.analytics.core.utils.DeviceFeatures;
import com.vivo.analytics.dispatch.TrackerImpl2;

/**
 * Reporting for the app itself, under the app id of its manifest ("com.vivo.analytics.AppId").
 */
public final class VivoTracker {
    /** Stands for the manifest's app id until the dispatcher has read it. */
    private static final String MAIN_APP_ID = "@none@";

    /**
     * Never instantiated; only static calls.
     */
    private VivoTracker() {
    }

    public static boolean isVivoPhone() {
        return DeviceFeatures.IS_VIVO;
    }

    /** Where identifiers come from off the vendor's phones; null on them. */
    public static void setExternalIdentifier(ExternalIdentifier identifier) {
        TrackerImpl2.getInstance().setExternalIdentifier(identifier);
    }

    /** Settings of all app ids; the first call starts the SDK. */
    public static void setGlobalConfig(Config config) {
        TrackerImpl2.getInstance().setGlobalConfig(config);
    }

    public static void onImmediateEvent(Event event) {
        // Events reported here always go under MAIN_APP_ID. An SDK inside the app reports through
        // the SDK tracker to keep its events under its own app id.
        TrackerImpl2.getInstance().reportImmediate(MAIN_APP_ID, event);
    }

    public static void onDelayEvent(Event event) {
        TrackerImpl2.getInstance().reportDelayed(MAIN_APP_ID, event);
    }
}
