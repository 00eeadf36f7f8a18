/*
 * Contract for a device id source: init it with a Context, then query support and the OAID, AAID,
 * VAID, GUID and UDID strings; the implementations here return empty strings when unavailable.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;

interface IdentifierProvider {
    /**
     * 获取OAID
     */
    String getOAID();

    /**
     * 获取AAID
     */
    String getAAID();

    /**
     * 获取VAID
     */
    String getVAID();

    /**
     * 应用GUID
     */
    String getGUID();

    /**
     * 应用UDID
     */
    String getUDID();

    /**
     * 初始化
     */
    boolean init(Context context);

    /**
     * 是否支持
     */
    boolean isSupported();
}
