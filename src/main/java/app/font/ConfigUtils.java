package app.font;

/**
 * Feature switches of the widget library, and the flag the application sets once its SDKs are
 * initialised.
 */
public final class ConfigUtils {
    /** Set by the application when the pay plugin and the SDKs it starts are initialised. */
    public static boolean initialized;

    private ConfigUtils() {
    }

    /** The 6.0 widget features (stored toolbar menus, the popup menu window) are built in. */
    public static boolean isOffice60() {
        return true;
    }

    /** Grid indents need the vendor's responsive layout support. */
    public static boolean isGridSupported() {
        // Off on any ROM other than the vendor's own OS.
        return DeviceUtils2.isVos();
    }

    /** value kept within [min, max]. */
    public static float clamp(float value, float min, float max) {
        // If min > max the result is min. For example, clamp(5, 0, 1) = 1.
        return Math.max(min, Math.min(max, value));
    }

    /** The sheet follows the configuration's screen width from API 30 on. */
    public static boolean shouldUpdateScreenWidth() {
        // API 30 is Android 11.
        return android.os.Build.VERSION.SDK_INT >= 30;
    }
}
