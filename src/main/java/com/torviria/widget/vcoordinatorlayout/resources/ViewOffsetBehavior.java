/*
 * Holds one ViewOffsetHelper, made at the first onLayoutChild. Before that, setTopAndBottomOffset
 * only stores the value in tempTopBottomOffset, and the next layout applies it and clears it.
 * Subclasses can override layoutChild to change the base placement; the offset is added on top of
 * that placement.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A behaviour that lays its view out like the coordinator would and then offsets it vertically;
 * an offset asked for before the first layout is applied at that layout.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public ViewOffsetHelper viewOffsetHelper;
    public int tempTopBottomOffset;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // The child is laid out first, so onViewLayout records the fresh position that offsets are
        // measured from.
        layoutChild(parent, child, layoutDirection);
        if (viewOffsetHelper == null) {
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        viewOffsetHelper.onViewLayout();
        // A stored 0 is skipped because the helper's offset starts at 0 anyway.
        if (tempTopBottomOffset != 0) {
            viewOffsetHelper.setTopAndBottomOffset(tempTopBottomOffset);
            tempTopBottomOffset = 0;
        }
        // Returning true tells CoordinatorLayout that the behaviour has laid out the child itself.
        return true;
    }

    public void layoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setTopAndBottomOffset(offset);
        }
        tempTopBottomOffset = offset;
        // False here means the offset was only stored, not applied.
        return false;
    }

    public int getTopAndBottomOffset() {
        // This is 0 before the first layout, even while an offset waits in tempTopBottomOffset.
        return viewOffsetHelper != null ? viewOffsetHelper.getTopAndBottomOffset() : 0;
    }
}
