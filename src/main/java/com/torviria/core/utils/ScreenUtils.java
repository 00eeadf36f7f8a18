package com.torviria.core.utils;

import android.content.Context;

/**
 * Resource identifiers by name and the vendor theme switches. The vendor's global theme and its
 * special-screen modes exist only on the vendor's ROM; here they are off and the library's own
 * resources are used.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The id of a resource by name, 0 when there is none. */
    public static int getIdentifier(Context context, String name, String type, String packageName) {
        // The result is 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * With a global theme applied, the theme's resource of that name replaces resId when it exists.
     */
    public static int getGlobalThemeResId(Context context, int resId, boolean applyGlobalTheme, String name,
                                          String type, String packageName) {
        if (applyGlobalTheme && isGlobalTheme(context)) {
            int globalId = getIdentifier(context, name, type, packageName);
            // A result of 0 means the theme package has no such resource, so resId is kept.
            if (globalId != 0) {
                return globalId;
            }
        }
        return resId;
    }

    /** The vendor theme's colour of that name in blue mode, else resId. */
    public static int getThemeResId(Context context, int resId, String colorName) {
        // The lookup is in the vendor's resource package. While isBlueMode is false, resId always
        // comes back unchanged.
        return getGlobalThemeResId(context, resId, isBlueMode(context), colorName, "color", "vivo");
    }

    /** A global theme is applied by the vendor's theme service only. */
    public static boolean isGlobalTheme(Context context) {
        // This always returns false here, so getGlobalThemeResId always returns resId.
        return false;
    }

    /** The vendor theme's "blue" variant, likewise the vendor's only. */
    public static boolean isBlueMode(Context context) {
        return false;
    }

    /** Vendor screens with a special layout (vertical or cast screens). */
    public static boolean isSpecialScreen(Context context) {
        return false;
    }

    /** Screens of 600 dp and wider. */
    public static boolean isLargeScreen(Context context) {
        // smallestScreenWidthDp does not change on rotation, so a screen counts as large in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The vendor's isolated (per-app) resource mode. */
    public static boolean isIsolateMode(Context context) {
        return false;
    }

    /** Vendor system colours exist only from ROM 14 on. */
    public static boolean supportsSystemColor(Context context) {
        // The ROM version is compared as a float: 14.0 and every later version count.
        return app.font.DeviceUtils2.getRomVersion() >= 14.0f;
    }
}
