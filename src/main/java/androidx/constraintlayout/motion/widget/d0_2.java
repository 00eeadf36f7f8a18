package androidx.constraintlayout.motion.widget;

import android.view.MotionEvent;
import android.view.View;

/** Touch listeners told apart by kind. Kind 2 takes every touch, so none passes through the view. */
public final class d0_2 implements View.OnTouchListener {
    public final int kind;

    public d0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every event also keeps the view's own click and long-click handling from
        // running.
        return true;
    }
}
