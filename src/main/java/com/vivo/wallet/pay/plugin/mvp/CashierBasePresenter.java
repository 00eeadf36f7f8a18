/*
 * Declares what a cashier presenter must do for its view: wallet pay and net pay from a
 * CallTransRequest, open-platform order creation, coupon list lookup, and launching Alipay or
 * WeChat Pay from a payment parameter string.
 */
package com.vivo.wallet.pay.plugin.mvp;

import com.vivo.wallet.pay.plugin.model.CallTransRequest;
import com.vivo.wallet.pay.plugin.model.OpenPayRequest;

import java.util.Map;

public abstract class CashierBasePresenter<T extends BaseView> extends BasePresenter<T> {

    public CashierBasePresenter(T view) {
        super(view);
    }

    public abstract void requestPay(String netPayRequestTag, CallTransRequest callTransRequest);

    public abstract void requestNetPay(String netPayRequestTag, CallTransRequest callTransRequest);

    public abstract void requestOpenPlatformOrder(String requestTag, OpenPayRequest request);

    public abstract void startAliPay(String tag, String payParam);

    public abstract void requestCouponList(String couponListRequestTag, Map<String, String> couponParams);

    public abstract void startWechatPay(String tag, String payParam);
}
