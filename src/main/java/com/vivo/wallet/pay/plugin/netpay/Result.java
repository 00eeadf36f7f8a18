/*
 * Gson target for a JSON object whose alipay_trade_app_pay_response key holds an AliPayResponse;
 * it only stores that value and prints it in toString, and an absent key leaves it null.
 */
package com.vivo.wallet.pay.plugin.netpay;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("alipay_trade_app_pay_response")
    private AliPayResponse mAlipayTradeAppPayResponse;

    public AliPayResponse getAlipayTradeAppPayResponse() {
        return mAlipayTradeAppPayResponse;
    }

    public void setAlipayTradeAppPayResponse(AliPayResponse alipayTradeAppPayResponse) {
        mAlipayTradeAppPayResponse = alipayTradeAppPayResponse;
    }

    @Override
    public String toString() {
        return "Result{" + "mAlipayTradeAppPayResponse=" + mAlipayTradeAppPayResponse + '}';
    }
}
