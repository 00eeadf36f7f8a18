package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor ROM's com.vivo.common.animation.HoldingLayout (a framework view only
 * vendor phones have, a content layout with a pull-down header): a plain FrameLayout. It has no
 * header, so its header sub-view map is empty and there is no pull gesture to intercept for.
 */
public class HoldingLayout extends FrameLayout {
    private final Map<String, View> headerSubViews = new HashMap<>();

    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public Map<String, View> getHeaderSubViews() {
        return headerSubViews;
    }

    public void setInterceptEnabled(boolean enabled) {
    }
}
