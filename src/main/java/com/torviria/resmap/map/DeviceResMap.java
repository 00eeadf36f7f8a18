/*
 * Picks a resource-name suffix for the current device and screen and appends it to every name
 * BaseResMapHelper asks about, so btn_bg becomes btn_bg_4_pad on a tablet. get keeps one shared
 * instance and replaces it, together with its id caches, whenever a freshly computed suffix
 * differs. Building an instance also refreshes global flags in ViewAttrConstant.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.resmap.attr.ViewAttrConstant;


import app.font.DeviceUtils2;

import java.lang.reflect.Field;

import util.ObjectUtils;

public class DeviceResMap extends BaseResMapHelper {
    private static final String TAG = "DeviceResMap";

    private String deviceSuffix;

    protected final boolean enableMap;

    public DeviceResMap(Context context) {
        refreshDeviceConfig(context);
        enableMap = !DeviceUtils2.isResMapDisabled();
    }

    private static volatile DeviceResMap INSTANCE;

    public static DeviceResMap get(Context context) {
        if (INSTANCE == null) {
            synchronized (DeviceResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceResMap(context);
                }
            }
        } else if (!ObjectUtils.areEqual(INSTANCE.deviceSuffix, getDeviceSuffix(context))) {
            // After creation, every call recomputes the suffix; a change, such as a foldable
            // switching screens, builds a new instance.
            INSTANCE = new DeviceResMap(context);
        }
        return INSTANCE;
    }

    private static String getDeviceSuffix(Context context) {
        String deviceSuffix;
        try {
            boolean hasFtDeviceInfo = DeviceUtils2.isDeviceType("foldable");
            if (hasFtDeviceInfo) {
                // Foldable is tested first, so a device reporting several types takes the first
                // match; a foldable that is also a tablet gets _4_fold or empty, never _4_pad.
                deviceSuffix = isFoldSecondaryScreen(context) ? "_4_fold" : "";
            } else if (DeviceUtils2.isDeviceType("flip")) {
                deviceSuffix = isFlipOutsideScreen(context) ? "_4_flip" : "";
            } else {
                deviceSuffix = DeviceUtils2.isDeviceType("tablet") ? "_4_pad" : "";
            }

        } catch (Exception e) {
            Logger.error(TAG, "getDeviceSuffix(), fail find FtDeviceInfo#getDeviceType() method", e);
            deviceSuffix = null;
        }
        return deviceSuffix;
    }

    private static boolean isFlipOutsideScreen(Context context) {
        boolean isFliping = false;
        int variation = Build.VERSION.SDK_INT;
        if (variation < 30) {
            return isFliping;
        } else {
            try {
                DisplayManager manager = (DisplayManager) context.getSystemService("display");
                if (DeviceUtils2.isDeviceType("flip")) {
                    // Uses the first entry of getDisplays(null), which lists all displays, and
                    // returns true when its id is 1; any exception leaves false.
                    Display display = manager.getDisplays(null)[0];
                    if (display.getDisplayId() == 1) {
                        isFliping = true;
                    }
                }
            } catch (Exception ignored) {
            }
            return isFliping;
        }
    }

    private static boolean isFoldSecondaryScreen(Context context) {
        boolean isMain = false;

        try {
            boolean hasFeature = DeviceUtils2.isDeviceType("foldable");
            if (!hasFeature) {
                return isMain;
            } else {
                DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
                Display display = displayManager.getDisplay(0);
                // DisplayInfo is hidden, so uniqueId is read by reflection from the default
                // display's mDisplayInfo field; any failure returns false.
                Field field = display.getClass().getDeclaredField("mDisplayInfo");
                field.setAccessible(true);
                Object displayInfo = field.get(display);
                field = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
                field.setAccessible(true);
                String uniqueId = (String) field.get(displayInfo);
                // True for every uniqueId other than local:secondary, including null.
                return !"local:secondary".equals(uniqueId);
            }
        } catch (Exception e) {
            return isMain;
        }
    }

    @Override
    public boolean enableMap() {
        return enableMap;
    }

    @Override
    public String getTargetResName(String orginName) {
        // With an empty suffix the target name equals the original, so getMapId resolves the id
        // back to itself.
        return new StringBuilder(orginName).append(deviceSuffix).toString();
    }

    /**
     * 手机设备信息
     */
    public void refreshDeviceConfig(Context context) {
        // Also rewrites static ViewAttrConstant flags for night mode, global theme and
        // follow-color, so every new instance, including replacements made by get, resets them
        // process-wide.
        deviceSuffix = getDeviceSuffix(context);

        ViewAttrConstant.isNightMode = VThemeIconUtils.isNightMode(context); //系统日夜间模式
        ViewAttrConstant.isGlobalTheme = ScreenUtils.isGlobalTheme(context);
        ViewAttrConstant.isFollowColor = VThemeIconUtils.enabled;
    }
}
