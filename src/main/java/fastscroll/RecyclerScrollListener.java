package fastscroll;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k1_2;

/**
 * Forwards RecyclerView scroll callbacks to the fast scroller, or to the listener when no scroller
 * is attached yet.
 */
public final class RecyclerScrollListener extends k1_2 {
    public final RecyclerViewHost host;
    public final ScrollbarRunnable listener;

    @Override // androidx.recyclerview.widget.k1_2
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        RecyclerViewHost recyclerViewHost = this.host;
        FastScroller scroller = recyclerViewHost.fastScroller;
        if (scroller != null) {
            scroller.lastScrollDelta = dy;
            scroller.showScrollbar();
            if (recyclerViewHost.dirty) {
                recyclerViewHost.fastScroller.cancelHide();
            }
        } else {
            this.listener.run();
        }
        // The dirty flag is cleared after every scroll event, so a hide is cancelled at most once
        // per set.
        recyclerViewHost.dirty = false;
    }

    public RecyclerScrollListener(RecyclerViewHost host, ScrollbarRunnable listener) {
        this.host = host;
        this.listener = listener;
    }
}
