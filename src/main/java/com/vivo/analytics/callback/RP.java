/*
 * Wraps a ReportResult for GBC listeners. Each getter forwards to the wrapped object without
 * copying, so values reflect that object's current state.
 */
package com.vivo.analytics.callback;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.List;

//上报事件回调的结果
@SdkCryptoMarker
class RP {
  private ReportResult result;

  public RP(ReportResult result) {
    this.result = result;
  }

  public String getAppId() {
    return result.getAppId();
  }

  public int getCode() {
    return result.getCode();
  }

  public String getEventIds() {
    return result.getEventIds();
  }

  public int getEventType() {
    // Returns getEventType2; VisualTransmitter compares this value with 101.
    return result.getEventType2();
  }

  public List<Event> getEvents() {
    return result.getEvents();
  }

  public String getMsg() {
    return result.getMessage();
  }

  public ReportResult getResult() {
    return result;
  }
}
