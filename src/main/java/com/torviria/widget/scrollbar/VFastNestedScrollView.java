/*
 * A NestedScrollView with the same FastScroller and grid wiring as VFastListView. The two enabling
 * setters build the scroller lazily. It is shown once on the first layout that finds it and shown
 * again on scroll changes. It gets touches first and is released on detach. The view also tracks
 * content height on layout and whenever a scroll computation finds it at the top, and it catches
 * IllegalArgumentException from touch handling, reporting such events as consumed. Grid rules go
 * through the BreakPointManager singleton keyed by this view; indent settings fall back to
 * defaults because getIndentHelper returns null.
 */
package com.torviria.widget.scrollbar;

import app.grid.GridRule;
import app.grid.GridRuleHolder;
import app.responsive.grid.GridDelegate;
import app.responsive.grid.ResponsiveState;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.Logger;

import fastscroll.FastScroller;
import fastscroll.FastScrollerFactory;
import fastscroll.IndentConfig;

import activity.BreakPointManager;

public class VFastNestedScrollView extends NestedScrollView implements IndentConfig, GridRuleHolder {

	/**
	 * Null until setScrollBarEnabled or setFastScrollBarEnabled builds it; the other setters
	 * return early while it is null.
	 */
	public FastScroller fastScroll = null;

	/**
	 * Updated on every layout and on each computeScroll at scrollY 0; read by
	 * getVerticalScrollRange.
	 */
	public int contentHeight = 0;

	/**
	 * Raised by onConfigurationChanged and lowered by the next scroll change seen with a scroller,
	 * which cancels the pending hide once.
	 */
	public boolean configurationChanged = false;

	/**
	 * Cleared only after a layout finds a scroller, so the one-time show happens on that layout.
	 */
	public boolean isOnCreate = true;

	public VFastNestedScrollView(Context context) {
		this(context, null);
	}

	public VFastNestedScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VFastNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Disables the built-in vertical bar, leaving the FastScroller as the only one.
		setVerticalScrollBarEnabled(false);
		setScrollContainer(true);
		// Registers this view's grid attributes under its own key, which getGridRule and
		// bindGridRule use later.
		BreakPointManager.getInstance().parseGridAttrs(getView(), attrs, defStyle, 0);
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();
		// At the top, contentHeight goes through getVerticalScrollRange, which keeps the cached
		// value unless it exceeds the extent: with 600 cached and an extent of 1000 it stays 600
		// until the next layout, while with 1500 it becomes the live range.
		if (getScrollY() == 0)
			contentHeight = getVerticalScrollRange();

	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
        if (Logger.enabled) {
            Logger.debug("VFastNestedScrollView", new StringBuilder("onLayout isOnCreate :").append(this.isOnCreate).toString());
        }

		// Computed after super.onLayout, so the range reflects the child's new position and size.
		contentHeight = computeVerticalScrollRange();
		if (fastScroll != null  && isOnCreate) {
			fastScroll.showScrollbar();
			isOnCreate = false;
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        if (Logger.enabled) {
            Logger.debug("VFastNestedScrollView", new StringBuilder("onConfigurationChanged isOnCreate :").append(this.isOnCreate).append(", mFastScroll is null:").append(this.fastScroll == null).toString());
        }
		configurationChanged = true;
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
			// The field is not cleared, so the enabling setters will not build a new scroller
			// after detaching.
			fastScroll.release();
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
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		try{
			// An IllegalArgumentException from normal dispatch is swallowed and the event is
			// reported as handled by returning true, rather than propagating.
			return super.dispatchTouchEvent(ev);
		}catch (IllegalArgumentException e){
		}

		return true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (fastScroll != null) {
			// The scroller gets each event first; only when it declines does the scroll view
			// handle it, with the same fallback to true on IllegalArgumentException.
			if (fastScroll.onTouchEvent(event)) {
				return true;
			}
		}
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
		}
		return true;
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

	public void setScrollBarColor(int color) {
		if (fastScroll == null) {
			return;
		}

		fastScroll.setThumbColor(color);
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

	/**
	 * The lint suppression lets these public getters call NestedScrollView's compute methods,
	 * which lint flags as restricted.
	 */
	@SuppressLint("RestrictedApi")
	public int getHorizontalScrollOffset() {
		int horizontalScrollOffset = computeHorizontalScrollOffset();
		return horizontalScrollOffset;
	}

	@SuppressLint("RestrictedApi")
	public int getHorizontalScrollOExtent() {
		int horizontalScrollExtent = computeHorizontalScrollExtent();
		return horizontalScrollExtent;
	}

	@SuppressLint("RestrictedApi")
	public int getHorizontalScrollRange() {
		int horizontalScrollRange = computeHorizontalScrollRange();
		return horizontalScrollRange;
	}

	@SuppressLint("RestrictedApi")
	public int getVerticalScrollOffset() {
		int verticalScrollOffset = computeVerticalScrollOffset();
		return verticalScrollOffset;
	}

	@SuppressLint("RestrictedApi")
	public int getVerticalScrollExtent() {
		int verticalScrollExtent = computeVerticalScrollExtent();
		return verticalScrollExtent;
	}

	@SuppressLint("RestrictedApi")
	public int getVerticalScrollRange() {
		// The cached range is used only while it fits the visible extent: 800 against an extent of
		// 1000 returns 800, while 1500 against 1000 returns the live range.
		if (contentHeight > computeVerticalScrollExtent()) {
			return computeVerticalScrollRange();
		}
		return contentHeight;
	}

	public void setPopupViewAnimationDelta(int delta) {
	}
}
