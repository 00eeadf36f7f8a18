/*
 * Draws an on/off switch as a filled rounded track with a circular thumb, using a fixed track size
 * and a thumb radius of half the view height. initResources loads sizes and animation timing.
 * onMeasure snaps progress to 0 or 1 from the checked state. updateAnimationState blends the
 * stored begin and end colors by that progress before drawSwitch paints them. loadColorStateLists,
 * setSwitchColors and setupColors2 fill those colors, either from fixed resources or from
 * caller-supplied lists.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.components.R;

import vivo.util.VLog;

import app.ui2.UiUtils;

public class VOS5MoveBoolButton extends VMoveBoolButton {

    /**
     * Track width and view height read from dimension resources in initResources; onMeasure uses
     * them unless the drawable style is active.
     */
    public int bgWidth;
    public int height;
    /**
     * Current track fill color, recomputed on each updateAnimationState call and read by
     * drawSwitch.
     */
    public int bgColor;

    public VOS5MoveBoolButton(Context context) {
        super(context);
    }

    @Override
    public final void updateAnimationState() {
        mRingColor = blendColor(mRingBeginColor, mProgress, mRingEndColor);
        // Progress is clamped to 0..1 before interpolating, so with begin 8, end 12 and progress
        // 0.5 the radius is 10, while progress 1.3 gives 12.
        mThumbRadius = mBeginThumbRadius + (mEndThumbRadius - mBeginThumbRadius) * (mProgress < 0 ? 0 : mProgress > 1 ? 1 : mProgress);
        mThumbColor = blendColor(mThumbBeginColor, mProgress, mThumbEndColor);
        bgColor = blendColor(mBgBeginColor, mProgress, mBgEndColor);

        // Requests a redraw so drawSwitch paints the new colors and radius.
        invalidate();
    }

    @Override
    public final void drawSwitch(Canvas canvas) {
        // Track size is reread from resources on every draw, overriding any value set elsewhere.
        mBgHeight = getResources().getDimensionPixelSize(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_height_vos5_0);
        mBgWidth = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0);
        mDrawProgress = mProgress < 0 ? 0 : mProgress > 1 ? 1 : mProgress;

        int cy = getHeight() / 2;
        float radius = mBgHeight / 2;
        float trackCx = mSwitchPaddingLeft;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(bgColor);
        // Corner radius equals half the track height, so the track ends are full semicircles.
        canvas.drawRoundRect(new RectF(trackCx, cy - radius, trackCx + mBgWidth, cy + radius), radius, radius, mPaint);

        // thumb center runs from the begin radius to the track width minus the end radius
        float shuttleCx = (mSwitchPaddingLeft + mBeginThumbRadius) + ((mBgWidth - mBeginThumbRadius) - mEndThumbRadius) * mProgress;
        mPaint.setColor(mThumbColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // FILL_AND_STROKE also paints the current stroke width around the circle, using the same
        // color.
        canvas.drawCircle(shuttleCx, cy, mThumbRadius, mPaint);
    }

    @Override
    public final void initResources(ContextBridge contextBridge) {
        // These two values feed onMeasure when the drawable style is not in use.
        bgWidth = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0);
        height = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_height_vos5_0);

        mAnimDuration = 350;
        mInterpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(contextBridge);
        int minFlingVelocity = (int) (viewConfiguration.getScaledTouchSlop() * 1.5f);
        // The touch slop is set to 1.5 times the system's scaled touch slop, so a drag has to move
        // further before it counts.
        mTouchSlop = minFlingVelocity;
        float density = getContext().getResources().getDisplayMetrics().density;

        // Style 0 hands setup to the drawable path and returns early, skipping the padding, line
        // widths and thumb radii below.
        if (mDrawStyle == 0) {
            initDrawableStyle(contextBridge);
            return;
        }

        // Density times 0 gives zero padding on every side.
        int all_padding = (int) (density * 0f);
        mSwitchPaddingLeft = all_padding;
        mSwitchPaddingRight = all_padding;
        mSwitchPaddingTop = all_padding;
        mSwitchPaddingBottom = all_padding;
        setPadding(all_padding, all_padding, all_padding, all_padding);

        mBgOffLineWidth = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_line_width_vos6_0);
        mRingLineWidth = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_ring_line_width_vos6_0);
        mBgOffHeight = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_height_vos6_0);
        // Integer division, so an odd height of 25 gives a radius of 12. Setting the end radius
        // equal to the begin radius keeps the thumb the same size through the whole animation.
        mBeginThumbRadius = height / 2;
        mEndThumbRadius = mBeginThumbRadius;

        // Sets the checked image state before applyInitialState runs, in this order.
        setImageState(new int[]{android.R.attr.state_checked}, true);
        applyInitialState();
    }

    @Override
    public final void loadColorStateLists() {
        final ContextBridge context = this.mContextBridge;
        // Each single color is wrapped as a list that returns that color for every state.
        mBgBeginColorList = ColorStateList.valueOf(context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0));
        mBgEndColorList = ColorStateList.valueOf(context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0));
        mThumbBeginColorList = ColorStateList.valueOf(context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0));
        mThumbEndColorList = ColorStateList.valueOf(context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0));
        mRingBeginColorList = ColorStateList.valueOf(context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0));
        mRingEndColorList = ColorStateList.valueOf(context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0));
        // Marks the colors as defaults, so setupColors2 reloads them from resources.
        mDefaultColor = true;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bgWidth = this.bgWidth;
        int bgHeight = this.height;
        if (mDrawStyle == 0) {
            bgWidth = mSwitchDrawable.getIntrinsicWidth();
            bgHeight = mSwitchDrawable.getIntrinsicHeight();
        }
        // Measured size is the content size plus padding on each side, with no regard for the
        // parent's measure specs.
        setMeasuredDimension(bgWidth + mSwitchPaddingLeft + mSwitchPaddingRight, bgHeight + mSwitchPaddingTop + mSwitchPaddingBottom);
        // Each measure pass snaps progress to the checked state, so an in-progress position is
        // replaced by 0 or 1.
        if (mChecked) {
            mProgress = 1f;
        } else {
            mProgress = 0f;
        }

        // Colors are only blended once initialization is flagged, so early measure passes skip it.
        if (mInitialized) {
            updateAnimationState();
        }

        mIsRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public final void setMyDynamicColor() {
        mThumbEndColor = 0;
        // Scales the alpha component and shifts it into the top byte, leaving the RGB bits zero.
        mBgEndColor = (int) (Color.alpha(0) * 0.2f) << 24;
        mThumbBeginColor = 0;
        mBgBeginColor = 0;
        updateAnimationState();
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        mThumbEndColor = 0;
        mBgEndColor = (int) (Color.alpha(0) * 0.4f) << 24;
        mThumbBeginColor = 0;
        mBgBeginColor = 0;
        updateAnimationState();
    }

    @Override
    public void setSwitchColors(ColorStateList... _colors) {
        // Calls are ignored entirely unless color customization is enabled.
        if(!mColorCustomizable)
        {
            return;
        }
        // Lists are replaced only when exactly six are given, and only non-null entries count.
        // Entries 4 and 5 are never read. With any other length, for example four, no list
        // changes, but defaults are still switched off and colors are refreshed.
        if (_colors.length == 6) {
            ColorStateList bg_beginColor = _colors[0];
            if (bg_beginColor != null) {
                mBgBeginColorList = bg_beginColor;
            }
            ColorStateList bg_endColor = _colors[1];
            if (bg_endColor != null) {
                mBgEndColorList = bg_endColor;
            }
            ColorStateList thumb_beginColor = _colors[2];
            if (thumb_beginColor != null) {
                mThumbBeginColorList = thumb_beginColor;
            }
            ColorStateList thumb_endColor = _colors[3];
            if (thumb_endColor != null) {
                mThumbEndColorList = thumb_endColor;
            }
            // the ring follows the thumb colors
            if (thumb_beginColor != null) {
                mRingBeginColorList = thumb_beginColor;
            }
            if (thumb_endColor != null) {
                mRingEndColorList = thumb_endColor;
            }
        }
        mDefaultColor = false;
        VLog.d("VOS5MoveBoolButton", "-->setSwitchColors(), mDefaultColor=" + mDefaultColor + " colorsLength=" + _colors.length);
        updateColors();
    }

    @Override
    public final void setViewDefaultColor() {
        UiUtils.logDebug("VOS5MoveBoolButton", "-->setViewDefaultColor()");
        updateColors();
    }

    @Override
    public final void setupColors2() {
        // Each color is resolved for the current drawable state, with 0 used when a list has no
        // match.
        mBgBeginColor = mBgBeginColorList.getColorForState(getDrawableState(), 0);
        mBgEndColor = mBgEndColorList.getColorForState(getDrawableState(), 0);
        mThumbBeginColor = mThumbBeginColorList.getColorForState(getDrawableState(), 0);
        mThumbEndColor = mThumbEndColorList.getColorForState(getDrawableState(), 0);
        mRingBeginColor = mRingBeginColorList.getColorForState(getDrawableState(), 0);
        mRingEndColor = mRingEndColorList.getColorForState(getDrawableState(), 0);
        UiUtils.logDebug("VOS5MoveBoolButton", "-->setupColors(), (1): mDefaultColor=" + mDefaultColor + " bg_beginColor=" + Integer.toHexString(mBgBeginColor) + " bg_endColor=" + Integer.toHexString(mBgEndColor) + " thumb_beginColor=" + Integer.toHexString(mThumbBeginColor) + " thumb_endColor=" + Integer.toHexString(mThumbEndColor) + " ring_beginColor=" + Integer.toHexString(mRingBeginColor) + " ring_endColor=" + Integer.toHexString(mRingEndColor));
        // For custom colors the state-resolved values stand. Otherwise they are overwritten with
        // the resource defaults below, which also stores the defaults for later use.
        if(!mDefaultColor)
        {
            return;
        }
        final ContextBridge context = this.mContextBridge;
        mDefaultBgBeginColor = context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0);
        mDefaultBgEndColor = context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0);
        mDefaultThumbBeginColor = context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0);
        mDefaultThumbEndColor = context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0);
        mDefaultRingBeginColor = context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0);
        mDefaultRingEndColor = context.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0);
        mBgBeginColor = mDefaultBgBeginColor;
        mBgEndColor = mDefaultBgEndColor;
        mThumbBeginColor = mDefaultThumbBeginColor;
        mThumbEndColor = mDefaultThumbEndColor;
        mRingBeginColor = mDefaultRingBeginColor;
        mRingEndColor = mDefaultRingEndColor;
        UiUtils.logDebug("VOS5MoveBoolButton", "-->setupColors(), (2): bg_beginColor=" + Integer.toHexString(mBgBeginColor) + " bg_endColor=" + Integer.toHexString(mBgEndColor) + " thumb_beginColor=" + Integer.toHexString(mThumbBeginColor) + " thumb_endColor=" + Integer.toHexString(mThumbEndColor) + " ring_beginColor=" + Integer.toHexString(mRingBeginColor) + " ring_endColor=" + Integer.toHexString(mRingEndColor));
    }
}
