/*
 * Builds the plugin's server URLs from two base hosts. The three public URL constants are computed
 * once when the class loads, while the getter methods read the current base on each call. Only the
 * getters would reflect a later change to IP or OPEN_PAY_IP.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.content.Context;

public class NetUtil {
    public static final String HTTP = "HTTP";
    public static final String HTTPS = "HTTPS";
    /**
     * The hosts are settings: the system properties pay.plugin.api_host and pay.plugin.gateway_host
     * point them at another server, else the defaults apply.
     */
    private static final String HTTPS_IP = System.getProperty("pay.plugin.api_host", "https://api.wallet-service.example");
    private static final String HTTPS_OPEN_PAY_IP = System.getProperty("pay.plugin.gateway_host", "https://gateway.wallet-service.example");
    private static String IP = HTTPS_IP;
    private static String OPEN_PAY_IP = HTTPS_OPEN_PAY_IP;
    public static final String WALLET_PAY_URL = IP + "/api/trade/submit/v2";
    public static final String CASHIER_COUPON_LIST = IP + "/api/trade/wallet/coupons";
    // 查询营销计划信息
    public static final String MARKET_QUERY_INFO_URL = IP + "/api/trade/marketing/query";

    public static String getOpenPayUrl() {
        return OPEN_PAY_IP + "/app/gateway";
    }

    public static String getQueryOrderUrl() {
        return IP + "/api/trade/result/query";
    }

    public static String getQuerySignUrl() {
        return IP + "/autodeduction/sign/query";
    }

    public static void resetServerApiDome() {
        IP = HTTPS_IP;
        OPEN_PAY_IP = HTTPS_OPEN_PAY_IP;
    }

    /**
     * Does nothing for a null or unusable activity context; otherwise it restores both bases to
     * their defaults.
     */
    public static void setServerApiDome(Context context, String type) {
        if (!ContextUtils.isContextValid(context)) {
            return;
        }
        resetServerApiDome();
    }
}
