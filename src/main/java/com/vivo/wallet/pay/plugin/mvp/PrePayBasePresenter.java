/*
 * Base for presenters that create a pre-pay order from a PrePayRequest and then start payment from
 * a FragmentActivity, given a position, outer id, pay channel and risk scan number.
 */
package com.vivo.wallet.pay.plugin.mvp;

import androidx.fragment.app.FragmentActivity;

import com.vivo.wallet.pay.plugin.model.PrePayRequest;

public abstract class PrePayBasePresenter<T extends BaseView> extends BasePresenter<T> {

    public PrePayBasePresenter(T view) {
        super(view);
    }

    public abstract void requestPrePayOrder(String tag, PrePayRequest prePayRequest);
    public abstract void startPrePay(String tag, FragmentActivity fragmentActivity, int payPosition,String outerId,String payChannel,String riskScanNo);

}
