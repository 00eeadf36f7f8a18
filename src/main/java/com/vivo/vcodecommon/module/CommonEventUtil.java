package com.vivo.vcodecommon.module;

/**
 * Ids of the tracker's own events: the quality report and the exception report each module gets
 * under its own id.
 */
public final class CommonEventUtil {
    public static final String QUALITY_SUFFIX = "|vcode|quality";
    public static final String EXCEPTION_SUFFIX = "|vcode|exception";

    private CommonEventUtil() {
    }

    /**
     * Example: module "A553" gets "A553|vcode|quality".
     */
    public static String getQualityEventId(String moduleId) {
        return moduleId + QUALITY_SUFFIX;
    }

    public static String getExceptionEventId(String moduleId) {
        return moduleId + EXCEPTION_SUFFIX;
    }

    public static boolean isQualityEvent(String eventId) {
        // Exception events count as quality events too; a null id is neither.
        return eventId != null && (eventId.endsWith(QUALITY_SUFFIX) || eventId.endsWith(EXCEPTION_SUFFIX));
    }
}
