package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import collapsing.BaseLayoutParams;

/**
 * The frame a collapsing toolbar layout builds on; each subclass says which layout params its
 * children get by default.
 */
public abstract class VCollapsingToolbarLayoutBase extends FrameLayout {
    public VCollapsingToolbarLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called for children that come without layout params of the subclass's kind.
     */
    public abstract BaseLayoutParams generateDefaultCollapsingLayoutParams();
}
