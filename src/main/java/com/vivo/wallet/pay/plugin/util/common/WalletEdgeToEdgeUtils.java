/*
 * Pads bottom bars and offsets top bars for edge-to-edge layout on API 35 and later, and does
 * nothing on older versions. Every bottom-bar overload ends in the six-argument adapterSystemBar,
 * which installs an insets listener on the bar. On each insets pass that listener picks which
 * system insets become the bar's padding, sets the navigation and gesture bar colors, and tells an
 * optional NavigationListener whether padding was drawn. The top-bar helper sets a margin once
 * instead of listening.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;


import java.lang.ref.WeakReference;

/**
 * 沉浸式适配工具类
 */
public class WalletEdgeToEdgeUtils {
    private static final String TAG = "WalletEdgeToEdgeUtils";

    // ============================底部适配===========================================
    public static void adapterNavigationBar(Activity activity, View bottomBarBg) {
        // Chains through the three-argument overload, which supplies the keep-current-color value
        // 2147483646.
        adapterNavigationBar(activity, bottomBarBg, null);
    }

    /**
     * 支持指定是否沉浸适配状态栏和导航栏
     */
    public static void adapterSystemBar(Activity activity, View bottomBarBg, boolean adapterStatus, boolean adapterNavigation, int finalNavigationColor) {
        adapterSystemBar(activity, bottomBarBg, adapterStatus, adapterNavigation, finalNavigationColor, null);
    }

    /**
     * 适配底部bar颜色并且调用者需要统一拦截底部View平移
     */
    public static void adapterNavigationBar(Activity activity, View bottomBarBg, int finalNavigationColor, final NavigationListener listener) {
        adapterSystemBar(activity, bottomBarBg, false, true, finalNavigationColor, listener);
    }

    /**
     * 支持指定是否沉浸适配状态栏和导航栏 + 支持调用者底部View平移
     */
    public static void adapterSystemBar(final Activity activity, final View bottomBarBg, final boolean adapterStatus, final boolean adapterNavigation, final int finalNavigationColor, final NavigationListener listener) {
        if (activity == null || bottomBarBg == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }
        // With neither bar requested, no listener is installed.
        if (!adapterStatus && !adapterNavigation) {
            return;
        }

        // The listener captures only this weak reference, so an installed listener does not keep
        // the activity alive. Once the activity is collected, insets are consumed without touching
        // the bar.
        final WeakReference<Activity> reference = new WeakReference<>(activity);
        OnApplyWindowInsetsListener listener2 = new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View bottomBarBg, WindowInsetsCompat insets) {
                Activity activity = reference.get();
                if (activity == null) {
                    return WindowInsetsCompat.CONSUMED;
                }
                boolean isDrawPadding = false;
                // Status-only mode pads by status bar insets, leaves colors alone and keeps
                // isDrawPadding false.
                if (adapterStatus && !adapterNavigation) {
                    // 1：状态栏
                    Insets statusBars = insets.getInsets(1);
                    bottomBarBg.setPadding(statusBars.left, statusBars.top, statusBars.right, statusBars.bottom);
                } else {
                    //实体按键或者任务栏
                    isDrawPadding = (NavigationUtils.isThreeKeyNavigation(activity) || NavigationUtils.isFoldLauncherTaskBarShow());
                    Insets padding;
                    // Navigation-only mode pads by navigation insets or by none. With both bars
                    // requested, it uses type 519 when drawing padding and status insets
                    // otherwise.
                    if (!adapterStatus) {
                        if (isDrawPadding) {
                            // 2：导航栏
                            padding = insets.getInsets(2);
                        } else {
                            padding = Insets.NONE;
                        }
                    } else {
                        if (isDrawPadding) {
                            //实体按键和任务栏
                            padding = insets.getInsets(519);
                        } else {
                            padding = insets.getInsets(1);
                        }
                    }
                    bottomBarBg.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                    // With drawn padding, the requested color is applied unless it is the
                    // sentinel; without padding, the navigation bar becomes transparent. The
                    // gesture bar color is set in both cases.
                    if (isDrawPadding) {
                        // 2147483646 表示不修改导航栏颜色
                        if (finalNavigationColor != 2147483646) {
                            NavigationUtils.setNavigationBarColor(activity, finalNavigationColor);
                        }
                    } else {
                        NavigationUtils.setNavigationBarColor(activity, Color.TRANSPARENT);
                    }
                    NavigationUtils.setNavGestureBarColor(activity);
                }
                if (listener != null) {
                    // Passes true when no padding was drawn, so the status-only branch always
                    // reports true.
                    listener.isNavigationIsRaised(!isDrawPadding, bottomBarBg, insets.toWindowInsets());
                }
                // Returning CONSUMED marks all insets as used at this view.
                return WindowInsetsCompat.CONSUMED;
            }
        };
        // Replaces any insets listener already on the bar, so repeated calls keep only the latest
        // settings.
        ViewCompat.setOnApplyWindowInsetsListener(bottomBarBg, listener2);
    }

    /**
     * 适配底部bar颜色并且调用者需要统一拦截底部View平移
     */
    public static void adapterNavigationBar(Activity activity, View bottomBarBg, final NavigationListener listener) {
        adapterSystemBar(activity, bottomBarBg, false, true, 2147483646, listener);
    }

    // ==============================顶部适配===========================================

    /**
     * 单独适配StatusBar，顶部外边距设为状态栏高度
     */
    public static void adapterStatusBarByTitle(Activity activity, View topBarBg) {
        if (activity == null || topBarBg == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }

        // The cast requires the view's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams) topBarBg.getLayoutParams();
        int statsBarheight = DeviceUtils.getStatusBarHeight(activity);
        // Uses a margin rather than padding, so the whole bar sits below the status bar. This runs
        // once and is not updated when insets later change.
        toolbarParams.topMargin = statsBarheight;
        topBarBg.setLayoutParams(toolbarParams);
    }

}
