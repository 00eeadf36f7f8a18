/*
 * Keeps a view reference for a presenter until detachView sets it to null.
 */
package com.vivo.wallet.pay.plugin.mvp;

public class BasePresenter<T extends BaseView> {
    protected T view;

    public BasePresenter(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
