/*
 * Draws a plain divider view whose background color changes with the system theme mode. On a
 * configuration change it records the new uiMode and asks the theme utility to reapply system
 * colors. The color callbacks copy that mode into previousUiMode and set the background:
 * transparent normally, translucent black at night.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;

import com.torviria.core.utils.ReflectUtils;

public class VDialogButtonDivider extends View implements VThemeIconUtils.ISystemColorRom14 {
    public int previousUiMode;
    public int newUiMode;

    public VDialogButtonDivider(Context context) {
        this(context, null);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        ReflectUtils.setNightMode(this, 0);
        // From API 29 on, force-dark is turned off so the system does not recolor this view over
        // the colors set below.
        if (Build.VERSION.SDK_INT >= 29) {
            setForceDarkAllowed(false);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("VDialogButtonDivider", "onConfigurationChanged newConfig = " + newConfig);
        newUiMode = newConfig.uiMode;
        // The theme utility is given this view as the color target, so its callbacks below run
        // against the divider.
        VThemeIconUtils.applySystemColor(getContext(), true, this, 0);
    }

    @Override
    public final void setMyDynamicColor() {
        previousUiMode = newUiMode;
        setBackgroundColor(0);
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        previousUiMode = newUiMode;
        // An alpha of 0x33 is 51/255, roughly 20% opaque black.
        setBackgroundColor(0x33000000);
    }

    @Override
    public final void setViewDefaultColor() {
        // The default color path only logs the two modes and leaves the background unchanged.
        Logger.debug("VDialogButtonDivider", "setViewDefaultColor uiMode = " + previousUiMode + ", newUiMode = " + newUiMode);
    }

}
