package systemprops;

import java.lang.reflect.Method;

/**
 * Reads system properties through the hidden android.os.SystemProperties by reflection; an absent
 * property, or a failed lookup, gives the default.
 */
public final class SystemPropertiesHelper {
    private static Method getMethod;

    private SystemPropertiesHelper() {
    }

    public static String get(String key, String def) {
        try {
            if (getMethod == null) {
                getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            return (String) getMethod.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
