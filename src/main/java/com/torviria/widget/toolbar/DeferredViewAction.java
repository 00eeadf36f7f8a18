package com.torviria.widget.toolbar;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Work posted to a view, told apart by kind: 0 lays the view out again, 1 moves the screen
 * reader's focus onto it.
 */
final class DeferredViewAction implements Runnable {
    /**
     * The view is held until the action runs.
     */
    private final View view;
    private final int kind;

    DeferredViewAction(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 moves the accessibility focus.
        if (kind == 0) {
            view.requestLayout();
        } else {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }
}
