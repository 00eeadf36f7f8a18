/*
 * A FrameLayout that joins the responsive grid by handing all grid work to one GridDelegate built
 * from its own context and XML attributes. getGridContainer exposes that delegate,
 * getBreakPointChangeListener binds a breakpoint listener to this view, and configuration changes
 * reach the delegate after the framework has handled them.
 */
package com.torviria.widget.responsive.grid.container;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import grid.breakpoint.BreakPointListener;
import grid.breakpoint.BreakPointViewListener;

import app.responsive.grid.GridContainer;
import app.responsive.grid.GridContainerDelegate;
import app.responsive.grid.GridDelegate;

public class VGridContainer extends FrameLayout implements GridContainerDelegate {

    /**
     * Built once in the three-argument constructor, which the other constructors reach, so it is
     * never null after construction.
     */
    public final GridDelegate gridContainerHelper;

    public VGridContainer(Context context) {
        this(context, null);
    }

    public VGridContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        gridContainerHelper = new GridDelegate(this, context, attrs, defStyleAttr, 0);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        // A new listener is made on every call, so callers never share one instance.
        return new BreakPointViewListener(this);
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainerHelper;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridContainerHelper.updateInsetsListener(newConfig);
    }
}
