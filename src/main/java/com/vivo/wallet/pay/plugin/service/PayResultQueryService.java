/*
 * Contract for querying a payment result by order number and reporting it to a
 * PayResponseListener. As a LifecycleObserver, it receives onDestroy when its owner is destroyed.
 * isCurrentOrder and isPending let callers check an order against the one being queried.
 */
package com.vivo.wallet.pay.plugin.service;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.pay.plugin.listener.PayResponseListener;

import java.util.Map;

/**
 * 用于处理支付结果
 */
public interface PayResultQueryService extends LifecycleObserver {

    boolean isCurrentOrder(String tradeOrderNo);

    void startQuery(String vivoMchId, String tradeOrderNo, String appId, boolean keepOrderNo);

    void setExtras(Map<String, String> extras);

    void setResultListener(PayResponseListener listener);

    boolean isPending(String tradeOrderNo);

    /**
     * The empty default makes cleanup optional for implementers; an override releases query state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void onDestroy(){}
}
