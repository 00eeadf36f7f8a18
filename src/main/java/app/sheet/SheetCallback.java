package app.sheet;

import android.view.View;

/**
 * Callback for monitoring events about bottom sheets.
 */
public abstract class SheetCallback {

    /**
     * Called when the bottom sheet changes its state.
     *
     * @param bottomSheet The bottom sheet view.
     * @param newState    The new state.
     */
    public abstract void onStateChanged(View bottomSheet, int newState);

    /**
     * Called when the bottom sheet is being dragged.
     *
     * @param bottomSheet The bottom sheet view.
     */
    public abstract void onSlide(View bottomSheet, float slideOffset, int slideX, int slideY);

    /**
     * Optional hook; the default does nothing, so subclasses need not override it.
     */
    public void onVisibilityChanged(int windowVisible) {
    }

    /**
     * Receives whether a divider should be visible, e.g. when scrolled content can still scroll
     * up.
     */
    public abstract void onDividerShow(boolean show);

    public abstract void onDragViewShow(View dragView,boolean show);

    public abstract void onStartHide();

}
