package com.vivo.identifier;

import android.content.Context;

/**
 * Stand-in for the vendor's device identifier service (a system SDK found only on the vendor's
 * phones). Off-vendor there is no identifier service, so every id is null.
 */
public final class IdentifierManager {
    public static String getVAID(Context context) {
        return null;
    }
}
