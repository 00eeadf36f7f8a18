/*
 * Resizes a GridView when a bound grid rule reports a breakpoint change. bindGridRule registers
 * this view as the listener, and onBreakPointChange turns the change's span, offset, margins and
 * gutter into a pixel width, start padding, column width, column count and spacing.
 * isReferenceSelf, set from the rule's reference, decides whether the view sets its own width and
 * padding. It also makes each measure post a fresh breakpoint pick based on the view's own size.
 * The GridDelegate built in the constructor holds the container state.
 */
package com.torviria.widget.scrollbar;

import app.grid.GridRule;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;
import grid.breakpoint.GridPair;

import app.misc.DeviceIdHelper;

import com.torviria.core.utils.Logger;

import app.responsive.grid.GridContainer;
import app.responsive.grid.GridContainerDelegate;
import app.responsive.grid.GridDelegate;
import app.view.ViewUtils;

/**
 * 优化后的{@link GridView}控件<br>
 */
public class VGridView extends GridView implements GridContainerDelegate,
        BreakPointListener {

    public final GridDelegate gridContainer;
    public boolean isReferenceSelf;
    public GridRule gridRule;

    public VGridView(Context context) {
        this(context, null);
    }

    public VGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // The delegate gets this view, the XML attributes and an indent style resource as its
        // defaults.
        gridContainer = new GridDelegate(this, context, attrs, defStyleAttr,
                R.style.Torviria_VScrollbar_VGridView_Indent);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        Logger.debug("responsive_6.1.0.3", "getBreakPointChangeListener()");
        return this;
    }

    @Override
    public final void bindGridRule(GridRule gridRule) {
        gridRule.addBreakPointListener(getBreakPointChangeListener());
        getGridContainer().bindGridRule(gridRule);
        // Only the reference "component" makes the grid follow this view's own size; in that case
        // onBreakPointChange leaves the width and padding alone.
        isReferenceSelf = TextUtils.equals(gridRule.reference, "component");

        // onBreakPointChange reads gridOps from this field when it looks up margins.
        this.gridRule = gridRule;
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    @Override
    public final void onBreakPointChange(GridOp change) {
        GridPair gridPair = change.gridPair;
        DeviceIdHelper gridChild = change.gridChild;

        int span = (int) gridPair.span;
        int itemWidth = change.gridLayout.card ? change.gridLayout.cardItemWidth
                : change.gridLayout.itemWidth;
        int gridSpace = ViewUtils.dpToPx(change.gridLayout.space);
        int gridMargin = ViewUtils.dpToPx(change.gridLayout.card ? change.gridLayout.cardMargins
                : change.gridLayout.margins);

        int level = change.breakPoint.level;
        int offset = gridPair.offset;
        // An offset below the breakpoint's column count is read as a number of columns and turned
        // into pixels with the item width from before the margin update; e.g. offset 2 with
        // itemWidth 100 gives 200. Any other offset is used as it is.
        if (gridPair.offset < change.breakPoint.column) {
            offset *= itemWidth;
        }

        // The first op whose breakpoint level matches supplies the margin, used without dp
        // conversion; with no match the converted layout margin stays.
        for (Object op : gridRule.gridOps) {
            GridOp element = (GridOp) op;
            if(level == element.breakPoint.level){
                gridMargin = element.breakPoint.margin;
                break;
            } else {
                continue;
            }
        }

        if (change.gridLayout.card) {
            change.gridLayout.cardMargins = gridMargin;
        } else {
            change.gridLayout.margins = gridMargin;
        }
        // Item width is recalculated from the window width after the chosen margin is written
        // back, and all widths below use this new value.
        itemWidth = change.gridLayout.calculateGridItemWidth(change.gridLayout.windowWidth);


        if (!isReferenceSelf) {
            // E.g. span 4, itemWidth 100 and gridSpace 16 give 4*100 + 3*16 = 448; the width is
            // applied only when the layout params carry margins.
            int viewWidth = span * itemWidth + (span - 1) * gridSpace;

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                params.width = viewWidth;
                setLayoutParams(params);
            }

            // Start padding becomes the offset, while top, end and bottom padding are kept.
            setPaddingRelative(offset, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }

        float childSpan = (float) gridChild.span;
        int childGutter = gridChild.gutter;
        float childColumn = (float) gridChild.column;
        // 整数部分的跨列宽度加上间距，小数部分按比例占一列
        int wholeSpan = (int) childSpan;
        float wholeSpanWidth = wholeSpan * itemWidth;
        // E.g. childSpan 2.5, itemWidth 100 and gridSpace 16: wholeSpan 2 gives 200 + 16 for the
        // whole part, plus 0.5*100, so 266; childSpan 1 gives just 100.
        float childWidth = (childSpan - wholeSpan) * itemWidth +
                (wholeSpan > 1 ? wholeSpanWidth + (wholeSpan - 1) * gridSpace : wholeSpanWidth);
        // A child that needs more columns than the breakpoint has gets a column width of 0, while
        // its column count below is still applied.
        if (childColumn > change.breakPoint.column) {
            childWidth = 0.0F;
        }
        setColumnWidth(Math.round(childWidth));
        setNumColumns(Math.round(childColumn));
        // Spacing between columns is the child gutter; the column width holds only inner gaps.
        setHorizontalSpacing(ViewUtils.dpToPx(childGutter));
        if(Logger.enabled) Logger.debug("responsive_6.1.0.3", "onBreakPointChange: isReferenceSelf=" + isReferenceSelf
                + " span=" + span + " itemWidth=" + itemWidth
                + " gridSpace=" + gridSpace + " gridMargin=" + gridMargin
                + " level=" + level + " offset=" + offset + " gridMargin=" + gridMargin
                + " childSpan=" + childSpan + " childWidth=" + childWidth
                + " childColumn=" + childColumn + " childGutter=" + childGutter
        );
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridContainer.updateInsetsListener(newConfig);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isReferenceSelf) {
            // Once measured, the breakpoint is picked again from this view's own size (-2).
            post(() -> gridContainer.filterBreakPoint(new int[]{-2}, getResources().getConfiguration(),
                    gridContainer.getResponsiveState(), null));
        }

    }
}
