/*
 * A toolbar that sets its height type in every constructor and ignores any activity passed to
 * setActivity. manualNightAdaption switches it to the black theme when called.
 */
package com.vivo.wallet.pay.plugin.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.torviria.widget.toolbar.VToolbar;

import app.font.DeviceUtils2;

public class WalletToolBar extends VToolbar {
    public WalletToolBar(Context context) {
        super(context);
        updateToolBarHeight(context);
    }

    public WalletToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateToolBarHeight(context);
    }

    public WalletToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateToolBarHeight(context);
    }

    public WalletToolBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        updateToolBarHeight(context);
    }

    /**
     * Empty override, so the given activity is neither stored nor passed to the superclass.
     */
    @Override
    public void setActivity(Activity activity) {
    }

    private void updateToolBarHeight(Context context) {
        // The height type is decided once per construction from the given context: 60 unless
        // DeviceUtils2.isRom16 is true, in which case it is 56. Nothing later recomputes it.
        int toolBarHeiType = 60;
        if (DeviceUtils2.isRom16(context)) {
            toolBarHeiType = 56;
        }
        setVToolBarHeightType(toolBarHeiType);
    }

    public void manualNightAdaption() {
        setVToolbarCustomThemeResId(VToolbar.VTOOLBAR_THEME_BLACK);
    }
}
