package com.vivo.vcodecommon;

import android.text.TextUtils;

/**
 * Naming rules shared by the tracker: log tags and module ids.
 */
public final class RuleUtil {
    private static final String TAG_PREFIX = "VCode/";

    private RuleUtil() {
    }

    /**
     * Example: genTag("JsonUtil") gives "VCode/JsonUtil".
     */
    public static String genTag(String name) {
        return TAG_PREFIX + name;
    }

    /**
     * A module id is a non-empty run of letters and digits, such as "A553" or "F672".
     */
    public static boolean isLegalModuleId(String moduleId) {
        // matches needs the whole string to fit, so "A553-x" is refused.
        return !TextUtils.isEmpty(moduleId) && moduleId.matches("[A-Za-z0-9]+");
    }

    /** A file may be uploaded when it holds data and stays within 5 MB. */
    public static boolean isLegalFileSize(int size) {
        // 5 MB here is 5,242,880 bytes; zero is refused.
        return size > 0 && size <= 5 * 1024 * 1024;
    }
}
