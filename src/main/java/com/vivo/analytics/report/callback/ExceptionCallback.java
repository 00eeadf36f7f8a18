/*
 * When a ReportResult carries an exception, it is thrown while debug logging is on and logged
 * otherwise. Without one, a non-empty message is logged only at debug level.
 */
package com.vivo.analytics.report.callback;

import android.text.TextUtils;

import com.vivo.analytics.log.Logger;

public class ExceptionCallback {

    private static final String TAG = "ExceptionCallback";
    public void handleResult(ReportResult result) {
        Exception exception = result.getException();
        if(exception != null) {
            if(Logger.debugEnabled) {
                throw (RuntimeException) exception;
            }
            Logger.error(TAG, "exception: " + exception);
        } else {
            String msg = result.getMessage();
            if(Logger.debugEnabled && !TextUtils.isEmpty(msg)) {
                Logger.debug(TAG, msg);
            }
        }
    }
}
