package com.google.android.material.textfield;

import android.view.View;

import fastscroll.FastScroller;

/**
 * Attach-state listeners told apart by kind: 1 releases a fast scroller (payload: the
 * FastScroller) when its container leaves the window, so no hide stays posted and its drawables
 * drop their callbacks.
 */
public final class l_2 implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;

    public l_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        ((FastScroller) target).release();
    }
}
