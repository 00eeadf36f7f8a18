package com.torviria.widget.components.switches;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.Switch;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

/**
 * The switch base: a checkable view whose thumb moves between off (progress 0) and on (1). A tap
 * toggles it, a drag moves the thumb and releases to the nearer side; either way the rest of the
 * way is animated. A subclass loads its sizes and colours and draws the track and thumb for the
 * current progress.
 */
public abstract class VMoveBoolButton extends ImageView implements Checkable, VThemeIconUtils.ISystemColorRom14 {
    /**
     * Fills the extra slot reserved in onCreateDrawableState.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public final ContextBridge mContextBridge;
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0 draws {@link #mSwitchDrawable}; any other style is drawn by {@link #drawSwitch}. */
    public int mDrawStyle = 1;
    public Drawable mSwitchDrawable;
    public boolean mChecked;
    public boolean mInitialized;
    public boolean mIsRtl;
    /** Whether {@link #setSwitchColors} may replace the colours. */
    public boolean mColorCustomizable = true;
    /** The colours are the resource defaults (not set by {@link #setSwitchColors}). */
    public boolean mDefaultColor = true;

    public float mProgress;
    public float mDrawProgress;
    public long mAnimDuration = 250;
    public Interpolator mInterpolator;
    public int mTouchSlop;

    public int mSwitchPaddingLeft;
    public int mSwitchPaddingRight;
    public int mSwitchPaddingTop;
    public int mSwitchPaddingBottom;
    public int mBgWidth;
    public int mBgHeight;
    public float mBgOffHeight;
    public float mBgOffLineWidth;
    public float mRingLineWidth;
    public float mBeginThumbRadius;
    public float mEndThumbRadius;
    public float mThumbRadius;

    public ColorStateList mBgBeginColorList;
    public ColorStateList mBgEndColorList;
    public ColorStateList mThumbBeginColorList;
    public ColorStateList mThumbEndColorList;
    public ColorStateList mRingBeginColorList;
    public ColorStateList mRingEndColorList;
    public int mBgBeginColor;
    public int mBgEndColor;
    public int mThumbBeginColor;
    public int mThumbEndColor;
    public int mRingBeginColor;
    public int mRingEndColor;
    public int mDefaultBgBeginColor;
    public int mDefaultBgEndColor;
    public int mDefaultThumbBeginColor;
    public int mDefaultThumbEndColor;
    public int mDefaultRingBeginColor;
    public int mDefaultRingEndColor;
    public int mThumbColor;
    public int mRingColor;

    private ValueAnimator mAnimator;
    private float mDownX;
    private float mDownProgress;
    private boolean mDragging;

    public VMoveBoolButton(Context context) {
        super(context);
        mContextBridge = ResMapManager.byRomVer(context);
        // setClickable and setFocusable can change the drawable state; mInitialized is still false
        // here, so updateColors() is skipped until the colour lists are loaded.
        setClickable(true);
        setFocusable(true);
        // The lists must exist before setupColors2() resolves them in updateColors().
        loadColorStateLists();
        initResources(mContextBridge);
        updateColors();
        mInitialized = true;
        // Runs last, once sizes and colours are set, with this view taking the colour callbacks.
        VThemeIconUtils.applySystemColor(mContextBridge, true, this, 0);
    }

    /** Recomputes the drawn values (colours, thumb radius) from {@link #mProgress} and redraws. */
    public abstract void updateAnimationState();

    public abstract void drawSwitch(Canvas canvas);

    /** Loads the sizes, the animation and the touch slop. */
    public abstract void initResources(ContextBridge contextBridge);

    public abstract void loadColorStateLists();

    /** Resolves the colour lists for the current drawable state into the begin/end colours. */
    public abstract void setupColors2();

    public abstract void setSwitchColors(ColorStateList... colors);

    /** The drawable style: the platform's switch track, measured by its intrinsic size. */
    public void initDrawableStyle(ContextBridge contextBridge) {
        mSwitchDrawable = contextBridge.getDrawable(androidx.appcompat.R.drawable.abc_switch_track_mtrl_alpha);
    }

    /** Puts the thumb at the side of the checked state, with its colours. */
    public void applyInitialState() {
        // Snaps to the end, dropping any partial drag position.
        mProgress = mChecked ? 1f : 0f;
        updateColors();
    }

    public void updateColors() {
        setupColors2();
        updateAnimationState();
    }

    /** The colour between begin (progress 0) and end (1), channel by channel. */
    public static int blendColor(int begin, float progress, int end) {
        return Color.argb(blend(Color.alpha(begin), progress, Color.alpha(end)),
                blend(Color.red(begin), progress, Color.red(end)),
                blend(Color.green(begin), progress, Color.green(end)),
                blend(Color.blue(begin), progress, Color.blue(end)));
    }

    private static int blend(int begin, float progress, int end) {
        // Clamped to 0..255 in case progress leaves 0..1 (an overshooting interpolator). Example:
        // alpha 0 to 255 at 0.5 gives round(127.5) = 128.
        return Math.max(0, Math.min(255, Math.round(begin + (end - begin) * progress)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable is drawn underneath; drawSwitch() always draws on top, whatever the style.
        if (mDrawStyle == 0 && mSwitchDrawable != null) {
            mSwitchDrawable.setBounds(mSwitchPaddingLeft, mSwitchPaddingTop, getWidth() - mSwitchPaddingRight,
                    getHeight() - mSwitchPaddingBottom);
            mSwitchDrawable.setState(getDrawableState());
            mSwitchDrawable.draw(canvas);
        }
        drawSwitch(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Skips updates made while the constructor is still running.
        if (mInitialized) {
            updateColors();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The +1 reserves the slot that mergeDrawableStates needs for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /** Sets the state at once, with the thumb at its side. */
    @Override
    public void setChecked(boolean checked) {
        // Cancelled first so a running animation cannot move the thumb away from the state being
        // set.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
        // Runs even when the state is unchanged, so the thumb always snaps to its side.
        applyInitialState();
    }

    @Override
    public void toggle() {
        animateTo(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        // Toggles before super, so click listeners already see the new state.
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Thumb travel in px, at least 1 to avoid a zero or negative divisor. Example: width 100,
        // radii 20 and 30 give 50, so a 25 px drag moves progress by 0.5.
        float travel = Math.max(1f, mBgWidth - mBeginThumbRadius - mEndThumbRadius);
        // Flipped in RTL so that a drag toward the "on" side still raises progress.
        float dx = (event.getX() - mDownX) * (mIsRtl ? -1 : 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownProgress = mProgress;
                mDragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    // Once past the slop, the parent (a scrolling list) may no longer take the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Measured from the progress at touch-down and clamped to 0..1.
                    mProgress = Math.max(0f, Math.min(1f, mDownProgress + dx / travel));
                    updateAnimationState();
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (mDragging) {
                    // A release at exactly 0.5 counts as on.
                    animateTo(mProgress >= 0.5f);
                } else {
                    // A tap without a drag goes through performClick(), so it toggles and click
                    // listeners run.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A cancelled gesture returns the thumb to the state it had.
                animateTo(mChecked);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the thumb from where it is to the side of the state, then holds that state. */
    private void animateTo(boolean checked) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mChecked != checked) {
            // The state changes when the animation starts, so isChecked() reports the target at
            // once.
            mChecked = checked;
            refreshDrawableState();
        }
        float target = checked ? 1f : 0f;
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        // Scales with the remaining distance: from 0.6 to 1 takes 100 of 250 ms, and 0 ms when
        // already there.
        mAnimator.setDuration((long) (mAnimDuration * Math.abs(target - mProgress)));
        if (mInterpolator != null) {
            mAnimator.setInterpolator(mInterpolator);
        }
        mAnimator.addUpdateListener(animation -> {
            mProgress = (Float) animation.getAnimatedValue();
            updateAnimationState();
        });
        mAnimator.start();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reported as a platform Switch so accessibility services announce it as one.
        info.setClassName(Switch.class.getName());
        info.setCheckable(true);
        info.setChecked(mChecked);
    }
}
