/*
 * Abstracts a scrolling container for the fast scroller: scroll metrics on both axes, an item
 * count, the overlay to draw into, listener registration and programmatic scrolling.
 */
package fastscroll;

import android.view.ViewGroupOverlay;

public interface ScrollHost {
    void addScrollListener(ScrollbarRunnable scrollbarRunnable);

    void addTouchListener(ScrollStateHolder scrollStateHolder);

    int getHorizontalExtent();

    int getHorizontalOffset();

    int getHorizontalRange();

    int getItemCount2();

    ViewGroupOverlay getOverlay2();

    int getVerticalExtent();

    int getVerticalOffset();

    int getVerticalRange();

    void prepareAdapter();

    void scrollBy2(int distance);

    void scrollTo(int position);
}
