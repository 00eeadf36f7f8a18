package com.vivo.vcodecommon;

<<<<<<< HEAD
import android.text.TextUtils;

/**
 * Naming rules shared by the tracker: log tags and module ids.
 */
public final class RuleUtil {
    private static final String TAG_PREFIX = "VCode/";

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
=======
/**
 * Naming rules of the tracker SDK.
 */
public final class RuleUtil {
    /** Log tags of the SDK share one prefix, so its lines can be filtered together. */
    public static String genTag(String name) {
        return "VCode." + name;
>>>>>>> main
    }
}
