/*
 * Puts responsive-grid layout in a FrameLayout by handing the grid work to a GridDelegate, and
 * passes breakpoint changes on to listeners of its own. The constructor builds a GridRule with
 * five GridOps, one for each width level 1, 2, 4, 8 and 16, and each op carries its own
 * BreakPointInfo geometry. The rule goes through initGridRule to bindGridRule, which registers
 * this view as the rule's listener and then binds the rule to the delegate. When the rule reports
 * a change, onBreakPointChange stores the op, can log sizes, and forwards the op to the registered
 * listeners in list order. getGridRule and both filterBreakPoint overloads forward to the
 * delegate, giving null or false when there is no container.
 */
package androidx.appcompat.widget.breakpoint;

import text.StringUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import grid.breakpoint.BreakPointInfo;
import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;
import grid.breakpoint.GridPair;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ViewUtils;

import app.collapse.CollapsingUtils;
import app.font.ConfigUtils;
import app.grid.GridRule;
import app.grid.GridRuleProvider;
import app.misc.DeviceIdHelper;
import breakpoint.BreakPointChangeRegistry;
import app.responsive.grid.GridContainer;
import app.responsive.grid.GridDelegate;
import app.responsive.grid.LargeScreenMargins;
import app.responsive.grid.MediumScreenMargins;
import app.responsive.grid.ResponsiveState;
import app.responsive.grid.SmallScreenMargins;
import app.runtime.AppHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts three ways: as the GridRuleProvider that owns the rule setup, as the BreakPointListener the
 * rule calls back, and as the BreakPointChangeRegistry that other objects subscribe to for the
 * same callbacks.
 */
public class VToolbarFrameLayout extends FrameLayout implements GridRuleProvider, BreakPointListener, BreakPointChangeRegistry {
    private static final String TAG = "VToolbarFrameLayout";
    /**
     * Last op received in onBreakPointChange. It stays null until the first breakpoint change, and
     * both the replay in addBreakPointChangeListener and the debug log read it.
     */
    private GridOp mCureGridOp;
    /**
     * Assigned once, in the four-argument constructor, and never reassigned in this class.
     * getGridContainer returns it, so every grid call below reaches the delegate through this
     * field.
     */
    private GridDelegate mVGridDelegate;
    /**
     * Subscribers notified in registration order by onBreakPointChange.
     * addBreakPointChangeListener uses contains, and so equals, to keep one entry per listener,
     * which means remove takes out at most one entry.
     */
    private List<BreakPointListener> mBreakPointChangeListeners = new ArrayList<>();

    /**
     * Each shorter constructor fills in the next default: a null AttributeSet, then defStyleAttr
     * 0, then defStyleRes 0. All four end in the same grid setup.
     */
    public VToolbarFrameLayout(Context context) {
        this(context, null);
    }

    public VToolbarFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VToolbarFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public VToolbarFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // The four-argument FrameLayout constructor is an API 21 method, so this chain needs at
        // least that platform level.
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // The delegate must exist before initGridRule runs at the end of this constructor. Because
        // it is assigned from new here, the null-container early return in initGridRule cannot
        // fire during construction. Only defStyleAttr is passed on; defStyleRes is not.
        mVGridDelegate = new GridDelegate(this, context, attributeSet, defStyleAttr);
        // These six boxed values fill every values and columnList below. Each BreakPointInfo still
        // gets its own new ArrayList, so changing one breakpoint's lists does not change
        // another's.
        Integer value2 = 2;
        Integer value4 = 4;
        Integer value8 = 8;
        Integer width480 = 480;
        Integer width920 = 920;
        Integer width2400 = 2400;
        GridRule gridRule = new GridRule();

        BreakPointInfo breakPoint1 = new BreakPointInfo();
        // Each level is initialised to level 1 and then overwritten further down. Only the
        // second assignment decides which switch branch fills the geometry.
        breakPoint1.level = 1;
        // heightLevel is 2 on all five breakpoints, here and in the fallback in initGridRule, so
        // only level tells the five apart.
        breakPoint1.heightLevel = 2;
        breakPoint1.values = new ArrayList<>();
        breakPoint1.columnList = new ArrayList<>();
        breakPoint1.level = 1;
        // The values 2, 4, 8 pair by index with the columnList widths 480, 920, 2400, so both lists
        // must keep the same length and order.
        breakPoint1.values.add(value2);
        breakPoint1.values.add(value4);
        breakPoint1.values.add(value8);
        breakPoint1.columnList.add(width480);
        breakPoint1.columnList.add(width920);
        breakPoint1.columnList.add(width2400);
        // A level that matches no case leaves value, column, margin, gutter and columnValue at
        // their field defaults. Only 1, 2, 4, 8 and 16 are handled.
        switch (breakPoint1.level) {
            // Traced for breakPoint1, whose level is 1 both times: this branch gives value 200, 2
            // columns, margin 8, gutter 8 and columnValue 8. It is the only branch that uses
            // literal margin and gutter instead of a margins class.
            case 1:
                breakPoint1.value = 200;
                breakPoint1.column = 2;
                breakPoint1.margin = 8;
                breakPoint1.gutter = 8;
                breakPoint1.columnValue = 8;
                break;
            case 2:
                breakPoint1.value = 524;
                breakPoint1.column = 4;
                breakPoint1.margin = SmallScreenMargins.sideMargin;
                breakPoint1.gutter = SmallScreenMargins.cardMargin;
                breakPoint1.columnValue = 8;
                break;
            case 4:
                breakPoint1.value = 920;
                breakPoint1.column = 8;
                breakPoint1.margin = MediumScreenMargins.sideMargin;
                breakPoint1.gutter = MediumScreenMargins.cardMargin;
                breakPoint1.columnValue = 8;
                break;
            // Levels 8 and 16 share one branch, so both get value 2400, 12 columns and
            // LargeScreenMargins, and they differ only in their level field.
            case 8:
            case 16:
                breakPoint1.value = 2400;
                breakPoint1.column = 12;
                breakPoint1.margin = LargeScreenMargins.sideMargin;
                breakPoint1.gutter = LargeScreenMargins.cardMargin;
                breakPoint1.columnValue = 8;
                break;
        }
        // Every op gets a default GridPair and a DeviceIdHelper built with the same argument 9, so
        // none of these differs between the five levels.
        GridPair gridPair1 = new GridPair();
        DeviceIdHelper gridChild1 = new DeviceIdHelper(9);

        BreakPointInfo breakPoint2 = new BreakPointInfo();
        breakPoint2.level = 1;
        breakPoint2.heightLevel = 2;
        breakPoint2.values = new ArrayList<>();
        breakPoint2.columnList = new ArrayList<>();
        // The second assignment sets level 2, so the switch below takes case 2: value 524, 4
        // columns, SmallScreenMargins side and card margins, and columnValue 8.
        breakPoint2.level = 2;
        breakPoint2.values.add(value2);
        breakPoint2.values.add(value4);
        breakPoint2.values.add(value8);
        breakPoint2.columnList.add(width480);
        breakPoint2.columnList.add(width920);
        breakPoint2.columnList.add(width2400);
        switch (breakPoint2.level) {
            case 1:
                breakPoint2.value = 200;
                breakPoint2.column = 2;
                breakPoint2.margin = 8;
                breakPoint2.gutter = 8;
                breakPoint2.columnValue = 8;
                break;
            case 2:
                breakPoint2.value = 524;
                breakPoint2.column = 4;
                breakPoint2.margin = SmallScreenMargins.sideMargin;
                breakPoint2.gutter = SmallScreenMargins.cardMargin;
                breakPoint2.columnValue = 8;
                break;
            case 4:
                breakPoint2.value = 920;
                breakPoint2.column = 8;
                breakPoint2.margin = MediumScreenMargins.sideMargin;
                breakPoint2.gutter = MediumScreenMargins.cardMargin;
                breakPoint2.columnValue = 8;
                break;
            case 8:
            case 16:
                breakPoint2.value = 2400;
                breakPoint2.column = 12;
                breakPoint2.margin = LargeScreenMargins.sideMargin;
                breakPoint2.gutter = LargeScreenMargins.cardMargin;
                breakPoint2.columnValue = 8;
                break;
        }
        GridPair gridPair2 = new GridPair();
        DeviceIdHelper gridChild2 = new DeviceIdHelper(9);

        BreakPointInfo breakPoint3 = new BreakPointInfo();
        breakPoint3.level = 1;
        breakPoint3.heightLevel = 2;
        breakPoint3.values = new ArrayList<>();
        breakPoint3.columnList = new ArrayList<>();
        // Level 4 sends this switch to case 4: value 920, 8 columns and MediumScreenMargins. So
        // breakPoint3 gets the middle geometry.
        breakPoint3.level = 4;
        breakPoint3.values.add(value2);
        breakPoint3.values.add(value4);
        breakPoint3.values.add(value8);
        breakPoint3.columnList.add(width480);
        breakPoint3.columnList.add(width920);
        breakPoint3.columnList.add(width2400);
        switch (breakPoint3.level) {
            case 1:
                breakPoint3.value = 200;
                breakPoint3.column = 2;
                breakPoint3.margin = 8;
                breakPoint3.gutter = 8;
                breakPoint3.columnValue = 8;
                break;
            case 2:
                breakPoint3.value = 524;
                breakPoint3.column = 4;
                breakPoint3.margin = SmallScreenMargins.sideMargin;
                breakPoint3.gutter = SmallScreenMargins.cardMargin;
                breakPoint3.columnValue = 8;
                break;
            case 4:
                breakPoint3.value = 920;
                breakPoint3.column = 8;
                breakPoint3.margin = MediumScreenMargins.sideMargin;
                breakPoint3.gutter = MediumScreenMargins.cardMargin;
                breakPoint3.columnValue = 8;
                break;
            case 8:
            case 16:
                breakPoint3.value = 2400;
                breakPoint3.column = 12;
                breakPoint3.margin = LargeScreenMargins.sideMargin;
                breakPoint3.gutter = LargeScreenMargins.cardMargin;
                breakPoint3.columnValue = 8;
                break;
        }
        GridPair gridPair3 = new GridPair();
        DeviceIdHelper gridChild3 = new DeviceIdHelper(9);

        BreakPointInfo breakPoint4 = new BreakPointInfo();
        breakPoint4.level = 1;
        breakPoint4.heightLevel = 2;
        breakPoint4.values = new ArrayList<>();
        breakPoint4.columnList = new ArrayList<>();
        // Level 8 reaches the shared 8/16 branch: value 2400 and 12 columns with
        // LargeScreenMargins.
        breakPoint4.level = 8;
        breakPoint4.values.add(value2);
        breakPoint4.values.add(value4);
        breakPoint4.values.add(value8);
        breakPoint4.columnList.add(width480);
        breakPoint4.columnList.add(width920);
        breakPoint4.columnList.add(width2400);
        switch (breakPoint4.level) {
            case 1:
                breakPoint4.value = 200;
                breakPoint4.column = 2;
                breakPoint4.margin = 8;
                breakPoint4.gutter = 8;
                breakPoint4.columnValue = 8;
                break;
            case 2:
                breakPoint4.value = 524;
                breakPoint4.column = 4;
                breakPoint4.margin = SmallScreenMargins.sideMargin;
                breakPoint4.gutter = SmallScreenMargins.cardMargin;
                breakPoint4.columnValue = 8;
                break;
            case 4:
                breakPoint4.value = 920;
                breakPoint4.column = 8;
                breakPoint4.margin = MediumScreenMargins.sideMargin;
                breakPoint4.gutter = MediumScreenMargins.cardMargin;
                breakPoint4.columnValue = 8;
                break;
            case 8:
            case 16:
                breakPoint4.value = 2400;
                breakPoint4.column = 12;
                breakPoint4.margin = LargeScreenMargins.sideMargin;
                breakPoint4.gutter = LargeScreenMargins.cardMargin;
                breakPoint4.columnValue = 8;
                break;
        }
        GridPair gridPair4 = new GridPair();
        DeviceIdHelper gridChild4 = new DeviceIdHelper(9);

        BreakPointInfo breakPoint5 = new BreakPointInfo();
        breakPoint5.level = 1;
        breakPoint5.heightLevel = 2;
        breakPoint5.values = new ArrayList<>();
        breakPoint5.columnList = new ArrayList<>();
        // Level 16 falls into the same branch as level 8, so breakPoint5 ends up with the same
        // value, column, margin, gutter and columnValue as breakPoint4.
        breakPoint5.level = 16;
        breakPoint5.values.add(value2);
        breakPoint5.values.add(value4);
        breakPoint5.values.add(value8);
        breakPoint5.columnList.add(width480);
        breakPoint5.columnList.add(width920);
        breakPoint5.columnList.add(width2400);
        switch (breakPoint5.level) {
            case 1:
                breakPoint5.value = 200;
                breakPoint5.column = 2;
                breakPoint5.margin = 8;
                breakPoint5.gutter = 8;
                breakPoint5.columnValue = 8;
                break;
            case 2:
                breakPoint5.value = 524;
                breakPoint5.column = 4;
                breakPoint5.margin = SmallScreenMargins.sideMargin;
                breakPoint5.gutter = SmallScreenMargins.cardMargin;
                breakPoint5.columnValue = 8;
                break;
            case 4:
                breakPoint5.value = 920;
                breakPoint5.column = 8;
                breakPoint5.margin = MediumScreenMargins.sideMargin;
                breakPoint5.gutter = MediumScreenMargins.cardMargin;
                breakPoint5.columnValue = 8;
                break;
            case 8:
            case 16:
                breakPoint5.value = 2400;
                breakPoint5.column = 12;
                breakPoint5.margin = LargeScreenMargins.sideMargin;
                breakPoint5.gutter = LargeScreenMargins.cardMargin;
                breakPoint5.columnValue = 8;
                break;
        }
        GridPair gridPair5 = new GridPair();
        DeviceIdHelper gridChild5 = new DeviceIdHelper(9);

        // The rule and all five breakpoints get reference "none". The fallback rule in
        // initGridRule sets no reference and no mode.
        gridRule.reference = "none";
        breakPoint1.reference = "none";
        breakPoint2.reference = "none";
        breakPoint3.reference = "none";
        breakPoint4.reference = "none";
        breakPoint5.reference = "none";
        // mode is set after the ops would otherwise need it, but before initGridRule, which
        // is the first call that passes the rule on.
        gridRule.mode = 2;

        // Each helper call adds the given op to the rule and returns a fresh one for the next level.
        GridOp gridOp1 = new GridOp();
        gridOp1.breakPoint = breakPoint1;
        gridOp1.gridPair = gridPair1;
        gridOp1.gridChild = gridChild1;
        // Ops are appended in ascending level order 1, 2, 4, 8, 16, and each op holds its own
        // BreakPointInfo, GridPair and DeviceIdHelper. Nothing is shared between entries.
        ArrayList gridOps = gridRule.gridOps;
        gridOps.add(gridOp1);
        GridOp gridOp2 = new GridOp();
        gridOp2.breakPoint = breakPoint2;
        gridOp2.gridPair = gridPair2;
        gridOp2.gridChild = gridChild2;
        gridOps.add(gridOp2);
        GridOp gridOp3 = new GridOp();
        gridOp3.breakPoint = breakPoint3;
        gridOp3.gridPair = gridPair3;
        gridOp3.gridChild = gridChild3;
        gridOps.add(gridOp3);
        GridOp gridOp4 = new GridOp();
        gridOp4.breakPoint = breakPoint4;
        gridOp4.gridPair = gridPair4;
        gridOp4.gridChild = gridChild4;
        gridOps.add(gridOp4);
        GridOp gridOp5 = new GridOp();
        gridOp5.breakPoint = breakPoint5;
        gridOp5.gridPair = gridPair5;
        gridOp5.gridChild = gridChild5;
        gridOps.add(gridOp5);
        // The rule passed here is never null, so initGridRule skips its fallback and goes straight
        // to bindGridRule.
        initGridRule(gridRule);
    }

    public void gridAttrParse(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        postOnAnimation(() -> {
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns the delegate itself, which is the object holding the bound rule and doing the
     * breakpoint filtering.
     */
    @Override
    public GridContainer getGridContainer() {
        return mVGridDelegate;
    }

    @Override
    public GridRule getGridRule() {
        // Reads the rule back from the container rather than keeping a copy in this view, so it
        // reflects whatever the delegate last bound.
        return getGridContainer() == null ? null : getGridContainer().getGridRule();
    }

    @Override
    public void initGridRule(GridRule gridRule) {
        Integer width2400 = 2400;
        Integer width920 = 920;
        Integer width480 = 480;
        Integer value8 = 8;
        Integer value4 = 4;
        Integer value2 = 2;
        // Without a container nothing is built or bound, and this view never becomes the rule's
        // listener.
        if (getGridContainer() == null) {
            return;
        }
        if (gridRule == null) {
            // The fallback builds the same five levels, 1, 2, 4, 8 and 16, with the same geometry
            // as the constructor. It reassigns only the local parameter, so a caller that passed
            // null still holds null while this new rule gets bound.
            gridRule = new GridRule();

            BreakPointInfo breakPoint1 = new BreakPointInfo();
            breakPoint1.level = 1;
            breakPoint1.heightLevel = 2;
            breakPoint1.values = new ArrayList<>();
            breakPoint1.columnList = new ArrayList<>();
            breakPoint1.level = 1;
            breakPoint1.values.add(value2);
            breakPoint1.values.add(value4);
            breakPoint1.values.add(value8);
            breakPoint1.columnList.add(width480);
            breakPoint1.columnList.add(width920);
            breakPoint1.columnList.add(width2400);
            switch (breakPoint1.level) {
                case 1:
                    breakPoint1.value = 200;
                    breakPoint1.column = 2;
                    breakPoint1.margin = 8;
                    breakPoint1.gutter = 8;
                    breakPoint1.columnValue = 8;
                    break;
                case 2:
                    breakPoint1.value = 524;
                    breakPoint1.column = 4;
                    breakPoint1.margin = SmallScreenMargins.sideMargin;
                    breakPoint1.gutter = SmallScreenMargins.cardMargin;
                    breakPoint1.columnValue = 8;
                    break;
                case 4:
                    breakPoint1.value = 920;
                    breakPoint1.column = 8;
                    breakPoint1.margin = MediumScreenMargins.sideMargin;
                    breakPoint1.gutter = MediumScreenMargins.cardMargin;
                    breakPoint1.columnValue = 8;
                    break;
                case 8:
                case 16:
                    breakPoint1.value = 2400;
                    breakPoint1.column = 12;
                    breakPoint1.margin = LargeScreenMargins.sideMargin;
                    breakPoint1.gutter = LargeScreenMargins.cardMargin;
                    breakPoint1.columnValue = 8;
                    break;
            }
            GridPair gridPair1 = new GridPair();
            DeviceIdHelper gridChild1 = new DeviceIdHelper(9);

            BreakPointInfo breakPoint2 = new BreakPointInfo();
            breakPoint2.level = 1;
            breakPoint2.heightLevel = 2;
            breakPoint2.values = new ArrayList<>();
            breakPoint2.columnList = new ArrayList<>();
            // As in the constructor, level 2 leads to case 2, giving value 524, 4 columns and
            // SmallScreenMargins.
            breakPoint2.level = 2;
            breakPoint2.values.add(value2);
            breakPoint2.values.add(value4);
            breakPoint2.values.add(value8);
            breakPoint2.columnList.add(width480);
            breakPoint2.columnList.add(width920);
            breakPoint2.columnList.add(width2400);
            switch (breakPoint2.level) {
                case 1:
                    breakPoint2.value = 200;
                    breakPoint2.column = 2;
                    breakPoint2.margin = 8;
                    breakPoint2.gutter = 8;
                    breakPoint2.columnValue = 8;
                    break;
                case 2:
                    breakPoint2.value = 524;
                    breakPoint2.column = 4;
                    breakPoint2.margin = SmallScreenMargins.sideMargin;
                    breakPoint2.gutter = SmallScreenMargins.cardMargin;
                    breakPoint2.columnValue = 8;
                    break;
                case 4:
                    breakPoint2.value = 920;
                    breakPoint2.column = 8;
                    breakPoint2.margin = MediumScreenMargins.sideMargin;
                    breakPoint2.gutter = MediumScreenMargins.cardMargin;
                    breakPoint2.columnValue = 8;
                    break;
                case 8:
                case 16:
                    breakPoint2.value = 2400;
                    breakPoint2.column = 12;
                    breakPoint2.margin = LargeScreenMargins.sideMargin;
                    breakPoint2.gutter = LargeScreenMargins.cardMargin;
                    breakPoint2.columnValue = 8;
                    break;
            }
            GridPair gridPair2 = new GridPair();
            DeviceIdHelper gridChild2 = new DeviceIdHelper(9);

            BreakPointInfo breakPoint3 = new BreakPointInfo();
            breakPoint3.level = 1;
            breakPoint3.heightLevel = 2;
            breakPoint3.values = new ArrayList<>();
            breakPoint3.columnList = new ArrayList<>();
            breakPoint3.level = 4;
            breakPoint3.values.add(value2);
            breakPoint3.values.add(value4);
            breakPoint3.values.add(value8);
            breakPoint3.columnList.add(width480);
            breakPoint3.columnList.add(width920);
            breakPoint3.columnList.add(width2400);
            switch (breakPoint3.level) {
                case 1:
                    breakPoint3.value = 200;
                    breakPoint3.column = 2;
                    breakPoint3.margin = 8;
                    breakPoint3.gutter = 8;
                    breakPoint3.columnValue = 8;
                    break;
                case 2:
                    breakPoint3.value = 524;
                    breakPoint3.column = 4;
                    breakPoint3.margin = SmallScreenMargins.sideMargin;
                    breakPoint3.gutter = SmallScreenMargins.cardMargin;
                    breakPoint3.columnValue = 8;
                    break;
                case 4:
                    breakPoint3.value = 920;
                    breakPoint3.column = 8;
                    breakPoint3.margin = MediumScreenMargins.sideMargin;
                    breakPoint3.gutter = MediumScreenMargins.cardMargin;
                    breakPoint3.columnValue = 8;
                    break;
                case 8:
                case 16:
                    breakPoint3.value = 2400;
                    breakPoint3.column = 12;
                    breakPoint3.margin = LargeScreenMargins.sideMargin;
                    breakPoint3.gutter = LargeScreenMargins.cardMargin;
                    breakPoint3.columnValue = 8;
                    break;
            }
            GridPair gridPair3 = new GridPair();
            DeviceIdHelper gridChild3 = new DeviceIdHelper(9);

            BreakPointInfo breakPoint4 = new BreakPointInfo();
            breakPoint4.level = 1;
            breakPoint4.heightLevel = 2;
            breakPoint4.values = new ArrayList<>();
            breakPoint4.columnList = new ArrayList<>();
            breakPoint4.level = 8;
            breakPoint4.values.add(value2);
            breakPoint4.values.add(value4);
            breakPoint4.values.add(value8);
            breakPoint4.columnList.add(width480);
            breakPoint4.columnList.add(width920);
            breakPoint4.columnList.add(width2400);
            switch (breakPoint4.level) {
                case 1:
                    breakPoint4.value = 200;
                    breakPoint4.column = 2;
                    breakPoint4.margin = 8;
                    breakPoint4.gutter = 8;
                    breakPoint4.columnValue = 8;
                    break;
                case 2:
                    breakPoint4.value = 524;
                    breakPoint4.column = 4;
                    breakPoint4.margin = SmallScreenMargins.sideMargin;
                    breakPoint4.gutter = SmallScreenMargins.cardMargin;
                    breakPoint4.columnValue = 8;
                    break;
                case 4:
                    breakPoint4.value = 920;
                    breakPoint4.column = 8;
                    breakPoint4.margin = MediumScreenMargins.sideMargin;
                    breakPoint4.gutter = MediumScreenMargins.cardMargin;
                    breakPoint4.columnValue = 8;
                    break;
                case 8:
                case 16:
                    breakPoint4.value = 2400;
                    breakPoint4.column = 12;
                    breakPoint4.margin = LargeScreenMargins.sideMargin;
                    breakPoint4.gutter = LargeScreenMargins.cardMargin;
                    breakPoint4.columnValue = 8;
                    break;
            }
            GridPair gridPair4 = new GridPair();
            DeviceIdHelper gridChild4 = new DeviceIdHelper(9);

            BreakPointInfo breakPoint5 = new BreakPointInfo();
            breakPoint5.level = 1;
            breakPoint5.heightLevel = 2;
            breakPoint5.values = new ArrayList<>();
            breakPoint5.columnList = new ArrayList<>();
            // Level 16 shares the level 8 branch, so the last two fallback ops carry the same
            // geometry.
            breakPoint5.level = 16;
            breakPoint5.values.add(value2);
            breakPoint5.values.add(value4);
            breakPoint5.values.add(value8);
            breakPoint5.columnList.add(width480);
            breakPoint5.columnList.add(width920);
            breakPoint5.columnList.add(width2400);
            switch (breakPoint5.level) {
                case 1:
                    breakPoint5.value = 200;
                    breakPoint5.column = 2;
                    breakPoint5.margin = 8;
                    breakPoint5.gutter = 8;
                    breakPoint5.columnValue = 8;
                    break;
                case 2:
                    breakPoint5.value = 524;
                    breakPoint5.column = 4;
                    breakPoint5.margin = SmallScreenMargins.sideMargin;
                    breakPoint5.gutter = SmallScreenMargins.cardMargin;
                    breakPoint5.columnValue = 8;
                    break;
                case 4:
                    breakPoint5.value = 920;
                    breakPoint5.column = 8;
                    breakPoint5.margin = MediumScreenMargins.sideMargin;
                    breakPoint5.gutter = MediumScreenMargins.cardMargin;
                    breakPoint5.columnValue = 8;
                    break;
                case 8:
                case 16:
                    breakPoint5.value = 2400;
                    breakPoint5.column = 12;
                    breakPoint5.margin = LargeScreenMargins.sideMargin;
                    breakPoint5.gutter = LargeScreenMargins.cardMargin;
                    breakPoint5.columnValue = 8;
                    break;
            }
            GridPair gridPair5 = new GridPair();
            DeviceIdHelper gridChild5 = new DeviceIdHelper(9);

            GridOp gridOp1 = new GridOp();
            gridOp1.breakPoint = breakPoint1;
            gridOp1.gridPair = gridPair1;
            gridOp1.gridChild = gridChild1;
            // Ops go into the rule's gridOps in ascending level order, the same order the
            // constructor uses.
            ArrayList gridOps = gridRule.gridOps;
            gridOps.add(gridOp1);
            GridOp gridOp2 = new GridOp();
            gridOp2.breakPoint = breakPoint2;
            gridOp2.gridPair = gridPair2;
            gridOp2.gridChild = gridChild2;
            gridOps.add(gridOp2);
            GridOp gridOp3 = new GridOp();
            gridOp3.breakPoint = breakPoint3;
            gridOp3.gridPair = gridPair3;
            gridOp3.gridChild = gridChild3;
            gridOps.add(gridOp3);
            GridOp gridOp4 = new GridOp();
            gridOp4.breakPoint = breakPoint4;
            gridOp4.gridPair = gridPair4;
            gridOp4.gridChild = gridChild4;
            gridOps.add(gridOp4);
            GridOp gridOp5 = new GridOp();
            gridOp5.breakPoint = breakPoint5;
            gridOp5.gridPair = gridPair5;
            gridOp5.gridChild = gridChild5;
            gridOps.add(gridOp5);
        }
        // Reached with either the caller's rule or the fallback built above, so a non-null
        // container always leads to a bind.
        bindGridRule(gridRule);
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        // A missing container or rule makes this a no-op, so no listener is added and nothing is
        // bound.
        if (getGridContainer() == null || gridRule == null) {
            return;
        }
        // getBreakPointChangeListener returns this view, so the rule reports changes to
        // onBreakPointChange below. It is registered before the container binds the rule, so if
        // binding itself raises a change through the rule's listeners, this view receives it.
        gridRule.addBreakPointListener(getBreakPointChangeListener());
        // The delegate receives the same rule object the listener was added to, so later changes
        // to the rule are seen by both.
        getGridContainer().bindGridRule(gridRule);
    }

    @Override
    public boolean filterBreakPoint(int[] breakPoints, Configuration configuration, ResponsiveState responsiveState, Object payload) {
        // Forwards the breakpoint array, configuration, state and payload unchanged. The &&
        // short-circuit returns false without calling the container when it is null.
        return getGridContainer() != null && getGridContainer().filterBreakPoint(breakPoints, configuration, responsiveState, payload);
    }

    @Override
    public boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState responsiveState, Object payload) {
        // Single-breakpoint form of the filter above. It forwards the same way and also gives
        // false when there is no container.
        return getGridContainer() != null && getGridContainer().filterBreakPoint(breakPoint, configuration, responsiveState, payload);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        // Returning this makes the view its own listener, which is why bindGridRule routes the
        // rule's callbacks here.
        return this;
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {
        // Stored before logging and fan-out, so the debug block reads the new op and a listener
        // added later with replayLast gets this op.
        this.mCureGridOp = gridOp;
        // The debug block dereferences mCureGridOp.gridLayout and gridOp.breakPoint, so with debug
        // on the op must be non-null and carry both.
        if (CollapsingUtils.debugEnabled) {
            // The size comes back in pixels as a width, height pair; each value is converted to dp
            // with this view's context before it is appended.
            int[] size = ViewUtils.getViewSize(this);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("viewWHhDP  = " + app.view.ViewUtils.pxToDpWithContext(getContext(), size[0]) + "-" + app.view.ViewUtils.pxToDpWithContext(getContext(), size[1]) + ";");
            stringBuffer.append("windowWHDP  = " + app.view.ViewUtils.pxToDpWithContext(getContext(), this.mCureGridOp.gridLayout.windowWidth) + "-" + app.view.ViewUtils.pxToDpWithContext(getContext(), this.mCureGridOp.gridLayout.windowHeight) + ";");
            stringBuffer.append("windowMaxWHDP  = " + app.view.ViewUtils.pxToDpWithContext(getContext(), this.mCureGridOp.gridLayout.maxWindowWidth) + "-" + app.view.ViewUtils.pxToDpWithContext(getContext(), this.mCureGridOp.gridLayout.maxWindowHeight) + ";");
            // Chains the width level, height level and the isOffice60 flag onto the view and
            // window sizes, giving one debug line in the form field = value; repeated.
            Logger.debug(TAG, "onBreakPointChange: sb = " + stringBuffer.append(StringUtils.appendField(StringUtils.appendField(new StringBuilder("widthLevel  = "), gridOp.breakPoint.level, ";", stringBuffer, "heightLevel  = "), gridOp.breakPoint.heightLevel, ";", stringBuffer, "isFeatureOffice6_0  = ").append(ConfigUtils.isOffice60()).append(";").toString()));
        }
        // The fan-out runs while holding this view's monitor and walks the list by index in
        // registration order.
        synchronized (this) {
            for (int i = 0; i < AppHelper.sizeOf(this.mBreakPointChangeListeners); i++) {
                BreakPointListener breakPointListener = (BreakPointListener) AppHelper.getOrNull(this.mBreakPointChangeListeners, i);
                // Entries that come back null are skipped, so one missing entry does not stop the
                // rest being notified.
                if (breakPointListener != null) {
                    breakPointListener.onBreakPointChange(gridOp);
                }
            }
        }
    }

    /**
     * Non-listener objects and duplicates return false. When replayLast is true, a newly added listener is
     * called at once with the last op, which is null if no breakpoint change has happened yet.
     */
    @Override
    public boolean addBreakPointChangeListener(Object listener, boolean replayLast) {
        // Only BreakPointListener instances can be stored, since onBreakPointChange calls each
        // entry through that interface.
        if (!(listener instanceof BreakPointListener)) {
            return false;
        }
        BreakPointListener breakPointListener = (BreakPointListener) listener;
        List<BreakPointListener> list = this.mBreakPointChangeListeners;
        // The contains check uses equals, so an equal listener added a second time is rejected and
        // is notified only once per change.
        if (!(list != null ? list.contains(breakPointListener) : false)) {
            this.mBreakPointChangeListeners.add(breakPointListener);
            if (replayLast) {
                // Replay happens right after the add, on the caller's thread and outside the
                // synchronized block used by onBreakPointChange.
                breakPointListener.onBreakPointChange(this.mCureGridOp);
            }
            // true only when the listener was newly added. A rejected duplicate falls through to
            // false without a replay.
            return true;
        }
        return false;
    }

    public boolean removeBreakPointChangeListener(Object listener) {
        if (!(listener instanceof BreakPointListener)) {
            return false;
        }
        BreakPointListener breakPointListener = (BreakPointListener) listener;
        List<BreakPointListener> list = this.mBreakPointChangeListeners;
        if (list == null) {
            return false;
        }
        // List.remove(Object) removes the first equal entry and reports whether one was found.
        // Since add blocks duplicates, one call clears the listener completely.
        return list.remove(breakPointListener);
    }
}
