/*
 * Routes lifecycle events to the annotated methods of PayResultLifeCycleObserver: resume, stop,
 * pause and destroy each call the method of the same name, and other events are ignored. When a
 * MethodCallsLogger is supplied, each call first goes through approveCall and runs only if it
 * returns true. onAny passes return at once, because the observer has no handler for any-event
 * callbacks.
 */
package com.vivo.wallet.pay.plugin.service;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to {@link PayResultLifeCycleObserver}.
 */
public class PayResultLifeCycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final PayResultLifeCycleObserver mReceiver;

    public PayResultLifeCycleObserver_LifecycleAdapter(PayResultLifeCycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger means every matching event calls its method unconditionally.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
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
