package androidx.viewpager2.widget;

import androidx.core.widget.NestedScrollView;

import android.widget.ScrollView;

import fastscroll.RecyclerViewHost;

/**
 * A posted fling of a fast scroller's container at the velocity of the finger that let the thumb
 * go. Kind 5 flings a RecyclerViewHost's list, kind 6 a NestedScrollView, and any other kind a
 * ScrollView.
 */
public final class o_2 implements Runnable {
    public final int velocity;
    public final int kind;
    public final Object target;

    public o_2(int velocity, int kind, Object target) {
        this.velocity = velocity;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // The cast in each branch must match kind, or run throws ClassCastException. Every kind
        // other than 5 or 6 is treated as a ScrollView.
        switch (kind) {
            // Only a vertical fling: the horizontal velocity is 0.
            case 5:
                ((RecyclerViewHost) target).recyclerView.fling(0, velocity);
                return;
            case 6:
                ((NestedScrollView) target).fling(velocity);
                return;
            default:
                ((ScrollView) target).fling(velocity);
        }
    }
}
