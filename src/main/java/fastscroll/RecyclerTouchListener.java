package fastscroll;

import android.view.MotionEvent;

import androidx.recyclerview.widget.j1_2;

/**
 * Passes each touch to the fast scroller; b's result decides whether the event is intercepted.
 */
public final class RecyclerTouchListener implements j1_2 {
    public final ScrollStateHolder delegate;

    @Override // androidx.recyclerview.widget.j1_2
    public final void a(MotionEvent motionEvent) {
        this.delegate.target.onTouchEvent(motionEvent);
    }

    @Override // androidx.recyclerview.widget.j1_2
    public final boolean b(MotionEvent motionEvent) {
        return this.delegate.target.onTouchEvent(motionEvent);
    }

    public RecyclerTouchListener(ScrollStateHolder holder) {
        this.delegate = holder;
    }
}
