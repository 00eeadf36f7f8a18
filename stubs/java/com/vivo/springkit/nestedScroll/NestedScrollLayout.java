package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import teltafen.NestedScrollCallback;

/**
 * Stand-in for the vendor spring library's nested scroll layout (no registry serves it): a plain
 * layout around one scrolling child. It has no spring overscroll, so the content is never
 * translated; the child's scroll changes reach the listener.
 */
public class NestedScrollLayout extends LinearLayout {
    public NestedScrollCallback c0;

    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedListener(NestedScrollCallback callback) {
        c0 = callback;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (c0 != null) {
                c0.OnScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }
}
