/*
 * Wraps RelativeLayout so that a GridDelegate can drive breakpoint-based grid layout. The delegate
 * is created right after the super call and is returned by getGridContainer. Configuration changes
 * are passed on to the delegate's inset listener. After each measure pass, the layout gives the
 * delegate its measured width plus its horizontal margins, unless formatting is enabled.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import grid.breakpoint.BreakPointListener;
import grid.breakpoint.BreakPointViewListener;

import app.responsive.grid.GridContainer;
import app.responsive.grid.GridContainerDelegate;
import app.responsive.grid.GridDelegate;

public class VGridRelativeLayout extends RelativeLayout implements GridContainerDelegate {
    @Override
    public GridContainer getGridContainer() {
        return gridHelper;
    }

    /**
     * Final, so it is assigned once in the constructor and read by every later callback.
     */
    public final GridDelegate gridHelper;

    public VGridRelativeLayout(Context context) {
        this(context, null);
    }

    public VGridRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        gridHelper = new GridDelegate(this, context, attrs, defStyleAttr, 0);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridHelper.updateInsetsListener(newConfig);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width report is skipped while formattingEnabled is set.
        if (gridHelper.formattingEnabled) return;
        // Needs MarginLayoutParams from the parent; other types make the cast throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int measuredWidth = getMeasuredWidth();
        // For example, a measured width of 1000 with margins of 40 and 40 reports 1080.
        gridHelper.setWindowWidth(measuredWidth + lp.leftMargin + lp.rightMargin);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        // Returns a new listener bound to this view on each call, without caching.
        return new BreakPointViewListener(this);
    }
}
