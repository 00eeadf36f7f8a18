package com.vivo.wallet.pay.plugin.listener;

import com.vivo.wallet.pay.plugin.model.PayResponse;

/**
 * Receives the pay outcome; the first argument is the isCancel flag.
 */
public interface PayResponseListener
{
    /**
     * 支付的回调
     * @param isCancel  支付结果标识
     *
     * @param info 支付返回信息
     */
    void onPayResponse(boolean isCancel,PayResponse info );
}
