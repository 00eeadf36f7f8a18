/*
 * Gives views a press animation through one shared touch listener: the public setters store the
 * effect flags, and optionally a separate view to animate, as view tags and attach the listener,
 * which reads those tags on every event. A down event cancels any press or release animation the
 * target is still running, then animates alpha and/or scale from 1.0 toward the pressed values. Up
 * or cancel animates from the current values back to 1.0. Running animator sets are kept as tags
 * on the animated view, which is how a release finds the press it must cut short. Click handling
 * itself is left to the view.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.vivo.wallet.pay.plugin.R;

/**
 * 视图点击效果工具类
 */
public class ViewPressUtils {
    private static final String TAG = "ViewPressUtils";
    /**
     * 透明度点击效果
     */
    public static final int ANIM_ALPHA = 1;
    /**
     * 缩放点击效果
     */
    public static final int ANIM_SCALE = 1 << 1;
    /**
     * Pressed values used when no per-view value tag is present: scale 0.9 shrinks the view to
     * 90%, and alpha 0.3 leaves it 30% opaque.
     */
    private static final float SCALE_DEFAULT = 0.9f;
    private static final float ALPHA_DEFAULT = 0.3f;
    /**
     * The press always lasts 200 ms. 250 ms is the release length only below API 26; newer
     * releases copy the stored press set's play time instead.
     */
    private static final long DURATION_DOWN_CLICK_ANIM = 200;
    private static final long DURATION_UP_CLICK_ANIM = 250;
    /**
     * Cubic Bézier easing with control points (0.25, 0.45) and (0.3, 1), shared by press and
     * release.
     */
    private static final Interpolator INTERPOLATOR_CLICK_ANIM = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    /**
     * View.setTag(int, Object) needs resource ids as keys, so each per-view value has its own id.
     * Type, target view and the two values are read from the touched view, while the down and up
     * sets are stored on the animated view.
     */
    private static final int KEY_ANIM_TYPE = R.id.os4_click_anim_type;
    private static final int KEY_DOWN_ANIM = R.id.os4_click_anim_down;
    private static final int KEY_UP_ANIM = R.id.os4_click_anim_up;
    private static final int KEY_ANIM_ALPHA = R.id.os4_click_anim_alpha_value;
    private static final int KEY_ANIM_SCALE = R.id.os4_click_anim_scale_value;
    private static final int KEY_ANIM_VIEW = R.id.os4_click_anim_view;

    /**
     * A single stateless instance serves every view, since all per-view data comes from tags.
     */
    private static final View.OnTouchListener mTouchListenerWithClickAnim = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // The unboxing cast assumes the type tag exists; both public setters write it before
            // attaching this listener.
            int animType = (int) getTag(v, KEY_ANIM_TYPE);
            float alpha = ALPHA_DEFAULT;
            // Flags combine bitwise: ANIM_ALPHA | ANIM_SCALE = 3 runs both effects, while 0 runs
            // neither and leaves empty animator sets.
            if ((animType & ANIM_ALPHA) != 0x0) {
                alpha = getTag(v, KEY_ANIM_ALPHA) != null
                        ? (float) getTag(v, KEY_ANIM_ALPHA) : ALPHA_DEFAULT;
            }
            float scale = SCALE_DEFAULT;
            if ((animType & ANIM_SCALE) != 0x0) {
                scale = getTag(v, KEY_ANIM_ALPHA) != null
                        ? (float) getTag(v, KEY_ANIM_SCALE) : SCALE_DEFAULT;
            }
            // Without an animate-view tag, as with the two-argument setter, the touched view
            // animates itself.
            View targetView = v;
            if (getTag(v, KEY_ANIM_VIEW) != null && getTag(v, KEY_ANIM_VIEW) instanceof View) {
                targetView = (View) getTag(v, KEY_ANIM_VIEW);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    handleDown(targetView, animType, alpha, scale);
                    break;
                }
                case MotionEvent.ACTION_UP:
                // Cancel is handled like release, so the view springs back when the gesture is
                // taken away, for example by a scrolling parent.
                case MotionEvent.ACTION_CANCEL: {
                    handleUp(targetView, animType);
                    break;
                }
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // click listener still run.
            return false;
        }
    };

    private static boolean isViewEnableClick(View v) {
        if (v == null) {
            return false;
        }
        return v.isEnabled() && v.isClickable();
    }

    private static boolean isTouchInTarget(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        float[] points = {event.getX(), event.getY()};
        return isTouchInTarget(v, points);
    }

    private static boolean isTouchInTarget(View v, float[] points) {
        if (points == null || points.length < 2) {
            return false;
        }
        int left = 0;
        int top = 0;
        int right = v.getWidth();
        int bottom = v.getHeight();
        Rect rect = new Rect(left, top, right, bottom);
        return rect.contains(Math.round(points[0]), Math.round(points[1]));
    }

    /**
     * 设置一个自带动效的OnTouchListener，此处和点击事件无决定关系，需要再次处理
     * <p>
     * @param view 被设置的view
     * @param animateType 动效类型，ANIM_ALPHA 与 ANIM_SCALE 的组合
     */
    public static void setClickAnimByTouchListener(View view, int animateType){
        if (view == null) {
            return;
        }
        setTag(view, KEY_ANIM_TYPE, animateType);
        // Replaces any touch listener set earlier on the view.
        view.setOnTouchListener(mTouchListenerWithClickAnim);
    }

    /**
     * 设置一个自带动效的OnTouchListener，此处和点击事件无决定关系，需要再次处理
     * <p>
     * @param view 被设置的view
     * @param animateView 执行动效的view
     * @param animateType 动效类型，ANIM_ALPHA 与 ANIM_SCALE 的组合
     */
    public static void setClickAnimByTouchListener(
            View view, View animateView, int animateType) {
        if (view == null || animateView == null) {
            return;
        }
        setTag(view, KEY_ANIM_TYPE, animateType);
        // Stored on the touched view so the listener redirects animation to animateView. Calling
        // the two-argument setter later does not clear this tag.
        setTag(view, KEY_ANIM_VIEW, animateView);
        view.setOnTouchListener(mTouchListenerWithClickAnim);
    }

    /**
     * Cancels a still-running press or release set stored on the target, so a new set does not
     * fight an older one over the same properties. Finished sets are left alone.
     */
    private static void resetAnim(View target) {
        if (getTag(target, KEY_DOWN_ANIM) instanceof AnimatorSet) {
            AnimatorSet animatorSet = (AnimatorSet) getTag(target, KEY_DOWN_ANIM);
            if (animatorSet != null) {
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
            }
        }
        if (getTag(target, KEY_UP_ANIM) instanceof AnimatorSet) {
            AnimatorSet animatorSet = (AnimatorSet) getTag(target, KEY_UP_ANIM);
            if (animatorSet != null) {
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
            }
        }
    }

    private static void handleDown(View target, int animType, float alpha, float scale) {
        AnimatorSet animatorDown = createDownAnimator(target, animType, alpha, scale);
        animatorDown.start();
    }

    private static void handleUp(View target, int animType) {
        AnimatorSet animatorUp = createUpAnimator(target, animType);
        animatorUp.start();
    }

    private static AnimatorSet createUpAnimator(View target, int animType) {
        AnimatorSet animatorSet = new AnimatorSet();
        PLog.d(TAG, "createUpAnimator animType = " + animType);
        ObjectAnimator alphaUp = null;
        ObjectAnimator scaleXUp = null;
        ObjectAnimator scaleYUp = null;
        if ((animType & ANIM_ALPHA) != 0x0) {
            // Starts from the view's current value, not the pressed value, so releasing mid-press
            // reverses from wherever the press got to.
            alphaUp = ObjectAnimator.ofFloat(target, "alpha", new float[]{target.getAlpha(), 1.0f});
        }
        if ((animType & ANIM_SCALE) != 0x0) {
            scaleXUp = ObjectAnimator.ofFloat(target, "scaleX", new float[]{target.getScaleX(), 1.0f});
            scaleYUp = ObjectAnimator.ofFloat(target, "scaleY", new float[]{target.getScaleY(), 1.0f});
        }
        // Both playTogether calls add nodes with no ordering between them, so every animator
        // starts when the set starts.
        if (scaleXUp != null && scaleYUp != null) {
            animatorSet.playTogether(scaleXUp, scaleYUp);
        }
        if (alphaUp != null) {
            animatorSet.playTogether(alphaUp);
        }
        long duration = DURATION_UP_CLICK_ANIM;
        // From API 26 the release lasts as long as the press has played: released 120 ms into the
        // 200 ms press, the release also takes 120 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getTag(target, KEY_DOWN_ANIM) instanceof AnimatorSet) {
                AnimatorSet animDown = (AnimatorSet) getTag(target, KEY_DOWN_ANIM);
                duration = animDown.getCurrentPlayTime();
            }
        }
        // Cancelled only now: cancelling resets the press's play time, read above.
        resetAnim(target);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(INTERPOLATOR_CLICK_ANIM);
        // Stored so the next press can cancel this release.
        setTag(target, KEY_UP_ANIM, animatorSet);
        return animatorSet;
    }

    private static AnimatorSet createDownAnimator(View target, int animType, float alpha, float scale) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Cancelled before the press animators are built, so the previous release stops moving the
        // values.
        resetAnim(target);
        PLog.d(TAG, "createDownAnimator animType = " + animType);
        ObjectAnimator alphaDown = null;
        ObjectAnimator scaleXDown = null;
        ObjectAnimator scaleYDown = null;
        if ((animType & ANIM_ALPHA) != 0x0) {
            // Starts from 1.0 rather than the current value, so a press during an unfinished
            // release first jumps to full size and opacity.
            alphaDown = ObjectAnimator.ofFloat(target, "alpha", new float[]{1.0f, alpha});
        }
        if ((animType & ANIM_SCALE) != 0x0) {
            scaleXDown = ObjectAnimator.ofFloat(target, "scaleX", new float[]{1.0f, scale});
            scaleYDown = ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0f, scale});
        }
        if (scaleXDown != null && scaleYDown != null) {
            animatorSet.playTogether(scaleXDown, scaleYDown);
        }
        if (alphaDown != null) {
            animatorSet.playTogether(alphaDown);
        }
        animatorSet.setDuration(DURATION_DOWN_CLICK_ANIM);
        animatorSet.setInterpolator(INTERPOLATOR_CLICK_ANIM);
        // Kept so the release can read its play time and cancel it.
        setTag(target, KEY_DOWN_ANIM, animatorSet);
        return animatorSet;
    }

    /**
     * Null-safe wrapper: a null view just drops the value.
     */
    private static void setTag(View v, int key, Object value) {
        if (v != null) {
            v.setTag(key, value);
        }
    }

    /**
     * Returns null for a null view or a key that has no tag.
     */
    private static Object getTag(View v, int key) {
        if (v == null) {
            return null;
        }
        return v.getTag(key);
    }

}
