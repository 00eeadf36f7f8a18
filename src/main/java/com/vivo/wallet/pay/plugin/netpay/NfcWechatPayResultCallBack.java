/*
 * Receives a WeChat open SDK BaseResp through its single method.
 */
package com.vivo.wallet.pay.plugin.netpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface NfcWechatPayResultCallBack {
    void onNfcWechatPayResult(BaseResp resp);
}
