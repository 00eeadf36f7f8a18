/*
 * Callbacks for a sign-then-pay flow: sign status with whether payment is still needed, sign
 * failure details, front-pay results and errors, start and finish notices, progress visibility,
 * and the host Activity.
 */
package com.vivo.wallet.pay.plugin.mvp;

import android.app.Activity;

import com.vivo.wallet.pay.plugin.model.CashierSignQueryResult;
import com.vivo.wallet.pay.plugin.model.FrontPayResponse;

public interface SignView extends BaseView {
    void onSignStatusResult(boolean signSuccess, boolean needPay, CashierSignQueryResult response);
    void onSignFailed(boolean networkIssue, boolean showDialog, String logMsg);
    void onFrontPayResult(FrontPayResponse response);
    void showFrontPayError(String code, String msg);
    void onSignStarted();
    void onPayStarted();
    void onPayFinished();
    Activity getActivity();
    void setProgressVisible(boolean visible);
}
