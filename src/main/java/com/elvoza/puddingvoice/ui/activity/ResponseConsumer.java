package com.elvoza.puddingvoice.ui.activity;

import callback.ActionCallback;
import app.network.CallbackDispatcher;

import io.reactivex.functions.Consumer;

/**
 * Forwards obj to target; kind 0 casts it to CallbackDispatcher and any other kind to
 * UpgradeProResultCallback.
 */
public final class ResponseConsumer implements Consumer {
    public final int kind;
    public final ActionCallback target;

    public ResponseConsumer(ActionCallback actionCallback, int kind) {
        this.kind = kind;
        this.target = actionCallback;
    }

    @Override
    public final void accept(Object obj) {
        int i;
        switch (this.kind) {
            case 0:
                i = UpgradeProActivity.defaultIndex;
                ((CallbackDispatcher) this.target).invoke(obj);
                return;
            default:
                int i2 = UpgradeProActivity.defaultIndex;
                ((UpgradeProResultCallback) this.target).invoke(obj);
                return;
        }
    }
}
