/*
 * Base for presenters that declare querySignStatus, kept separate from the polling base.
 */
package com.vivo.wallet.pay.plugin.mvp;

public abstract class SignQueryBasePresenter<T extends BaseView> extends BasePresenter<T> {
    public SignQueryBasePresenter(T view) {
        super(view);
    }

    public abstract void querySignStatus();
}
