/*
 * When run, resizes a view to a fraction of its parent's width given by a progress count and a
 * total, giving a progress-bar effect.
 */
package com.elvoza.puddingvoice.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.font.ConfigUtils;
import views.ViewRef;

public final class ProgressWidthUpdater implements Runnable {
    public final int progress;
    public final ViewRef target;
    public final int total;

    public ProgressWidthUpdater(ViewRef viewRef, int total, int progress) {
        this.target = viewRef;
        this.total = total;
        this.progress = progress;
    }

    public final void run() {
        int parentWidth;
        View view = (View) this.target.third;
        ViewParent parent = view.getParent();
        View view2 = parent instanceof View ? (View) parent : null;
        // A parent that is not a View, or one not yet laid out with width 0, leaves the view's
        // width unchanged.
        if (view2 != null) {
            parentWidth = view2.getWidth();
        } else {
            parentWidth = 0;
        }
        if (parentWidth > 0 && this.total > 0) {
            // Width is the parent's width scaled by progress / total, clamped to [0, 1]
            float fraction = ConfigUtils.clamp(((float) this.progress) / this.total, 0.0f, 1.0f);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Example: parent width 600, progress 3 and total 4 give 0.75 and a width of 450.
            // Progress 6 of 4 clamps to 1 and fills all 600.
            layoutParams.width = (int) (parentWidth * fraction);
            view.requestLayout();
        }
    }
}
