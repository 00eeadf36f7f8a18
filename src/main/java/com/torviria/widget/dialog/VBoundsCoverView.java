package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A strip over the top edge of the dialog's scrolling content, shown while the content is
 * scrolled under the title.
 */
public class VBoundsCoverView extends View {
    public VBoundsCoverView(Context context, AttributeSet attrs) {
        // Only an inflation constructor; there is none that takes a Context alone.
        super(context, attrs);
    }
}
