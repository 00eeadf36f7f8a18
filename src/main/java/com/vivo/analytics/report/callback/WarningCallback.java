/*
 * Receives a ReportResult through onWarning, whose body takes no action.
 */
package com.vivo.analytics.report.callback;

public class WarningCallback {

    private static final String TAG = "WarnCallback";

    public void onWarning(ReportResult result) {

    }

}
