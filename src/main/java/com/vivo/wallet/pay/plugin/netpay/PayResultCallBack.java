/*
 * Single-method callback that receives a result status, a result string and a flag for the fluid
 * container.
 */
package com.vivo.wallet.pay.plugin.netpay;

public interface PayResultCallBack {

    void onPayResult(String resultStatus, String result, boolean isShowFluidContainer);
}
