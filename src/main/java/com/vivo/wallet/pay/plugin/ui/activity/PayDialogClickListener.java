/*
 * Routes a dialog button click to PayDialogCallback. Kind 0 continues the payment through
 * onContinueClick, and every other kind gives it up through onGiveUpClick. onCancel creates it
 * with kinds 0 and 1.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button click listener that forwards to the handler selected by kind.
 */
public final class PayDialogClickListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final PayDialogCallback listener;

	public PayDialogClickListener(PayDialogCallback listener, int kind) {
		this.kind = kind;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
		case 0:
			PayDialogCallback.onContinueClick(listener,dialog,which);
			break;
		default:
			PayDialogCallback.onGiveUpClick(listener,dialog,which);
			break;
		}
	}

}
