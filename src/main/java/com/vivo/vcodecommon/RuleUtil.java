package com.vivo.vcodecommon;

/**
 * Naming rules of the tracker SDK.
 */
public final class RuleUtil {
    /** Log tags of the SDK share one prefix, so its lines can be filtered together. */
    public static String genTag(String name) {
        return "VCode." + name;
    }
}
