/*
 * Runs view animations that expand or collapse panels and list rows by height, fade rows, rotate
 * an arrow, blend a background color, show or hide an error tip, and scale cards in or out. Panel
 * and list height changes go through expandOrCollapseAnimate. It runs an int animator from the
 * start height to the end height, stores it as the view's plain tag, and clears that tag on end or
 * cancel. Most public entry points first call cancelAnimate, which reads the same tag, so a new
 * animation on a view stops one that is still running. The arrow, color and error-tip animators
 * share that tag. Row fades keep their own animator under a keyed tag, and card animations keep
 * none.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.ui.fragment.AnimatorUpdateHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Desc: animator util
 *
 */
public class AnimatorUtil {
    /**
     * Durations are in milliseconds. In the card pair the 150 ms fade finishes well before the 350
     * ms scale. The 350 ms value is also the fallback for height animations and the fixed length
     * of the arrow rotation.
     */
    public static final long ANIMATOR_EXPAND_ALPHA_DURATION = 200;
    public static final long ANIMATOR_CARD_SCALE_DURATION = 350;
    public static final long ANIMATOR_CARD_ALPHA_DURATION = 150;
    public static final long ANIMATOR_DURATION = 250;
    public static final long ANIMATOR_RATION_DURATION = 350;
    public static final long ANIMATOR_PAGE_SCROLL_TOP_DURATION = 1000;

    // 标准曲线
    public static final Interpolator DOWN_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    // 下降曲线
    public static final Interpolator RATION_INTERPOLATOR = new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f);
    // 卡片消失透明变化
    public static final Interpolator CARD_DISMISS_ALPHA_INTERPOLATOR = new PathInterpolator(0.15f, 0.22f, 0.57f, 1.0f);
    // 卡片显示透明变化
    public static final Interpolator CARD_SHOW_ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0, 0.67f, 1);
    // 卡片显示/隐藏矩阵变化
    public static final Interpolator CARD_SCALE_INTERPOLATOR = DOWN_INTERPOLATOR;
    // 展开收起透明度变化
    public static final Interpolator EXPAND_ALPHA_INTERPOLATOR = CARD_SHOW_ALPHA_INTERPOLATOR;
    // 页面滚动到顶部
    public static final Interpolator PAGE_SCROLL_TOP_INTERPOLATOR = new PathInterpolator(0.2f, 0.9f, 0.1f, 1.0f);

    /**
     * Expects a float-valued animator such as one built with ofFloat; an int-valued animator fails
     * the Float cast.
     */
    public static void applyRotationFromAnimator(final View view, final ValueAnimator animator) {
        view.setRotation((Float) animator.getAnimatedValue());
    }

    /**
     * Expects an int-valued animator. Each call writes the value as the layout height through
     * updateViewHeight, so an animated value of 120 sets the height to 120 px and requests layout.
     */
    public static void applyHeightFromAnimator(final View view, final ValueAnimator animator) {
        updateViewHeight(view, (Integer) animator.getAnimatedValue());
    }

    /**
     * 逐条展开动画，注意不要出现View重叠情况
     *
     * @param view           列表滑动
     * @param animHisNum     需要动画的条目，后续条目透明度为0，头部不处理
     * @param alsoFadeChildren 后续条目是否需要变更透明度
     */
    public static void recyclerViewExpandAnimate(RecyclerView view, int animHisNum, boolean alsoFadeChildren) {
        // Delegates with no offset callback, so the caller is not told how much the list grows.
        recyclerViewExpandAnimate(view, animHisNum, alsoFadeChildren, null);
    }


    /**
     * 逐条收起动画，注意不要出现View重叠情况
     *
     * @param view           列表滑动
     * @param animHisNum     需要动画的条目，后续条目透明度为1（包括param中的last），头部不处理
     * @param alsoFadeChildren 后续条目是否需要变更透明度
     * @param animationEnd   单个动画结束通知
     */
    public static void recyclerViewCollapseAnimate(RecyclerView view, int animHisNum, boolean alsoFadeChildren,
                                                   AnimateCallback animationEnd) {
        // Delegates with no offset callback; animationEnd is still passed on to the height
        // animation.
        recyclerViewCollapseAnimate(view, animHisNum, alsoFadeChildren, animationEnd, null);
    }


    /**
     * 单个列表高度从起始高度收起到目标高度
     *
     * @param targetView     目标列表控件
     * @param startHeight    起始高度
     * @param targetHeight   目标高度（0到起始高度之间）
     * @param duration     动画持续时长
     * @param animationEnd   动画结束通知
     */
    public static void viewCollapseAnimate(View targetView, int startHeight, int targetHeight, long duration,
                                           AnimateCallback animationEnd) {
        // Runs only when 0 <= targetHeight <= startHeight. Otherwise nothing happens and
        // animationEnd is never called. A duration of zero or less falls back to 350 ms.
        if (targetView != null && targetHeight >= 0 && targetHeight <= startHeight) {
            cancelAnimate(targetView);
            // Set visible before animating, so a view that was GONE shows while its height
            // shrinks.
            targetView.setVisibility(View.VISIBLE);
            expandOrCollapseAnimate(targetView, startHeight, targetHeight, false, animationEnd, duration <= 0 ? ANIMATOR_RATION_DURATION : duration);
        }
    }

    /**
     * 单个列表高度从起始高度展开到目标高度
     *
     * @param targetView   目标列表控件
     * @param startHeight  起始高度
     * @param targetHeight 目标高度（不小于起始高度）
     * @param duration     动画持续时长
     */
    public static void viewExpandAnimate(View targetView, int startHeight, int targetHeight, long duration) {
        // Requires startHeight >= 0 and targetHeight >= startHeight, otherwise it returns
        // silently. Only a negative duration falls back to 350 ms; unlike the other overloads, a
        // zero duration is passed through as is.
        if (targetView != null && startHeight >= 0 && targetHeight >= startHeight) {
            cancelAnimate(targetView);
            targetView.setVisibility(View.VISIBLE);
            // Expansion passes no end callback, so animateComplete only resets the height to
            // WRAP_CONTENT when this finishes.
            expandOrCollapseAnimate(targetView, startHeight, targetHeight, true, null, duration < 0 ? ANIMATOR_RATION_DURATION : duration);
        }
    }

    /**
     * 单个列表高度收起
     *
     * @param targetView     目标列表控件
     * @param targetHeight   目标高度
     * @param duration     动画持续时长
     * @param animationEnd   动画结束通知
     */
    public static void viewCollapseAnimate(View targetView, int targetHeight, long duration, AnimateCallback animationEnd) {
        if (targetView == null) {
            return;
        }
        cancelAnimate(targetView);
        //保证View可见
        targetView.setVisibility(View.VISIBLE);
        // Starts from the view's current laid-out height, so a view that has never been laid out
        // starts from 0.
        expandOrCollapseAnimate(targetView, targetView.getHeight(), targetHeight, false, animationEnd, duration <= 0 ? ANIMATOR_RATION_DURATION : duration);
    }

    /**
     * 单个列表高度展开
     *
     * @param targetView   目标列表控件
     * @param targetHeight 目标高度（<0则自适应目标view的数据的高度） (状态收起，无透明度渐变则可固定高度)
     * @param duration     动画持续时长
     */
    public static void viewExpandAnimate(View targetView, int targetHeight, long duration) {
        if (targetView == null) {
            return;
        }
        cancelAnimate(targetView);
        //保证View是可见的
        targetView.setVisibility(View.VISIBLE);
        // A negative target means: measure the view at its current measured width with unbounded
        // height to find its full content height. For example, content needing 120 px gives a
        // 0-to-120 animation.
        if (targetHeight < 0) {
            targetView.measure(View.MeasureSpec.makeMeasureSpec(targetView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = targetView.getMeasuredHeight();
        }
        // Expansion always starts from height 0, whatever the view's current height.
        expandOrCollapseAnimate(targetView, 0, targetHeight, true, null, duration <= 0 ? ANIMATOR_RATION_DURATION : duration);
    }

    /**
     * 列表高度变化量回调
     */
    public interface AnimateCaculateCallback {
        /**
         * Receives the difference in pixels between the list's full height and its partial height.
         * It is reported once, before the animation starts.
         */
        void animationOffset(int offset);
    }


    /**
     * 逐条展开动画，注意不要出现View重叠情况
     *
     * @param targetView     列表滑动
     * @param startHisNum    需要动画的条目，后续条目透明度为0，头部不处理
     * @param alsoFadeChildren 后续条目是否需要变更透明度
     */
    public static void recyclerViewExpandAnimate(RecyclerView targetView, int startHisNum, boolean alsoFadeChildren, AnimateCaculateCallback caculateCallback) {
        if (targetView == null) {
            return;
        }
        cancelAnimate(targetView);
        // Measuring at the current exact width with an unspecified height gives the height the
        // list needs for its content. This relies on a measured width from an earlier layout pass.
        targetView.measure(View.MeasureSpec.makeMeasureSpec(targetView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetViewHeight = targetView.getMeasuredHeight();

        // The start height is the sum of the heights of the first startHisNum attached children.
        // startHisNum must not exceed getChildCount(), because getChildAt returns null past that.
        // For example, two rows of 100 px give 200.
        int startViewHeight = 0;
        for (int i = 0; i < startHisNum; i++) {
            startViewHeight += targetView.getChildAt(i).getHeight();
        }

        // Nothing is animated unless the full height is larger than the partial one. With a full
        // height of 500 and a start of 200, the callback gets 300 and the list animates from 200
        // to 500.
        if (targetViewHeight > startViewHeight) {
            //传入数据时随数据大小而变，通过回调返回给调用者
            if (caculateCallback != null){
                caculateCallback.animationOffset(targetViewHeight - startViewHeight);
            }
            expandOrCollapseAnimate(targetView, startViewHeight, targetViewHeight, true, null, ANIMATOR_RATION_DURATION);
            if (alsoFadeChildren) {
                List<View> changeAlphaChildList = new ArrayList<>();
                if (targetView.getAdapter() != null) {
                    int itemCount = targetView.getAdapter().getItemCount();
                    // Fade candidates run from startHisNum up to the adapter's item count.
                    // Positions with no attached child give null, which
                    // appendExpandOrCollapseAlphaAnim skips.
                    for (int i = startHisNum; i < itemCount; i++) {
                        changeAlphaChildList.add(targetView.getChildAt(i));
                    }
                }
                if (changeAlphaChildList.size() > 0) {
                    for (View child : changeAlphaChildList) {
                        // Each trailing row is set to alpha 0 and fades to 1 over 200 ms while the
                        // list height grows.
                        appendExpandOrCollapseAlphaAnim(child, true);
                    }
                }
            }
        }
    }

    /**
     * 逐条收起动画，注意不要出现View重叠情况
     *
     * @param targetView     列表滑动
     * @param startHisNum    需要动画的条目，后续条目透明度为1（包括param中的last），头部不处理
     * @param alsoFadeChildren 后续条目是否需要变更透明度
     * @param animationEnd   单个动画结束通知
     * @param caculateCallback  改变列表偏移量回调
     */
    public static void recyclerViewCollapseAnimate(RecyclerView targetView, int startHisNum, boolean alsoFadeChildren,
                                                   final AnimateCallback animationEnd, AnimateCaculateCallback caculateCallback) {
        if (targetView == null) {
            return;
        }
        cancelAnimate(targetView);
        // The collapse target is the summed height of the first startHisNum children, with the
        // same child-count precondition as expansion.
        int startViewHeight = 0;
        for (int i = 0; i < startHisNum; i++) {
            startViewHeight += targetView.getChildAt(i).getHeight();
        }
        //若当前偏移量大于目标
        if (targetView.getHeight() > startViewHeight && caculateCallback != null) {
            caculateCallback.animationOffset(targetView.getHeight() - startViewHeight);
        }
        // Unlike expansion, this animation runs even when the current height is already at or
        // below the target.
        expandOrCollapseAnimate(targetView, targetView.getHeight(), startViewHeight, false, animationEnd, ANIMATOR_RATION_DURATION);
        if (alsoFadeChildren) {
            List<View> changeAlphaChildList = new ArrayList<>();
            if (targetView.getAdapter() != null) {
                int itemCount = targetView.getAdapter().getItemCount();
                for (int i = startHisNum; i < itemCount; i++) {
                    changeAlphaChildList.add(targetView.getChildAt(i));
                }
            }
            if (changeAlphaChildList.size() > 0) {
                for (View child : changeAlphaChildList) {
                    // Each trailing row is set to alpha 1 and fades to 0 alongside the shrinking
                    // height.
                    appendExpandOrCollapseAlphaAnim(child, false);
                }
            }
        }
    }

    /**
     * Collapses over a fixed 350 ms. The optional fade starts right after the height animation
     * starts, so both run together.
     */
    public static void viewCollapseAnimate(View targetView, int targetHeight, boolean animatorAlpha, AnimateCallback animationEnd) {
        viewCollapseAnimate(targetView, targetHeight, ANIMATOR_RATION_DURATION, animationEnd);
        if (animatorAlpha) {
            appendExpandOrCollapseAlphaAnim(targetView, false);
        }
    }

    /**
     * Expands over a fixed 350 ms, with the optional fade-in running alongside the height
     * animation.
     */
    public static void viewExpandAnimate(View targetView, int targetHeight, boolean animatorAlpha) {
        viewExpandAnimate(targetView, targetHeight, ANIMATOR_RATION_DURATION);
        if (animatorAlpha) {
            appendExpandOrCollapseAlphaAnim(targetView, true);
        }
    }

    /**
     * 动画执行回调
     *
     * @param targetView    目标view
     * @param isExpand    特定动画执行
     * @param animationEnd 通知调用者
     */
    private static void animateComplete(View targetView, boolean isExpand, AnimateCallback animationEnd) {
        // Only collapse notifies the caller, and it does so before the layout height is reset to
        // WRAP_CONTENT. Expand callers get no notification here.
        if (!isExpand && animationEnd != null) {
            animationEnd.animationEnd();
        }
        //恢复自适应高度
        updateViewHeight(targetView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //展开和收起透明动画
    private static void appendExpandOrCollapseAlphaAnim(final View targetChild, boolean isExpand) {
        if (targetChild == null) {
            return;
        }
        // Alpha is set to the start value immediately, so the view does not show at its old
        // opacity before the first animation frame.
        targetChild.setAlpha(isExpand ? 0 : 1f);
        ObjectAnimator animator;
        // One animator per view is cached under a keyed tag, separate from the plain tag that
        // cancelAnimate reads. A repeat call cancels the cached animator and retargets its values
        // instead of starting a second animator on the same property.
        if ((targetChild.getTag(R.id.expand_or_collapse_alpha_anim) instanceof ObjectAnimator)) {
            animator = (ObjectAnimator) targetChild.getTag(R.id.expand_or_collapse_alpha_anim);
            animator.cancel();
            animator.setFloatValues(isExpand ? 0 : 1f, isExpand ? 1f : 0);
        } else {
            animator = ObjectAnimator.ofFloat(targetChild, "alpha", isExpand ? 0 : 1f, isExpand ? 1f : 0);
            animator.setDuration(ANIMATOR_EXPAND_ALPHA_DURATION);
            animator.setInterpolator(EXPAND_ALPHA_INTERPOLATOR);
            targetChild.setTag(R.id.expand_or_collapse_alpha_anim, animator);
        }
        animator.start();
    }

    /**
     * 箭头旋转动画
     *
     * @param targetView    目标view
     * @param isExpand    true展开 false收起
     * @param animateCallback 通知调用者动画完毕
     */
    public static void arrowRationAnimate(View targetView, final AnimateCallback animateCallback, final boolean isExpand) {
        if (targetView == null) {
            return;
        }
        cancelAnimate(targetView);
        // The animated value always runs from 0 to +180 on expand or to -180 on collapse, and
        // AnimatorUpdateHandler receives each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, isExpand ? 180f : -180f);
        valueAnimator.setDuration(ANIMATOR_RATION_DURATION);
        valueAnimator.setInterpolator(RATION_INTERPOLATOR);
        valueAnimator.setEvaluator(new FloatEvaluator());
        valueAnimator.addUpdateListener(new AnimatorUpdateHandler(targetView, 2));
        // The caller's callback fires on both cancel and normal end. The plain tag is then
        // cleared, so cancelAnimate no longer finds this animator.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (animateCallback != null) {
                    animateCallback.animationEnd();
                }
                targetView.setTag(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animateCallback != null) {
                    animateCallback.animationEnd();
                }
                targetView.setTag(null);
            }
        });
        // Stored as the plain tag so a later cancelAnimate on this view can stop it. This replaces
        // any other value the view held in its plain tag.
        targetView.setTag(valueAnimator);
        valueAnimator.start();
    }

    /**
     * 若动画正在执行取消
     *
     * @param targetView 目标控件
     */
    private static void cancelAnimate(View targetView) {
        // Only a ValueAnimator in the plain tag (which includes an ObjectAnimator) is cancelled,
        // and only while it is running. Any other tag value is left alone, and the keyed alpha
        // animator and the card animators are never reached here.
        if ((targetView.getTag() != null && targetView.getTag() instanceof ValueAnimator)) {
            ValueAnimator valueAnimator = (ValueAnimator) targetView.getTag();
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
    }

    //背景颜色渐变
    public static void corssLineColorAnimate(Context context, final View targetView, int startColor, int endColor) {
        if (context == null || targetView == null) {
            return;
        }
        cancelAnimate(targetView);
        // startColor and endColor are color resource ids, resolved through Context.getColor. The
        // ArgbEvaluator set below blends each channel separately, because plain int interpolation
        // of packed ARGB values would pass through unrelated colors.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(context.getColor(startColor), context.getColor(endColor));
        valueAnimator.setDuration(ANIMATOR_DURATION);
        valueAnimator.setInterpolator(DOWN_INTERPOLATOR);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                targetView.setBackgroundColor(value);
            }
        });
        // The tag is cleared on cancel and on end, so cancelAnimate sees no stale animator
        // afterwards.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                targetView.setTag(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                targetView.setTag(null);
            }
        });
        targetView.setTag(valueAnimator);
        valueAnimator.start();
    }

    //卡片关闭revoke
    public static void cardDismissAnim(final View targetView, final AnimateProcessCallback callback){
        // There is no null check and nothing is stored in a tag, so targetView must be non-null
        // and cancelAnimate cannot stop this set.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator cardDismissAlphaAnim = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
        cardDismissAlphaAnim.setDuration(ANIMATOR_CARD_ALPHA_DURATION);
        cardDismissAlphaAnim.setInterpolator(CARD_DISMISS_ALPHA_INTERPOLATOR);
        ObjectAnimator cardDismissScaleXAnim = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0.9f);
        ObjectAnimator cardDismissScaleYAnim = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0.9f);
        cardDismissScaleXAnim.setDuration(ANIMATOR_CARD_SCALE_DURATION);
        cardDismissScaleXAnim.setInterpolator(CARD_SCALE_INTERPOLATOR);
        cardDismissScaleYAnim.setDuration(ANIMATOR_CARD_SCALE_DURATION);
        cardDismissScaleYAnim.setInterpolator(CARD_SCALE_INTERPOLATOR);
        // Progress and end are reported from the scaleX animator only. At 350 ms it is the longest
        // of the three animators, so its end matches the end of the whole set. The factor is its
        // animated fraction, from 0 to 1.
        cardDismissScaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (callback != null){
                    callback.animationProcess(animation.getAnimatedFraction());
                }
            }
        });
        cardDismissScaleXAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null){
                    callback.animationEnd();
                }
            }
        });
        // playTogether starts all three animators at once. The fade completes after 150 ms while
        // the scaling continues to 350 ms.
        animatorSet.playTogether(cardDismissAlphaAnim, cardDismissScaleXAnim, cardDismissScaleYAnim);
        animatorSet.start();
    }

    /**
     * animationProcess gets the animated fraction of the card's scaleX animator, and animationEnd
     * fires when that animator ends.
     */
    public interface AnimateProcessCallback{
        void animationProcess(float factor);

        void animationEnd();
    }

    public interface AnimateCallback {
        void animationEnd();
    }


    /**
     * 卡片显示
     *
     * @param targetView 目标view
     */
    public static void cardShowAnim(final View targetView, final AnimateProcessCallback callback) {
        // Reverse of cardDismissAnim: alpha goes from 0 to 1 and scale from 0.9 to 1, with the
        // same callbacks driven by scaleX. It also has no null check and stores no tag.
        ObjectAnimator cardDismissAlphaAnim = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
        cardDismissAlphaAnim.setDuration(ANIMATOR_CARD_ALPHA_DURATION);
        cardDismissAlphaAnim.setInterpolator(CARD_SHOW_ALPHA_INTERPOLATOR);

        ObjectAnimator cardDismissScaleXAnim = ObjectAnimator.ofFloat(targetView, "scaleX", 0.9f, 1.0f);
        ObjectAnimator cardDismissScaleYAnim = ObjectAnimator.ofFloat(targetView, "scaleY", 0.9f, 1.0f);
        cardDismissScaleXAnim.setDuration(ANIMATOR_CARD_SCALE_DURATION);
        cardDismissScaleXAnim.setInterpolator(CARD_SCALE_INTERPOLATOR);
        cardDismissScaleYAnim.setDuration(ANIMATOR_CARD_SCALE_DURATION);
        cardDismissScaleYAnim.setInterpolator(CARD_SCALE_INTERPOLATOR);
        cardDismissScaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (callback != null){
                    callback.animationProcess(animation.getAnimatedFraction());
                }
            }
        });
        cardDismissScaleXAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null){
                    callback.animationEnd();
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(cardDismissAlphaAnim, cardDismissScaleXAnim, cardDismissScaleYAnim);
        animatorSet.start();
    }

    /**
     * errorTip的显示渐变动画（整体高度变化，个体透明度变化）
     *
     * @param context  context
     * @param targetView 目标view
     * @param isShow   是否是显示
     * @param height   要显示/隐藏的高度
     */
    public static void errorTipAnimate(Context context, final TextView targetView, final boolean isShow, final int height) {
        if (context == null || targetView == null) {
            return;
        }
        cancelAnimate(targetView);
        // A height of zero or less skips the animation and applies the final visibility directly.
        // The cancelAnimate call above has already stopped any tip animation that was running.
        if (height <= 0) {
            targetView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            return;
        }
        // Only showing sets VISIBLE up front; when hiding, the tip stays visible until the
        // animation ends.
        if (isShow) {
            targetView.setVisibility(View.VISIBLE);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(ANIMATOR_DURATION);
        valueAnimator.setInterpolator(DOWN_INTERPOLATOR);
        valueAnimator.setEvaluator(new FloatEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from 0 to 1 and is reversed when hiding. With height 60 and a
                // value of 0.25, showing gives alpha 0.25 and height 15 px, while hiding gives
                // alpha 0.75 and height 45 px.
                float fraction = (float) animation.getAnimatedValue();
                fraction = isShow ? fraction : 1 - fraction;
                targetView.setAlpha(fraction);
                updateViewHeight(targetView, (int) (height * fraction));
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // On cancel the layout height goes back to the full height. When hiding, the view
                // becomes GONE and its alpha is reset to 1.
                updateViewHeight(targetView, height);
                if (!isShow) {
                    targetView.setVisibility(View.GONE);
                    targetView.setAlpha(1f);
                }
                targetView.setTag(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On normal end the same restore runs: full height, and for a hide, GONE with
                // alpha back to 1.
                updateViewHeight(targetView, height);
                if (!isShow) {
                    targetView.setVisibility(View.GONE);
                    targetView.setAlpha(1f);
                }
                targetView.setTag(null);
            }
        });
        targetView.setTag(valueAnimator);
        valueAnimator.start();
    }

    private static void expandOrCollapseAnimate(View targetView, int startHeight, int endHeight, boolean isExpand, AnimateCallback animationEnd, long duration) {
        // Animates the height as an int from startHeight to endHeight with the RATION curve and
        // the caller's duration; AnimatorUpdateHandler receives each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(RATION_INTERPOLATOR);
        valueAnimator.setEvaluator(new IntEvaluator());
        valueAnimator.addUpdateListener(new AnimatorUpdateHandler(targetView, 1));
        // Cancel and end both run animateComplete, so the height returns to WRAP_CONTENT even when
        // a newer animation interrupts this one. Cancel runs inside cancelAnimate, before the new
        // animator takes the tag.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                animateComplete(targetView, isExpand, animationEnd);
                targetView.setTag(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                animateComplete(targetView, isExpand, animationEnd);
                targetView.setTag(null);
            }
        });
        // Publishing the animator in the plain tag is what lets the next cancelAnimate on this
        // view stop it.
        targetView.setTag(valueAnimator);
        valueAnimator.start();
    }

    public static void updateViewHeight(View targetView, int height) {
        if (targetView == null){
            return;
        }
        // Writes the height into the view's existing layout params, so the view must already have
        // layout params, for example after being added to a parent.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        layoutParams.height = height;
        targetView.setLayoutParams(layoutParams);
        targetView.requestLayout();
    }

    /**
     * Same fade as in cardDismissAnim, returned unstarted and without listeners so callers can put
     * it in their own set.
     */
    public static ObjectAnimator getCardDismissAlphaAnim(View targetView) {
        ObjectAnimator cardDismissAlphaAnim = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
        cardDismissAlphaAnim.setDuration(ANIMATOR_CARD_ALPHA_DURATION);
        cardDismissAlphaAnim.setInterpolator(CARD_DISMISS_ALPHA_INTERPOLATOR);
        return cardDismissAlphaAnim;
    }

    /**
     * Returns the scaleX animator and then the scaleY animator, each going from 1 to 0.9 over 350
     * ms, unstarted and without listeners.
     */
    public static List<Animator> getCardDismissScaleAnimList(View targetView) {
        ObjectAnimator cardDismissScaleXAnim = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0.9f);
        cardDismissScaleXAnim.setDuration(ANIMATOR_CARD_SCALE_DURATION);
        cardDismissScaleXAnim.setInterpolator(CARD_SCALE_INTERPOLATOR);
        ObjectAnimator cardDismissScaleYAnim = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0.9f);
        cardDismissScaleYAnim.setDuration(ANIMATOR_CARD_SCALE_DURATION);
        cardDismissScaleYAnim.setInterpolator(CARD_SCALE_INTERPOLATOR);
        List<Animator> list = new ArrayList<>();
        list.add(cardDismissScaleXAnim);
        list.add(cardDismissScaleYAnim);
        return list;
    }
}
