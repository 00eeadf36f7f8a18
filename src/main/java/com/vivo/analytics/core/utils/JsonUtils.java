/*
 * Wraps org.json lookups with defaulting getters. Each typed getter has a short overload that
 * passes no listener. The long form returns the lenient opt value and, when a listener is given,
 * reports keys whose stored value is not of the expected kind. The array and object getters return
 * null for a missing or JSON-null key, and also when the value has another type.
 */
package com.vivo.analytics.core.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONArray getJsonArray(final JSONObject jObject, final String key) {
        if (!jObject.isNull(key)) {
            return jObject.optJSONArray(key);
        }
        return null;
    }

    public static JSONObject getJsonObject(final JSONObject jObject, final String key) {
        if (!jObject.isNull(key)) {
            return jObject.optJSONObject(key);
        }
        return null;
    }

    public static String getString(final JSONObject jObject, final String key, final String defaultValue) {
        return getString(jObject, key, defaultValue, null);
    }

    /**
     * A missing or JSON-null key returns the default and sends the listener an empty string.
     * optString turns any other value into text, so numbers come back as strings and are not
     * reported.
     */
    public static String getString(final JSONObject jObject, final String key, final String defaultValue, final JsonErrorListener jsonErrorListener) {
        String result = defaultValue;
        if (jObject != null) {
            if (!jObject.isNull(key)) {
                result = jObject.optString(key, defaultValue);
            } else if (jsonErrorListener != null) {
                jsonErrorListener.onValueInvalid(key, "");
            }
        }
        return result;
    }

    public static int getInt(final JSONObject jObject, final String key, final int defaultValue) {
        return getInt(jObject, key, defaultValue, null);
    }

    /**
     * optInt coerces numeric strings, so "42" returns 42 but is still reported because the raw
     * value is not a Number. A missing key is reported with the text "null".
     */
    public static int getInt(final JSONObject jObject, final String key, final int defaultValue, final JsonErrorListener jsonErrorListener) {
        int result = defaultValue;
        if (jObject != null) {
            result = jObject.optInt(key, defaultValue);
            final Object obj = jObject.opt(key);
            if (jsonErrorListener != null && !(obj instanceof Number)) {
                jsonErrorListener.onValueInvalid(key, "" + obj);
            }
        }
        return result;
    }

    public static long getLong(final JSONObject jObject, final String key, final long defaultValue) {
        return getLong(jObject, key, defaultValue, null);
    }

    /**
     * Same checks as getInt; a double such as 3.9 is a Number, so it is not reported and is
     * truncated to 3.
     */
    public static long getLong(final JSONObject jObject, final String key, final long defaultValue, final JsonErrorListener jsonErrorListener) {
        long result = defaultValue;
        if (jObject != null) {
            result = jObject.optLong(key, defaultValue);
            final Object obj = jObject.opt(key);
            if (jsonErrorListener != null && !(obj instanceof Number)) {
                jsonErrorListener.onValueInvalid(key, "" + obj);
            }
        }
        return result;
    }

    public static boolean getBoolean(final JSONObject jObject, final String key, final boolean defaultValue) {
        return getBoolean(jObject, key, defaultValue, null);
    }

    public static boolean getBoolean(final JSONObject jObject, final String key, final boolean defaultValue, final JsonErrorListener jsonErrorListener) {
        boolean result = defaultValue;
        if (jObject != null) {
            result = jObject.optBoolean(key, defaultValue);
            final Object obj = jObject.opt(key);
            if (jsonErrorListener != null && !isBooleanValue(obj)) {
                jsonErrorListener.onValueInvalid(key, "" + obj);
            }
        }
        return result;
    }

    /**
     * Accepts a Boolean or the strings true and false in any case, the same values optBoolean
     * coerces. Anything else, including a missing key, counts as invalid.
     */
    private static boolean isBooleanValue(final Object value) {
        boolean result = false;
        if (value instanceof Boolean) {
            result = true;
        } else if (value instanceof String) {
            final String text = (String) value;
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Receives the key and the offending value as text.
     */
    public interface JsonErrorListener {
        void onValueInvalid(final String key, final Object value);
    }
}
