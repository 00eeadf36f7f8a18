/*
 * A button that applies shared styling from ButtonAdapterHelper, turns off font padding and fillet
 * following, and answers false to every breakpoint filter call. Every constructor ends in the
 * four-argument one, so this setup runs once per instance.
 */
package com.vivo.wallet.pay.plugin.ui.view.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.button.VButton;
import com.vivo.wallet.pay.plugin.util.ButtonAdapterHelper;

import app.responsive.grid.ResponsiveState;

public class WalletButton extends VButton {
    @Override
    public boolean filterBreakPoint(int[] changePointTypes, Configuration config, ResponsiveState state, Object tag) {
        return false;
    }

    public WalletButton(Context context) {
        this(context, null);
    }

    public WalletButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WalletButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ButtonAdapterHelper.attachWithStyle(this, attrs, defStyleAttr, defStyleRes);
        walletInit();
    }

    private void walletInit() {
        // The text view may be absent, so font padding is changed only when it exists.
        if (getButtonTextView() != null) {
            getButtonTextView().setIncludeFontPadding(false);
        }
        setFollowFillet(false);
    }

    public void fixedWidth(View button, boolean isLandscape) {
        // Acts on the view that is passed in, which need not be this button.
        ButtonAdapterHelper.applyFixedWidth(button, isLandscape);
    }
}
