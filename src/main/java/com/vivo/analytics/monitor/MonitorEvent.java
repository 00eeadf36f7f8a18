/*
 * Single event for SDK monitoring data. It passes its fields to BaseSingleEvent with the fixed
 * type 103, and toString wraps the parent's text as MonitorEvent:{...}.
 */
package com.vivo.analytics.monitor;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

/**
 * 后台SDK监控相关的Event
 */
@SdkCryptoMarker
public final class MonitorEvent extends BaseSingleEvent {

  public MonitorEvent(String accountId, String appId, String content, Map<String, String> common) {
    super(accountId, appId, content, common, 103);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("MonitorEvent:{")
        .append(super.toString())
        .append("}")
    ;
    return sb.toString();
  }
}
