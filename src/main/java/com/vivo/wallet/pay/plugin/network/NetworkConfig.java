/*
 * Static constants for the timeout, client type and success code, plus a process-wide switch that
 * HttpManager reads when it builds its default client.
 */
package com.vivo.wallet.pay.plugin.network;

public class NetworkConfig {

    public static final int CONNECT_TIMEOUT = 20000; // 20s
    public static final String CLIENT_TYPE = "S";
    public static final String SUCCESS_CODE = "10000";

    private static boolean sEnabled = true; // 是否启用安全拦截器

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enable) {
        sEnabled = enable;
    }
}
