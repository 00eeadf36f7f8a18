/*
 * When run, shows a toast for the stored int through ToastUtil.show with 1 as its second argument.
 */
package com.elvoza.puddingvoice.ui.activity;

import app.ui.shared.ToastUtil;

public final class StateSetterRunnable implements Runnable {
    public final int value;

    public StateSetterRunnable(int value) {
        this.value = value;
    }

    @Override
    public final void run() {
        ToastUtil.show(this.value, 1);
    }
}
