/*
 * Forwards ON_DESTROY to SignResultQueryServiceImpl.onDestroy, passing through approveCall when a
 * logger is given, and ignores all other events and onAny passes. It is typed to the
 * implementation, not the interface, because only the implementation marks onDestroy with
 * OnLifecycleEvent.
 */
package com.vivo.wallet.pay.plugin.service;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to {@link SignResultQueryServiceImpl}.
 */
public class SignResultQueryServiceImpl_LifecycleAdapter implements GeneratedAdapter {

    final SignResultQueryServiceImpl mReceiver;

    public SignResultQueryServiceImpl_LifecycleAdapter(SignResultQueryServiceImpl receiver) {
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
