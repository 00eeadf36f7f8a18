/*
 * Adjusts a base button helper's shared inherited state: the corner radius, minimum height,
 * click-animation alpha, accessibility setup and default colors. initPadAttr reads styled
 * attributes and chooses a minimum height from the ROM version, button size, pad flag and draw
 * type. During a click animation, alpha goes either to a color-alpha field or to the view itself.
 * updateColorAndFilletDefaultColor copies default colors back into the live color fields.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torviria.core.utils.Logger;

import app.view.ViewUtils;

import com.torviria.core.utils.ResUtils;

import app.font.DeviceUtils2;

public class ButtonHelper extends ButtonHelperBase {
    public static final int DRAW_DOWN = 4;
    /**
     * Tag for the debug log written in initPadAttr.
     */
    private static final String TAG = "vbutton_6.1.0.1";

    /**
     * Deprecated public aliases for button style resources of each size; the AnimLayout entries
     * below do the same for animation layout styles.
     */
    @Deprecated
    public static final int STYLE_ID_VBUTTON = R.style.VButton;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_S = R.style.VButton_S;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_L = R.style.VButton_L;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_M = R.style.VButton_M;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_XL = R.style.VButton_XL;

    @Deprecated
    public static final int STYLE_ID_AnimLayout_Small = R.style.AnimLayout_Small;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Small = R.style.AnimLayout_Scale_Small;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Alpha = R.style.AnimLayout_Alpha;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Shadow = R.style.AnimLayout_Shadow;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Shadow = R.style.AnimLayout_Scale_Shadow;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Stroke = R.style.AnimLayout_Scale_Stroke;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Alpha_Stroke = R.style.AnimLayout_Alpha_Stroke;
    /**
     * When non-null, this layout is taken out of focus and accessibility, so only the button view
     * itself is reached.
     */
    private LinearLayout mTitleLayout;

    @Override
    public void initPadAttr(TypedArray a) {
        // Runs only below ROM 13 while the fillet is still the ROM 13 default. The fillet becomes
        // 12dp, and a minimum height above 40dp or unset is set to 40dp. For example, 48dp or 0
        // becomes 40dp, while 36dp stays.
        if (DeviceUtils2.getRomVersion(mContext) < 13 && mDefaultFillet == mDefaultFilletRom13) {
            mFillet = dp2Px(mContext, 12);
            // Updating the default as well keeps it equal to the new fillet, so the ROM 13 check
            // above stops matching.
            mDefaultFillet = mFillet;
            if (mView.getMinimumHeight() > dp2Px(mContext, 40) || mView.getMinimumHeight() == 0) {
                setMinHeight(dp2Px(mContext, 40));
            }
        } else if (mButtonSize == 4) {
            int minHeightResId = a.getResourceId(R.styleable.VButton_android_minHeight, 0);
            if (minHeightResId == 0) {
                // With the pad flag set, the pad-text dimen is used only when the device is also a
                // pad and the draw type is 1; otherwise the plain pad dimen is used. Without the
                // flag, draw type 1 chooses the text dimen and any other draw type the plain one.
                minHeightResId = mIsPad ?
                        ((DeviceUtils2.isPadDevice(mContext) && mDrawType == 1) ?
                                R.dimen.torviria_button_xl_min_height_4_pad_text : R.dimen.torviria_button_xl_min_height_4_pad)
                        : (mDrawType == 1 ? R.dimen.torviria_button_xl_min_height_text_rom13_0 : R.dimen.torviria_button_xl_min_height_rom13_0);
                setMinHeight(ResUtils.getDimensionPixelSize(minHeightResId, mContext));
                // The check avoids building the log string when logging is off.
                if (Logger.enabled) {
                    Logger.debug(TAG, "minHeightResId:" + minHeightResId + " minHeight:" + ViewUtils.pxToDpWithContext(mContext, mView.getMinimumHeight()) + " text:" + a.getString(R.styleable.VButton_android_text));
                }
            }
        }
    }

    @Override
    public float clickAnimDownAlpha() {
        // The pressed-state alpha target is full opacity.
        return 1;
    }

    /**
     * Reads the animator's "alpha" value and unboxes it to float. The animator must supply a value
     * under that name, or unboxing a null result throws.
     */
    @Override
    public void clickAnimAlphaUpdate(ValueAnimator valueAnimator) {
        // White text on a filled button fades through the color alpha instead of the view alpha
        if (mView instanceof Button && 3 == mDrawType && Color.parseColor("#ffffff") == mTextColor) {
            mButtonAnimColorAlpha = (float) valueAnimator.getAnimatedValue("alpha");
        } else {
            mView.setAlpha((float) valueAnimator.getAnimatedValue("alpha"));
        }
    }

    /**
     * The new delegate gets this helper so it can use the button's state.
     */
    @Override
    public void initAccessibilityDelegate() {
        if (mTitleLayout != null) {
            mTitleLayout.setFocusable(false);
            mTitleLayout.setFocusableInTouchMode(false);
            mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        mView.setAccessibilityDelegate(new ButtonAccessibilityDelegate(this));
    }

    @Override
    public void updateColorAndFilletDefaultColor() {
        // The stroke, fill and text colors all go back to their defaults. The subtitle color is
        // reapplied only when a subtitle view exists.
        mStrokeColor = mDefaultStrokeColor;
        mFillColor = mDefaultFillColor;
        setTextColor(mDefaultTextColor);
        if (mVSubTitleView != null) {
            setSubTextColor(mSubTitleColor);
        }
        // Animation type 5 also restores the four selected and unselected colors. initStateButton
        // runs after them so it sees the restored values.
        if (mAnimType == 5) {
            mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
            mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
            mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
            mStateButtonSelectedColor = mStateButtonSelectedColorDef;
            initStateButton();
        }
    }
}
