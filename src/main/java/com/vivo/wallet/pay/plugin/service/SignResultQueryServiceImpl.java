/*
 * Runs a sign status query through a CashierSignProcessPresenter, which is created on the first
 * startQuery with the current query type and then reused; results go to the listener. Call
 * setQueryParams before the first startQuery, because the presenter keeps the type it was created
 * with. Query type 1 reads its order number from tradeParams; other types keep the one set through
 * setQueryParams. onDestroy detaches the presenter and resets the type, order number and keep
 * flag.
 */
package com.vivo.wallet.pay.plugin.service;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.pay.plugin.listener.CashierSignQueryListener;
import com.vivo.wallet.pay.plugin.model.CashierSignQueryResult;
import com.vivo.wallet.pay.plugin.mvp.CashierSignProcessPresenter;
import com.vivo.wallet.pay.plugin.mvp.SignQueryView;

import java.util.Map;

public class SignResultQueryServiceImpl implements SignResultQueryService, SignQueryView {

    public static final String TAG = "SignResultQueryServiceImpl";
    private CashierSignProcessPresenter presenter;
    private CashierSignQueryListener resultListener;
    private boolean keepOrderNo;
    private String orderNo;
    /**
     * Default type 1, which onDestroy also restores.
     */
    private int queryType = 1;

    @Override
    public boolean isCurrentOrder(String tradeOrderNo) {
        return TextUtils.isEmpty(tradeOrderNo) ? false : tradeOrderNo.equals(orderNo);
    }

    @Override
    public void startQuery(Map<String, String> tradeParams, String paramUrl, boolean keepOrderNo) {
        // An empty map ends the call silently with no listener callback; a null map throws
        // NullPointerException.
        if (tradeParams.isEmpty()) {
            return;
        }
        // query type 1 needs the order number in the params
        if (queryType == 1 && !tradeParams.containsKey("tradeOrderNo")){
            return;
        }
        this.keepOrderNo = keepOrderNo;
        if (queryType == 1){
            // For type 1 the map's value overrides setQueryParams: after setQueryParams(1, "A")
            // and a map holding tradeOrderNo "B", orderNo becomes "B".
            orderNo = tradeParams.get("tradeOrderNo");
        }
        // Built only once, so a later setQueryParams with a different type does not reach an
        // existing presenter.
        if (presenter == null) {
            presenter = new CashierSignProcessPresenter(this, queryType);
        }
        presenter.setPolling(keepOrderNo);
        presenter.setQueryParams(tradeParams, paramUrl);
        presenter.querySignStatus();
    }

    @Override
    public void setQueryParams(int queryModeType, String orderNo) {
        this.queryType = queryModeType;
        this.orderNo = orderNo;
    }

    @Override
    public void onSignQueryResult(boolean isSuccess, CashierSignQueryResult bean) {
        // Without keepOrderNo, the first result clears the order number, ending isCurrentOrder and
        // isPending matches for it.
        if (!keepOrderNo) {
            orderNo = "";
        }
        if (resultListener != null) {
            resultListener.onSignQueryResult(isSuccess, bean);
        }
    }

    @Override
    public void setResultListener(CashierSignQueryListener listener) {
        this.resultListener = listener;
    }

    @Override
    public boolean isPending(String tradeOrderNo) {
        // Parsed as (current order and presenter exists) ? not finished : false, because && binds
        // tighter than ?:.
        return isCurrentOrder(tradeOrderNo) && presenter != null ? !presenter.isFinished() : false;
    }

    @Override
    public void cancelQuery() {
        if (presenter != null) {
            // Only refreshDeadline is called here; the listener is not notified and orderNo stays
            // set.
            presenter.refreshDeadline();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            setResultListener(null);
            // The reset happens only if a presenter exists; otherwise the type, order number and
            // listener are kept.
            queryType = 1;
            orderNo = "";
            keepOrderNo = false;
        }
    }
}
