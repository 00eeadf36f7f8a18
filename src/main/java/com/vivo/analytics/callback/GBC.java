/*
 * Global listener contract that checks ids changes and receives wrapped results.
 */
package com.vivo.analytics.callback;

import com.vivo.analytics.Callback;
import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
interface GBC extends Callback {

  boolean onIdsChange(String appId, int curIds);

  void onCallback(RP callbackResult);
}
