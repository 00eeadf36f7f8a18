/*
 * Lets an implementer forward grid rule work to the GridContainer it returns, and builds a default
 * rule when none is given. initGridRule makes five breakpoint ops for levels 1, 2, 4, 8 and 16,
 * each with the same three height steps, adds them in ascending width order and then binds the
 * rule. Binding, reading the rule and both breakpoint filters are all forwarded to the container.
 * When the container is null, each of them does nothing or returns null or false. The container is
 * fetched again on each call rather than kept.
 */
package app.grid;

import android.content.res.Configuration;

import java.util.ArrayList;

import app.misc.DeviceIdHelper;
import app.responsive.grid.GridContainer;
import app.responsive.grid.LargeScreenMargins;
import app.responsive.grid.MediumScreenMargins;
import app.responsive.grid.ResponsiveState;
import app.responsive.grid.SmallScreenMargins;
import grid.breakpoint.BreakPointInfo;
import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;
import grid.breakpoint.GridPair;

public interface GridRuleProvider extends GridRuleHolder {
    GridContainer getGridContainer();

    /**
     * Does nothing without a container. A null rule is replaced by a freshly built default, and a
     * non-null rule is bound as given.
     */
    default void initGridRule(GridRule gridRule) {
        // Height steps in ascending order, paired by index with the level values below. The
        // controller relies on this order when it picks the first step at or above the current
        // height.
        Integer largeHeight = 2400;
        Integer mediumHeight = 920;
        Integer smallHeight = 480;
        Integer largeValue = 8;
        Integer mediumValue = 4;
        Integer smallValue = 2;
        // Checked before building anything, so no default rule is made when it could not be bound.
        if (getGridContainer() == null) {
            return;
        }
        GridRule gridRule2;
        if (gridRule == null) {
            // A new rule starts with adapter "spring", reference "window" and mode 1, so the
            // height steps matter only if mode is later set to 2.
            gridRule2 = new GridRule();

            BreakPointInfo breakPointInfo = new BreakPointInfo();
            // Each block sets level to 1 and heightLevel to 2 before setting its own level. The
            // value set last before the switch selects the defaults.
            breakPointInfo.level = 1;
            // heightLevel 2 is only a starting value. In mode 2 the controller overwrites it with
            // the chosen step's level.
            breakPointInfo.heightLevel = 2;
            breakPointInfo.values = new ArrayList<>();
            breakPointInfo.columnList = new ArrayList<>();
            breakPointInfo.level = 1;
            // values and columnList must keep the same length and order: 2 pairs with 480, 4 with
            // 920, and 8 with 2400.
            breakPointInfo.values.add(smallValue);
            breakPointInfo.values.add(mediumValue);
            breakPointInfo.values.add(largeValue);
            breakPointInfo.columnList.add(smallHeight);
            breakPointInfo.columnList.add(mediumHeight);
            breakPointInfo.columnList.add(largeHeight);
            // defaults for the breakpoint level
            switch (breakPointInfo.level) {
                // Level 1 uses fixed numbers: a 200 width limit, 2 columns, and 8 for column
                // value, margin and gutter. The other levels take column value and margin from the
                // matching margin holder.
                case 1:
                    // value is the upper width bound that findBreakPointOp compares with the
                    // controller's px width.
                    breakPointInfo.value = 200;
                    breakPointInfo.column = 2;
                    breakPointInfo.columnValue = 8;
                    breakPointInfo.margin = 8;
                    breakPointInfo.gutter = 8;
                    break;
                case 2:
                    breakPointInfo.value = 524;
                    breakPointInfo.column = 4;
                    breakPointInfo.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo.margin = SmallScreenMargins.sideMargin;
                    // Gutter is 8 at every level in this switch.
                    breakPointInfo.gutter = 8;
                    break;
                case 4:
                    breakPointInfo.value = 920;
                    breakPointInfo.column = 8;
                    breakPointInfo.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo.value = 2400;
                    breakPointInfo.column = 12;
                    breakPointInfo.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo.gutter = 8;
                    break;
                // Any other level sets none of these fields here.
                default:
                    break;
            }
            GridPair gridPair = new GridPair();
            // Each op gets its own new GridPair and DeviceIdHelper; none is reused across ops.
            DeviceIdHelper gridChild = new DeviceIdHelper(9);

            BreakPointInfo breakPointInfo2 = new BreakPointInfo();
            breakPointInfo2.level = 1;
            breakPointInfo2.heightLevel = 2;
            breakPointInfo2.values = new ArrayList<>();
            breakPointInfo2.columnList = new ArrayList<>();
            // Second op: level 2 selects the 524 limit and 4 columns, with margins from
            // SmallScreenMargins.
            breakPointInfo2.level = 2;
            breakPointInfo2.values.add(smallValue);
            breakPointInfo2.values.add(mediumValue);
            breakPointInfo2.values.add(largeValue);
            breakPointInfo2.columnList.add(smallHeight);
            breakPointInfo2.columnList.add(mediumHeight);
            breakPointInfo2.columnList.add(largeHeight);
            switch (breakPointInfo2.level) {
                case 1:
                    breakPointInfo2.value = 200;
                    breakPointInfo2.column = 2;
                    breakPointInfo2.columnValue = 8;
                    breakPointInfo2.margin = 8;
                    breakPointInfo2.gutter = 8;
                    break;
                case 2:
                    breakPointInfo2.value = 524;
                    breakPointInfo2.column = 4;
                    breakPointInfo2.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo2.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo2.gutter = 8;
                    break;
                case 4:
                    breakPointInfo2.value = 920;
                    breakPointInfo2.column = 8;
                    breakPointInfo2.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo2.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo2.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo2.value = 2400;
                    breakPointInfo2.column = 12;
                    breakPointInfo2.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo2.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo2.gutter = 8;
                    break;
                default:
                    break;
            }
            GridPair gridPair2 = new GridPair();
            DeviceIdHelper gridChild2 = new DeviceIdHelper(9);

            BreakPointInfo breakPointInfo3 = new BreakPointInfo();
            breakPointInfo3.level = 1;
            breakPointInfo3.heightLevel = 2;
            breakPointInfo3.values = new ArrayList<>();
            breakPointInfo3.columnList = new ArrayList<>();
            // Third op: level 4 selects the 920 limit and 8 columns, with margins from
            // MediumScreenMargins.
            breakPointInfo3.level = 4;
            breakPointInfo3.values.add(smallValue);
            breakPointInfo3.values.add(mediumValue);
            breakPointInfo3.values.add(largeValue);
            breakPointInfo3.columnList.add(smallHeight);
            breakPointInfo3.columnList.add(mediumHeight);
            breakPointInfo3.columnList.add(largeHeight);
            switch (breakPointInfo3.level) {
                case 1:
                    breakPointInfo3.value = 200;
                    breakPointInfo3.column = 2;
                    breakPointInfo3.columnValue = 8;
                    breakPointInfo3.margin = 8;
                    breakPointInfo3.gutter = 8;
                    break;
                case 2:
                    breakPointInfo3.value = 524;
                    breakPointInfo3.column = 4;
                    breakPointInfo3.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo3.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo3.gutter = 8;
                    break;
                case 4:
                    breakPointInfo3.value = 920;
                    breakPointInfo3.column = 8;
                    breakPointInfo3.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo3.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo3.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo3.value = 2400;
                    breakPointInfo3.column = 12;
                    breakPointInfo3.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo3.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo3.gutter = 8;
                    break;
                default:
                    break;
            }
            GridPair gridPair3 = new GridPair();
            DeviceIdHelper gridChild3 = new DeviceIdHelper(9);

            BreakPointInfo breakPointInfo4 = new BreakPointInfo();
            breakPointInfo4.level = 1;
            breakPointInfo4.heightLevel = 2;
            breakPointInfo4.values = new ArrayList<>();
            breakPointInfo4.columnList = new ArrayList<>();
            // Fourth op: level 8 selects the 2400 limit and 12 columns, with margins from
            // LargeScreenMargins.
            breakPointInfo4.level = 8;
            breakPointInfo4.values.add(smallValue);
            breakPointInfo4.values.add(mediumValue);
            breakPointInfo4.values.add(largeValue);
            breakPointInfo4.columnList.add(smallHeight);
            breakPointInfo4.columnList.add(mediumHeight);
            breakPointInfo4.columnList.add(largeHeight);
            switch (breakPointInfo4.level) {
                case 1:
                    breakPointInfo4.value = 200;
                    breakPointInfo4.column = 2;
                    breakPointInfo4.columnValue = 8;
                    breakPointInfo4.margin = 8;
                    breakPointInfo4.gutter = 8;
                    break;
                case 2:
                    breakPointInfo4.value = 524;
                    breakPointInfo4.column = 4;
                    breakPointInfo4.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo4.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo4.gutter = 8;
                    break;
                case 4:
                    breakPointInfo4.value = 920;
                    breakPointInfo4.column = 8;
                    breakPointInfo4.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo4.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo4.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo4.value = 2400;
                    breakPointInfo4.column = 12;
                    breakPointInfo4.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo4.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo4.gutter = 8;
                    break;
                default:
                    break;
            }
            GridPair gridPair4 = new GridPair();
            DeviceIdHelper gridChild4 = new DeviceIdHelper(9);

            BreakPointInfo breakPointInfo5 = new BreakPointInfo();
            breakPointInfo5.level = 1;
            breakPointInfo5.heightLevel = 2;
            breakPointInfo5.values = new ArrayList<>();
            breakPointInfo5.columnList = new ArrayList<>();
            // Fifth op: level 16 shares the case with level 8, so its width limit, columns and
            // margins match the fourth op.
            breakPointInfo5.level = 16;
            breakPointInfo5.values.add(smallValue);
            breakPointInfo5.values.add(mediumValue);
            breakPointInfo5.values.add(largeValue);
            breakPointInfo5.columnList.add(smallHeight);
            breakPointInfo5.columnList.add(mediumHeight);
            breakPointInfo5.columnList.add(largeHeight);
            switch (breakPointInfo5.level) {
                case 1:
                    breakPointInfo5.value = 200;
                    breakPointInfo5.column = 2;
                    breakPointInfo5.columnValue = 8;
                    breakPointInfo5.margin = 8;
                    breakPointInfo5.gutter = 8;
                    break;
                case 2:
                    breakPointInfo5.value = 524;
                    breakPointInfo5.column = 4;
                    breakPointInfo5.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo5.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo5.gutter = 8;
                    break;
                case 4:
                    breakPointInfo5.value = 920;
                    breakPointInfo5.column = 8;
                    breakPointInfo5.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo5.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo5.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo5.value = 2400;
                    breakPointInfo5.column = 12;
                    breakPointInfo5.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo5.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo5.gutter = 8;
                    break;
                default:
                    break;
            }
            GridPair gridPair5 = new GridPair();
            DeviceIdHelper gridChild5 = new DeviceIdHelper(9);

            // Ops are added with values 200, 524, 920, 2400 and 2400 in that order.
            // findBreakPointOp depends on this ascending order, since it returns the first op
            // whose value covers the width. The fifth op is tied with the fourth.
            GridOp gridOp = new GridOp();
            gridOp.breakPoint = breakPointInfo;
            gridOp.gridPair = gridPair;
            gridOp.gridChild = gridChild;
            ArrayList gridOps = gridRule2.gridOps;
            gridOps.add(gridOp);
            GridOp gridOp2 = new GridOp();
            gridOp2.breakPoint = breakPointInfo2;
            gridOp2.gridPair = gridPair2;
            gridOp2.gridChild = gridChild2;
            gridOps.add(gridOp2);
            GridOp gridOp3 = new GridOp();
            gridOp3.breakPoint = breakPointInfo3;
            gridOp3.gridPair = gridPair3;
            gridOp3.gridChild = gridChild3;
            gridOps.add(gridOp3);
            GridOp gridOp4 = new GridOp();
            gridOp4.breakPoint = breakPointInfo4;
            gridOp4.gridPair = gridPair4;
            gridOp4.gridChild = gridChild4;
            gridOps.add(gridOp4);
            GridOp gridOp5 = new GridOp();
            gridOp5.breakPoint = breakPointInfo5;
            gridOp5.gridPair = gridPair5;
            gridOp5.gridChild = gridChild5;
            gridOps.add(gridOp5);
        } else {
            gridRule2 = gridRule;
        }
        // Goes through bindGridRule, which an implementer may override. The default adds the
        // listener and hands the rule to the container.
        bindGridRule(gridRule2);
    }

    /**
     * The default null is still stored once by addBreakPointListener, and the controller skips it
     * when notifying.
     */
    default BreakPointListener getBreakPointChangeListener() {
        return null;
    }

    @Override
    default void bindGridRule(GridRule grid_xml_gridRule) {
        if (getGridContainer() == null) {
            return;
        }
        // A null rule is ignored rather than passed on.
        if (grid_xml_gridRule != null) {
            // The listener is added first, so it is already registered when the container receives
            // the rule.
            grid_xml_gridRule.addBreakPointListener(getBreakPointChangeListener());
            getGridContainer().bindGridRule(grid_xml_gridRule);
        }
    }

    @Override
    default GridRule getGridRule() {
        // Without a container there is no rule to report.
        if (getGridContainer() == null) {
            return null;
        }
        return getGridContainer().getGridRule();
    }

    @Override
    default boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState responsiveState, Object obj) {
        // Returns false without a container; otherwise it returns the container's answer.
        if (getGridContainer() == null) {
            return false;
        }
        return getGridContainer().filterBreakPoint(breakPoint, configuration, responsiveState, obj);
    }

    @Override
    default boolean filterBreakPoint(int[] breakPoints, Configuration configuration, ResponsiveState responsiveState, Object obj) {
        if (getGridContainer() == null) {
            return false;
        }
        return getGridContainer().filterBreakPoint(breakPoints, configuration, responsiveState, obj);
    }
}
