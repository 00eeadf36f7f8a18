/*
 * Passes ON_RESUME and ON_DESTROY from androidx Lifecycle to the observer that runs or drops
 * queued runnables; other events, and the any-event pass, cause no call.
 */
package com.vivo.wallet.pay.plugin.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleRunnableHelper_RunnableLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
        final LifecycleRunnableHelper.RunnableLifecycleObserver mReceiver;

        public LifecycleRunnableHelper_RunnableLifecycleObserver_LifecycleAdapter(LifecycleRunnableHelper.RunnableLifecycleObserver receiver) {
            this.mReceiver = receiver;
            }

@Override
public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                        MethodCallsLogger logger) {
            boolean hasLogger = logger != null;
            if (onAny) {
        return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
        // When a logger is present, the method runs only if the logger approves the call, and each
        // matched event returns after one call.
        if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
        return;
        }
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
        if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        mReceiver.onDestroy();
        return;
        }
        }
        }
        }
