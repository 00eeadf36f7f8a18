/*
 * Callback that delivers a payment success flag with its PayResponse.
 */
package com.vivo.wallet.pay.plugin.mvp;

import com.vivo.wallet.pay.plugin.model.PayResponse;

public interface PayResultView extends BaseView {
    void onPayResult(boolean isPaySuccess, PayResponse response);
}
