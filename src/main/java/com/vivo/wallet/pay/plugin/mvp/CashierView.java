/*
 * Callbacks a cashier presenter uses to drive its screen: order creation, pay and net pay
 * outcomes, coupon results, progress and message display. It also supplies the Activity used for
 * string resources and third-party SDK calls. Result methods may receive a null response after
 * network failures.
 */
package com.vivo.wallet.pay.plugin.mvp;

import android.app.Activity;

import com.vivo.wallet.pay.plugin.model.CashierCouponListResponse;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.netpay.NetPayResponseV2;

import java.util.List;

public interface CashierView extends BaseView {
    void onOrderCreated(OpenPlatformResponse response, boolean isSuccess);
    void showConfirmDialog(String title, String msg, String btnText, boolean canCancel, int dialogCode);
    void onPayResult2(PayResponse response, boolean isPaySuccess);
    void showCouponList(CashierCouponListResponse response);
    void showCoupons(List<CouponInfo> coupons);
    void onNetPayResult(NetPayResponseV2 response, boolean isSuccess);
    Activity getActivity();
    void hideProgress();
    void showProgress();
    void showRetryHint();
    void showErrorMessage(int messageRes, boolean showError);
}
