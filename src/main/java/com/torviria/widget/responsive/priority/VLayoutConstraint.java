/*
 * A FrameLayout that lays its children out in one horizontal row instead of stacking them. It
 * joins the responsive grid through a GridDelegate and exposes an AutoLayout object. onMeasure
 * measures every child with the parent's specs and takes the full spec sizes itself. onLayout then
 * places the children left to right at those measured sizes. Configuration changes go to the
 * GridDelegate.
 */
package com.torviria.widget.responsive.priority;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.graphics.shapes.k_2;

import grid.breakpoint.BreakPointListener;
import grid.breakpoint.BreakPointViewListener;

import autolayout.AutoLayout;

import java.util.ArrayList;

import app.responsive.grid.GridContainer;
import app.responsive.grid.GridContainerDelegate;
import app.responsive.grid.GridDelegate;

public class VLayoutConstraint extends FrameLayout implements GridContainerDelegate {
  /**
   * Exposed through getIAutoLayout; onMeasure reads its list and throws rather than measure while
   * that list holds any element.
   */
  public final k_2 autoLayout = new k_2(2);
  /**
   * Built from this view alone, unlike VGridContainer, so the XML attributes are not passed to
   * this grid delegate.
   */
  public final GridDelegate gridContainerHelper = new GridDelegate(this);

  public VLayoutConstraint(Context context) {
    this(context, null);
  }

  public VLayoutConstraint(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VLayoutConstraint(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr, 0);
  }

  @Override
  public BreakPointListener getBreakPointChangeListener() {
    return new BreakPointViewListener(this);
  }

  @Override
  public GridContainer getGridContainer() {
    return gridContainerHelper;
  }

  public AutoLayout getIAutoLayout() {
    return autoLayout;
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    gridContainerHelper.updateInsetsListener(newConfig);
  }

  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b) {
    // Children go left to right from x = 0 along the top edge, each at its measured size, ignoring
    // padding and the given bounds; with widths 100 and 50 the first spans 0 to 100 and the second
    // 100 to 150.
    int childCount = getChildCount();
    if (childCount < 1) {
      return;
    }
    int offsetLeft = 0;
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      int childLeft = offsetLeft;
      int childRight = childLeft + childWidth;
      child.layout(childLeft, 0, childRight, childHeight);
      offsetLeft = childRight;
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
    int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
    int childCount = getChildCount();
    // With no children only the breakpoint filter runs and the view takes the full spec sizes;
    // with one or more the children are measured first, for onLayout.
    if (childCount >= 1) {
      // Any element in this list aborts measuring with an IllegalStateException whose message is
      // the first element.
      ArrayList constraints = autoLayout.r;
      if (constraints.size() - 1 >= 0) {
        throw new IllegalStateException(String.valueOf(constraints.get(0)));
      }
      if (childCount > 0) {
        View view = getChildAt(0);
        view.getLayoutParams();
        String viewId = "k_" + view.hashCode();
        ArrayList viewConstraints = autoLayout.r;
        if (!TextUtils.isEmpty(viewId) && !viewConstraints.isEmpty() && viewConstraints.size() - 1 >= 0) {
          throw new IllegalStateException(String.valueOf(viewConstraints.get(0)));
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
      }
    }
    filterBreakPoint(-2, null, null, null);
    setMeasuredDimension(desiredWidth, desiredHeight);
  }
}
