package com.elvoza.puddingvoice.utils;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.util2.AppHolder;

/**
 * Device helpers of the app.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The app's id of this device: the prefix and a name-based UUID of the secure Android id
     * (joined with the build fingerprint when withBuild is set); null when the device has no
     * Android id.
     */
    public static String getUniqueDeviceId(String prefix, boolean withBuild) {
        String androidId = Settings.Secure.getString(AppHolder.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return null;
        }
        String source = withBuild ? androidId + Build.FINGERPRINT : androidId;
        return prefix + UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8));
    }
}
