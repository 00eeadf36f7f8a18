/*
 * A TextView whose final touch handler always returns false; its three constructors only forward
 * to TextView.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

// Never consumes touches, so they stay with the enclosing button
public class NoTouchTextView extends TextView{
    public NoTouchTextView(Context context) {
        super(context);
    }

    public NoTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false for ACTION_DOWN means the rest of that gesture does not reach this view.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
