package com.vivo.vcode;

/**
 * Build facts of this tracker; BUILD_TIME (yyyyMMddHHmmss) is read by reflection by the key SDK
 * to decide whether the app's tracker is new enough to carry its events.
 */
public final class Build {
    /**
     * Keep the field name and the yyyyMMddHHmmss shape, since the key SDK reads it by reflection.
     */
    public static final String BUILD_TIME = "20240105120000";

    private Build() {
    }
}
