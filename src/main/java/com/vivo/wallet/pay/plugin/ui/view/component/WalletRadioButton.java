/*
 * A radio button whose three constructors each call init after the superclass constructor, so
 * showDrawableSize runs for every instance however it is created.
 */
package com.vivo.wallet.pay.plugin.ui.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.selection.VRadioButton;

public class WalletRadioButton extends VRadioButton {
    public WalletRadioButton(Context context) {
        super(context);
        init();
    }

    public WalletRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WalletRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        showDrawableSize();
    }
}
