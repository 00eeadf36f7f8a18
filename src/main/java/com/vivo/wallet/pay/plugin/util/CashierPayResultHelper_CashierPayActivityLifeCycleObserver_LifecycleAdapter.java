/*
 * Passes androidx Lifecycle events to the cashier observer's resume, pause, stop and destroy
 * methods. The any-event pass is ignored, and when a logger is given, a method runs only if the
 * logger approves that call.
 */
package com.vivo.wallet.pay.plugin.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CashierPayResultHelper_CashierPayActivityLifeCycleObserver_LifecycleAdapter implements GeneratedAdapter {
        final CashierPayResultHelper.CashierPayActivityLifeCycleObserver mReceiver;

        public CashierPayResultHelper_CashierPayActivityLifeCycleObserver_LifecycleAdapter(CashierPayResultHelper.CashierPayActivityLifeCycleObserver receiver) {
            this.mReceiver = receiver;
            }

@Override
public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                        MethodCallsLogger logger) {
            boolean hasLogger = logger != null;
            if (onAny) {
        return;
        }

        // Each matched event returns after one call, so an event reaches at most one observer
        // method.
        if (event == Lifecycle.Event.ON_RESUME) {
        if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
        return;
        }
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
        if (!hasLogger || logger.approveCall("onPause", 1)) {
        mReceiver.onPause();
        return;
        }
        }

        if (event == Lifecycle.Event.ON_STOP) {
        if (!hasLogger || logger.approveCall("onStop", 1)) {
        mReceiver.onStop();
        return;
        }
        }

        // Other events, such as ON_CREATE or ON_START, fall through with no call.
        if (event == Lifecycle.Event.ON_DESTROY) {
        if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        mReceiver.onDestroy();
        return;
        }
        }
        }
        }
