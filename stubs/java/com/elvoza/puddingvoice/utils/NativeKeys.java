package com.elvoza.puddingvoice.utils;

/**
 * Stand-in for the native key store (its library is absent here): the gateway app id and key
 * come from the settings gateway.app_id and gateway.api_key (system properties), which the
 * backend stand-in in stubs/host shares; no key is written in code.
 */
public final class NativeKeys {
    private NativeKeys() {
    }

    public static String getFuzzyAppId() {
        return System.getProperty("gateway.app_id", "");
    }

    public static String getFuzzyApiKey() {
        return System.getProperty("gateway.api_key", "");
    }
}
