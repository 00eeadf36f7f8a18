/*
 * Clips drawing to a rounded rect with separate top and bottom radii, set through a(). After every
 * layout it checks whether the content is taller than the view and notifies the listener only when
 * that answer changes. Every scroll change is also forwarded to the listener. The public getters
 * expose the protected compute* scroll metrics to callers outside the view.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.vdialog.ScrollCallback;

/**
 * The dialog's scrolling content (and button) area: it clips its top and bottom corners to the
 * dialog's fillet and tells a listener when its content becomes scrollable and when it scrolls.
 */
public class VCustomScrollView extends ScrollView {
    private ScrollCallback scrollListener;
    /**
     * The last reported state. It starts false, so a first layout that is not scrollable sends no
     * callback.
     */
    private boolean scrollable;
    private float topRadius;
    private float bottomRadius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public VCustomScrollView(Context context) {
        this(context, null);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    /** The radii of the top and bottom corners, in px. */
    public void a(int topRadius, int bottomRadius) {
        // The int radii are stored as floats for the path.
        this.topRadius = topRadius;
        this.bottomRadius = bottomRadius;
        invalidate();
    }

    public void setOnScrollableChangeListener(ScrollCallback listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // For example, 900 px of content in a 600 px view gives true; if the content shrinks to
        // 500 px, it gives false and the listener is notified again.
        boolean nowScrollable = computeVerticalScrollRange() > getHeight();
        if (nowScrollable != scrollable) {
            scrollable = nowScrollable;
            if (scrollListener != null) {
                scrollListener.onScrollableChanged(nowScrollable);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // When both radii are zero or less, no clip is drawn.
        if (topRadius <= 0 && bottomRadius <= 0) {
            super.draw(canvas);
            return;
        }
        int save = canvas.save();
        // The canvas arrives shifted by the scroll offset, so the rect is offset by it too. This
        // keeps the rounded corners fixed over the visible window rather than on the content.
        bounds.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clipPath.reset();
        // The radii pairs run top-left, top-right, bottom-right, bottom-left, giving both top
        // corners one radius and both bottom corners the other.
        clipPath.addRoundRect(bounds, new float[]{topRadius, topRadius, topRadius, topRadius,
                bottomRadius, bottomRadius, bottomRadius, bottomRadius}, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.draw(canvas);
        // Restoring here keeps the clip from spilling into whatever the parent draws next.
        canvas.restoreToCount(save);
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }
}
