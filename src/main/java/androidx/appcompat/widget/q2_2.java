package androidx.appcompat.widget;

import android.view.View;

import app.vdialog.DialogController;

/**
 * Layout-change listeners told apart by kind. Kind 3 sizes a dialog's button scroll area again
 * each time its panel is laid out (target: the DialogController).
 */
public final class q2_2 implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public q2_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Kind is not checked. Runs after every layout of the panel, whether or not its bounds
        // changed.
        DialogController.updateScrollViewState((DialogController) target);
    }
}
