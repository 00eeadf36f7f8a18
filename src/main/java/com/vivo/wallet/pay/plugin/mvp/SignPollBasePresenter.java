/*
 * Base for presenters that poll sign status; CashierSignProcessPresenter implements
 * querySignStatus.
 */
package com.vivo.wallet.pay.plugin.mvp;

public abstract class SignPollBasePresenter<T extends BaseView> extends BasePresenter<T> {
    public SignPollBasePresenter(T view) {
        super(view);
    }

    public abstract void querySignStatus();
}
