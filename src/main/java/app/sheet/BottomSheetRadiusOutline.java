/*
 * Gives a bottom sheet view a rounded-rectangle outline of its full width. Its height is the
 * parent's height less the inset and the sheet's current top.
 */
package app.sheet;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.widget.sheet.VBottomSheetBehavior;

public final class BottomSheetRadiusOutline extends ViewOutlineProvider {
    public final VBottomSheetBehavior behavior;
    public final int inset;

    public BottomSheetRadiusOutline(final VBottomSheetBehavior behavior, final int inset) {
        super();
        this.behavior = behavior;
        this.inset = inset;
    }

    @Override
    public final void getOutline(final View view, final Outline outline) {
        final int width = view.getWidth();
        final VBottomSheetBehavior behavior = this.behavior;
        // The radius comes from the behavior at each call, so a changed cornerRadius shows up the
        // next time the outline is requested.
        outline.setRoundRect(0, 0, width, behavior.parentHeight - this.inset - behavior.sheetTop, (float) behavior.cornerRadius);
    }
}
