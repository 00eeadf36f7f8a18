package listener;

import fastscroll.ScrollHost;

/** The fast scroller's view of a dialog scroll view (ViewDelegate's scroll role); it has no adapter. */
public interface ScrollChangeListener extends ScrollHost {
    @Override
    default void prepareAdapter() {
    }
}
