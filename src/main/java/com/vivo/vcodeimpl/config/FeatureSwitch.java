package com.vivo.vcodeimpl.config;

import android.content.Context;

import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.event.alert.FuseManager;

/**
 * The switches an event passes on its way out: the tracker's, the module's and the event's.
 */
public final class FeatureSwitch {
    /**
     * A batch is closed once its stored size reaches this many characters.
     */
    public static final int UPLOAD_SIZE_LIMIT = 100 * 1024;

    private FeatureSwitch() {
    }

    /** The tracker is enabled and running. */
    public static boolean isEnabled() {
        return TrackerConfigImpl.getInstance().isTrackerEnabled() && CoreStatus.getInstance().isOpen();
    }

    /** The tracker is enabled and the module is not fused for the day. */
    public static boolean isEnabled(String moduleId) {
        // The tracker check runs first, so FuseManager is not asked while the tracker is off.
        return isEnabled() && !FuseManager.getInstance().isFusing(moduleId);
    }

    /** The module has a config whose report switch is on. */
    public static boolean isReportSwitchOn(ModuleConfig config) {
        // No config yet counts as off.
        return config != null && config.getSettings().getSwitch() == 1;
    }

    /** The current network suits the event: any network, or Wi-Fi for Wi-Fi-only events. */
    public static boolean isNetMatch(Context context, String moduleId, String eventId) {
        int netType = NetworkUtils.getNetWorkType();
        // With no network nothing matches, whatever the config says.
        if (netType < 0) {
            return false;
        }
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
        // netType is 0 mobile, 1 Wi-Fi. A limit of 1 passes only when the type is 1, which
        // includes Ethernet. An event with no config goes on any network.
        return eventConfig == null || eventConfig.getNetLimit() <= netType;
    }

    public static boolean isUploadSizeReached(int size) {
        // A batch of exactly 102,400 characters is already closed.
        return size >= UPLOAD_SIZE_LIMIT;
    }

    public static String getSct(String moduleId, String eventId) {
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
        return eventConfig == null ? null : eventConfig.getSct();
    }
}
