package com.vivo.analytics.report.callback;

import android.text.TextUtils;

import com.vivo.analytics.log.Logger;

public class ExceptionCallback {

    private static final String TAG = "ExceptionCallback";
    public void handleResult(ReportResult result) {
        Exception exception = result.getException();
        // An exception is rethrown when logging is enabled and only logged otherwise; the cast
        // fails for checked exceptions.
        if(exception != null) {
            if(Logger.isEnabled()) {
                throw (RuntimeException) exception;
            }
            Logger.e(TAG, "exception: " + exception);
        } else {
            String msg = result.getMessage();
            if(Logger.DEBUG && !TextUtils.isEmpty(msg)) {
                Logger.d(TAG, msg);
            }
        }
    }
}
