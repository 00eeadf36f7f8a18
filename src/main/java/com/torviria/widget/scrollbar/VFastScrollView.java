/*
 * Wraps a ScrollView so that a FastScroller draws the scrollbar in place of the platform one and
 * gets first claim on touch events. The scroller is built lazily by either setFastScrollBarEnabled
 * or setScrollBarEnabled. Layout, computeScroll and scroll callbacks share the scrollRange field:
 * layout records the content range, and each scroll compares the current range with it to send the
 * scroller an overscroll step or show the bar. The isOnCreate and configChanged flags make the
 * first layout show the bar once, and make the first scroll after a configuration change cancel
 * the pending hide. Indent methods delegate to getIndentHelper, and grid-rule methods go through
 * the BreakPointManager singleton.
 */
package com.torviria.widget.scrollbar;

import app.grid.GridRule;
import app.grid.GridRuleHolder;
import app.responsive.grid.GridDelegate;
import app.responsive.grid.ResponsiveState;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.torviria.core.utils.Logger;

import fastscroll.FastScroller;
import fastscroll.FastScrollerFactory;
import fastscroll.IndentConfig;

import activity.BreakPointManager;

public class VFastScrollView extends ScrollView implements IndentConfig, GridRuleHolder {
    /**
     * Null until one of the two enable setters builds it; every other scroller call in this class
     * checks for null first and does nothing before then.
     */
    public FastScroller fastScroll = null;
    /**
     * Content range in pixels, recorded by onLayout, or by computeScroll while at the top;
     * onScrollChanged compares the current range against it.
     */
    public int scrollRange = 0;
    /**
     * Set by onConfigurationChanged and cleared by the next onScrollChanged that runs while a
     * scroller exists.
     */
    public boolean configChanged = false;
    /**
     * Stays true until a layout runs with a scroller present; that layout shows the bar once and
     * clears it.
     */
    public boolean isOnCreate = true;

    public VFastScrollView(Context context) {
        this(context, null);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // Turns off the platform's vertical bar so only the fast scroller draws one.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);

        // Hands the XML attributes and style attribute to the BreakPointManager singleton so it
        // can parse grid settings for this view.
        BreakPointManager.getInstance().parseGridAttrs(getView(), attrs, defStyleAttr, 0);
    }

    public View getView() {
        return this;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // An IllegalArgumentException thrown while the superclass dispatches the event is
        // swallowed, and the event is reported as consumed.
        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException ignored) {
            return true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // The fast scroller sees each event first; when it consumes one, the ScrollView's own
        // handling never runs for it.
        if(fastScroll != null && fastScroll.onTouchEvent(ev)) {
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ignored) {
            return true;
        }
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fastScroll != null) {
            // Negative scrollY means overscroll past the top, and the scroller gets the positive
            // distance; e.g. scrollY -30 gives a step of 30.
            if (getScrollY() < 0) {
                fastScroll.onScrollStep(-getScrollY());
            } else {
                // getVerticalScrollRange exceeds scrollRange only when the recorded range is
                // larger than the viewport and the content has since grown; e.g. recorded 1000,
                // viewport 800, current 1200 gives a step of 1000 - 1200 = -200.
                if (getVerticalScrollRange() > scrollRange) {
                    fastScroll.onScrollStep(scrollRange - getVerticalScrollRange());
                }else {
                    fastScroll.showScrollbar();
                }
            }
            //配置改变后首次滚动时取消延迟隐藏
            if (configChanged){
                fastScroll.cancelHide();
            }
            // Cleared after every scroll while a scroller exists, so only the first such scroll
            // after a configuration change cancels the hide.
            configChanged = false;
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recorded after each layout as the baseline that onScrollChanged compares the live range
        // with.
        scrollRange = computeVerticalScrollRange();
        if(Logger.enabled) Logger.debug("VFastListView", "onLayout isOnCreate :" + isOnCreate);
        // The bar is shown on the first layout that finds a scroller, even if earlier layouts ran
        // before it was built.
        if (fastScroll != null && isOnCreate) {
            fastScroll.showScrollbar();
            isOnCreate = false;
        }
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // At the top, a recorded range larger than the viewport is replaced by the current range,
        // while a smaller one stays as it is (see getVerticalScrollRange).
        if (getScrollY() == 0) scrollRange = getVerticalScrollRange();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fastScroll != null) {
            // The field is not cleared here, so the released instance stays in place.
            fastScroll.release();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(Logger.enabled) Logger.debug("VFastListView", "onConfigurationChanged isOnCreate :" + isOnCreate +", mFastScroll is null:" + (fastScroll == null));
        // The flag is set even when no scroller exists yet, and it stays set until a scroll
        // happens with one.
        configChanged = true;
        if (fastScroll != null) {
            fastScroll.refreshDrawables();
            fastScroll.cancelHide();
        }
    }

    //设置卡片背景
    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (getIndentHelper() != null) getIndentHelper().setCardStyle(isCardStyle);
    }

    //设置通栏背景
    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        if (getIndentHelper() != null) getIndentHelper().setSplitScreen(isSplitScreen);
    }

    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        if (getIndentHelper() != null) getIndentHelper().setLeftSplitScreen(isLeftSplitScreen);
    }

    public void setEditingMode(boolean enable) {
        // When enabled, the scroller keeps to its simple touch path; nothing happens before a
        // scroller exists.
        if (fastScroll != null) fastScroll.useSimpleTouch = enable;
    }

    /**
     * 单独设置fastScroll是否可用
     */
    public void setFastScrollBarEnabled(boolean enabled) {
        // Builds the scroller on first use, calling resetPadding and then initDefaults on the
        // factory before build. setScrollBarEnabled builds it the same way, so either setter may
        // create it and the other then reuses it.
        if (fastScroll == null) {
            final FastScrollerFactory factory = new FastScrollerFactory(this);
            factory.resetPadding();
            factory.initDefaults();
            fastScroll = factory.build();
        }
        // Only the vertical bar is switched here; the horizontal bar is switched by
        // setScrollBarEnabled.
        fastScroll.setVerticalEnabled(enabled);
    }

    /**
     * 单独设置fastScroll是否需要显示
     */
    public void setFastScrollBarShow(boolean isShow) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setVerticalTouchEnabled(isShow);
    }

    public void setScrollBarColor(int color) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setThumbColor(color);
    }
    /**
     * 单独设置fastScroll是否可用
     */
    public void setScrollBarEnabled(boolean enabled) {
        if (fastScroll == null) {
            final FastScrollerFactory factory = new FastScrollerFactory(this);
            factory.resetPadding();
            factory.initDefaults();
            fastScroll = factory.build();
        }
        fastScroll.setHorizontalEnabled(enabled);
    }

    /**
     * 单独设置fastScroll是否需要显示
     */
    public void setScrollBarShow(boolean isShow) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.setHorizontalTouchEnabled(isShow);
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        if (fastScroll == null) {
            return;
        }
        fastScroll.showPopup = enabled;
    }

    /**
     * 弹窗view的动画时长
     * @param duration
     */
    public void setPopupViewAnimationDelta(int duration) {
    }

    public int getVerticalScrollRange() {
        // When the recorded range is larger than the viewport, this returns the live range;
        // otherwise it returns the recorded one. E.g. a recorded 500 with an 800 px viewport gives
        // 500 whatever the content now measures.
        return scrollRange > computeVerticalScrollExtent() ? computeVerticalScrollRange() : scrollRange;
    }


    public FastScroller getFastScroll() {
        return fastScroll;
    }
    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }
    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }
    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    @Override
    public void setIndentType(int type) {
        if (getIndentHelper() != null) getIndentHelper().setIndentType(type);
    }

    @Override
    public int getCustomDefaultIndent() {
        if (getIndentHelper() != null) return getIndentHelper().getCustomDefaultIndent();
        return 0;
    }

    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        if (getIndentHelper() != null) getIndentHelper().setCustomDefaultIndent(customDefaultIndent);
    }

    @Override
    public int getIndentType() {
        if (getIndentHelper() != null) return getIndentHelper().getIndentType();
        return 0;
    }

    @Override
    public void setOffset(int offset) {
        if (getIndentHelper() != null) getIndentHelper().setOffset(offset);
    }

    @Override
    public int getOffset() {
        if (getIndentHelper() != null) return getIndentHelper().getOffset();
        return 0;
    }

    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        if (getIndentHelper() != null) getIndentHelper().setFoldPageMargin(foldPageMargin);
    }

    @Override
    public int getFoldPageMargin() {
        if (getIndentHelper() != null) return getIndentHelper().getFoldPageMargin();
        return 0;
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        if (getIndentHelper() != null) getIndentHelper().setGridIndent(gridIndent);
    }

    @Override
    public int getGridIndent() {
        if (getIndentHelper() != null) return getIndentHelper().getGridIndent();
        return 0;
    }

    @Override
    public Object getVGridDelegate() {
        if (getIndentHelper() != null) return getIndentHelper().getVGridDelegate();
        return null;
    }

    @Override
    public IndentConfig getIndentHelper() {
        // Returns null, so every indent method here takes its null branch: setters do nothing, int
        // getters return 0 and getVGridDelegate returns null.
        return null;
    }

    @Override
    public void bindGridRule(GridRule rule) {
        BreakPointManager.getInstance().bindGridRule(getView(), rule, true);
    }

    @Override
    public boolean filterBreakPoint(int breakPoint, Configuration config, ResponsiveState responsiveState, Object tag) {
        // Accepts the breakpoint only when the singleton's responsive delegate is a GridDelegate
        // and that delegate accepts it; any other delegate, including null, gives false.
        Object delegate = BreakPointManager.getInstance().responsiveDelegate;
        return delegate instanceof GridDelegate
                && ((GridDelegate) delegate).filterBreakPoint(breakPoint, config, responsiveState, tag);
    }

    @Override
    public GridRule getGridRule() {
        // Looks up the rule the singleton holds for this view.
        return BreakPointManager.getInstance().getGridRule(getView());
    }
}
