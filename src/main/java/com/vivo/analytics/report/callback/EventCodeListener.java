/*
 * Declares one callback receiving two int codes: priCode and newCode.
 */
package com.vivo.analytics.report.callback;

public interface EventCodeListener {
      void onStatusChanged(int priCode,int newCode);
}
