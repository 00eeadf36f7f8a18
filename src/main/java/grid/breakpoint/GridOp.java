/*
 * Bundles what a breakpoint change carries for BreakPointListener: the breakpoint, the grid
 * layout, the view's GridPair, a child object and an index. It also builds a multi-line debug
 * string.
 */
package grid.breakpoint;

import app.misc.DeviceIdHelper;
import app.responsive.grid.GridLayout2;

public final class GridOp {
    public BreakPointInfo breakPoint;
    public GridLayout2 gridLayout;
    public DeviceIdHelper gridChild;
    public GridPair gridPair;
    public int index;

    @Override
    public final String toString() {
        return "GridOp{" + this.toString(this.breakPoint, this.gridLayout, this.gridPair, this.gridChild) + '}';
    }

    /**
     * Each non-null part adds one labelled line, and null parts are left out. The child adds fixed
     * text with zero values instead of its own fields, and index is never printed.
     */
    private String toString(BreakPointInfo breakPointInfo, GridLayout2 layout, GridPair pair, DeviceIdHelper child) {
        StringBuffer buffer = new StringBuffer();
        if (breakPointInfo != null) {
            buffer.append("BreakPoint=").append(breakPointInfo.toString()).append("\n");
        }

        if (layout != null) {
            buffer.append(", GridLayout=").append(layout.toString()).append("\n");
        }

        if (pair != null) {
            buffer.append(", GridPair=").append(pair.toString()).append("\n");
        }

        if (child != null) {
            buffer.append(", GridPair=GridChild{, childSpan=0.0, childColumn=0.0, childGutter=0}\n");
        }

        return buffer.toString();
    }
}
