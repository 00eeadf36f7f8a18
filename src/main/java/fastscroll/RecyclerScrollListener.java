/*
 * Forwards RecyclerView scroll events to the host's fast scroller, recording the vertical delta
 * and showing the scrollbar. When no scroller is attached yet, it runs the fallback runnable
 * instead.
 */
package fastscroll;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final RecyclerViewHost host;
    public final ScrollbarRunnable listener;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerViewHost recyclerViewHost = this.host;
        FastScroller scroller = recyclerViewHost.thumbController;
        if (scroller != null) {
            scroller.lastScrollDelta = dy;
            scroller.showScrollbar();
            // A pending hide is cancelled only on the first scroll after the host's dirty flag was
            // set, since the flag is cleared after every callback.
            if (recyclerViewHost.dirty) {
                recyclerViewHost.thumbController.cancelHide();
            }
        } else {
            this.listener.run();
        }
        recyclerViewHost.dirty = false;
    }

    public RecyclerScrollListener(RecyclerViewHost host, ScrollbarRunnable listener) {
        this.host = host;
        this.listener = listener;
    }
}
