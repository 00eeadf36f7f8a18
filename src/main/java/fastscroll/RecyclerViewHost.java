/*
 * Adapts a RecyclerView to the ScrollHost contract. Scroll metrics come from the view's compute
 * scroll methods, the item count from its layout manager, and scroll and touch events reach the
 * fast scroller through listeners added here. The thumbController and dirty fields are shared with
 * RecyclerScrollListener, which reads the scroller on each scroll and clears the flag.
 */
package fastscroll;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.o_2;

public final class RecyclerViewHost implements ScrollHost {
    /**
     * Found on the first request and reused, so later changes to the parent chain are not picked
     * up.
     */
    public ViewGroupOverlay overlay = null;
    public final RecyclerView recyclerView;
    public FastScroller thumbController;
    /**
     * While true, the next scroll cancels the scroller's pending hide; RecyclerScrollListener
     * resets it after each scroll.
     */
    public boolean dirty = false;

    @Override // fastscroll.ScrollHost
    public final void addScrollListener(ScrollbarRunnable scrollbarRunnable) {
        // Each call adds another listener, so calling it twice makes every scroll be handled
        // twice.
        this.recyclerView.addOnScrollListener(new RecyclerScrollListener(this, scrollbarRunnable));
    }

    @Override // fastscroll.ScrollHost
    public final void addTouchListener(ScrollStateHolder scrollStateHolder) {
        // Item touch listeners see touches before the list's children do; one listener is added
        // per call.
        this.recyclerView.addOnItemTouchListener(new RecyclerTouchListener(scrollStateHolder));
    }

    @Override // fastscroll.ScrollHost
    public final int getHorizontalExtent() {
        return this.recyclerView.computeHorizontalScrollExtent();
    }

    @Override // fastscroll.ScrollHost
    public final int getHorizontalOffset() {
        return this.recyclerView.computeHorizontalScrollOffset();
    }

    @Override // fastscroll.ScrollHost
    public final int getHorizontalRange() {
        return this.recyclerView.computeHorizontalScrollRange();
    }

    @Override // fastscroll.ScrollHost
    public final int getItemCount2() {
        // Returns 0 when no layout manager is set yet, e.g. before setLayoutManager is called.
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            return recyclerView.getLayoutManager().getItemCount();
        }
        return 0;
    }

    @Override // fastscroll.ScrollHost
    public final ViewGroupOverlay getOverlay2() {
        if (this.overlay == null) {
            RecyclerView view = this.recyclerView;
            ViewGroup group = view;
            // Walk up to the nearest enclosing nested-scroll or refresh layout, if any
            while (!ScrollbarUtils.isInstanceOfClass(group, "com.vivo.sybenix.nestedScroll.NestedScrollLayout")
                    && !ScrollbarUtils.isInstanceOfClass(group, "com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout")
                    && !ScrollbarUtils.isInstanceOfClass(group, "com.torviria.widget.smartrefresh.VSmartRefreshLayout")) {
                ViewParent parent = group.getParent();
                group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (group == null) {
                    break;
                }
            }
            if (group == null) {
                this.overlay = view.getOverlay();
            } else {
                this.overlay = group.getOverlay();
            }
        }
        return this.overlay;
    }

    @Override // fastscroll.ScrollHost
    public final int getVerticalExtent() {
        return this.recyclerView.computeVerticalScrollExtent();
    }

    @Override // fastscroll.ScrollHost
    public final int getVerticalOffset() {
        return this.recyclerView.computeVerticalScrollOffset();
    }

    @Override // fastscroll.ScrollHost
    public final int getVerticalRange() {
        return this.recyclerView.computeVerticalScrollRange();
    }

    @Override // fastscroll.ScrollHost
    public final void prepareAdapter() {
        this.recyclerView.getAdapter();
    }

    @Override // fastscroll.ScrollHost
    public final void scrollBy2(int distance) {
        // Scrolls vertically only; the horizontal distance is always 0.
        this.recyclerView.scrollBy(0, distance);
    }

    @Override // fastscroll.ScrollHost
    public final void scrollTo(int position) {
        // Posted so the scroll runs on a later turn of the list's message queue.
        this.recyclerView.post(new o_2(position, 5, this));
    }

    /**
     * The view must be a RecyclerView or this cast throws ClassCastException; the factory checks
     * the class name before constructing.
     */
    public RecyclerViewHost(View view) {
        this.recyclerView = (RecyclerView) view;
    }
}
