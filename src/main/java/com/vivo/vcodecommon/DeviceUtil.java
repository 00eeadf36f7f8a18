package com.vivo.vcodecommon;

import android.content.Context;
import android.telephony.SubscriptionManager;

/**
 * SIM facts sent with events. Only the vendor's telephony service knows when and which SIM cards
 * were inserted, so those read as unknown (null) elsewhere.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The slot of the SIM that carries mobile data, "-1" when there is none. */
    public static String getMainSim(Context context) {
        // With no SIM carrying data, this gives an invalid id, and getSlotIndex then returns -1.
        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        return String.valueOf(SubscriptionManager.getSlotIndex(subId));
    }

    /**
     * Always null here; callers must accept a missing SIM id, time or slot fact.
     */
    public static String getSimId1(Context context) {
        return null;
    }

    public static String getSimId2(Context context) {
        return null;
    }

    public static String getSimTime1(Context context) {
        return null;
    }

    public static String getSimTime2(Context context) {
        return null;
    }
}
