package com.vivo.wallet.pay.plugin.service;

import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;
import com.vivo.wallet.pay.plugin.util.PayResultHelper;

/**
 * Holds one immutable reference to a PayResultHelper, and hands it the wallet-app SDK's sign
 * result.
 */
public final class PayUtilHolder implements OpenAuthTask.Callback {
    public final PayResultHelper payUtils;

    public PayUtilHolder(PayResultHelper payUtils) {
        this.payUtils = payUtils;
    }

    @Override
    public void onResult(int resultCode, String memo, Bundle bundle) {
        DirectNativePayServiceImpl.dispatchSignResult(payUtils, resultCode, memo, bundle);
    }
}
