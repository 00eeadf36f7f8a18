/*
 * Listener interface that receives a single trace id string.
 */
package com.vivo.analytics.listener;

import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public interface TraceIdCallback {

  void onTraceId(String traceId);
}
