/*
 * A callback that receives a GridOp when a breakpoint changes; BreakPointViewListener applies it
 * to one view.
 */
package grid.breakpoint;

public interface BreakPointListener {
    void onBreakPointChange(GridOp gridOp);
}
