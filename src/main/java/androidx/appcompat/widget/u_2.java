package androidx.appcompat.widget;

import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.sheet.BottomSheetDialog;
import app.sheet.SlideOffsetListener;
import view.animation.AnimatorUpdateHandler;

/**
 * Layout listeners told apart by kind. Kind 4 plays a sheet dialog's entrance once its sheet is
 * laid out (payload {@link #s}: the BottomSheetDialog): the sheet springs up from below the screen
 * while the scrim darkens to the dialog's dim.
 */
public final class u_2 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object s;

    public u_2(int kind, Object s) {
        this.kind = kind;
        this.s = s;
    }

    @Override
    public void onGlobalLayout() {
        BottomSheetDialog dialog = (BottomSheetDialog) s;
        // Removed first, so later layout passes do not restart the entrance; it plays once per
        // listener.
        dialog.sheetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        SpringAnimation slide = new SpringAnimation(dialog.sheetLayout, DynamicAnimation.TRANSLATION_Y, 0f);
        // Starting at the sheet's own height puts it fully below its resting place. For example, a
        // 900 tall sheet starts 900 down and springs to 0.
        slide.setStartValue(dialog.sheetLayout.getHeight());
        // No bounce: the sheet settles without overshooting its resting position.
        slide.getSpring().setStiffness(SpringForce.STIFFNESS_LOW).setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
        slide.addUpdateListener(new SlideOffsetListener(this));
        dialog.colorHelper = slide;
        slide.start();
        // For example, dimAmount 0.5 gives 128.
        int dim = (int) (256 * dialog.dimAmount);
        dialog.showAnimator = ValueAnimator.ofInt(0, dim);
        // The scrim takes 300 ms while the spring has no fixed duration, so the two may end at
        // different times.
        dialog.showAnimator.setDuration(300L);
        dialog.showAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        dialog.showAnimator.addUpdateListener(new AnimatorUpdateHandler(6, this));
        dialog.showAnimator.start();
    }
}
