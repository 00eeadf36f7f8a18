/*
 * A LinearLayout whose two touch hooks are final and always return false; its three constructors
 * only forward to LinearLayout.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

// Never intercepts or consumes touches, so they stay with the enclosing button
public class NoTouchLinearLayout extends LinearLayout{
    public NoTouchLinearLayout(Context context) {
        super(context);
    }

    public NoTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false still dispatches events to children. Events they do not handle fall through
     * this layout to its parent.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
