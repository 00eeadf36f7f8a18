package helper;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

/**
 * The app bar's elevation as a state-list animator: raised while it is liftable and lifted.
 */
public final class ElevationHelper {
    /** The attribute that sets an app bar's own state-list animator. */
    public static final int[] stateListAnimAttrs = {android.R.attr.stateListAnimator};

    private ElevationHelper() {
    }

    public static void setStateListAnimatorElevation(View view, float elevation) {
        int duration = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
        StateListAnimator animator = new StateListAnimator();
        // States are tried in order and the first match wins, so liftable but not lifted
        // (elevation 0) must come before plain enabled. The minus sign requires lifted to be
        // absent.
        animator.addState(new int[]{android.R.attr.enabled, com.torviria.widget.vcoordinatorlayout.R.attr.vstate_liftable,
                -com.torviria.widget.vcoordinatorlayout.R.attr.vstate_lifted},
                ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(duration));
        animator.addState(new int[]{android.R.attr.enabled},
                ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(duration));
        // The empty set matches everything left, such as a disabled view, and jumps to 0 at once.
        animator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0));
        view.setStateListAnimator(animator);
    }
}
