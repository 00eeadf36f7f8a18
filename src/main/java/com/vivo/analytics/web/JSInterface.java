/*
 * Declares the calls a web page can make: read the SDK version, process an event, and run a named
 * command.
 */
package com.vivo.analytics.web;

import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
interface JSInterface {

    int getSdkVersion();

    String processEvent(String eventName, int id, boolean isTrace, boolean isSingle, String paramsJson);

    // 由Webjs调用JAVAcommand用来处理web请求
    void invokeLocal(String funName, String jsonData);

}
