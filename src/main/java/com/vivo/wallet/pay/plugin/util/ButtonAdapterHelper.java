/*
 * Reads a fixed-width flag from a view's styled attributes and, when it is set, binds a responsive
 * grid rule that resizes the view as the screen's breakpoint changes. The three attach overloads
 * fill in defaults and end in attachWithStyle, which reads the flag and hands it to
 * applyFixedWidth. applyFixedWidth marks the view with a Boolean tag so later calls do nothing. It
 * then builds five GridOps for levels 1, 2, 4, 8 and 16, registers a listener that rewrites the
 * view's layout params, and binds the rule through the shared BreakPointManager.
 */
package com.vivo.wallet.pay.plugin.util;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


import com.vivo.wallet.pay.plugin.R;

import activity.BreakPointManager;
import grid.breakpoint.BreakPointInfo;
import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;
import grid.breakpoint.GridPair;
import app.grid.GridRule;
import app.misc.DeviceIdHelper;
import app.responsive.grid.GridLayout2;
import app.responsive.grid.LargeScreenMargins;
import app.responsive.grid.MediumScreenMargins;
import app.responsive.grid.SmallScreenMargins;
import app.view.ViewUtils;

import java.util.ArrayList;

/**
 * Stateless static helpers, so any view can be adapted without creating an instance.
 */
public class ButtonAdapterHelper {
    private static final String TAG = "ButtonAdapterHelper";

    /**
     * Passes a null attribute set, so only the default style lookup with style attribute and style
     * resource 0 can supply the flag.
     */
    public static void attach(View view) {
        attach(view, null);
    }

    public static void attach(View view, AttributeSet attributeSet) {
        attach(view, attributeSet, 0);
    }

    public static void attach(View view, AttributeSet attributeSet, int defStyleAttr) {
        attachWithStyle(view, attributeSet, defStyleAttr, 0);
    }

    /**
     * Does nothing for a null view or context, otherwise reads the flag with the given default
     * style attribute and resource.
     */
    public static void attachWithStyle(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        if (view == null || view.getContext() == null) {
            return;
        }
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.PayPluginCustomGridButton, defStyleAttr, defStyleRes);
        // A missing attribute yields false, and applyFixedWidth then returns without binding
        // anything.
        boolean fixedWidth = typedArray.hasValue(R.styleable.PayPluginCustomGridButton_pay_plugin_isFixedWidth) ? typedArray.getBoolean(R.styleable.PayPluginCustomGridButton_pay_plugin_isFixedWidth, false) : false;
        // The TypedArray is released right after the single read and is not touched again.
        typedArray.recycle();
        applyFixedWidth(view, fixedWidth);
    }

    /**
     * Binds a grid rule only when fixedWidth is true and the view is not yet tagged, so repeated
     * calls never stack several rules on one view.
     */
    public static void applyFixedWidth(final View view, boolean fixedWidth) {
        if (view == null || view.getContext() == null) {
            return;
        }
        // The view's own id is used as tag key to mark it as already adapted
        Object tag = view.getTag(view.getId());
        // A missing tag or any non-Boolean value under this key counts as not yet applied.
        boolean alreadyApplied = tag instanceof Boolean ? ((Boolean) tag).booleanValue() : false;
        if (!fixedWidth || alreadyApplied) {
            return;
        }
        try {
            // Android only accepts application resource ids as tag keys, so a view without an id
            // throws here, the outer catch swallows it, and no rule is bound. The tag is set
            // before the rule is built, so a failure later in this block still leaves the view
            // marked and it is not retried.
            view.setTag(view.getId(), Boolean.TRUE);
            GridRule gridRule = new GridRule();
            // The list belongs to the rule itself and is filled in place, so the ops added below
            // become the rule's breakpoints.
            ArrayList<GridOp> gridOps = gridRule.gridOps;
            // The first of five near-identical blocks. Each sets a level, the value list 2, 4, 8
            // and the column list 480, 920, 2400, then the if chain picks value, column count and
            // margins for that level.
            BreakPointInfo breakPointInfo = new BreakPointInfo();
            // The level is written again a few lines down, and the branch chain reads only that
            // later value.
            breakPointInfo.level = 1;
            breakPointInfo.heightLevel = 2;
            breakPointInfo.values = new ArrayList();
            breakPointInfo.columnList = new ArrayList();
            breakPointInfo.level = 1;
            breakPointInfo.values.add(2);
            breakPointInfo.values.add(4);
            breakPointInfo.values.add(8);
            breakPointInfo.columnList.add(480);
            breakPointInfo.columnList.add(920);
            breakPointInfo.columnList.add(2400);
            int level = breakPointInfo.level;
            // The chain tests a level that was just set, so only one branch can run. Here it is
            // level 1, which gives value 200, 2 columns, and 8 for columnValue, margin and gutter.
            if (level == 1) {
                breakPointInfo.value = 200;
                breakPointInfo.column = 2;
                breakPointInfo.columnValue = 8;
                breakPointInfo.margin = 8;
                breakPointInfo.gutter = 8;
            } else if (level == 2) {
                breakPointInfo.value = 524;
                breakPointInfo.column = 4;
                breakPointInfo.columnValue = SmallScreenMargins.cardMargin;
                breakPointInfo.margin = SmallScreenMargins.sideMargin;
                breakPointInfo.gutter = 8;
            } else if (level == 4) {
                breakPointInfo.value = 920;
                breakPointInfo.column = 8;
                breakPointInfo.columnValue = MediumScreenMargins.cardMargin;
                breakPointInfo.margin = MediumScreenMargins.sideMargin;
                breakPointInfo.gutter = 8;
            } else if (level == 8) {
                breakPointInfo.value = 2400;
                breakPointInfo.column = 12;
                breakPointInfo.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo.margin = LargeScreenMargins.sideMargin;
                breakPointInfo.gutter = 8;
            } else if (level == 16) {
                breakPointInfo.value = 2400;
                breakPointInfo.column = 12;
                breakPointInfo.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo.margin = LargeScreenMargins.sideMargin;
                breakPointInfo.gutter = 8;
            }
            // The level 1 pair is flagged fixed below but never gets a span, so it keeps whatever
            // a new GridPair holds.
            GridPair gridPair = new GridPair();
            // Each op gets its own DeviceIdHelper built with 9, which is stored as that op's
            // gridChild.
            DeviceIdHelper deviceIdHelper = new DeviceIdHelper(9);
            // Level 2 block: the chain takes the value 524 branch with 4 columns and the
            // small-screen card and side margins.
            BreakPointInfo breakPointInfo2 = new BreakPointInfo();
            breakPointInfo2.level = 1;
            breakPointInfo2.heightLevel = 2;
            breakPointInfo2.values = new ArrayList();
            breakPointInfo2.columnList = new ArrayList();
            breakPointInfo2.level = 2;
            breakPointInfo2.values.add(2);
            breakPointInfo2.values.add(4);
            breakPointInfo2.values.add(8);
            breakPointInfo2.columnList.add(480);
            breakPointInfo2.columnList.add(920);
            breakPointInfo2.columnList.add(2400);
            int level2 = breakPointInfo2.level;
            if (level2 == 1) {
                breakPointInfo2.value = 200;
                breakPointInfo2.column = 2;
                breakPointInfo2.columnValue = 8;
                breakPointInfo2.margin = 8;
                breakPointInfo2.gutter = 8;
            } else if (level2 == 2) {
                breakPointInfo2.value = 524;
                breakPointInfo2.column = 4;
                breakPointInfo2.columnValue = SmallScreenMargins.cardMargin;
                breakPointInfo2.margin = SmallScreenMargins.sideMargin;
                breakPointInfo2.gutter = 8;
            } else if (level2 == 4) {
                breakPointInfo2.value = 920;
                breakPointInfo2.column = 8;
                breakPointInfo2.columnValue = MediumScreenMargins.cardMargin;
                breakPointInfo2.margin = MediumScreenMargins.sideMargin;
                breakPointInfo2.gutter = 8;
            } else if (level2 == 8) {
                breakPointInfo2.value = 2400;
                breakPointInfo2.column = 12;
                breakPointInfo2.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo2.margin = LargeScreenMargins.sideMargin;
                breakPointInfo2.gutter = 8;
            } else if (level2 == 16) {
                breakPointInfo2.value = 2400;
                breakPointInfo2.column = 12;
                breakPointInfo2.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo2.margin = LargeScreenMargins.sideMargin;
                breakPointInfo2.gutter = 8;
            }
            GridPair gridPair2 = new GridPair();
            DeviceIdHelper deviceIdHelper2 = new DeviceIdHelper(9);
            // Level 4 block: value 920, 8 columns, medium-screen margins.
            BreakPointInfo breakPointInfo3 = new BreakPointInfo();
            breakPointInfo3.level = 1;
            breakPointInfo3.heightLevel = 2;
            breakPointInfo3.values = new ArrayList();
            breakPointInfo3.columnList = new ArrayList();
            breakPointInfo3.level = 4;
            breakPointInfo3.values.add(2);
            breakPointInfo3.values.add(4);
            breakPointInfo3.values.add(8);
            breakPointInfo3.columnList.add(480);
            breakPointInfo3.columnList.add(920);
            breakPointInfo3.columnList.add(2400);
            int level3 = breakPointInfo3.level;
            if (level3 == 1) {
                breakPointInfo3.value = 200;
                breakPointInfo3.column = 2;
                breakPointInfo3.columnValue = 8;
                breakPointInfo3.margin = 8;
                breakPointInfo3.gutter = 8;
            } else if (level3 == 2) {
                breakPointInfo3.value = 524;
                breakPointInfo3.column = 4;
                breakPointInfo3.columnValue = SmallScreenMargins.cardMargin;
                breakPointInfo3.margin = SmallScreenMargins.sideMargin;
                breakPointInfo3.gutter = 8;
            } else if (level3 == 4) {
                breakPointInfo3.value = 920;
                breakPointInfo3.column = 8;
                breakPointInfo3.columnValue = MediumScreenMargins.cardMargin;
                breakPointInfo3.margin = MediumScreenMargins.sideMargin;
                breakPointInfo3.gutter = 8;
            } else if (level3 == 8) {
                breakPointInfo3.value = 2400;
                breakPointInfo3.column = 12;
                breakPointInfo3.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo3.margin = LargeScreenMargins.sideMargin;
                breakPointInfo3.gutter = 8;
            } else if (level3 == 16) {
                breakPointInfo3.value = 2400;
                breakPointInfo3.column = 12;
                breakPointInfo3.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo3.margin = LargeScreenMargins.sideMargin;
                breakPointInfo3.gutter = 8;
            }
            GridPair gridPair3 = new GridPair();
            DeviceIdHelper deviceIdHelper3 = new DeviceIdHelper(9);
            // Level 8 block: value 2400, 12 columns, large-screen margins.
            BreakPointInfo breakPointInfo4 = new BreakPointInfo();
            breakPointInfo4.level = 1;
            breakPointInfo4.heightLevel = 2;
            breakPointInfo4.values = new ArrayList();
            breakPointInfo4.columnList = new ArrayList();
            breakPointInfo4.level = 8;
            breakPointInfo4.values.add(2);
            breakPointInfo4.values.add(4);
            breakPointInfo4.values.add(8);
            breakPointInfo4.columnList.add(480);
            breakPointInfo4.columnList.add(920);
            breakPointInfo4.columnList.add(2400);
            int level4 = breakPointInfo4.level;
            if (level4 == 1) {
                breakPointInfo4.value = 200;
                breakPointInfo4.column = 2;
                breakPointInfo4.columnValue = 8;
                breakPointInfo4.margin = 8;
                breakPointInfo4.gutter = 8;
            } else if (level4 == 2) {
                breakPointInfo4.value = 524;
                breakPointInfo4.column = 4;
                breakPointInfo4.columnValue = SmallScreenMargins.cardMargin;
                breakPointInfo4.margin = SmallScreenMargins.sideMargin;
                breakPointInfo4.gutter = 8;
            } else if (level4 == 4) {
                breakPointInfo4.value = 920;
                breakPointInfo4.column = 8;
                breakPointInfo4.columnValue = MediumScreenMargins.cardMargin;
                breakPointInfo4.margin = MediumScreenMargins.sideMargin;
                breakPointInfo4.gutter = 8;
            } else if (level4 == 8) {
                breakPointInfo4.value = 2400;
                breakPointInfo4.column = 12;
                breakPointInfo4.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo4.margin = LargeScreenMargins.sideMargin;
                breakPointInfo4.gutter = 8;
            } else if (level4 == 16) {
                breakPointInfo4.value = 2400;
                breakPointInfo4.column = 12;
                breakPointInfo4.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo4.margin = LargeScreenMargins.sideMargin;
                breakPointInfo4.gutter = 8;
            }
            GridPair gridPair4 = new GridPair();
            DeviceIdHelper deviceIdHelper4 = new DeviceIdHelper(9);
            // Level 16 block: same values as level 8, so the two largest breakpoints size the view
            // the same way.
            BreakPointInfo breakPointInfo5 = new BreakPointInfo();
            breakPointInfo5.level = 1;
            breakPointInfo5.heightLevel = 2;
            breakPointInfo5.values = new ArrayList();
            breakPointInfo5.columnList = new ArrayList();
            breakPointInfo5.level = 16;
            breakPointInfo5.values.add(2);
            breakPointInfo5.values.add(4);
            breakPointInfo5.values.add(8);
            breakPointInfo5.columnList.add(480);
            breakPointInfo5.columnList.add(920);
            breakPointInfo5.columnList.add(2400);
            int level5 = breakPointInfo5.level;
            if (level5 == 1) {
                breakPointInfo5.value = 200;
                breakPointInfo5.column = 2;
                breakPointInfo5.columnValue = 8;
                breakPointInfo5.margin = 8;
                breakPointInfo5.gutter = 8;
            } else if (level5 == 2) {
                breakPointInfo5.value = 524;
                breakPointInfo5.column = 4;
                breakPointInfo5.columnValue = SmallScreenMargins.cardMargin;
                breakPointInfo5.margin = SmallScreenMargins.sideMargin;
                breakPointInfo5.gutter = 8;
            } else if (level5 == 4) {
                breakPointInfo5.value = 920;
                breakPointInfo5.column = 8;
                breakPointInfo5.columnValue = MediumScreenMargins.cardMargin;
                breakPointInfo5.margin = MediumScreenMargins.sideMargin;
                breakPointInfo5.gutter = 8;
            } else if (level5 == 8) {
                breakPointInfo5.value = 2400;
                breakPointInfo5.column = 12;
                breakPointInfo5.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo5.margin = LargeScreenMargins.sideMargin;
                breakPointInfo5.gutter = 8;
            } else if (level5 == 16) {
                breakPointInfo5.value = 2400;
                breakPointInfo5.column = 12;
                breakPointInfo5.columnValue = LargeScreenMargins.cardMargin;
                breakPointInfo5.margin = LargeScreenMargins.sideMargin;
                breakPointInfo5.gutter = 8;
            }
            GridPair gridPair5 = new GridPair();
            DeviceIdHelper deviceIdHelper5 = new DeviceIdHelper(9);
            // getDimension converts the dp resources to pixels for the current display. Only
            // levels 2, 4 and 8 get a span, so these widths grow with the breakpoint.
            gridPair2.span = view.getResources().getDimension(R.dimen.pay_plugin_dimen_dp_264);
            gridPair3.span = view.getResources().getDimension(R.dimen.pay_plugin_dimen_dp_310);
            gridPair4.span = view.getResources().getDimension(R.dimen.pay_plugin_dimen_dp_388);
            // All five pairs are fixed-width, so for these ops the listener always takes the fixed
            // branch and ignores offset and spacing.
            gridPair.isFixedWidth = true;
            gridPair2.isFixedWidth = true;
            gridPair3.isFixedWidth = true;
            gridPair4.isFixedWidth = true;
            gridPair5.isFixedWidth = true;
            // Ops are added in ascending level order, 1, 2, 4, 8, 16, each linking its breakpoint,
            // pair and child.
            GridOp gridOp = new GridOp();
            gridOp.breakPoint = breakPointInfo;
            gridOp.gridPair = gridPair;
            gridOp.gridChild = deviceIdHelper;
            gridOps.add(gridOp);
            GridOp gridOp2 = new GridOp();
            gridOp2.breakPoint = breakPointInfo2;
            gridOp2.gridPair = gridPair2;
            gridOp2.gridChild = deviceIdHelper2;
            gridOps.add(gridOp2);
            GridOp gridOp3 = new GridOp();
            gridOp3.breakPoint = breakPointInfo3;
            gridOp3.gridPair = gridPair3;
            gridOp3.gridChild = deviceIdHelper3;
            gridOps.add(gridOp3);
            GridOp gridOp4 = new GridOp();
            gridOp4.breakPoint = breakPointInfo4;
            gridOp4.gridPair = gridPair4;
            gridOp4.gridChild = deviceIdHelper4;
            gridOps.add(gridOp4);
            GridOp gridOp5 = new GridOp();
            gridOp5.breakPoint = breakPointInfo5;
            gridOp5.gridPair = gridPair5;
            gridOp5.gridChild = deviceIdHelper5;
            gridOps.add(gridOp5);
            // Runs on each breakpoint change with the op that now applies and recomputes the
            // view's width and margins from that op's pair and layout.
            gridRule.addBreakPointListener(new BreakPointListener() {
                @Override
                public void onBreakPointChange(GridOp gridOp) {
                    float span = gridOp.gridPair.span;
                    GridLayout2 layout = gridOp.gridLayout;
                    // Card layouts measure with the card item width instead of the plain item
                    // width.
                    int itemWidth = layout.card ? layout.cardItemWidth : layout.itemWidth;
                    int spacing = ViewUtils.dpToPx(layout.space);
                    GridPair pair = gridOp.gridPair;
                    boolean isFixed = pair.isFixedWidth;
                    float offset = pair.offset;
                    // Offsets below the column count are given in columns, not pixels
                    if (offset < gridOp.breakPoint.column) {
                        offset *= itemWidth;
                    }
                    try {
                        // The cast throws if the parent's params are not MarginLayoutParams or are
                        // null. The catch below then leaves the layout as it was.
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        if (isFixed) {
                            int edgeSpace = ViewUtils.dpToPxWithContext(view.getContext(), 40.0f);
                            // Example at density 3: edgeSpace is 120 px and a 264 dp span is 792
                            // px. A 900 px window is under 912, so the view fills the width with
                            // 60 px on each side. A 1080 px window gives a width of exactly 792.
                            if (gridOp.gridLayout.windowWidth < edgeSpace + span) {
                                int halfEdgeSpace = edgeSpace / 2;
                                marginLayoutParams.setMarginStart(halfEdgeSpace);
                                marginLayoutParams.setMarginEnd(halfEdgeSpace);
                                // -1 is MATCH_PARENT, so the side margins alone keep the view off
                                // the edges.
                                marginLayoutParams.width = -1;
                            } else {
                                marginLayoutParams.width = (int) span;
                            }
                        } else {
                            // Here span is treated as a column count. Example: span 2, itemWidth
                            // 100 and spacing 24 give 24 + 200 = 224 px.
                            marginLayoutParams.width = (int) ((span - 1.0f) * spacing + itemWidth * span);
                            marginLayoutParams.setMarginStart((int) offset);
                        }
                        // Re-applying the params is what makes the new width and margins take
                        // effect in layout.
                        view.setLayoutParams(marginLayoutParams);
                    } catch (Exception ignored) {
                    }
                }
            });
            // Registers the rule for this view with the shared manager, which then delivers the
            // breakpoint callbacks above.
            BreakPointManager.getInstance().bindGridRule(view, gridRule, false);
        } catch (Exception ignored) {
        }
    }
}
