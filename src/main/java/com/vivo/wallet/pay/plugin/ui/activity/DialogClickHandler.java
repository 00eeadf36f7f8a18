/*
 * Routes a dialog button click by kind. Kind 0 goes to BaseActivity.onDialogButtonClick with a
 * View.OnClickListener, kind 1 goes to CashierPayActivity.onPrepayErrorConfirm with an
 * OpenPlatformResponse, and every other kind goes to BaseFragment.onDialogButtonClick.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;
import com.vivo.wallet.pay.plugin.ui.fragment.BaseFragment;

/**
 * Dialog button click listener that forwards to the handler selected by kind.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {

	public final int kind;
	public final Object target;
	public final Object listener;

	public DialogClickHandler(Object target, int kind, Object listener) {
		this.kind = kind;
		this.target = target;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// target and listener are untyped, so the caller must pass objects that match the kind, or
		// the casts throw ClassCastException.
		switch (kind) {
		case 0:
			BaseActivity.onDialogButtonClick((BaseActivity)target, (View.OnClickListener)listener, dialog, which);
			break;
		case 1:
			((CashierPayActivity) target).onPrepayErrorConfirm((OpenPlatformResponse) listener, dialog, which);
			break;
		default:
			((BaseFragment) target).onDialogButtonClick((View.OnClickListener) listener, dialog, which);
			break;
		}
	}

}
