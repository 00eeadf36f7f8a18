/*
 * Makes a RelativeLayout checkable by passing all checked-state calls to one child text view. That
 * child is the one added with the standard text1 id that is a VRadioButtonTextView.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    public VRadioButtonTextView textView;

    public CheckableRelativeLayout(Context context) {
        this(context, null);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);
        // When several children match, the last one added wins. Until one is added, isChecked
        // returns false and setChecked and toggle do nothing.
        if (child.getId() == android.R.id.text1 && child instanceof VRadioButtonTextView) {
            textView = (VRadioButtonTextView) child;
        }
    }

    @Override
    public final boolean isChecked() {
        return textView != null && textView.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        if (textView != null) {
            textView.setChecked(checked);
        }
    }

    @Override
    public final void toggle() {
        if (textView != null) {
            // Goes through setChecked so an override of it still takes effect.
            setChecked(!textView.isChecked());
        }
    }

}
