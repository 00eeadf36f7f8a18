/*
 * Deprecated thin subclass of the library's HoldingLayout that keeps all its layout behavior. It
 * only adds debug logging when inflation finishes and when a child is added; removals go straight
 * to the superclass.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.Logger;
import com.vivo.common.animation.HoldingLayout;

@Deprecated
public class VHoldingLayout extends HoldingLayout {
    private static final String TAG = "VHoldingLayout";

    public VHoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Logger.debug(TAG, "onFinishInflate: ");
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        Logger.debug(TAG, "onViewAdded: child = "+child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

}
