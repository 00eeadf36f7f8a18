/*
 * Consumes the Back key on a cancelable loading dialog and asks the fragment to cancel it through
 * dismissLoadingDialog; other keys pass through with false.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseSheetKeyListener implements DialogInterface.OnKeyListener {
    final BaseSheetFragment fragment;

    public BaseSheetKeyListener(BaseSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.dismissLoadingDialog();
            return true;
        }
        return false;
    }
}
