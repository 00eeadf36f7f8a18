package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the vendor spring library's pull-to-refresh layout (no registry serves it): a plain
 * layout holding a refresh header ({@link #p0}), the content ({@link #o0}) and a load-more footer
 * ({@link #n0}). It has no pull gesture, so its status ({@link #a0}) stays idle (0) and the content
 * is never offset ({@link #y}).
 */
public class NestedScrollRefreshLoadMoreLayout extends LinearLayout {
    /** The pull's scroll state shared by the layouts: 0 idle. */
    public static int I0;
    public int a0;
    public View p0;
    public View o0;
    public View n0;
    /** Whether the header fades while the content returns. */
    public boolean u0;
    public float y;
    public float z;

    public NestedScrollRefreshLoadMoreLayout(Context context) {
        super(context);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether refreshing is possible: there is a header. */
    public boolean c() {
        return p0 != null;
    }

    /** Whether loading more is possible: there is a footer. */
    public boolean e() {
        return n0 != null;
    }

    /** Whether the pull runs vertically. */
    public boolean g() {
        return getOrientation() == VERTICAL;
    }
}
