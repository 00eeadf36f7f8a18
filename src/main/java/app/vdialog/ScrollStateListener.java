/*
 * Keeps a DialogController's bottom panel and button scroll view in step with scroll events. The
 * panel is made invisible, keeping its space (4), when neither scroll flag is set, and visible (0)
 * otherwise.
 */
package app.vdialog;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.Logger;

public final class ScrollStateListener implements ScrollCallback
{
    public final DialogController controller;

    public ScrollStateListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public void onScrollChanged() {
        final DialogController controller = this.controller;
        boolean b = false;
        if (!controller.hasBottomScroll && !controller.contentScrollable) {
            b = true;
        }
        controller.bottomPanel.setVisibility(b ? 4 : 0);
    }

    /**
     * Stores the flag and makes the button scroll view clickable and focusable only while it is
     * scrollable. The panel is updated only if it is currently visible, so a panel hidden
     * elsewhere stays hidden.
     */
    @Override
    public void onScrollableChanged(final boolean contentScrollable) {
        Logger.debug("VDialog/VController", "bottomScrollView onScrollableChanged scrollable = " + contentScrollable);
        final DialogController controller = this.controller;
        controller.contentScrollable = contentScrollable;
        controller.buttonScrollView.setClickable(contentScrollable);
        controller.buttonScrollView.setFocusable(controller.contentScrollable);
        if (controller.bottomPanel.getVisibility() == 0) {
            controller.bottomPanel.setVisibility((!controller.hasBottomScroll && !controller.contentScrollable) ? 4 : 0);
        }
        // When no longer scrollable, the button area goes back to wrap-content height (-2),
        // replacing any fixed height from resetButtonScrollViewHeight.
        if (!controller.contentScrollable) {
            final DialogController controller2 = this.controller;
            final View buttonScrollView = controller2.buttonScrollView;
            if (buttonScrollView != null) {
                final ViewGroup.LayoutParams layoutParams = buttonScrollView.getLayoutParams();
                layoutParams.height = -2;
                controller2.buttonScrollView.setLayoutParams(layoutParams);
                final View roundRectLayout = controller2.roundRectLayout;
                if (roundRectLayout != null) {
                    roundRectLayout.requestLayout();
                }
            }
        }
    }
}
