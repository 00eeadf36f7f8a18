/*
 * Forwards a dialog button click, with its dialog and button value, to the owning fragment's
 * expire-dialog cancel handler.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final CashierPayFragment dialog;

    public DialogClickListener(CashierPayFragment owner) {
        dialog = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int v) {
        dialog.onExpireDialogCancel(dialogInterface, v);
    }
}
