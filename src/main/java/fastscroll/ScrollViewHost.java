package fastscroll;

import android.view.View;
import android.view.ViewGroupOverlay;

import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.scrollbar.VFastScrollView;

/**
 * Adapts a VFastListView or a VFastScrollView to ScrollHost. Both views hand their own scroll and
 * touch events to the scroller, so no listener is attached here; the scroller's views go into the
 * view's own overlay.
 */
public final class ScrollViewHost implements ScrollHost {
    /**
     * Exactly one of the two is non-null, depending on the constructor used. Every method below
     * picks its view by listView != null.
     */
    public final VFastListView listView;
    public final VFastScrollView scrollView;

    public ScrollViewHost(VFastListView listView) {
        this.listView = listView;
        this.scrollView = null;
    }

    public ScrollViewHost(VFastScrollView scrollView) {
        this.listView = null;
        this.scrollView = scrollView;
    }

    @Override
    public void addScrollListener(ScrollbarRunnable scrollbarRunnable) {
    }

    @Override
    public void addTouchListener(ScrollStateHolder scrollStateHolder) {
    }

    @Override
    public int getHorizontalExtent() {
        return listView != null ? listView.getHorizontalScrollOExtent() : scrollView.getHorizontalScrollOExtent();
    }

    @Override
    public int getHorizontalOffset() {
        return listView != null ? listView.getHorizontalScrollOffset() : scrollView.getHorizontalScrollOffset();
    }

    @Override
    public int getHorizontalRange() {
        return listView != null ? listView.getHorizontalScrollRange() : scrollView.getHorizontalScrollRange();
    }

    /** The list's item count, or the pixel height of the scroll view's child (0 without one). */
    @Override
    public int getItemCount2() {
        // The units differ by view: items for a list, pixels for a scroll view.
        if (listView != null) {
            return listView.getCount();
        }
        View child = scrollView.getChildAt(0);
        return child != null ? child.getHeight() : 0;
    }

    @Override
    public ViewGroupOverlay getOverlay2() {
        // The overlay draws above the view's content without taking part in its layout.
        return listView != null ? listView.getOverlay() : scrollView.getOverlay();
    }

    @Override
    public int getVerticalExtent() {
        return listView != null ? listView.getVerticalScrollExtent() : scrollView.getVerticalScrollExtent();
    }

    @Override
    public int getVerticalOffset() {
        return listView != null ? listView.getVerticalScrollOffset() : scrollView.getVerticalScrollOffset();
    }

    @Override
    public int getVerticalRange() {
        return listView != null ? listView.getVerticalScrollRange() : scrollView.getVerticalScrollRange();
    }

    @Override
    public void prepareAdapter() {
    }

    @Override
    public void scrollBy2(int distance) {
        if (listView != null) {
            // The list moves by pixels through scrollListBy; the scroll view moves only
            // vertically.
            listView.scrollListBy(distance);
        } else {
            scrollView.scrollBy(0, distance);
        }
    }

    /** Flings at the given velocity once the current layout pass is done. */
    @Override
    public void scrollTo(int velocity) {
        if (listView != null) {
            listView.post(() -> listView.fling(velocity));
        } else {
            scrollView.post(() -> scrollView.fling(velocity));
        }
    }
}
