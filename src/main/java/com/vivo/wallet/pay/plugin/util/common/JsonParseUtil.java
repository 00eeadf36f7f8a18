/*
 * Converts a string map into a JSON object string, and returns an empty string for a null or empty
 * map.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * json解析工具
 *
 **/
public class JsonParseUtil {
    private static final String TAG = "JsonParseUtil";

    public static String stringMapToJson(Map<String, String> stringMap) {
        if (stringMap != null && stringMap.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            Iterator<String> keyIterator = stringMap.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // Null and empty keys are skipped, and null values are written as empty strings,
                // so every kept key maps to a string.
                if (!TextUtils.isEmpty(key)) {
                    String value = stringMap.get(key);
                    if (value == null) {
                        value = "";
                    }

                    // A failed put is logged and drops only that key; the remaining entries are
                    // still written.
                    try {
                        jsonObject.put(key, value);
                    } catch (Exception e) {
                        PLog.e("JsonParseUtil", "stringMapToJson e:", e);
                    }
                }
            }

            return jsonObject.toString();
        } else {
            return "";
        }
    }
}
