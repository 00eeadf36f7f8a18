package com.vivo.wallet.pay.plugin.ui.activity;

import android.view.View;
import android.view.WindowInsets;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.vivo.wallet.pay.plugin.util.common.NavigationListener;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Forwards navigation insets to a BaseActivity, or applies a side sheet state for an accessibility action.
 */
public final class NavigationInsetsListener implements NavigationListener, AccessibilityViewCommand {

    /**
     * For inset events, target must be a BaseActivity; for perform it must be a SideSheetBehavior.
     * Any other type causes a ClassCastException.
     */
    public final Object target;
    public final int mode;

    public NavigationInsetsListener(int mode, Object target) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void isNavigationIsRaised(boolean isRaised, View v, WindowInsets insets) {
        BaseActivity.handleWindowInsets((BaseActivity) target, mode, isRaised, v, insets);
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments args) {
        // The mode value becomes the sheet state and perform always returns true.
        SideSheetBehavior sb = (SideSheetBehavior)target;
        sb.setState(mode);
        return true;
    }

}
