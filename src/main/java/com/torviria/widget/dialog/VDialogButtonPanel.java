package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The dialog's button bar: the buttons share one row, or stack in a column when they do not fit
 * (or the window is in a split layout, y).
 */
public class VDialogButtonPanel extends LinearLayout {
    /** The window is in a split (multi-window) layout. */
    public boolean y;
    private boolean fullScreenStyle;

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The panel's context, for the split-layout check. */
    public static Context a(VDialogButtonPanel panel) {
        return panel.getContext();
    }

    public void setFullScreenStyle(boolean fullScreenStyle) {
        this.fullScreenStyle = fullScreenStyle;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset on each pass so the panel can go back to one row when there is more room.
        setOrientation(HORIZONTAL);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean stack = y || fullScreenStyle;
        for (int i = 0; i < getChildCount() && !stack; i++) {
            View child = getChildAt(i);
            // A visible child measured narrower than its minimum width means the row does not fit;
            // GONE children are ignored.
            if (child.getVisibility() != GONE && child.getMeasuredWidth() < child.getMinimumWidth()) {
                stack = true;
            }
        }
        if (stack) {
            setOrientation(VERTICAL);
            // Measured again, since the first results were for a row.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
