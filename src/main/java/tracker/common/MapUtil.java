/*
 * Converts between maps and JSON for stored params, turning null or unreadable input into null or
 * a default instead of throwing.
 */
package tracker.common;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MapUtil {
    private MapUtil() {
    }

    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defValue) {
        // A null key skips the lookup, and a key mapped to null also gets the default.
        V value = key == null ? null : map.get(key);
        return value == null ? defValue : value;
    }

    /** The map as a JSON object; null for a null map. */
    public static JSONObject toJson(Map map) {
        return map == null ? null : new JSONObject(map);
    }

    public static String mapToString(Map map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    /** The params kept as JSON text, null when empty or unreadable. */
    public static Map<String, String> fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
