/*
 * Listener interface that receives a map of string parameters.
 */
package com.vivo.analytics.listener;

import com.vivo.analytics.SdkCryptoMarker;

import java.util.Map;

@SdkCryptoMarker
public interface PierceParamsCallback {

  void onPierceParams(Map<String, String> params);
}
