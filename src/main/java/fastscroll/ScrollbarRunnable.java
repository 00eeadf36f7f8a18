/*
 * Runs one scroller action chosen by the action code, so one class can serve as any of several
 * posted callbacks: 0 hides the views, 1 shows the scrollbar, 2 fades the thumb and slides out the
 * touch view, and any other code starts a long-press drag.
 */
package fastscroll;

import android.graphics.Rect;

import com.torviria.widget.scrollbar.R;

public final class ScrollbarRunnable implements Runnable {
    public final FastScroller owner;
    public final int action;

    public ScrollbarRunnable(FastScroller owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.owner.hideViews();
                return;
            case 1:
                this.owner.showScrollbar();
                return;
            case 2: {
                FastScroller scroller = this.owner;
                ScrollbarFadeAnimator animator = scroller.visibilityController;
                // The thumb fades only while horizontal scrolling is enabled; the touch view
                // always slides out.
                if (scroller.horizontalEnabled) {
                    animator.fadeOut(scroller.thumbView);
                }
                animator.slideOut(scroller.touchView);
                return;
            }
            default: {
                FastScroller scroller = this.owner;
                scroller.isLongPressed = true;
                scroller.setDragging(true);
                boolean rtl = scroller.parentView.getLayoutDirection() == 1;
                // The thumb grows inward by this length, e.g. an LTR thumbLeft of 1040 with 12px
                // becomes 1028; in RTL thumbRight grows instead. The bounds fields change before
                // the animation starts, so they already hold the target rect.
                int dimensionPixelSize = scroller.context.getResources().getDimensionPixelSize(R.dimen.vfastscroll_thumbview_activated_length_rom13_5);
                if (rtl) {
                    scroller.thumbRight += dimensionPixelSize;
                } else {
                    scroller.thumbLeft -= dimensionPixelSize;
                }
                // Listener mode 0 gives haptic feedback when this growth animation starts.
                scroller.animateThumbTo(new Rect(scroller.thumbLeft, scroller.thumbTop, scroller.thumbRight, scroller.thumbBottom), new ScrollbarAnimatorListener(0, scroller));
                return;
            }
        }
    }
}
