package com.vivo.identifier;

import android.content.Context;

/**
 * Stand-in for the vendor's device identifier service (a system SDK found only on the vendor's
 * phones). Off-vendor there is no identifier service, so it is not supported and every id is null.
 */
public final class IdentifierManager {
    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getOAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }

    public static String getUDID(Context context) {
        return null;
    }

    public static String getGUID(Context context) {
        return null;
    }
}
