package com.vivo.wallet.pay.plugin.listener;

import com.vivo.wallet.pay.plugin.model.CashierSignQueryResult;

/**
 * Callback for a signing query; oauthInfo carries the result reported alongside the isSuccess
 * flag.
 */
public interface CashierSignQueryListener {
    /**
     * 签约查询的回调
     *
     * @param isSuccess 查询是否成功
     * @param oauthInfo 查询结果
     */
    void onSignQueryResult(boolean isSuccess, CashierSignQueryResult oauthInfo);
}
