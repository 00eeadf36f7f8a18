package view.animation;

import com.vivo.springkit.widget.VivoViewPager;

import app.sybenix.SybeNixLog;

import logging.LogHelper;

import pager.PageChangeListener;

/**
 * Records the pager's scroll offset and logs scroll state changes.
 */
public final class PageScrollListener implements PageChangeListener {
    public final VivoViewPager pager;

    public PageScrollListener(VivoViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(float positionOffset, int offsetPixels) {
        this.pager.u0 = positionOffset;
        LogHelper.logValue(new StringBuilder("onPageScrolled mScrollerPosition="), this.pager.u0, "VivoViewPager");
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        SybeNixLog.verbose("VivoViewPager", "onPageScrollStateChanged state=" + state);
    }
}
