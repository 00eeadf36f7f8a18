/*
 * Helpers over SharedPreferences: one typed write, reads, removal, and a one-time copy of another
 * preferences file. Every write uses apply, which saves to disk in the background.
 */
package com.vivo.vcodecommon.io;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SPUtils {
    private SPUtils() {
    }

    public static void apply(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its string form, so a Float 1.5f comes back through
            // getString as "1.5". A null value makes putString remove the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static String getString(SharedPreferences prefs, String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void removeKey(SharedPreferences prefs, String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Copies the app's preferences file of that name into target once; the flag key in target
     * records that the move is done. When target is that same file nothing needs moving.
     */
    public static void moveSPData(Context context, SharedPreferences prefs, String fileName, String flagKey) {
        SharedPreferences source = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // getSharedPreferences hands back the same cached instance for a name, so the identity
        // check spots a target that is the source file itself.
        if (source == prefs || prefs.getBoolean(flagKey, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Values of other types, such as string sets, are not copied, and the source file is left
        // unchanged.
        for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            }
        }
        // Written in the same edit as the copied values, the flag is saved with them, and later
        // calls stop at the check above.
        editor.putBoolean(flagKey, true).apply();
    }
}
