package blur;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Works out, for a NestedScrollView, how far the top and bottom bars should be covered: the top by
 * the distance scrolled, the bottom by the distance still left to scroll, each over the top bar's
 * height ({@link #criticalValue}) and capped at 1.
 */
public class ScrollBlur {
    /** The scroll distance over which a bar goes from clear to fully covered. */
    public float criticalValue;
    /** The top bar's cover at the last bind, 0 to 1. */
    public float progress;

    public void bindListener(NestedScrollView scrollView, View topView, View bottomView, BlurListener listener) {
        // With no top view this is 0, and then any positive distance counts as fully covered.
        criticalValue = topView == null ? 0 : topView.getHeight();
        int scrolled = scrollView.getScrollY();
        progress = cover(scrolled);
        View content = scrollView.getChildAt(0);
        // Example: content 2000, view 800, scrolled 1150 gives 50 px left; with criticalValue 100
        // that is 0.5.
        int left = content == null ? 0 : content.getHeight() - scrollView.getHeight() - scrolled;
        if (listener != null) {
            listener.onScrollTopCalculated(progress);
            if (bottomView != null) {
                listener.onScrollBottomCalculated(cover(left));
            }
        }
    }

    private float cover(int distance) {
        if (distance <= 0) {
            return 0f;
        }
        // Example: criticalValue 100 gives 0.5 at 50 px and 1 (capped) at 250 px.
        return criticalValue <= 0 ? 1f : Math.min(distance / criticalValue, 1f);
    }
}
