package app.sheet;

import androidx.appcompat.widget.u_2;

public final class SlideOffsetListener implements animation.UpdateListener {
    public final u_2 owner;

    public SlideOffsetListener(final u_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(final float value) {
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.owner.s;
        // Positions the sheet at its current top plus the animated offset, truncated to int.
        bottomSheetDialog.getBehavior().D((int) (bottomSheetDialog.sheetView.getTop() + value));
        // The first update makes a hidden sheet visible and passes 0 to the behavior, so this
        // happens only once per hide.
        if (bottomSheetDialog.sheetView.getVisibility() != 0) {
            bottomSheetDialog.sheetView.setVisibility(0);
            bottomSheetDialog.getBehavior().E(0);
        }
    }
}
