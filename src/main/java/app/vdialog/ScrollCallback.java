/*
 * Callbacks from a scroll container; only the scrollable-state and scroll-changed events must be
 * implemented.
 */
package app.vdialog;

public interface ScrollCallback {
    default void onContentChanged() {
    }
    
    void onScrollableChanged(final boolean scrollable);
    
    void onScrollChanged();
    
    default void onShowButtons() {
    }
    
    default void onHideButtons() {
    }
}
