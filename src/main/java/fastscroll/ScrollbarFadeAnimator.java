/*
 * Animates the fast scroller's views in and out. fadeIn and fadeOut share the fadingOut flag,
 * which is true while the view is shown. show and slideOut share the visible flag. Each method
 * returns at once when its flag already matches, so repeated calls start no new animation.
 */
package fastscroll;

import android.view.View;
import android.view.animation.PathInterpolator;

public final class ScrollbarFadeAnimator {
    /**
     * Quick and standard use the same curve; they differ only in the 150ms and 200ms durations
     * they are paired with.
     */
    public static final PathInterpolator interpolatorQuick = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public static final PathInterpolator interpolatorStandard = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public static final PathInterpolator interpolatorEmphasis = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public final View target;
    public boolean fadingIn;
    public boolean fadingOut = false;
    public boolean visible = true;

    public ScrollbarFadeAnimator(View view) {
        this.target = view;
    }

    public final void fadeIn(View view) {
        boolean shown = this.fadingOut;
        if (shown) {
            return;
        }
        this.fadingOut = true;
        view.animate().alpha(1.0f).translationX(0.0f).setDuration(200L).setInterpolator(interpolatorStandard).setUpdateListener(new com.google.android.material.internal.j_2(this, view)).start();
    }

    public final void fadeOut(View view) {
        boolean shown = this.fadingOut;
        if (!shown) {
            return;
        }
        this.fadingOut = false;
        view.animate().alpha(0.0f).translationX(0.0f).setDuration(200L).setInterpolator(interpolatorStandard).start();
    }

    public final void show(View view) {
        if (this.visible) {
            return;
        }
        this.visible = true;
        view.animate().alpha(1.0f).translationX(0.0f).setDuration(150L).setInterpolator(interpolatorQuick).start();
    }

    public final void slideOut(View view) {
        int width;
        if (!this.visible) {
            return;
        }
        this.visible = false;
        View view2 = this.target;
        boolean rtl = view2.getLayoutDirection() == 1;
        int max = Math.max(view.getWidth(), view.getWidth());
        // The view slides off only when it touches the container's edge. For example, in LTR with
        // container width 1080, view right 1080 and width 40, translationX is 40; any other
        // position just fades in place.
        if (rtl) {
            width = view.getLeft() == 0 ? -max : 0;
        } else {
            width = view.getRight() == view2.getWidth() ? max : 0;
        }
        view.animate().alpha(0.0f).translationX(width).setDuration(150L).setInterpolator(interpolatorQuick).start();
    }
}
