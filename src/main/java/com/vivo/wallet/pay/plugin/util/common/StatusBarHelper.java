/*
 * Sets the status bar's colour and icon tone on an activity's window, and sizes a placeholder view
 * to the status bar height; a null activity or window is ignored.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 状态栏颜色与占位
 */
public class StatusBarHelper {
    public static void setStatusBarBgColor(Activity activity, int color) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * @param darkText 状态栏文字与图标是否用深色
     */
    public static void setStatusBarColor(Activity activity, int color, boolean darkText) {
        setStatusBarBgColor(activity, color);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit changes: darkText sets it so icons turn dark, otherwise it
        // is cleared, and other flags are kept.
        decorView.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 占位View的高度设为状态栏高度
     */
    public static void setStatusBarViewLayout(View view) {
        if (view == null) {
            return;
        }
        // Expects the view to already have layout params, as it does once added to a parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DeviceUtils.getStatusBarHeight(view.getContext());
        view.setLayoutParams(params);
    }
}
