package tracker.common;

import android.text.TextUtils;

import entity.EventEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Params on their way into the store and out to the server.
 */
public final class ParamsHelper {
    /** Marks a param to be masked before storing; the marker is dropped when uploading. */
    public static final String SENSITIVE_PREFIX = "_s_";
    /** Hours within which a delayed event is sent at a random time, at most 12. */
    public static final String REGULAR_REPORT = "_vcode_regular_report";

    private ParamsHelper() {
    }

    /**
     * The params as uploaded: sensitive keys lose their marker, e.g. "_s_phone" becomes "phone".
     * Null when no key is marked, so the caller keeps its map.
     */
    public static Map<String, String> resolveParams(String moduleId, String eventId, Map<String, String> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> result = null;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key != null && key.startsWith(SENSITIVE_PREFIX)) {
                if (result == null) {
                    // Copied only at the first marked key, so the caller's map is never changed.
                    result = new HashMap<>(params);
                }
                result.remove(key);
                // If the unmarked key already exists, the marked entry's value replaces it.
                result.put(key.substring(SENSITIVE_PREFIX.length()), entry.getValue());
            }
        }
        return result;
    }

    /** Takes the stored row's delay from the params: a random time within the hours asked for. */
    public static void fillParams(Map<String, String> params, EventEntity entity) {
        String value = params == null ? null : params.get(REGULAR_REPORT);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // Capped at 12 hours, so hours * 3600000 is at most 43,200,000 and stays in int range;
            // zero or less means no delay.
            int hours = Math.min(12, Integer.parseInt(value));
            if (hours > 0) {
                // The delay is uniform in milliseconds; e.g. 2 hours gives 0 to 7,199,999 ms.
                entity.setDelayTime(new Random().nextInt(hours * 3600000));
            }
        } catch (NumberFormatException ignored) {
            // not a number of hours: sent without delay
        }
    }
}
