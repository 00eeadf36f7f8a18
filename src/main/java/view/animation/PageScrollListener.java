/*
 * A page-change listener that stores each scroll offset in the pager's u0 field and logs it
 * verbosely. Changes of scroll state are only logged.
 */
package view.animation;

import com.vivo.springkit.widget.VivoViewPager;

import app.sybenix.SybeNixLog;

import pager.PageChangeListener;

public final class PageScrollListener implements PageChangeListener {
    public final VivoViewPager pager;

    public PageScrollListener(VivoViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(float positionOffset, int offsetPixels) {
        // The offset is stored before logging, so the log line shows the new value.
        this.pager.u0 = positionOffset;
        SybeNixLog.verbose("VivoViewPager", "onPageScrolled mScrollerPosition=" + this.pager.u0);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        SybeNixLog.verbose("VivoViewPager", "onPageScrollStateChanged state=" + state);
    }
}
