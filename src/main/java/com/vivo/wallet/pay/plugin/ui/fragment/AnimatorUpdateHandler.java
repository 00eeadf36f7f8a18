/*
 * Applies each frame of a ValueAnimator to one view, with the integer type fixed at construction
 * choosing alpha, rotation, height or a horizontal slide.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import android.animation.ValueAnimator;
import android.view.View;

import com.vivo.wallet.pay.plugin.util.common.AnimatorUtil;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final View target;
    public final int type;

    public AnimatorUpdateHandler(View target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (type) {
            case 0:
                BaseFragment.updateAlpha(target, animator);
                return;
            case 1:
                AnimatorUtil.applyRotationFromAnimator(target, animator);
                return;
            case 2:
                AnimatorUtil.applyHeightFromAnimator(target, animator);
                return;
            default:
                // Any other type slides the view in from the left, ending at rest: fraction 0
                // gives -30, fraction 0.5 gives -15, and fraction 1 gives 0.
                float translateValue = (1.0f - animator.getAnimatedFraction()) * -30.0f;
                target.setTranslationX(translateValue);
        }
    }
}
