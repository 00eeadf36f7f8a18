/*
 * Adapts a nested scroll view to the ScrollHost contract so the fast scroller can read scroll
 * metrics and scroll the content. Metrics come straight from the view's own scroll extent, offset
 * and range methods, and the item count is the pixel height of the first child. The listener hooks
 * are empty, so this host registers nothing on the view. The overlay lookup walks the parent chain
 * on every call rather than caching it.
 */
package fastscroll;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import androidx.viewpager2.widget.o_2;
import com.torviria.widget.scrollbar.VFastNestedScrollView;

public final class NestedScrollViewHost implements ScrollHost {
    public final VFastNestedScrollView scrollView;

    @Override // fastscroll.ScrollHost
    public final void addScrollListener(ScrollbarRunnable scrollbarRunnable) {
    }

    @Override // fastscroll.ScrollHost
    public final void addTouchListener(ScrollStateHolder scrollStateHolder) {
    }

    @Override // fastscroll.ScrollHost
    public final int getHorizontalExtent() {
        return this.scrollView.getHorizontalScrollOExtent();
    }

    @Override // fastscroll.ScrollHost
    public final int getHorizontalOffset() {
        return this.scrollView.getHorizontalScrollOffset();
    }

    @Override // fastscroll.ScrollHost
    public final int getHorizontalRange() {
        return this.scrollView.getHorizontalScrollRange();
    }

    @Override // fastscroll.ScrollHost
    public final int getItemCount2() {
        // The first child's height in pixels stands in for an item count, e.g. a 4200px tall child
        // gives 4200; with no child or no view the result is 0.
        ViewGroup viewGroup = this.scrollView;
        if (viewGroup != null) {
            View childAt = viewGroup.getChildAt(0);
            return childAt != null ? childAt.getHeight() : 0;
        }
        return 0;
    }

    @Override // fastscroll.ScrollHost
    public final ViewGroupOverlay getOverlay2() {
        VFastNestedScrollView view = this.scrollView;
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
        // Reaching the root without a match falls back to the scroll view's own overlay.
        if (group == null) {
            return view.getOverlay();
        }
        return group.getOverlay();
    }

    @Override // fastscroll.ScrollHost
    public final int getVerticalExtent() {
        return this.scrollView.getVerticalScrollExtent();
    }

    @Override // fastscroll.ScrollHost
    public final int getVerticalOffset() {
        return this.scrollView.getVerticalScrollOffset();
    }

    @Override // fastscroll.ScrollHost
    public final int getVerticalRange() {
        return this.scrollView.getVerticalScrollRange();
    }

    @Override // fastscroll.ScrollHost
    public final void prepareAdapter() {
    }

    @Override // fastscroll.ScrollHost
    public final void scrollBy2(int distance) {
        // Scrolls vertically only; the horizontal distance is always 0.
        this.scrollView.scrollBy(0, distance);
    }

    @Override // fastscroll.ScrollHost
    public final void scrollTo(int position) {
        VFastNestedScrollView vFastNestedScrollView = this.scrollView;
        // Posted so the scroll runs on a later turn of the view's message queue, not inside the
        // current call.
        vFastNestedScrollView.post(new o_2(position, 6, vFastNestedScrollView));
    }

    public NestedScrollViewHost(VFastNestedScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
