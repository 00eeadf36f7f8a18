/*
 * Holds a button's colours and corner radius and turns them into its background and press
 * feedback. init must run first: it binds the view and text view, reads the styled attributes,
 * derives the default and state-button colours from the draw type, and calls hooks that subclasses
 * may fill. A press change starts one alpha animator whose every frame sets the view's alpha and
 * rebuilds the background. initStateButton applies the selected or unselected colours according to
 * the view's selected flag.
 */
package com.torviria.widget.button;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.font.DeviceUtils2;

/**
 * The look and the press feedback of a {@link VButton}: a rounded background drawn as text only
 * (draw type 1), a stroke (2) or a fill (3), its colours, and the alpha animation played while it
 * is pressed. Anim type 5 is a state button that takes its selected or unselected colours.
 */
public class ButtonHelperBase {
    public Context mContext;
    public View mView;
    public TextView mTextView;
    public TextView mVSubTitleView;
    public int mDrawType = 3;
    public int mAnimType;
    public int mButtonSize;
    public boolean mIsPad;
    public boolean mFollowFillet = true;
    public int mFillet;
    public int mDefaultFillet;
    public int mDefaultFilletRom13;
    public int mTextColor;
    public int mDefaultTextColor;
    public int mSubTitleColor;
    public int mStrokeColor;
    public int mDefaultStrokeColor;
    public int mFillColor;
    public int mDefaultFillColor;
    public int mStateButtonSelectedColor;
    public int mStateButtonSelectedColorDef;
    public int mStateButtonUnSelectedColor;
    public int mStateButtonUnSelectedColorDef;
    public int mStateButtonSelectedTextColor;
    public int mStateButtonSelectedTextColorDef;
    public int mStateButtonUnSelectedTextColor;
    public int mStateButtonUnSelectedTextColorDef;
    /** The fill's alpha factor while a white-text fill is pressed. */
    public float mButtonAnimColorAlpha = 1.0f;
    private ValueAnimator pressAnimator;

    public void init(View view, TextView textView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mView = view;
        mTextView = textView;
        mContext = view.getContext();
        mIsPad = DeviceUtils2.isPadDevice(mContext);
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VButton, defStyleAttr, defStyleRes);
        mDrawType = a.getInt(R.styleable.VButton_drawType, 3);
        mDefaultFilletRom13 = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_button_fillet);
        mDefaultFillet = mDefaultFilletRom13;
        mFillet = mDefaultFillet;
        mDefaultFillColor = mContext.getColor(R.color.torviria_button_fill_color);
        mDefaultStrokeColor = mContext.getColor(R.color.torviria_button_stroke_color);
        // White text sits on the fill; stroke and text-only buttons take the stroke colour.
        mDefaultTextColor = mDrawType == 3 ? mContext.getColor(R.color.torviria_button_text_color) : mDefaultStrokeColor;
        mSubTitleColor = mDefaultTextColor;
        // State-button defaults: the selected state uses the fill colour with the default text
        // colour, and the unselected state is transparent with stroke-coloured text.
        mStateButtonSelectedColorDef = mDefaultFillColor;
        mStateButtonUnSelectedColorDef = Color.TRANSPARENT;
        mStateButtonSelectedTextColorDef = mDefaultTextColor;
        mStateButtonUnSelectedTextColorDef = mDefaultStrokeColor;
        mStateButtonSelectedColor = mStateButtonSelectedColorDef;
        mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
        mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
        mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
        CharSequence text = a.getText(R.styleable.VButton_android_text);
        if (text != null) {
            mTextView.setText(text);
        }
        // Subclasses read extra attributes here while the array is still open; it is recycled on
        // the next line.
        initPadAttr(a);
        a.recycle();
        // Runs after the attributes are read, so the working colours start from the defaults
        // derived above.
        updateColorAndFilletDefaultColor();
        initAccessibilityDelegate();
    }

    public void initPadAttr(TypedArray a) {
    }

    /** The alpha the button fades to while pressed. */
    public float clickAnimDownAlpha() {
        return 0.3f;
    }

    /**
     * The animator must carry a float holder named alpha, as onPressedChanged builds it.
     */
    public void clickAnimAlphaUpdate(ValueAnimator valueAnimator) {
        mView.setAlpha((float) valueAnimator.getAnimatedValue("alpha"));
    }

    public void initAccessibilityDelegate() {
    }

    public void updateColorAndFilletDefaultColor() {
        mStrokeColor = mDefaultStrokeColor;
        mFillColor = mDefaultFillColor;
        setTextColor(mDefaultTextColor);
    }

    /** Plays the press feedback: towards {@link #clickAnimDownAlpha()} while down, back to 1 after. */
    public void onPressedChanged(boolean pressed) {
        // Cancelling first keeps a single animator writing the alpha when presses change quickly.
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        // Starting from the current alpha lets a release mid-press reverse smoothly: at alpha 0.65
        // the release animates from 0.65 to 1 over 250 ms. A fill alpha factor other than 1 takes
        // priority.
        float from = mButtonAnimColorAlpha != 1.0f ? mButtonAnimColorAlpha : mView.getAlpha();
        float to = pressed ? clickAnimDownAlpha() : 1.0f;
        pressAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", from, to));
        pressAnimator.setDuration(pressed ? 200L : 250L);
        pressAnimator.addUpdateListener(animation -> {
            clickAnimAlphaUpdate(animation);
            // The background is rebuilt every frame so the fill follows mButtonAnimColorAlpha.
            updateBackground();
        });
        pressAnimator.start();
    }

    /** State buttons (anim type 5) take the colours of their selected state. */
    public void initStateButton() {
        boolean selected = mView.isSelected();
        // Only the fill and the text change; the stroke colour stays as it was.
        mFillColor = selected ? mStateButtonSelectedColor : mStateButtonUnSelectedColor;
        setTextColor(selected ? mStateButtonSelectedTextColor : mStateButtonUnSelectedTextColor);
        updateBackground();
    }

    public void updateBackground() {
        // Text-only buttons have no background at all.
        if (mDrawType == 1) {
            mView.setBackground(null);
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(mFollowFillet ? mFillet : mDefaultFillet);
        if (mDrawType == 2) {
            background.setColor(Color.TRANSPARENT);
            // Draws a 1 dp stroke around a transparent body.
            background.setStroke(dp2Px(mContext, 1), mStrokeColor);
        } else {
            // Scales only the alpha byte and keeps the RGB: fill 0xFF3366CC at factor 0.5 gives
            // alpha round(127.5) = 128, so the result is 0x803366CC.
            int alpha = Math.round(Color.alpha(mFillColor) * mButtonAnimColorAlpha);
            background.setColor((mFillColor & 0x00FFFFFF) | (alpha << 24));
        }
        mView.setBackground(background);
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mTextView.setTextColor(color);
    }

    public void setSubTextColor(int color) {
        mSubTitleColor = color;
        // The colour is kept even when there is no subtitle view.
        if (mVSubTitleView != null) {
            mVSubTitleView.setTextColor(color);
        }
    }

    public void setMinHeight(int minHeight) {
        mView.setMinimumHeight(minHeight);
    }

    public static int dp2Px(Context context, float dp) {
        // The float result is truncated: 1 dp at density 2.625 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
