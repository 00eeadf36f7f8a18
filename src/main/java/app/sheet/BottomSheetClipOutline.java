/*
 * Gives a bottom sheet view a rounded-rectangle outline that spans the view's full width. Its
 * height runs from the top down to the parent's height, less the inset and the sheet's current
 * top. A smooth rounded shape is tried first.
 */
package app.sheet;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.widget.sheet.VBottomSheetBehavior;

public final class BottomSheetClipOutline extends ViewOutlineProvider {
    public final VBottomSheetBehavior behavior;
    public final int inset;
    public final int radius;

    public BottomSheetClipOutline(final VBottomSheetBehavior behavior, final int inset, final int radius) {
        super();
        this.behavior = behavior;
        this.inset = inset;
        this.radius = radius;
    }

    @Override
    public final void getOutline(final View view, final Outline outline) {
        final int width = view.getWidth();
        final VBottomSheetBehavior behavior = this.behavior;
        // With parentHeight 2000, inset 40 and sheetTop 600, the outline is 1360 pixels tall; the
        // plain rounded rectangle below is used only when this call returns false.
        if (!com.torviria.core.utils.ThemeUtils.setSmoothRoundRect(outline, 0, 0, width, behavior.parentHeight - this.inset - behavior.sheetTop, this.radius, view)) {
            outline.setRoundRect(0, 0, width, this.behavior.parentHeight - this.inset - this.behavior.sheetTop, (float) this.radius);
        }
    }
}
