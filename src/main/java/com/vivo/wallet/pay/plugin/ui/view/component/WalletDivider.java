/*
 * A divider that returns false from every breakpoint filter call and can switch to a card-specific
 * height when asked.
 */
package com.vivo.wallet.pay.plugin.ui.view.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.widget.dividerline.VDivider;
import com.vivo.wallet.pay.plugin.R;

import app.responsive.grid.ResponsiveState;

public class WalletDivider extends VDivider {
    @Override
    public boolean filterBreakPoint(int[] changePointTypes, Configuration config, ResponsiveState state, Object tag) {
        return false;
    }

    public WalletDivider(Context context) {
        super(context);
    }

    public WalletDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No constructor calls this, so the card height applies only when a caller asks for it. The
     * resource is read as whole pixels.
     */
    public void setCardAdapt() {
        int dividerHei = getContext().getResources().getDimensionPixelSize(R.dimen.pay_plugin_card_divider_height);
        setDividerHeight(dividerHei);
    }
}
