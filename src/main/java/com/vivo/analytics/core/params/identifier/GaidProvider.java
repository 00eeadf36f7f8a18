package com.vivo.analytics.core.params.identifier;

import android.content.Context;

/**
 * Reads the advertising id from Google Play services when the app carries them (reached by
 * reflection, as the SDK doesn't link them); null when they are absent or fail.
 */
final class GaidProvider {
    private GaidProvider() {
    }

    static GaidData fetch(Context context) {
        // Throwable also covers NoClassDefFoundError and the IllegalStateException the client
        // throws on the main thread. Both give null, so call this off the main thread.
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            String id = (String) info.getClass().getMethod("getId").invoke(info);
            // A null Boolean fails unboxing here, which also ends in null.
            boolean limited = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
            return new GaidData(id, limited);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * gaid is null whenever getId returned null.
     */
    static final class GaidData {
        private final String gaid;
        private final boolean limited;

        GaidData(String gaid, boolean limited) {
            this.gaid = gaid;
            this.limited = limited;
        }

        String getGaid() {
            return gaid;
        }

        boolean isLimited() {
            return limited;
        }
    }
}
