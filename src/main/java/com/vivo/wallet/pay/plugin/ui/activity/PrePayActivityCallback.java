/*
 * Serves as both PrePayProcessFragment.ResultCallback and LoadingDialogHelper.LoadingCallback for
 * CashierPrePayActivity. A sign result from the fragment goes to deliverSignResult, which finishes
 * the activity, and a loading completion stops the presenter.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import com.vivo.wallet.pay.plugin.model.SignPayResult;
import com.vivo.wallet.pay.plugin.ui.fragment.PrePayProcessFragment;
import com.vivo.wallet.pay.plugin.util.LoadingDialogHelper;

public final class PrePayActivityCallback implements PrePayProcessFragment.ResultCallback, LoadingDialogHelper.LoadingCallback {

	public final CashierPrePayActivity activity;

	public PrePayActivityCallback(CashierPrePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(SignPayResult signPayResult) {
		CashierPrePayActivity.deliverSignResult(activity, signPayResult);
	}

	@Override
	public void onComplete() {
		CashierPrePayActivity.stopPresenter(activity);
	}

}
