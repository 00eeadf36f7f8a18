package com.vivo.wallet.pay.plugin.service;

import com.vivo.wallet.pay.plugin.util.PayResultHelper;

/**
 * Holds one immutable reference to a PayResultHelper.
 */
public final class PayUtilHolder {
    public final PayResultHelper payUtils;

    public PayUtilHolder(PayResultHelper payUtils) {
        this.payUtils = payUtils;
    }
}
