/*
 * Empty marker interface bounding the view type that BasePresenter accepts.
 */
package com.vivo.wallet.pay.plugin.mvp;

public abstract interface BaseView {
}
