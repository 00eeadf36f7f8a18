/*
 * Defines the read side of the reporting parameters: each device, app, identifier and timing field
 * is offered as a string key-value entry, groups of them as maps, and the context, config and
 * builder needed to assemble a report are exposed alongside. By extending CommonParamKeys,
 * ConfigApi and IdentifierListener, one implementation supplies the key names, config access and
 * identifier callbacks together. Callers can gather entries here and pass them to the
 * ParamsBuilder from getParamsBuilder to fill maps or JSON.
 */
package com.vivo.analytics.params.impl;

import android.content.Context;

import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.config2.ConfigApi;
import com.vivo.analytics.core.params.identifier.IdentifierListener;

import java.util.Map;

public interface ReportParams extends CommonParamKeys, ConfigApi, IdentifierListener {

    Map.Entry<String, String> getBrand();

    Map.Entry<String, String> getGUID();

    Map.Entry<String, String> getImei();

    Map.Entry<String, String> getGaid();

    Map.Entry<String, String> getModel();

    Map.Entry<String, String> getVAID();

    Map.Entry<String, String> getAAID();

    Map.Entry<String, String> getUDID();

    /**
     * Unlike the other getters, the counts come back as integers keyed by string rather than as
     * string entries.
     */
    Map<String, Integer> getReportCounts();

    Map.Entry<String, String> getAndroidVersion();

    Map.Entry<String, String> getProduct();

    Map.Entry<String, String> getSystemVersion();

    Map.Entry<String, String> getDeviceType();

    Map.Entry<String, String> getOsName();

    Map.Entry<String, String> getPixel();

    Map<String, String> getCommonParams();

    Map.Entry<String, String> getAppVersionName();

    Map<String, String> getCommonMap();

    Context getContext();

    ParamsBuilder getParamsBuilder();

    Map.Entry<String, String> getParam(String key);

    boolean hasParam(String key, String value);

    /**
     * getIndexedEntry, getIndexedParams and isIndexEnabled all take an index and a boolean, and
     * getIndexedParams adds a separate includeGaid switch on top of that pair.
     */
    Map.Entry<String, String> getIndexedEntry(int index, boolean flag);

    Map<String, String> getIndexedParams(int index, boolean includeGaid, boolean flag);

    Map.Entry<String, String> getSessionIdEntry();

    String getParamValue(String key);

    boolean isSameParam(String key, String value);

    Map.Entry<String, String> getFlaggedEntry(boolean flag);

    boolean isIndexEnabled(int index, boolean flag);

    Config getConfig();

    SdkContext getConfigHolder();

    Map.Entry<String, String> getStage1Entry();

    Map.Entry<String, String> getStage2Entry();

    Map.Entry<String, String> getSn1Entry();

    Map.Entry<String, String> getSn2Entry();

    Map.Entry<String, String> getMsEntry();

    Map.Entry<String, String> getSysVersionEntry();

    Map.Entry<String, String> getProductEntry();

    Map.Entry<String, String> getCmEntry();

    Map.Entry<String, String> getElapsedTimeEntry();

    boolean isDebug();

    Map.Entry<String, String> getSourceEntry();

    Map.Entry<String, String> getUtEntry();

    Map.Entry<String, String> getEventTypeEntry();

    Map.Entry<String, String> getForegroundEntry();

    Map.Entry<String, String> getPreParamsEntry();

    Map.Entry<String, String> getTraceEntry();

    long getElapsedTime();

    Map.Entry<String, String> getOAID();

    Map.Entry<String, String> getDsnEntry();

    Map.Entry<String, String> getAppComEntry();

    Map.Entry<String, String> getSdkVersion();
}
