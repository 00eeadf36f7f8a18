/*
 * Forwards only ON_DESTROY to PayResultQueryService.onDestroy, passing through approveCall when a
 * logger is given. Every other event and every onAny pass is ignored. The receiver is typed as the
 * interface, so the call reaches whichever implementation is held, including the empty default.
 */
package com.vivo.wallet.pay.plugin.service;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to {@link PayResultQueryService}.
 */
public class PayResultQueryService_LifecycleAdapter implements GeneratedAdapter {

    final PayResultQueryService mReceiver;

    public PayResultQueryService_LifecycleAdapter(PayResultQueryService receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
