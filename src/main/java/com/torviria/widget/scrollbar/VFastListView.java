/*
 * A ListView that replaces the platform scrollbar with a FastScroller and registers itself with
 * the shared BreakPointManager for grid rules. The scroller is created lazily by
 * setScrollBarEnabled or setFastScrollBarEnabled; every other scroller setter does nothing until
 * one of those has run. onLayout caches the content height and shows the bar once. Scroll changes
 * show it again, touches reach it before the list, and detaching releases it. Indent settings
 * delegate to getIndentHelper, which returns null here, so they fall back to defaults.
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
import android.widget.ListView;

import com.torviria.core.utils.Logger;

import fastscroll.FastScroller;
import fastscroll.FastScrollerFactory;
import fastscroll.IndentConfig;

import activity.BreakPointManager;

public class VFastListView extends ListView implements IndentConfig, GridRuleHolder {

	/**
	 * Null until one of the two enabling setters builds it; every other use below checks for null
	 * first.
	 */
	public FastScroller fastScroll = null;

	/**
	 * Vertical scroll range cached on each layout; getVerticalScrollRange compares it with the
	 * current extent.
	 */
	public int contentHeight = 0;

	/**
	 * Set on a configuration change and cleared by the next scroll change that reaches a scroller,
	 * so that one scroll cancels the scroller's pending hide.
	 */
	public boolean configurationChanged = false;

	public boolean useNewCalculationAlgo = true;

	public int initialIndex = -1;

	/**
	 * Stays true until a layout pass finds a scroller, so the bar is shown once on that layout
	 * even if the scroller was built after earlier layouts.
	 */
	public boolean isOnCreate = true;

	public VFastListView(Context context) {
		this(context, null);
	}

	public VFastListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VFastListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 0);
		// The built-in vertical bar is turned off so only the FastScroller draws one.
		setVerticalScrollBarEnabled(false);
		setScrollContainer(true);
		// Grid attributes are keyed by this view in the BreakPointManager singleton; getGridRule
		// and bindGridRule use the same key.
		BreakPointManager.getInstance().parseGridAttrs(getView(), attrs, defStyle, 0);
	}

	public void setPopupViewAnimationDelta(int delta) {
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();
		// A nonzero scrollY is passed negated, so a scrollY of 30 reaches onScrollStep as -30.
		if (getScrollY() != 0 && fastScroll != null)
			fastScroll.onScrollStep(-getScrollY());
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recorded even without a scroller, so a scroller created later still cancels its hide on
		// its first scroll change.
		configurationChanged = true;
        if (Logger.enabled) {
            Logger.debug("VFastListView", new StringBuilder("onConfigurationChanged isOnCreate :").append(this.isOnCreate).append(", mFastScroll is null:").append(this.fastScroll == null).toString());
        }
		if (fastScroll != null) {
			// Drawables are rebuilt for the new configuration and the pending hide is cancelled.
			fastScroll.refreshDrawables();
			fastScroll.cancelHide();
		}
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (fastScroll != null) {
			// The field is not cleared here, so the enabling setters will not build a new scroller
			// after detaching.
			fastScroll.release();
		}
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Read before the scroller check, so getVerticalScrollRange sees the latest range even
		// when no scroller exists.
		contentHeight = computeVerticalScrollRange();
        if (Logger.enabled) {
            Logger.debug("VFastListView", new StringBuilder("onLayout isOnCreate :").append(this.isOnCreate).toString());
        }
		if (fastScroll != null && isOnCreate) {
			fastScroll.showScrollbar();
			isOnCreate = false;
		}
	}

	@Override
	public final void onScrollChanged(int l, int t, int oldL, int oldT) {
		super.onScrollChanged(l, t, oldL, oldT);
		if (fastScroll != null) {
			fastScroll.showScrollbar();
			if (configurationChanged) {
				fastScroll.cancelHide();
			}
			configurationChanged = false;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (fastScroll != null) {
			// The scroller sees each event first; when it consumes one, the list's own scrolling
			// and click handling never receive it.
			if (fastScroll.onTouchEvent(event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Mode switching
	 * @param isEditingMode true:editingMode : false:normalMode
	 */
	public void setEditingMode(boolean isEditingMode) {
		// Only stored on the scroller, so a call made before a scroller exists has no effect.
		if (fastScroll == null) {
			return;
		}
		fastScroll.useSimpleTouch = isEditingMode;
	}

	public void setScrollBarEnabled(boolean enabled) {
		if (fastScroll == null) {
			// Both enabling setters build the scroller the same way, so whichever runs first
			// creates it and the other only toggles its own axis.
			FastScrollerFactory factory = new FastScrollerFactory(this);
			factory.resetPadding();
			factory.initDefaults();
			fastScroll = factory.build();
		}
		fastScroll.setHorizontalEnabled(enabled);
	}

	public void setScrollBarColor(int color) {
		if (fastScroll == null) {
			return;
		}

		fastScroll.setThumbColor(color);
	}
	/**
	 * @param show
	 * true : show Horizontal ScrollBar when SW,Touch and Fling
     false : hide Horizontal ScrollBar when SW,Touch and Fling
	 */
	public void setScrollBarShow(boolean show) {
		if (fastScroll == null) {
			return;
		}

		fastScroll.setHorizontalTouchEnabled(show);
	}

	public void setTextPopupViewEnabled(boolean enabled) {
		if (fastScroll == null) {
			return;
		}
		fastScroll.showPopup = enabled;
	}

	public FastScroller getFastScroll() {
		return fastScroll;
	}

	public void setFastScrollBarEnabled(boolean enabled) {
		if (fastScroll == null) {
			FastScrollerFactory factory = new FastScrollerFactory(this);
			factory.resetPadding();
			factory.initDefaults();
			fastScroll = factory.build();
		}

		fastScroll.setVerticalEnabled(enabled);
	}

	public void setFastScrollBarShow(boolean show) {
		if (fastScroll == null) {
			return;
		}

		fastScroll.setVerticalTouchEnabled(show);
	}

	public void setUseNewCalculationAlgo(boolean newAlgo) {
		this.useNewCalculationAlgo = newAlgo;
	}

	public View getView() {
		return this;
	}

	@Override
	public void bindGridRule(GridRule rule) {
		BreakPointManager.getInstance().bindGridRule(getView(), rule, true);
	}

	@Override
	public boolean filterBreakPoint(int breakPoint, Configuration config, ResponsiveState responsiveState, Object tag) {
		Object delegate = BreakPointManager.getInstance().responsiveDelegate;
		// False when the manager's delegate is missing or is not a GridDelegate; otherwise that
		// delegate decides.
		return delegate instanceof GridDelegate
				&& ((GridDelegate) delegate).filterBreakPoint(breakPoint, config, responsiveState, tag);
	}

	/**
	 * Obtain the corresponding grid attributes according to the current breakpoint state
	 */
	@Override
	public GridRule getGridRule() {
		return BreakPointManager.getInstance().getGridRule(getView());
	}

	@Override
	public IndentConfig getIndentHelper() {
		// Returning null makes every indent getter below return 0, getVGridDelegate return null
		// and every indent setter do nothing, unless a subclass overrides this.
		return null;
	}

	@Override
	public int getIndentType() {
		if (getIndentHelper() != null) {
			return getIndentHelper().getIndentType();
		}
		return 0;
	}

	@Override
	public int getOffset() {
		if (getIndentHelper() != null) {
			return getIndentHelper().getOffset();
		}
		return 0;
	}

	@Override
	public int getFoldPageMargin() {
		if (getIndentHelper() != null) {
			return getIndentHelper().getFoldPageMargin();
		}
		return 0;
	}

	@Override
	public int getCustomDefaultIndent() {
		if (getIndentHelper() != null) {
			return getIndentHelper().getCustomDefaultIndent();
		}
		return 0;
	}

	@Override
	public int getGridIndent() {
		if (getIndentHelper() != null) {
			return getIndentHelper().getGridIndent();
		}
		return 0;
	}

	@Override
	public void setIndentType(int indentType) {
		if (getIndentHelper() != null) {
			getIndentHelper().setIndentType(indentType);
		}
	}

	@Override
	public void setOffset(int offset) {
		if (getIndentHelper() != null) {
			getIndentHelper().setOffset(offset);
		}
	}

	@Override
	public void setFoldPageMargin(int foldPageMargin) {
		if (getIndentHelper() != null) {
			getIndentHelper().setFoldPageMargin(foldPageMargin);
		}
	}

	@Override
	public void setCustomDefaultIndent(int customDefaultIndent) {
		if (getIndentHelper() != null) {
			getIndentHelper().setCustomDefaultIndent(customDefaultIndent);
		}
	}

	@Override
	public void setGridIndent(boolean isGridIndent) {
		if (getIndentHelper() != null) {
			getIndentHelper().setGridIndent(isGridIndent);
		}
	}

	@Override
	public Object getVGridDelegate() {
		if (getIndentHelper() != null) {
			return getIndentHelper().getVGridDelegate();
		}
		return null;
	}

	@Override
	public void setSplitScreen(boolean isSplitScreen) {
		if (getIndentHelper() != null) {
			getIndentHelper().setSplitScreen(isSplitScreen);
		}
	}

	@Override
	public void setCardStyle(boolean isCardStyle) {
		if (getIndentHelper() != null) {
			getIndentHelper().setCardStyle(isCardStyle);
		}
	}

	@Override
	public void setLeftSplitScreen(boolean isLeftSplitScreen) {
		if (getIndentHelper() != null) {
			getIndentHelper().setLeftSplitScreen(isLeftSplitScreen);
		}
	}

	public int getHorizontalScrollOffset() {
		int horizontalScrollOffset = computeHorizontalScrollOffset();
		return horizontalScrollOffset;
	}

	public int getHorizontalScrollOExtent() {
		int horizontalScrollExtent = computeHorizontalScrollExtent();
		return horizontalScrollExtent;
	}

	public int getHorizontalScrollRange() {
		int horizontalScrollRange = computeHorizontalScrollRange();
		return horizontalScrollRange;
	}

	public int getVerticalScrollOffset() {
		int verticalScrollOffset = computeVerticalScrollOffset();
		return verticalScrollOffset;
	}

	public int getVerticalScrollExtent() {
		int verticalScrollExtent = computeVerticalScrollExtent();
		return verticalScrollExtent;
	}

	public int getVerticalScrollRange() {
		// The cached layout range is used only when it fits within the visible extent: with
		// contentHeight 800 and extent 1000 it returns 800, while with 1500 and 1000 it recomputes
		// the live range.
		if (contentHeight > computeVerticalScrollExtent()) {
			return computeVerticalScrollRange();
		}
		return contentHeight;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
