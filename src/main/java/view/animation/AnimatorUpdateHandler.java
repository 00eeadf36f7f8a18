/*
 * A single animator update listener whose kind, fixed at construction, decides what each frame
 * does to target. Kinds 0 to 11 each cast target to one specific type and push a value into it.
 * Any other kind treats target as a nested-scroll refresh layout. Several branches reach library
 * fields or methods by name through ReflectUtils. A kind that does not match target's real type
 * throws ClassCastException on the first frame.
 */
package view.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.u_2;

import app.sheet.BottomSheetDialog;
import app.sybenix.SybeNixLog;

import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.springkit.widget.VivoViewPager;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;

    public AnimatorUpdateHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {

        switch (kind) {
            case 0:
                var viewPager = (VivoViewPager)target;
                    // This branch acts only while m0 is true. Each frame copies x0's current X
                    // into the pager's translationX. Once computeScrollOffset on x0 returns false,
                    // it logs, clears m0, removes y0 from v0 and ends v0, so later updates skip
                    // the branch.
                    if (viewPager.m0) {
                        if (viewPager.x0.computeScrollOffset()) {
                            float translationX = viewPager.x0.getCurrX();
                            viewPager.setTranslationX(translationX);
                        } else {
                            var animator = viewPager.v0;
                            if (viewPager.m0) {
                                SybeNixLog.verbose("VivoViewPager", "endAnimator");
                                viewPager.m0 = false;
                                animator.removeUpdateListener(viewPager.y0);
                                animator.end();
                            }
                        }
                    }
                return;
            case 1:
                var lottieDrawable = ((LottieDrawable)target);
                // The drawable keeps its composition layer to itself.
                var layer = ReflectUtils.getField(lottieDrawable, "compositionLayer");
                if (layer != null) {
                    // This uses the drawable's own progress rather than the animator's value. If
                    // the field lookup returns null, the frame changes nothing.
                    var progress = lottieDrawable.getProgress();
                    ReflectUtils.invoke(layer, "setProgress", new Class[]{float.class}, new Object[]{progress});
                }
                return;
            case 2:
                // The same Float scales the text on both axes, so 1.2 makes it 20% larger in width
                // and in height.
                Float f = (Float) valueAnimator.getAnimatedValue();
                TextView textView = (TextView) target;
                textView.setScaleX(f.floatValue());
                textView.setScaleY(f.floatValue());
                return;
            case 3:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                Float f2 = (Float) valueAnimator.getAnimatedValue();
                // Forwards the animated fraction to the field's collapsing hint (library-private) on each frame.
                ReflectUtils.invoke(ReflectUtils.getField(textInputLayout, "collapsingTextHelper"), "setExpansionFraction",
                        new Class[]{float.class}, new Object[]{f2});
                return;
            case 4:
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) target;
                // The method is looked up by name with an int parameter, so the animator's value
                // must be an Integer, such as 128 for a scrim about half opaque.
                ReflectUtils.invoke(collapsingToolbarLayout, "setScrimAlpha", new Class[]{int.class},
                        new Object[]{valueAnimator.getAnimatedValue()});
                return;
            // This ignores the animator passed in and reads the dialog's own hideAnimator instead.
            // It stores that Integer in dimAlpha and then applies the same number to
            // scrimDrawable, so the field and the drawable stay equal.
            case 5:
                ((BottomSheetDialog) target).dimAlpha = ((Integer) ((BottomSheetDialog) target).hideAnimator.getAnimatedValue()).intValue();
                ((BottomSheetDialog) target).scrimDrawable.setAlpha(((BottomSheetDialog) target).dimAlpha);
                return;
            // Works like kind 5, except that target is a u_2 whose s field holds the dialog, and
            // the value comes from showAnimator.
            case 6:
                ((BottomSheetDialog) ((u_2) target).s).dimAlpha = ((Integer) ((BottomSheetDialog) ((u_2) target).s).showAnimator.getAnimatedValue()).intValue();
                ((BottomSheetDialog) ((u_2) target).s).scrimDrawable.setAlpha(((BottomSheetDialog) ((u_2) target).s).dimAlpha);
                return;
            case 7:
                TabLayout tabLayout = (TabLayout) target;
                // Scrolls the tab strip horizontally to the animated Integer x, keeping y at 0.
                tabLayout.scrollTo(((Integer) valueAnimator.getAnimatedValue()).intValue(), 0);
                return;
            case 8:
                // The field is looked up by name on whatever target is, so any object that has a
                // materialShapeDrawable field works here. A null field skips the frame.
                MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) ReflectUtils.getField(target, "materialShapeDrawable");
                if (shapeDrawable != null) {
                    Float f3 = (Float) valueAnimator.getAnimatedValue();
                    shapeDrawable.setInterpolation(f3.floatValue());
                }
                return;
            case 9:
                View view = (View) target;
                // The animated value is ignored; each frame only requests a redraw of the view.
                view.invalidate();
                return;
            case 10:
                VCollapsingToolbarLayout vCollapsingToolbarLayout = (VCollapsingToolbarLayout) target;
                // Calls the method directly rather than by reflection; the animator must supply
                // Integer values.
                vCollapsingToolbarLayout.setScrimAlpha(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            case 11:
                VProgressBar vProgressBar = (VProgressBar) target;
                // A Float-valued animator would throw ClassCastException on this cast.
                int updatedValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                vProgressBar.setProgress(updatedValue);
                return;
            default:
                // Every kind other than 0 to 11 ends up here, including negative ones.
                var refreshLayout = (NestedScrollRefreshLoadMoreLayout) target;
                // Nothing happens unless c() returns true for this frame.
                if (refreshLayout.c()) {
                    Float f4 = (Float) valueAnimator.getAnimatedValue();
                    // The animated value is inverted and clamped to 0 to 1. For example, 0.3 gives
                    // 0.7, 1.4 gives 0, and −0.5 gives 1.
                    float floatValue = 1.0f - f4.floatValue();
                    if (floatValue < 0.0f) {
                        floatValue = 0.0f;
                    }
                    if (floatValue > 1.0f) {
                        floatValue = 1.0f;
                    }
                    // p0's alpha follows the inverted value only while u0 is true.
                    if (refreshLayout.u0) {
                        refreshLayout.p0.setAlpha(floatValue);
                    }
                    // Below 0.2 (for example an animated value of 0.9, giving 0.1), o0 is scrolled
                    // back by −y. It scrolls vertically when g() is true and horizontally
                    // otherwise, and its translation on that axis is reset. Then y is saved into z
                    // and set to 0, so later frames under 0.2 scroll by 0.
                    if (floatValue < 0.2f) {
                        if (refreshLayout.g()) {
                            refreshLayout.o0.scrollBy(0, (int) (-refreshLayout.y));
                            refreshLayout.o0.setTranslationY(0.0f);
                        } else {
                            refreshLayout.o0.scrollBy((int) (-refreshLayout.y), 0);
                            refreshLayout.o0.setTranslationX(0.0f);
                        }
                        refreshLayout.z = refreshLayout.y;
                        refreshLayout.y = 0.0f;
                    }
                }
        }

    }
}
