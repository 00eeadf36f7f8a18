package fastscroll;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes each touch to the fast scroller; its answer to the intercept call decides whether the
 * event is intercepted.
 */
public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public final ScrollStateHolder delegate;

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        this.delegate.target.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        return this.delegate.target.onTouchEvent(motionEvent);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    public RecyclerTouchListener(ScrollStateHolder holder) {
        this.delegate = holder;
    }
}
