/*
 * Contract for a sign-result query: parameters come from a map and a URL, and results go to a
 * CashierSignQueryListener. setQueryParams supplies a query type and order number, cancelQuery
 * stops a query, and three status codes run from 1 to 3.
 */
package com.vivo.wallet.pay.plugin.service;

import androidx.lifecycle.LifecycleObserver;

import com.vivo.wallet.pay.plugin.listener.CashierSignQueryListener;

import java.util.Map;

public interface SignResultQueryService extends LifecycleObserver {

    boolean isCurrentOrder(String tradeOrderNo);

    void startQuery(Map<String, String> tradeParams, String paramUrl, boolean keepOrderNo);

    void setQueryParams(int queryType, String tradeOrderNo);

    void setResultListener(CashierSignQueryListener listener);

    boolean isPending(String tradeOrderNo);

    void cancelQuery();

    int STATUS_WAITING = 1;
    int STATUS_SUCCESS = 2;
    int STATUS_FAILED = 3;
}
