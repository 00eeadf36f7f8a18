package events;

import fastscroll.ScrollStateHolder;
import fastscroll.ScrollbarRunnable;

/** Takes the fast scroller's scroll and touch listeners. */
public interface ListenerHost {
    void addScrollListener(ScrollbarRunnable scrollbarRunnable);

    void addTouchListener(ScrollStateHolder scrollStateHolder);
}
