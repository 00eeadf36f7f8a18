/*
 * Callback reporting whether the navigation bar is raised, along with the view and insets.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.view.View;
import android.view.WindowInsets;

/**
 * 手势监听：监听是否显示虚拟导航条
 */
public interface NavigationListener {
    void isNavigationIsRaised(boolean isRaise, View underlyingView, WindowInsets windowInsets);
}
