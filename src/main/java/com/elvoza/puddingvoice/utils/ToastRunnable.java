package com.elvoza.puddingvoice.utils;

import android.content.Context;

/**
 * Shows the toast resId on the thread it runs on (posted through ToastHelper.handler).
 */
public final class ToastRunnable implements Runnable {
    public final int resId;
    public final int kind;
    public final Context context;

    public ToastRunnable(int resId, int kind, Context context) {
        this.resId = resId;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void run() {
        ToastHelper.show(resId, context);
    }
}
