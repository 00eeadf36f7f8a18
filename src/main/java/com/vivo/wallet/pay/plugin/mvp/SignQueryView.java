/*
 * Receives the final sign query outcome: a success flag plus a server result or a placeholder.
 */
package com.vivo.wallet.pay.plugin.mvp;

import com.vivo.wallet.pay.plugin.model.CashierSignQueryResult;

public interface SignQueryView extends BaseView {
    void onSignQueryResult(boolean success, CashierSignQueryResult response);
}
