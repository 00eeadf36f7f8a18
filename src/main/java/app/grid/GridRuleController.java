/*
 * Turns a measured or given size into a grid layout for a bound GridRule. bindGridRule stores the
 * rule, resets the remembered sizes when the rule object changes and picks a layout adapter;
 * applyBreakPoint must come after it, since it reads both. applyBreakPoint takes a size from the
 * responsive state, the view or the breakpoint array, depending on the rule's reference, and
 * scales it two ways. It then finds the first op whose breakpoint value covers the width, fills in
 * that op's BreakPointInfo, builds a layout through the adapter and tells the rule's listeners.
 * The last applied width and height suppress repeat work unless forced.
 */
package app.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.torviria.core.utils.Logger;

import grid.breakpoint.BreakPointInfo;
import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.adapter.LayoutAdapter;
import app.layout.IndentLayoutAdapter;
import app.layout.PermutLayoutAdapter;
import app.responsive.grid.GridDelegate;
import app.responsive.grid.GridLayout2;
import app.responsive.grid.GridSystemFactory;
import app.responsive.grid.ResponsiveState;
import app.view.ViewUtils;

public final class GridRuleController implements GridRuleHolder {
    /**
     * Each size is kept twice. The Dp field divides the raw size by the current display density,
     * and the Px field divides it by the factory density over 160. Px values pick the breakpoint,
     * while Dp values build the layout and detect change.
     */
    public int heightDp;
    public int heightPx;
    public GridRule gridRule;
    public LayoutAdapter layoutAdapter;
    public int widthDp;
    public int widthPx;
    public float defaultDensity;
    public float currentDensity;
    /**
     * Last width and height applied, or -1 before any apply and after binding a different rule.
     * Since a rebuild needs a positive width, -1 never equals it, so the next call that finds an
     * op rebuilds.
     */
    public int lastWidthDp = -1;
    public int lastHeightDp_ = -1;
    public final View view;
    public final Context context;
    /**
     * Supplies the responsive state handed to the margin lookup.
     */
    public final GridDelegate owner;

    public GridRuleController(GridDelegate owner, View view, Context context) {
        this.view = view;
        this.context = context;
        this.owner = owner;
    }

    @Override
    public final void bindGridRule(GridRule gridRule) {
        // Compared by reference. Rebinding the same rule object keeps the last sizes, so an
        // unchanged size still skips the rebuild.
        if (this.gridRule != gridRule) {
            lastWidthDp = -1;
            lastHeightDp_ = -1;
        }
        this.gridRule = gridRule;
        String adapterName = this.gridRule.adapter;
        // Any adapter name other than "indent" or "permut", "spring" included, gets a
        // plain LayoutAdapter. A null adapter name throws here, because switch on a null String throws.
        switch (adapterName) {
            case "indent":
                layoutAdapter = new IndentLayoutAdapter();
                break;
            case "permut":
                layoutAdapter = new PermutLayoutAdapter();
                break;
            case "spring":
                layoutAdapter = new LayoutAdapter();
                break;
            default:
                layoutAdapter = new LayoutAdapter();
                break;
        }
        // Every branch creates a new adapter, so init runs on a fresh instance at each bind.
        layoutAdapter.init(this.context);
    }

    @Override
    public final boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState state, Object extra) {
        throw null;
    }

    @Override
    public final GridRule getGridRule() {
        throw null;
    }

    /**
     * Returns true only when a layout was rebuilt and listeners were told. It returns false when
     * the rule or array is missing or empty, when a density is zero, when the reference does not
     * fit the array, when no op matches, when a size is not positive, or when nothing changed and
     * force is off.
     */
    public final boolean applyBreakPoint(int[] breakPoints, ResponsiveState responsiveState, boolean force) {
        if (this.gridRule == null || breakPoints == null || breakPoints.length == 0) {
            return false;
        }
        // The factory density is divided by 160 to get a ratio; for example, 480 gives 3.0. If
        // either ratio is zero, the divisions below cannot be used, so the call stops.
        defaultDensity = GridSystemFactory.getDisplayDensity(this.context) / 160.0f;
        currentDensity = this.context.getResources().getDisplayMetrics().density;
        if (defaultDensity == 0.0f || currentDensity == 0.0f) {
            return false;
        }
        if (Logger.enabled) {
            Logger.debug("GridRuleController", "filterBreakPoint value: " + Arrays.toString(breakPoints) + ",mGridRule=" + this.gridRule.toString() + ",mGridRule.getReference()=" + this.gridRule.reference + ",mDefaultDensity=" + defaultDensity + ",mCurrentDensity=" + currentDensity);
        }
        // A first entry of -1 means the window size, but only with reference "window"; likewise -2
        // needs "component". Any other combination falls through to the explicit-size branch.
        if (breakPoints[0] == -1 && TextUtils.equals(this.gridRule.reference, "window")) {
            if (responsiveState == null) {
                Logger.debug("GridRuleController", "state is null");
                return false;
            }
            // Example: a window 1080 wide with current density 2.75 and factory ratio 3.0 gives
            // widthDp 393 (392.7 rounded) and widthPx 360.
            this.widthDp = Math.round(responsiveState.windowWidth / currentDensity);
            this.widthPx = Math.round(responsiveState.windowWidth / defaultDensity);
            this.heightDp = Math.round(responsiveState.windowHeight / currentDensity);
            this.heightPx = Math.round(responsiveState.windowHeight / defaultDensity);
        } else if (breakPoints[0] == -2 && TextUtils.equals(this.gridRule.reference, "component")) {
            // Without a view the component size cannot be read.
            View view = this.view;
            if (view == null) {
                return false;
            }
            // Padding is subtracted so that only the content area counts. Before the view is
            // measured, these sizes are zero and later fail the positive-size checks.
            int width = view.getMeasuredWidth() - view.getPaddingStart() - view.getPaddingEnd();
            int height = view.getMeasuredHeight() - view.getPaddingTop() - view.getPaddingBottom();
            this.widthDp = Math.round(width / currentDensity);
            this.widthPx = Math.round(width / defaultDensity);
            this.heightDp = Math.round(height / currentDensity);
            this.heightPx = Math.round(height / defaultDensity);
        } else {
            // Explicit sizes need two non-negative entries and reference "none". A -1 paired with
            // any reference other than "window" also ends here and returns false.
            if (breakPoints.length < 2 || breakPoints[0] < 0 || breakPoints[1] < 0 || !TextUtils.equals(this.gridRule.reference, "none")) {
                return false;
            }
            this.widthDp = Math.round(breakPoints[0] / currentDensity);
            this.widthPx = Math.round(breakPoints[0] / defaultDensity);
            this.heightDp = Math.round(breakPoints[1] / currentDensity);
            this.heightPx = Math.round(breakPoints[1] / defaultDensity);
        }
        // Stays false when no op matches or the width is not positive.
        boolean changed = false;
        // width-only breakpoints
        if (this.gridRule.mode == 1) {
            // The px width is matched against breakpoint values, while the dp width is what the
            // layout is built from.
            GridOp gridOp = findBreakPointOp(widthPx);
            boolean debug = Logger.enabled;
            if (debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("filterBreakPoint(WIDTH_VALUE) result: ");
                sb.append(String.valueOf(gridOp));
                sb.append(",mWidth=");
                Logger.debug("GridRuleController", sb.append(widthDp).toString());
            }
            if (gridOp != null && widthDp > 0) {
                if (debug) {
                    StringBuilder lastValueLog = new StringBuilder();
                    lastValueLog.append("mLastValue=");
                    lastValueLog.append(lastWidthDp);
                    lastValueLog.append(",result.getValue()=");
                    lastValueLog.append(gridOp.index);
                    lastValueLog.append(",mWidth=");
                    lastValueLog.append(widthDp);
                    lastValueLog.append(",mWidthFilterOp=");
                    Logger.debug("GridRuleController", lastValueLog.append(widthPx).toString());
                }
                // Only the width is compared in this mode. Force rebuilds even when the width is
                // unchanged.
                if (lastWidthDp != widthDp || force) {
                    BreakPointInfo breakPointInfo = gridOp.breakPoint;
                    GridRule gridRule = this.gridRule;
                    breakPointInfo.adapter = gridRule.adapter;
                    breakPointInfo.reference = gridRule.reference;
                    Context context = this.context;
                    // Margins come from the owner's state, not from the state passed in. When the
                    // lookup returns null, the op keeps its earlier margin and column value.
                    int[] gridMargins = GridSystemFactory.getGridMargins(context, 1, this.owner.responsiveState);
                    if (gridMargins != null) {
                        breakPointInfo.margin = gridMargins[0];
                        breakPointInfo.columnValue = gridMargins[1];
                    }
                    gridOp.breakPoint = breakPointInfo;
                    GridLayout2 gridLayout = layoutAdapter.createLayout(widthDp, breakPointInfo);
                    // index now holds the dp width the op was last built for, which the log above
                    // prints as its value.
                    gridOp.index = widthDp;
                    gridOp.gridLayout = gridLayout;
                    // Recorded before the listeners run, so a listener that triggers another apply
                    // with the same width is skipped unless forced.
                    lastWidthDp = widthDp;
                    ArrayList listeners = this.gridRule.breakPointListeners;
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        BreakPointListener breakPointListener = (BreakPointListener) it.next();
                        // Skips null entries, which addBreakPointListener allows.
                        if (breakPointListener != null) {
                            breakPointListener.onBreakPointChange(gridOp);
                        }
                    }
                    changed = true;
                } else {
                    changed = false;
                }
            }
        }
        // width and height breakpoints
        if (this.gridRule.mode != 2) {
            return changed;
        }
        GridOp gridOp2 = findBreakPointOp(widthPx);
        boolean debug2 = Logger.enabled;
        if (debug2) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("filterBreakPoint(WIDTH_HEIGHT_VALUE) result: ");
            sb2.append(String.valueOf(gridOp2));
            sb2.append(",mWidth=");
            sb2.append(widthDp);
            sb2.append(",mHeight=");
            Logger.debug("GridRuleController", sb2.append(heightDp).toString());
        }
        // Both dimensions must be positive. The rebuild runs when either one changed or force is
        // set.
        if (gridOp2 != null && widthDp > 0 && heightDp > 0) {
            if (debug2) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("mLastValue=");
                sb3.append(lastWidthDp);
                sb3.append(",mWidthFilterOp=");
                sb3.append(widthPx);
                sb3.append(",mLastHeightValue=");
                sb3.append(lastHeightDp_);
                sb3.append(",mHeightFilterOp=");
                Logger.debug("GridRuleController", sb3.append(heightPx).toString());
            }
            if (lastWidthDp != widthDp || lastHeightDp_ != heightDp || force) {
                int height = heightPx;
                // columnList holds the height steps and values holds the level for each step,
                // paired by index.
                ArrayList columnList = gridOp2.breakPoint.columnList;
                ArrayList values = gridOp2.breakPoint.values;
                // first height step that is not below the current height
                int index = 0;
                // Picks the first height step at or above the current height. With the default
                // steps 480, 920 and 2400, a height of 600 gives step 920 and value 4. A height
                // above the last step uses the last step.
                while (index < columnList.size() && height > ((Integer) columnList.get(index)).intValue()) {
                    index++;
                }
                // Clamps an index past the end to the last step. This needs a non-empty step list.
                index = Math.min(index, columnList.size() - 1);
                // Pairs the level and the height step at the same index, so both lists must be the
                // same length.
                int[] heightBreakPoint = {((Integer) values.get(index)).intValue(), ((Integer) columnList.get(index)).intValue()};
                BreakPointInfo breakPointInfo2 = gridOp2.breakPoint;
                GridRule gridRule2 = this.gridRule;
                breakPointInfo2.adapter = gridRule2.adapter;
                breakPointInfo2.reference = gridRule2.reference;
                breakPointInfo2.heightLevel = heightBreakPoint[0];
                breakPointInfo2.heightValue = heightBreakPoint[1];
                Context context2 = this.context;
                int[] gridMargins2 = GridSystemFactory.getGridMargins(context2, 1, this.owner.responsiveState);
                if (gridMargins2 != null) {
                    breakPointInfo2.margin = gridMargins2[0];
                    breakPointInfo2.columnValue = gridMargins2[1];
                }
                gridOp2.breakPoint = breakPointInfo2;
                GridLayout2 gridLayout2 = layoutAdapter.createLayout(widthDp, breakPointInfo2);
                // Window height and the step cap are turned back into pixels for the layout, while
                // heightLayout keeps the step's level.
                gridLayout2.windowHeight = ViewUtils.dpToPxWithContext(context2, heightDp);
                gridLayout2.heightLayout = heightBreakPoint[0];
                gridLayout2.maxWindowHeight = ViewUtils.dpToPxWithContext(context2, heightBreakPoint[1]);
                int newWidth = widthDp;
                int newHeight = heightDp;
                gridOp2.index = newWidth;
                gridOp2.gridLayout = gridLayout2;
                // Both last sizes are stored before listeners run, for the same reentry reason as
                // in mode 1.
                lastWidthDp = newWidth;
                lastHeightDp_ = newHeight;
                ArrayList listeners2 = this.gridRule.breakPointListeners;
                Iterator it2 = listeners2.iterator();
                while (it2.hasNext()) {
                    BreakPointListener breakPointListener2 = (BreakPointListener) it2.next();
                    if (breakPointListener2 != null) {
                        breakPointListener2.onBreakPointChange(gridOp2);
                    }
                }
                // Without a rebuild, the method falls to the final return with changed still
                // false, because the mode 1 block was skipped.
                return true;
            }
        }
        return changed;
    }

    /**
     * Returns the first op in list order whose breakpoint value is at least the width, so ops must
     * be sorted by ascending value. A width above every value yields null and no layout change.
     * With the default values 200, 524, 920, 2400 and 2400, a widthPx of 360 picks the 524 op. The
     * caller must have bound a rule.
     */
    public final GridOp findBreakPointOp(int widthValue) {
        ArrayList ops = this.gridRule.gridOps;
        Iterator it = ops.iterator();
        while (it.hasNext()) {
            GridOp gridOp = (GridOp) it.next();
            if (widthValue <= gridOp.breakPoint.value) {
                return gridOp;
            }
        }
        return null;
    }
}
