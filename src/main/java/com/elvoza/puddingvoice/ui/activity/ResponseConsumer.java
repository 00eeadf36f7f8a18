/*
 * RxJava Consumer that forwards each value to its ActionCallback target. Kind 0 casts the target
 * to CallbackDispatcher and any other kind to UpgradeProResultCallback, so the target must match.
 */
package com.elvoza.puddingvoice.ui.activity;

import callback.ActionCallback;
import app.network.CallbackDispatcher;

import io.reactivex.functions.Consumer;

public final class ResponseConsumer implements Consumer {
    public final int kind;
    public final ActionCallback target;

    public ResponseConsumer(ActionCallback actionCallback, int kind) {
        this.kind = kind;
        this.target = actionCallback;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((CallbackDispatcher) this.target).invoke(obj);
                return;
            default:
                ((UpgradeProResultCallback) this.target).invoke(obj);
                return;
        }
    }
}
