package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The base of the library's progress bars: a platform ProgressBar, switched to indeterminate by the
 * loading dialog.
 */
public class VProgressIndicator extends ProgressBar {
    public VProgressIndicator(Context context) {
        super(context);
    }

    public VProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is passed on, so VProgressBar's default progressBarStyle reaches the
        // platform bar.
        super(context, attrs, defStyleAttr);
    }
}
