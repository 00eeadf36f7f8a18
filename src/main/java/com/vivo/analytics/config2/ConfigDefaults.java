package com.vivo.analytics.config2;

import java.util.concurrent.TimeUnit;

/**
 * Defaults of an appId's report config before the server sends its own.
 */
final class ConfigDefaults {
    /** Minutes between config refreshes. */
    static final long REFRESH_INTERVAL = TimeUnit.DAYS.toMinutes(1);
    /** How long stored events are kept, in milliseconds. */
    static final long DATA_EXPIRATION = TimeUnit.DAYS.toMillis(7);

    /**
     * No instances. The defaults are TimeUnit conversions: one day is 1,440 minutes, and seven
     * days are 604,800,000 ms.
     */
    private ConfigDefaults() {
    }
}
