package gridlistener;

import grid.breakpoint.GridOp;

/** Told the grid op that applies after a breakpoint change. */
public interface GridRuleListener {
    void onGridOpChange(GridOp gridOp);
}
