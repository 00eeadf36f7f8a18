/*
 * RxJava Consumer for error emissions that casts each value to Throwable. A non-Throwable emission
 * throws ClassCastException. Kind 0 reads the message; other kinds do nothing further.
 */
package com.elvoza.puddingvoice.ui.activity;

import app.network.CallbackDispatcher;

import io.reactivex.functions.Consumer;

public final class ErrorLogConsumer implements Consumer {
    public final int kind;

    public ErrorLogConsumer() {
        this.kind = 0;
    }

    public ErrorLogConsumer(CallbackDispatcher callbackDispatcher, int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable th = (Throwable) obj;
                th.getMessage();
                return;
            case 1:
                Throwable th2 = (Throwable) obj;
                return;
            default:
                Throwable th3 = (Throwable) obj;
                return;
        }
    }
}
