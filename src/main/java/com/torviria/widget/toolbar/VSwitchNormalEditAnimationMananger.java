/*
 * Cross-fades a toolbar between a normal mode and an edit mode using two pairs of ValueAnimators.
 * Each animator animates an "alpha" value between 0 and 1 without a target object, so the caller's
 * listeners must read the value and apply it. VSwitchAnimatiorInfo holds the delays, durations,
 * interpolators and listeners, and a switch reads it as it starts. The animators for each mode are
 * created on the first switch to that mode. A switch cancels the other mode's started animators
 * and begins from the alpha they had reached, so reversing mid-fade causes no jump.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class VSwitchNormalEditAnimationMananger {
    /**
     * Created in pairs by the switch methods and reused afterwards; each pair is either both null
     * or both set.
     */
    private ValueAnimator mNormalModeAnimator_hideEdit;
    private ValueAnimator mNormalModeAnimator_showNormal;
    private ValueAnimator mEditModeAnimator_showEdit;
    private ValueAnimator mEditModeAnimator_hideNormal;
    /**
     * Shared with the caller, who may keep changing it. Listeners, delays and durations are read
     * at every switch, but interpolators only when the animators are first created.
     */
    private final VSwitchAnimatiorInfo mVSwitchAnimatiorInfo;

    public VSwitchNormalEditAnimationMananger(
            VSwitchAnimatiorInfo mVSwitchAnimatiorInfo) {
        this.mVSwitchAnimatiorInfo = mVSwitchAnimatiorInfo;
    }

    /**
     * Replaces rather than adds listeners: removeAllListeners also clears pause listeners, so
     * repeated switches never stack callbacks. A null listener leaves the animator with no
     * listeners at all.
     */
    private void addVAnimationListener(ValueAnimator valueAnimator,
            VAnimatorListenerAdapter listener) {
        if (valueAnimator == null)
            return;
        valueAnimator.removeAllListeners();
        valueAnimator.removeAllUpdateListeners();
        if (listener == null)
            return;

        // One adapter object serves as all three listener kinds, which is why
        // VAnimatorListenerAdapter extends all three interfaces.
        valueAnimator.addListener(listener);
        valueAnimator.addUpdateListener(listener);
        valueAnimator.addPauseListener(listener);
    }


    /**
     * isRunning is false while an animator waits out its start delay, so these checks can report
     * false during that gap. The switch methods use isStarted instead.
     */
    public boolean isSwitchAnimationRunning() {
        return isSwitchEditModeAnimationRunning() || isSwitchNormaModeAnimationRunning();
    }

    public boolean isSwitchEditModeAnimationRunning() {
        // Returns false before the first switch to edit mode, because the animators do not exist
        // yet.
        if (mEditModeAnimator_showEdit == null || mEditModeAnimator_hideNormal == null) {
            return false;
        }
        return mEditModeAnimator_showEdit.isRunning() || mEditModeAnimator_hideNormal.isRunning();
    }

    public boolean isSwitchNormaModeAnimationRunning() {
        if (mNormalModeAnimator_showNormal == null || mNormalModeAnimator_hideEdit == null) {
            return false;
        }
        return mNormalModeAnimator_showNormal.isRunning() || mNormalModeAnimator_hideEdit.isRunning();
    }

    /**
     * Builder-style settings where every append method returns this for chaining. With the
     * defaults, in milliseconds, the hiding fade starts at once and lasts 150, and the showing
     * fade waits 100 and lasts 150. So in both modes the two fades overlap from 100 to 150 and the
     * switch ends at 250.
     */
    public static class VSwitchAnimatiorInfo {
        private long mEditMode_ShowEditDelay = 100;
        private long mEditMode_HideNormalDelay = 0;
        private long mEditMode_ShowEditDuration = 150;
        private long mEditMode_hideNormalDuration = 150;
        /**
         * A null interpolator reaches ValueAnimator.setInterpolator, which then uses linear
         * timing.
         */
        private Interpolator mEditMode_showEditInterPolator;
        private Interpolator mEditMode_hideNormalInterPolator;
        private VAnimatorListenerAdapter mEditMode_showEditListener;
        private VAnimatorListenerAdapter mEditMode_hideNormalListener;

        private long mNormalMode_HideEditDelay = 0;
        private long mNormalMode_ShowNormalDelay = 100;
        private long mNormalMode_HideEditDuration = 150;
        private long mNormalMode_ShowNormalDuration = 150;

        private Interpolator mNormalMode_hideEditInterPolator;
        private Interpolator mNormalMode_showNormalInterPolator;
        private VAnimatorListenerAdapter mNormalMode_hideEditListener;
        private VAnimatorListenerAdapter mNormalMode_showNormalListener;

        public VSwitchAnimatiorInfo appendEditMode_Time(long mEditMode_ShowEditDelay, long mEditMode_HideNormalDelay, long mEditMode_ShowEditDuration, long mEditMode_hideNormalDuration) {
            this.mEditMode_ShowEditDelay = mEditMode_ShowEditDelay;
            this.mEditMode_HideNormalDelay = mEditMode_HideNormalDelay;
            this.mEditMode_ShowEditDuration = mEditMode_ShowEditDuration;
            this.mEditMode_hideNormalDuration = mEditMode_hideNormalDuration;
            return this;
        }

        /**
         * The hide-normal interpolator comes first, then show-edit; appendNormalMode_interpolator
         * takes show-normal first.
         */
        public VSwitchAnimatiorInfo appendEditMode_interpolator(Interpolator mEditMode_hideNormalInterPolator, Interpolator mEditMode_showEditInterPolator) {
            this.mEditMode_hideNormalInterPolator = mEditMode_hideNormalInterPolator;
            this.mEditMode_showEditInterPolator = mEditMode_showEditInterPolator;
            return this;
        }

        public VSwitchAnimatiorInfo appendEditMode_listener(VAnimatorListenerAdapter mEditMode_hideNormalListener,
                VAnimatorListenerAdapter mEditMode_showEditListener) {
            this.mEditMode_hideNormalListener = mEditMode_hideNormalListener;
            this.mEditMode_showEditListener = mEditMode_showEditListener;
            return this;
        }

        public VSwitchAnimatiorInfo appendNormalMode_Time(long mNormalMode_HideEditDelay, long mNormalMode_ShowNormalDelay, long mNormalMode_HideEditDuration, long mNormalMode_ShowNormalDuration) {
            this.mNormalMode_HideEditDelay = mNormalMode_HideEditDelay;
            this.mNormalMode_ShowNormalDelay = mNormalMode_ShowNormalDelay;
            this.mNormalMode_HideEditDuration = mNormalMode_HideEditDuration;
            this.mNormalMode_ShowNormalDuration = mNormalMode_ShowNormalDuration;
            return this;
        }

        public VSwitchAnimatiorInfo appendNormalMode_interpolator(Interpolator mNormalMode_showNormalInterPolator, Interpolator mNormalMode_hideEditInterPolator) {
            this.mNormalMode_showNormalInterPolator = mNormalMode_showNormalInterPolator;
            this.mNormalMode_hideEditInterPolator = mNormalMode_hideEditInterPolator;
            return this;
        }

        public VSwitchAnimatiorInfo appendNormalMode_listener(VAnimatorListenerAdapter mNormalMode_showNormalListener,
                VAnimatorListenerAdapter mNormalMode_hideEditListener) {
            this.mNormalMode_showNormalListener = mNormalMode_showNormalListener;
            this.mNormalMode_hideEditListener = mNormalMode_hideEditListener;
            return this;
        }
    }

    /**
     * Every callback has an empty default, so an implementation overrides only the events it
     * needs.
     */
    public interface VAnimatorListenerAdapter extends Animator.AnimatorListener,
            Animator.AnimatorPauseListener,
            ValueAnimator.AnimatorUpdateListener {
        default public void onAnimationStart(Animator animation) {

        }

        default public void onAnimationEnd(Animator animation){

        }

        default public void onAnimationCancel(Animator animation) {

        }

        default public void onAnimationRepeat(Animator animation) {

        }

        default public void onAnimationUpdate(ValueAnimator animation){

        }

        default public void onAnimationPause(Animator animation){

        }

        default public void onAnimationResume(Animator animation){

        }
    }

    /**
     * Writes straight into the shared info and returns it. The listeners are attached at the next
     * switch, not to an animation that is already running.
     */
    public VSwitchAnimatiorInfo setEditMode_listener(VAnimatorListenerAdapter hideNormal, VAnimatorListenerAdapter showEdit) {
        mVSwitchAnimatiorInfo.mEditMode_hideNormalListener = hideNormal;
        mVSwitchAnimatiorInfo.mEditMode_showEditListener = showEdit;
        return mVSwitchAnimatiorInfo;
    }

    public VSwitchAnimatiorInfo setNormalMode_listener(VAnimatorListenerAdapter showNormalListener, VAnimatorListenerAdapter hideEditListener) {
        mVSwitchAnimatiorInfo.mNormalMode_showNormalListener = showNormalListener;
        mVSwitchAnimatiorInfo.mNormalMode_hideEditListener = hideEditListener;
        return mVSwitchAnimatiorInfo;
    }


    /**
     * Uses both configured start delays and the configured durations.
     */
    public void switchEditModeAnim() {
        switchEditModeAnim(true, true, true);
    }


    public void switchNormalMode() {
        switchNormalMode(true, true);
    }

    /**
     * When isDisplayAnimation is false, both durations become 0 and the values jump to their ends,
     * still after whatever start delay the flags allow. Each call reconfigures both edit animators
     * and then starts them.
     */
    public void switchEditModeAnim(boolean isShowEditAnimationDelay,
            boolean isHideNormalAnimationDelay, boolean isDisplayAnimation) {
        if (mEditModeAnimator_showEdit == null) {
            mEditModeAnimator_showEdit = new ValueAnimator();
            mEditModeAnimator_showEdit.setInterpolator(mVSwitchAnimatiorInfo.mEditMode_showEditInterPolator);
            mEditModeAnimator_hideNormal = new ValueAnimator();
            mEditModeAnimator_hideNormal.setInterpolator(mVSwitchAnimatiorInfo.mEditMode_hideNormalInterPolator);
        }

        mEditModeAnimator_showEdit.setStartDelay(isShowEditAnimationDelay ? mVSwitchAnimatiorInfo.mEditMode_ShowEditDelay : 0);
        mEditModeAnimator_showEdit.setDuration(isDisplayAnimation ? mVSwitchAnimatiorInfo.mEditMode_ShowEditDuration : 0);
        addVAnimationListener(mEditModeAnimator_showEdit, mVSwitchAnimatiorInfo.mEditMode_showEditListener);

        mEditModeAnimator_hideNormal.setStartDelay(isHideNormalAnimationDelay ? mVSwitchAnimatiorInfo.mEditMode_HideNormalDelay : 0);
        mEditModeAnimator_hideNormal.setDuration(isDisplayAnimation ? mVSwitchAnimatiorInfo.mEditMode_hideNormalDuration : 0);
        addVAnimationListener(mEditModeAnimator_hideNormal, mVSwitchAnimatiorInfo.mEditMode_hideNormalListener);

        float fromAlphaShowEdit = 0;
        // If hideEdit has started (isStarted is also true during its delay), its current alpha
        // becomes the start value. For example, interrupted at 0.4, the show fade runs from 0.4 to
        // 1 over the full duration. Cancelling fires the hideEdit listener's cancel and end
        // callbacks.
        if (mNormalModeAnimator_hideEdit != null && mNormalModeAnimator_hideEdit.isStarted()) {
            fromAlphaShowEdit = (float) mNormalModeAnimator_hideEdit.getAnimatedValue("alpha");
            mNormalModeAnimator_hideEdit.cancel();
        }
        mEditModeAnimator_showEdit.setValues(PropertyValuesHolder.ofFloat("alpha", fromAlphaShowEdit, 1));
        mEditModeAnimator_showEdit.start();

        // The same rule applies to the normal content: it fades from 1 unless showNormal was
        // interrupted, in which case it fades down from the alpha it reached.
        float fromAlphaHideNormal = 1;
        if (mNormalModeAnimator_showNormal != null && mNormalModeAnimator_showNormal.isStarted()) {
            fromAlphaHideNormal = (float) mNormalModeAnimator_showNormal.getAnimatedValue("alpha");
            mNormalModeAnimator_showNormal.cancel();
        }
        mEditModeAnimator_hideNormal.setValues(PropertyValuesHolder.ofFloat("alpha", fromAlphaHideNormal, 0));
        mEditModeAnimator_hideNormal.start();
    }

    /**
     * There is no flag here to skip the animation, so durations always come from the info.
     * isHideEdit decides whether hideEdit uses its configured delay, and isShowNormalDelay does
     * the same for showNormal.
     */
    public void switchNormalMode(boolean isHideEdit, boolean isShowNormalDelay) {
        if (mNormalModeAnimator_showNormal == null) {
            mNormalModeAnimator_hideEdit = new ValueAnimator();
            mNormalModeAnimator_hideEdit.setInterpolator(mVSwitchAnimatiorInfo.mNormalMode_hideEditInterPolator);
            mNormalModeAnimator_showNormal = new ValueAnimator();
            mNormalModeAnimator_showNormal.setInterpolator(mVSwitchAnimatiorInfo.mNormalMode_showNormalInterPolator);
        }
        mNormalModeAnimator_hideEdit.setStartDelay(isHideEdit ? mVSwitchAnimatiorInfo.mNormalMode_HideEditDelay : 0);
        mNormalModeAnimator_hideEdit.setDuration(mVSwitchAnimatiorInfo.mNormalMode_HideEditDuration);
        addVAnimationListener(mNormalModeAnimator_hideEdit, mVSwitchAnimatiorInfo.mNormalMode_hideEditListener);

        mNormalModeAnimator_showNormal.setStartDelay(isShowNormalDelay ? mVSwitchAnimatiorInfo.mNormalMode_ShowNormalDelay : 0);
        mNormalModeAnimator_showNormal.setDuration(mVSwitchAnimatiorInfo.mNormalMode_ShowNormalDuration);
        addVAnimationListener(mNormalModeAnimator_showNormal, mVSwitchAnimatiorInfo.mNormalMode_showNormalListener);

        // Mirrors the edit switch: started edit animators are cancelled and their current alpha
        // seeds the opposite fade, so switching back during a fade continues from where it
        // stopped.
        float fromAlphaHideEdit = 1;
        if (mEditModeAnimator_showEdit != null && mEditModeAnimator_showEdit.isStarted()) {
            fromAlphaHideEdit = (float) mEditModeAnimator_showEdit.getAnimatedValue("alpha");
            mEditModeAnimator_showEdit.cancel();
        }
        mNormalModeAnimator_hideEdit.setValues(PropertyValuesHolder.ofFloat("alpha", fromAlphaHideEdit, 0));
        mNormalModeAnimator_hideEdit.start();

        float fromAlphaShowNormal = 0;
        if (mEditModeAnimator_hideNormal != null && mEditModeAnimator_hideNormal.isStarted()) {
            fromAlphaShowNormal = (float) mEditModeAnimator_hideNormal.getAnimatedValue("alpha");
            mEditModeAnimator_hideNormal.cancel();
        }

        mNormalModeAnimator_showNormal.setValues(PropertyValuesHolder.ofFloat("alpha", fromAlphaShowNormal, 1));
        mNormalModeAnimator_showNormal.start();
    }

}
