/*
 * Scroll listener that tells each callback of the behavior whether the sheet's scrolling child can
 * still scroll up, through onDividerShow.
 */
package app.sheet;

import android.view.View;
import android.view.ViewTreeObserver;

import com.torviria.widget.sheet.VBottomSheetBehavior;

import java.lang.ref.Reference;

public final class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
    public final VBottomSheetBehavior behavior;

    public ScrollChangeListener(final VBottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onScrollChanged() {
        // The child is held through a Reference; with no reference, or one already cleared, no
        // callback is called.
        final Reference scrollingChildRef = this.behavior.scrollingChildRef;
        View view;
        if (scrollingChildRef != null) {
            view = (View) scrollingChildRef.get();
        } else {
            view = null;
        }
        if (view != null) {
            for (int i = 0; i < this.behavior.callbacks.size(); ++i) {
                ((SheetCallback) this.behavior.callbacks.get(i)).onDividerShow(view.canScrollVertically(-1));
            }
        }
    }
}
