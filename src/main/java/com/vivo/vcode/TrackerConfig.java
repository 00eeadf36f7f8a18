package com.vivo.vcode;

import android.app.Application;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.identifier.IIdentifier;

/**
 * Starts the tracker. The app calls init once from Application.onCreate; its module id is the
 * manifest meta-data "com.vivo.vcode.ModuleId".
 */
public final class TrackerConfig {
    /** Tracking mode of a component that reports while the screen is on. */
    public static final int MODE_SCREEN = 1;

    private TrackerConfig() {
    }

    /**
     * Delegates to the TrackerConfigImpl singleton. Call it once, from Application.onCreate,
     * before any Tracker event.
     */
    public static void init(Application app, boolean overseas, IIdentifier identifier) {
        TrackerConfigImpl.getInstance().init(app, overseas, identifier);
    }

    /**
     * For a component that reports under the ModuleInfo given here instead of the manifest module
     * id.
     */
    public static void initByComponent(Application app, boolean overseas, ModuleInfo moduleInfo) {
        TrackerConfigImpl.getInstance().initByComponent(app, overseas, moduleInfo);
    }

    /** The user's consent: while false nothing is recorded or sent. */
    public static void setTrackerEnable(boolean enable) {
        TrackerConfigImpl.getInstance().setTrackerEnabled(enable);
    }
}
