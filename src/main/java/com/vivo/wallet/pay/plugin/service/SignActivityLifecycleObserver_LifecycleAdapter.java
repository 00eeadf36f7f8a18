/*
 * Passes ON_DESTROY to SignActivityLifecycleObserver.onDestroy, gated by approveCall when a
 * MethodCallsLogger is present. Other events and onAny passes return without doing anything.
 */
package com.vivo.wallet.pay.plugin.service;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to {@link SignActivityLifecycleObserver}.
 */
public class SignActivityLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final SignActivityLifecycleObserver mReceiver;

    public SignActivityLifecycleObserver_LifecycleAdapter(SignActivityLifecycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With no logger, a destroy event always reaches the observer.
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
