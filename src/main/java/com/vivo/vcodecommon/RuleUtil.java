package com.vivo.vcodecommon;

import android.text.TextUtils;

/**
 * Naming rules shared by the tracker: log tags, module ids and file sizes.
 */
public final class RuleUtil {
    private static final String TAG_PREFIX = "VCode/";
    /** The largest file a file event may upload: 5 MB. */
    private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    private RuleUtil() {
    }

    public static String genTag(String name) {
        return TAG_PREFIX + name;
    }

    /**
     * A module id is a non-empty run of letters and digits, such as "A553" or "F672".
     */
    public static boolean isLegalModuleId(String moduleId) {
        return !TextUtils.isEmpty(moduleId) && moduleId.matches("[A-Za-z0-9]+");
    }

    public static boolean isLegalFileSize(int size) {
        return size > 0 && size <= MAX_FILE_SIZE;
    }
}
