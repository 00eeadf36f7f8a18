/*
 * Runs a payment result query through a CashierOrderProcessPresenter and forwards the outcome to
 * the listener. It remembers the order number so callers can ask whether an order is current or
 * still pending. Call setExtras before startQuery, because startQuery hands the extras to a new
 * presenter right away. The listener is read only when a result arrives.
 */
package com.vivo.wallet.pay.plugin.service;

import android.text.TextUtils;

import com.vivo.wallet.pay.plugin.listener.PayResponseListener;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.mvp.CashierOrderProcessPresenter;
import com.vivo.wallet.pay.plugin.mvp.PayResultView;

import java.util.Map;

public class PayResultQueryServiceImpl implements PayResultQueryService, PayResultView {

    private PayResponseListener resultListener;
    private CashierOrderProcessPresenter presenter;
    private String orderNo;
    private boolean keepOrderNo;
    private Map<String, String> extras;

    @Override
    public boolean isCurrentOrder(String tradeOrderNo) {
        // A null or empty order never matches, so isCurrentOrder("") is false even after orderNo
        // has been cleared to "".
        return TextUtils.isEmpty(tradeOrderNo) ? false : tradeOrderNo.equals(orderNo);
    }

    @Override
    public void startQuery(String vivoMchId, String tradeOrderNo, String appId, boolean keepOrderNo) {
        this.orderNo = tradeOrderNo;
        this.keepOrderNo = keepOrderNo;
        // Each call builds a new presenter and replaces the previous reference.
        presenter = new CashierOrderProcessPresenter(this);
        // keepOrderNo also serves as the presenter's polling flag.
        presenter.setPolling(keepOrderNo);
        presenter.setParams(vivoMchId, tradeOrderNo, appId);
        presenter.setExtraParams(extras);
        presenter.querySignStatus();
    }

    @Override
    public void onPayResult(boolean isSuccess, PayResponse response) {
        // Unless keepOrderNo was set, the first result clears the order number, so isCurrentOrder
        // and isPending then return false for it.
        if (!keepOrderNo) {
            orderNo = "";
        }
        if (resultListener != null) {
            resultListener.onPayResponse(isSuccess, response);
        }
    }

    @Override
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public void setResultListener(PayResponseListener listener) {
        this.resultListener = listener;
    }

    @Override
    public boolean isPending(String tradeOrderNo) {
        // && binds tighter than ?:, so this reads (current order and presenter exists) ? not
        // finished : false.
        return isCurrentOrder(tradeOrderNo) && presenter != null ? !presenter.isQueryFinished() : false;
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only if a query was started; with no presenter, the listener and order
        // number stay as they were.
        if (presenter != null) {
            presenter.detachView();
            setResultListener(null);
            orderNo = "";
            keepOrderNo = false;
        }
    }
}
