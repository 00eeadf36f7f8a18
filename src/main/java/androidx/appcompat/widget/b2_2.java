package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

import app.vdialog.VDialog;

/**
 * Touch listeners told apart by kind. Kind 1 hands the touches of a dialog's cover view to the
 * dialog (target: the VDialog), which slides or cancels it.
 */
public final class b2_2 implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public b2_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Kind is not checked. The dialog's return value decides whether the touch is consumed.
        return ((VDialog) target).onTouchEvent(event);
    }
}
