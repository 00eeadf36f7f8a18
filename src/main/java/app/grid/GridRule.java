/*
 * Holds one grid configuration: an adapter name, a reference name, a breakpoint mode, an ordered
 * list of breakpoint ops and the listeners told when a breakpoint changes. The controller reads
 * these public fields, searches gridOps in list order and notifies breakPointListeners after it
 * rebuilds a layout.
 */
package app.grid;

import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;

import java.util.ArrayList;
import java.util.Iterator;

public final class GridRule {
    /**
     * Copied into each BreakPointInfo that the controller updates.
     */
    public String adapter = "spring";
    /**
     * Sets where the controller reads its size: "window" from the responsive state, "component"
     * from the view's measured size, "none" from the breakpoint array itself.
     */
    public String reference = "window";
    // 1 = width breakpoints only, 2 = width and height breakpoints
    public int mode = 1;
    public final ArrayList gridOps = new ArrayList<>();
    public final ArrayList breakPointListeners = new ArrayList<>();

    /**
     * A listener already in the list is not added again, so binding the same rule twice does not
     * notify it twice. A null listener can be stored once; the controller skips it when notifying.
     */
    public final void addBreakPointListener(BreakPointListener breakPointListener) {
        ArrayList listeners = this.breakPointListeners;
        if (!listeners.contains(breakPointListener)) {
            listeners.add(breakPointListener);
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        // Null ops are skipped without advancing the counter, so the numbering stays dense.
        // Reference and adapter are left out when null.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("GridRule{");
        ArrayList ops = this.gridOps;
        Iterator it = ops.iterator();
        int i = 0;
        while (it.hasNext()) {
            GridOp gridOp = (GridOp) it.next();
            if (gridOp != null) {
                stringBuffer.append("gridOp");
                stringBuffer.append(i);
                stringBuffer.append("=");
                stringBuffer.append(gridOp.toString());
                stringBuffer.append("\n");
                i++;
            }
        }
        String referenceName = this.reference;
        if (referenceName != null) {
            stringBuffer.append(", reference=");
            stringBuffer.append(referenceName.toString());
            stringBuffer.append("\n");
        }
        String adapterName = this.adapter;
        if (adapterName != null) {
            stringBuffer.append(", adapter=");
            stringBuffer.append(adapterName.toString());
            stringBuffer.append("\n");
        }
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
