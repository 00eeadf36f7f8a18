/*
 * A TextView with an extra setText overload that takes a String and passes it to the platform
 * setText.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of the dialog's loading row.
 */
public class VCustomTextView extends TextView {
    public VCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
