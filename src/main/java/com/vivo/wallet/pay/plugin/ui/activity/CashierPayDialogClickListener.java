/*
 * Routes a dialog button click to CashierPayActivity. Kind 0 calls cancelGiveUpDialog and every
 * other kind calls retryPrePay; each handler gets the dialog and the clicked button index
 * unchanged.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button click listener that forwards to the handler selected by kind.
 */
public final class CashierPayDialogClickListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final CashierPayActivity activity;

	public CashierPayDialogClickListener(CashierPayActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
		case 0:
			activity.cancelGiveUpDialog(dialog, which);
			break;
		default:
			activity.retryPrePay(dialog, which);
			break;
		}
	}

}
