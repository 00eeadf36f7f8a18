package com.torviria.widget.vcoordinatorlayout.resources;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.torviria.widget.vcoordinatorlayout.R;

/**
 * Moves a view by an offset from the position its parent laid it out at, and keeps that offset
 * through later layouts.
 */
public final class ViewOffsetHelper {
    public final View view;
    public int layoutTop;
    public int layoutLeft;
    public int layoutHeight;
    private int offsetTop;
    private int offsetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /** The helper kept on the view, made on first use. */
    public static ViewOffsetHelper get(View view) {
        // Kept as a tag so every caller of get shares one helper per view.
        ViewOffsetHelper helper = (ViewOffsetHelper) view.getTag(R.id.torviria_vcoordinatorlayout_view_offset_helper);
        if (helper == null) {
            helper = new ViewOffsetHelper(view);
            view.setTag(R.id.torviria_vcoordinatorlayout_view_offset_helper, helper);
        }
        return helper;
    }

    /** Records the laid-out position and applies the offsets to it. */
    public void onViewLayout() {
        // The laid-out position must be read before applyOffsets, which measures the current shift
        // from it.
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        layoutHeight = view.getHeight();
        applyOffsets();
    }

    public void applyOffsets() {
        // This moves by the wanted offset minus the current shift, so repeated calls never add up.
        // For example, with layoutTop 100, top 110 and offsetTop 30, the view moves 20 to 130.
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    /** True when the offset changed. */
    public boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset does no work and returns false.
        if (offsetTop != offset) {
            offsetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }
}
