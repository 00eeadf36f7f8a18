/*
 * Holds how a plugin activity treats the status bar and navigation bar: whether each one is
 * adapted, the navigation bar color and an optional navigation listener. The private constructor
 * starts with everything off and color 0. Builder instead starts with both adaptations on and the
 * gray background color resource, so built configs are on unless turned off. build copies the
 * Builder's current values into a new object, so later setter calls do not change configs that
 * were already built.
 */
package com.vivo.wallet.pay.plugin.model;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.util.common.NavigationListener;

public class BaseActivityConfig
{
    /**
     * 私有构造函数，默认都是不开启的
     */
    private BaseActivityConfig()
    {
        // Builder.build overwrites all of these right after construction, so callers never see
        // these starting values.
        mAdapterStatusBar = false;
        mAdapterNavigationBar = false;
        mNavigationBarColor = 0;
    }

    public int getNavigationBarColor()
    {
        return mNavigationBarColor;
    }

    public NavigationListener getNavigationListener()
    {
        return mNavigationListener;
    }

    public boolean isAdapterNavigationBar()
    {
        return mAdapterNavigationBar;
    }

    public boolean isAdapterStatusBar()
    {
        return mAdapterStatusBar;
    }

    private boolean mAdapterStatusBar;

    private boolean mAdapterNavigationBar;

    private int mNavigationBarColor;

    /**
     * Stays null unless setNavigationListener was called on the Builder.
     */
    private NavigationListener mNavigationListener;

    /**
     * 快捷构造型BaseActivityConfig的Builder
     * 默认是 开启沉浸式
     * 默认是 走R.color.pay_plugin_common_gray_bg_color 的颜色
     */
    public static class Builder
    {

        private boolean            mAdapterStatusBar;

        private boolean            mAdapterNavigationBar;

        private int                mNavigationBarColor;

        private NavigationListener mNavigationListener;

        public Builder()
        {
            mAdapterStatusBar = true;
            mAdapterNavigationBar = true;
            // The default is a color resource id, not a resolved color value;
            // setNavigationBarColor replaces it with whatever int it is given.
            mNavigationBarColor = R.color.pay_plugin_common_gray_bg_color;
        }


        public BaseActivityConfig build()
        {
            BaseActivityConfig activityConfig = new BaseActivityConfig();

            activityConfig.mAdapterStatusBar = mAdapterStatusBar;
            activityConfig.mAdapterNavigationBar = mAdapterNavigationBar;
            activityConfig.mNavigationBarColor = mNavigationBarColor;
            activityConfig.mNavigationListener = mNavigationListener;

            return activityConfig;
        }

        /**
         * Each setter returns the same Builder, so calls can be chained before build.
         */
        public Builder setAdapterNavigationBar(boolean adapterNavigationBar)
        {
            mAdapterNavigationBar = adapterNavigationBar;

            return this;
        }

        public Builder setAdapterStatusBar(boolean adapterStatusBar)
        {
            mAdapterStatusBar = adapterStatusBar;

            return this;
        }

        public Builder setNavigationBarColor(int navigationBarColor)
        {
            mNavigationBarColor = navigationBarColor;

            return this;
        }

        public Builder setNavigationListener(NavigationListener navigationListener)
        {
            mNavigationListener = navigationListener;

            return this;
        }
    }
}
