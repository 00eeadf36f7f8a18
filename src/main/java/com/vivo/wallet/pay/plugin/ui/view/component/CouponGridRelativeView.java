/*
 * A RelativeLayout for a coupon card that installs a responsive grid rule and moves the left edge
 * of its title, subtitle and time children whenever a breakpoint change arrives. The constructor
 * builds five breakpoint descriptions for levels 1, 2, 4, 8 and 16, wraps each in a GridOp and
 * hands the rule to initGridRule. The GridDelegate it creates is what getGridContainer returns.
 * When bounds change, onLayout calls filterBreakPoint. onBreakPointChange looks up the three
 * children and pads each one by comparing the current width against a fixed 320dp threshold.
 */
package com.vivo.wallet.pay.plugin.ui.view.component;

import app.grid.GridRule;
import app.grid.GridRuleProvider;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import grid.breakpoint.BreakPointInfo;
import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;
import grid.breakpoint.GridPair;

import com.vivo.wallet.pay.plugin.R;

import java.util.ArrayList;

import app.misc.DeviceIdHelper;
import app.view.ViewUtils;
import app.responsive.grid.GridContainer;
import app.responsive.grid.GridDelegate;
import app.responsive.grid.LargeScreenMargins;
import app.responsive.grid.MediumScreenMargins;
import app.responsive.grid.SmallScreenMargins;

public class CouponGridRelativeView extends RelativeLayout implements GridRuleProvider, BreakPointListener {
    /**
     * Width in pixels of 320dp, computed once in the constructor. updateChildLeftPadding compares
     * the view's width against it to choose between a fixed and a proportional left padding.
     */
    private final int mCouponTotalBgWidth;
    /**
     * These three child views are found by id on the first breakpoint change. Each one stays null,
     * and is searched for again on the next change, until the layout holds a view with that id.
     */
    private View mCouponSubTitleView;
    private View mCouponTimeView;
    private View mCouponTitleView;
    /**
     * Created in the constructor before the rule is built. It is returned as this view's grid
     * container and receives configuration changes.
     */
    private GridDelegate mVGridDelegate;

    @Override
    public GridContainer getGridContainer() {
        return this.mVGridDelegate;
    }

    /**
     * Empty, so no attributes are parsed here. The GridDelegate constructor already receives the
     * same attrs and defStyleAttr.
     */
    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        // Offers this view itself as the breakpoint listener, so callbacks reach
        // onBreakPointChange below.
        return this;
    }

    @Override
    public void onBreakPointChange(GridOp op) {
        // The op argument is never read, so the same padding rule applies whatever breakpoint was
        // reached. Lookups happen here rather than in the constructor because children inflated
        // from XML are not yet added while the parent's constructor runs.
        if (this.mCouponTitleView == null) {
            this.mCouponTitleView = findViewById(R.id.coupon_title);
        }
        if (this.mCouponSubTitleView == null) {
            this.mCouponSubTitleView = findViewById(R.id.coupon_sub_title);
        }
        if (this.mCouponTimeView == null) {
            this.mCouponTimeView = findViewById(R.id.coupon_time_des);
        }
        // Each call recomputes from getWidth(), so the padding follows the current width. A child
        // that is still missing is skipped inside the helper.
        updateChildLeftPadding(this.mCouponTitleView);
        updateChildLeftPadding(this.mCouponSubTitleView);
        updateChildLeftPadding(this.mCouponTimeView);
    }

    /**
     * Every shorter constructor forwards to the three-argument one with null attributes and a
     * default style of 0, so grid setup always runs.
     */
    public CouponGridRelativeView(Context context) {
        this(context, null);
    }

    public CouponGridRelativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponGridRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mVGridDelegate = new GridDelegate(this, context, attrs, defStyleAttr);
        GridRule rule1 = new GridRule();
        // One break point per level: 1, 2, 4, 8 and 16
        BreakPointInfo bp1 = new BreakPointInfo();
        // level starts at 1 and is assigned again below. Only the value read at the level1 check
        // picks the sizing branch.
        bp1.level = 1;
        bp1.heightLevel = 2;
        bp1.values = new ArrayList();
        bp1.columnList = new ArrayList();
        bp1.level = 1;
        // Every breakpoint gets the same lists: values 2, 4 and 8, and columnList entries 480, 920
        // and 2400.
        bp1.values.add(2);
        bp1.values.add(4);
        bp1.values.add(8);
        bp1.columnList.add(480);
        bp1.columnList.add(920);
        bp1.columnList.add(2400);
        int level1 = bp1.level;
        // The sizing depends on level. Level 1 gives value 200, 2 columns, and 8 for columnValue,
        // margin and gutter. Level 2 gives 524 with 4 columns and small-screen margins. Level 4
        // gives 920 with 8 columns and medium-screen margins. Levels 8 and 16 both give 2400 with
        // 12 columns and large-screen margins. Any other level leaves these fields untouched. Here
        // level1 is 1, so the first branch runs.
        if (level1 == 1) {
            bp1.value = 200;
            bp1.column = 2;
            bp1.columnValue = 8;
            bp1.margin = 8;
            bp1.gutter = 8;
        } else if (level1 != 2) {
            if (level1 == 4) {
                bp1.value = 920;
                bp1.column = 8;
                bp1.columnValue = MediumScreenMargins.cardMargin;
                bp1.margin = MediumScreenMargins.sideMargin;
                bp1.gutter = 8;
            } else if (level1 != 8) {
                if (level1 == 16) {
                    bp1.value = 2400;
                    bp1.column = 12;
                    bp1.columnValue = LargeScreenMargins.cardMargin;
                    bp1.margin = LargeScreenMargins.sideMargin;
                    bp1.gutter = 8;
                }
            } else {
                bp1.value = 2400;
                bp1.column = 12;
                bp1.columnValue = LargeScreenMargins.cardMargin;
                bp1.margin = LargeScreenMargins.sideMargin;
                bp1.gutter = 8;
            }
        } else {
            bp1.value = 524;
            bp1.column = 4;
            bp1.columnValue = SmallScreenMargins.cardMargin;
            bp1.margin = SmallScreenMargins.sideMargin;
            bp1.gutter = 8;
        }
        GridPair gridPair1 = new GridPair();
        // Each op gets its own GridPair and its own DeviceIdHelper built with 9. None of these
        // objects is shared between ops.
        DeviceIdHelper gridChild1 = new DeviceIdHelper(9);
        BreakPointInfo bp2 = new BreakPointInfo();
        bp2.level = 1;
        bp2.heightLevel = 2;
        bp2.values = new ArrayList();
        bp2.columnList = new ArrayList();
        // Level 2 falls through to the final else, so this breakpoint gets value 524, 4 columns
        // and the small-screen card and side margins.
        bp2.level = 2;
        bp2.values.add(2);
        bp2.values.add(4);
        bp2.values.add(8);
        bp2.columnList.add(480);
        bp2.columnList.add(920);
        bp2.columnList.add(2400);
        int level2 = bp2.level;
        if (level2 == 1) {
            bp2.value = 200;
            bp2.column = 2;
            bp2.columnValue = 8;
            bp2.margin = 8;
            bp2.gutter = 8;
        } else if (level2 != 2) {
            if (level2 == 4) {
                bp2.value = 920;
                bp2.column = 8;
                bp2.columnValue = MediumScreenMargins.cardMargin;
                bp2.margin = MediumScreenMargins.sideMargin;
                bp2.gutter = 8;
            } else if (level2 != 8) {
                if (level2 == 16) {
                    bp2.value = 2400;
                    bp2.column = 12;
                    bp2.columnValue = LargeScreenMargins.cardMargin;
                    bp2.margin = LargeScreenMargins.sideMargin;
                    bp2.gutter = 8;
                }
            } else {
                bp2.value = 2400;
                bp2.column = 12;
                bp2.columnValue = LargeScreenMargins.cardMargin;
                bp2.margin = LargeScreenMargins.sideMargin;
                bp2.gutter = 8;
            }
        } else {
            bp2.value = 524;
            bp2.column = 4;
            bp2.columnValue = SmallScreenMargins.cardMargin;
            bp2.margin = SmallScreenMargins.sideMargin;
            bp2.gutter = 8;
        }
        GridPair gridPair2 = new GridPair();
        DeviceIdHelper gridChild2 = new DeviceIdHelper(9);
        BreakPointInfo bp3 = new BreakPointInfo();
        bp3.level = 1;
        bp3.heightLevel = 2;
        bp3.values = new ArrayList();
        bp3.columnList = new ArrayList();
        // Level 4 gives value 920, 8 columns and the medium-screen margins.
        bp3.level = 4;
        bp3.values.add(2);
        bp3.values.add(4);
        bp3.values.add(8);
        bp3.columnList.add(480);
        bp3.columnList.add(920);
        bp3.columnList.add(2400);
        int level3 = bp3.level;
        if (level3 == 1) {
            bp3.value = 200;
            bp3.column = 2;
            bp3.columnValue = 8;
            bp3.margin = 8;
            bp3.gutter = 8;
        } else if (level3 != 2) {
            if (level3 == 4) {
                bp3.value = 920;
                bp3.column = 8;
                bp3.columnValue = MediumScreenMargins.cardMargin;
                bp3.margin = MediumScreenMargins.sideMargin;
                bp3.gutter = 8;
            } else if (level3 != 8) {
                if (level3 == 16) {
                    bp3.value = 2400;
                    bp3.column = 12;
                    bp3.columnValue = LargeScreenMargins.cardMargin;
                    bp3.margin = LargeScreenMargins.sideMargin;
                    bp3.gutter = 8;
                }
            } else {
                bp3.value = 2400;
                bp3.column = 12;
                bp3.columnValue = LargeScreenMargins.cardMargin;
                bp3.margin = LargeScreenMargins.sideMargin;
                bp3.gutter = 8;
            }
        } else {
            bp3.value = 524;
            bp3.column = 4;
            bp3.columnValue = SmallScreenMargins.cardMargin;
            bp3.margin = SmallScreenMargins.sideMargin;
            bp3.gutter = 8;
        }
        GridPair gridPair3 = new GridPair();
        DeviceIdHelper gridChild3 = new DeviceIdHelper(9);
        BreakPointInfo bp4 = new BreakPointInfo();
        bp4.level = 1;
        bp4.heightLevel = 2;
        bp4.values = new ArrayList();
        bp4.columnList = new ArrayList();
        // Level 8 reaches the else of the level-8 test, giving value 2400, 12 columns and the
        // large-screen margins.
        bp4.level = 8;
        bp4.values.add(2);
        bp4.values.add(4);
        bp4.values.add(8);
        bp4.columnList.add(480);
        bp4.columnList.add(920);
        bp4.columnList.add(2400);
        int level4 = bp4.level;
        if (level4 == 1) {
            bp4.value = 200;
            bp4.column = 2;
            bp4.columnValue = 8;
            bp4.margin = 8;
            bp4.gutter = 8;
        } else if (level4 != 2) {
            if (level4 == 4) {
                bp4.value = 920;
                bp4.column = 8;
                bp4.columnValue = MediumScreenMargins.cardMargin;
                bp4.margin = MediumScreenMargins.sideMargin;
                bp4.gutter = 8;
            } else if (level4 != 8) {
                if (level4 == 16) {
                    bp4.value = 2400;
                    bp4.column = 12;
                    bp4.columnValue = LargeScreenMargins.cardMargin;
                    bp4.margin = LargeScreenMargins.sideMargin;
                    bp4.gutter = 8;
                }
            } else {
                bp4.value = 2400;
                bp4.column = 12;
                bp4.columnValue = LargeScreenMargins.cardMargin;
                bp4.margin = LargeScreenMargins.sideMargin;
                bp4.gutter = 8;
            }
        } else {
            bp4.value = 524;
            bp4.column = 4;
            bp4.columnValue = SmallScreenMargins.cardMargin;
            bp4.margin = SmallScreenMargins.sideMargin;
            bp4.gutter = 8;
        }
        GridPair gridPair4 = new GridPair();
        DeviceIdHelper gridChild4 = new DeviceIdHelper(9);
        BreakPointInfo bp5 = new BreakPointInfo();
        bp5.level = 1;
        bp5.heightLevel = 2;
        bp5.values = new ArrayList();
        bp5.columnList = new ArrayList();
        // Level 16 passes the 1, 2, 4 and 8 tests and lands in the innermost branch, which sets
        // the same values as level 8.
        bp5.level = 16;
        bp5.values.add(2);
        bp5.values.add(4);
        bp5.values.add(8);
        bp5.columnList.add(480);
        bp5.columnList.add(920);
        bp5.columnList.add(2400);
        int level5 = bp5.level;
        if (level5 == 1) {
            bp5.value = 200;
            bp5.column = 2;
            bp5.columnValue = 8;
            bp5.margin = 8;
            bp5.gutter = 8;
        } else if (level5 != 2) {
            if (level5 == 4) {
                bp5.value = 920;
                bp5.column = 8;
                bp5.columnValue = MediumScreenMargins.cardMargin;
                bp5.margin = MediumScreenMargins.sideMargin;
                bp5.gutter = 8;
            } else if (level5 != 8) {
                if (level5 == 16) {
                    bp5.value = 2400;
                    bp5.column = 12;
                    bp5.columnValue = LargeScreenMargins.cardMargin;
                    bp5.margin = LargeScreenMargins.sideMargin;
                    bp5.gutter = 8;
                }
            } else {
                bp5.value = 2400;
                bp5.column = 12;
                bp5.columnValue = LargeScreenMargins.cardMargin;
                bp5.margin = LargeScreenMargins.sideMargin;
                bp5.gutter = 8;
            }
        } else {
            bp5.value = 524;
            bp5.column = 4;
            bp5.columnValue = SmallScreenMargins.cardMargin;
            bp5.margin = SmallScreenMargins.sideMargin;
            bp5.gutter = 8;
        }
        GridPair gridPair5 = new GridPair();
        DeviceIdHelper gridChild5 = new DeviceIdHelper(9);
        // The rule and all five breakpoints get the same reference string. It is set after the
        // sizing branches, which do not read it.
        rule1.reference = "component";
        bp1.reference = "component";
        bp2.reference = "component";
        bp3.reference = "component";
        bp4.reference = "component";
        bp5.reference = "component";
        // Each filled op is stored in the rule before the next one is made
        GridOp op1 = new GridOp();
        op1.breakPoint = bp1;
        op1.gridPair = gridPair1;
        op1.gridChild = gridChild1;
        // Order matters: each op is fully filled before it is stored, giving five ops for levels
        // 1, 2, 4, 8, 16 in that order.
        rule1.gridOps.add(op1);
        GridOp op2 = new GridOp();
        op2.breakPoint = bp2;
        op2.gridPair = gridPair2;
        op2.gridChild = gridChild2;
        rule1.gridOps.add(op2);
        GridOp op3 = new GridOp();
        op3.breakPoint = bp3;
        op3.gridPair = gridPair3;
        op3.gridChild = gridChild3;
        rule1.gridOps.add(op3);
        GridOp op4 = new GridOp();
        op4.breakPoint = bp4;
        op4.gridPair = gridPair4;
        op4.gridChild = gridChild4;
        rule1.gridOps.add(op4);
        GridOp op5 = new GridOp();
        op5.breakPoint = bp5;
        op5.gridPair = gridPair5;
        op5.gridChild = gridChild5;
        rule1.gridOps.add(op5);
        // Called only after all five ops are in rule1.gridOps, so the rule is handed over
        // complete.
        initGridRule(rule1);
        // The threshold is converted with this constructor's context and kept for the view's
        // lifetime. A later density change does not update it.
        int dpToPxWithContext = ViewUtils.dpToPxWithContext(context, 320.0f);
        this.mCouponTotalBgWidth = dpToPxWithContext;
    }

    private void updateChildLeftPadding(View view) {
        // Only the left padding is replaced, and top, right and bottom are read back and kept.
        // When the view is at least 320dp wide, the left padding is a fixed 121dp. When it is
        // narrower, the padding is a third of the width plus 12dp. For example, at density 3 the
        // threshold is 960px. A width of 900px gives 300 + 36 = 336px, while a width of 1080px
        // gives 121dp = 363px.
        if (view != null) {
            view.setPadding(this.mCouponTotalBgWidth <= getWidth() ? ViewUtils.dpToPxWithContext(getContext(), 121.0f) : getWidth() / 3 + ViewUtils.dpToPxWithContext(getContext(), 12.0f), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The superclass handles the change first, and then the delegate receives the new
        // configuration for its insets listener.
        this.mVGridDelegate.updateInsetsListener(newConfig);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs only when this view's position or size changed, and after the children are
        // laid out. Repeated layouts at the same bounds skip it, and getWidth() already holds the
        // new width.
        if (changed) {
            filterBreakPoint(-2, null, null, null);
        }
    }
}
