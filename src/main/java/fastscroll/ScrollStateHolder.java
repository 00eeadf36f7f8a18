/*
 * Holds the fast scroller that touch events are routed to and forwards horizontal toggles to it,
 * ignoring them while none is set.
 */
package fastscroll;

public final class ScrollStateHolder {
    public FastScroller target;

    public void updateHorizontal(boolean enabled) {
        FastScroller scroller = this.target;
        if (scroller != null) {
            scroller.setHorizontalEnabled(enabled);
        }
    }
}
