/*
 * Spring-animation update listener that reports each frame's position to the dialog's behavior and
 * makes its sheet layout visible.
 */
package app.sheet;

import androidx.appcompat.widget.u_2;
import androidx.dynamicanimation.animation.DynamicAnimation;

public final class SlideOffsetListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final u_2 owner;

    public SlideOffsetListener(final u_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(final DynamicAnimation animation, final float value, final float velocity) {
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.owner.s;
        // The position is the sheet layout's top plus the animated value, cast to int. A top of
        // 800 and a value of 120.6 dispatch 920.
        bottomSheetDialog.getBehavior().dispatchSlide((int) (bottomSheetDialog.sheetLayout.getTop() + value));
        if (bottomSheetDialog.sheetLayout.getVisibility() != 0) {
            bottomSheetDialog.sheetLayout.setVisibility(0);
            bottomSheetDialog.getBehavior().dispatchVisibilityChanged(0);
        }
    }
}
