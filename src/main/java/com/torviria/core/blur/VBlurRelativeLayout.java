/*
 * A RelativeLayout that asks ThemeUtils.setBlurEffect for a background blur and passes the outcome
 * on to its children and to its listeners. The constructor reads the share-group id from XML. It
 * also prepares a divider paint whose color and height come from resources chosen by ROM version,
 * and the paint starts fully transparent. Attaching to a window snapshots each direct child's
 * background and requests the blur. The callback stores the result in mBlurResult and notifies
 * listeners. addView applies that stored result to the added view's own children. setBlurAlpha
 * drives both the divider alpha and a per-child tag, and a uiMode change recomputes the divider
 * alpha and requests the blur again.
 */
package com.torviria.core.blur;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torviria.core.R;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.ViewUtils;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.torviria.core.utils.ResUtils;

import app.font.DeviceUtils2;

import blur.BlurLayoutParams;
import blurconfig.BlurClickListener;
import blurconfig.BlurParams;
import com.torviria.core.utils.ReflectUtils;

/**
 * <p>
 * VBlurRelativeLayout作为基础背景模糊组件，支持RelativeLayout类似功能
 */
public class VBlurRelativeLayout extends RelativeLayout {

    private final String TAG = "VBlurRelativeLayoutBase";
    public final Context mContext;
    //生效类型
    public int mMaterial = 2;
    /**
     * Passed to ThemeUtils.setBlurEffect; setMaterialNightMode changes it without re-blurring, so
     * the new value applies on the next blurBackground call.
     */
    public int mMaterialNightMode = 0;
    /**
     * Created once and passed on every blur request; getBlurParams returns this same instance.
     */
    public final BlurParams mBlurParams;
    public boolean mBlurEnabled;
    public int mDividerHeight;
    public int mDividerHeightRes;
    /**
     * Read from the blurShareGroupId XML attribute, with -1 when the attribute is absent;
     * setMaterialGroupId overwrites it.
     */
    public int mMaterialGroupId = -1;
    /**
     * Last value delivered by the blur callback, false until the callback runs; addView uses it as
     * the needClear flag for the added view's children.
     */
    public boolean mBlurResult;
    /**
     * Starts at 0; setBlurAlpha writes it into the tag_child_view_material_blur_alpha tag of
     * children.
     */
    public float mBlurAlpha;
    /**
     * Keyed by direct child; a value is null when that child had no background. Rebuilt on attach
     * and emptied on detach.
     */
    public final HashMap<View, Drawable> childBackgrounds = new HashMap<>();

    /**
     * uiMode at construction, so onConfigurationChanged reacts only when the mode actually differs
     * from the last one seen.
     */
    public int lastUiMode = -1;

    /**
     * When true, applyBlurToChildren recurses into nested ViewGroups; otherwise it goes only one
     * level below the view passed to addView. Only later addView calls see a change.
     */
    public boolean needClearAllChildBackground = false;

    public boolean isDividerBottom = true;

    public int mDividerColor;
    /**
     * 0 means no custom color: setDividerAlpha and onConfigurationChanged then take their alpha
     * from mDividerColor, so a fully transparent black override cannot be expressed.
     */
    public int mCustomDividerColor;
    public int mDividerColorRes;

    /**
     * Loaded only on screens where ScreenUtils.isSpecialScreen is true; it stays null otherwise.
     */
    public Drawable mDividerDrawable = null;

    public final Paint mDividerPaint;
    /**
     * Kept in [0, 1] by setDividerAlpha and used as a multiplier on the divider color's own alpha.
     */
    public float mDividerAlpha = 0;

    /**
     * Entries are cast to ThemeUtils.OnBlurListener when notified, so each must be one.
     * Copy-on-write iteration lets a notification loop run while listeners are added or removed.
     */
    public final CopyOnWriteArrayList<Object> blurListeners = new CopyOnWriteArrayList<>();

    public int blurSource = 1;

    public VBlurRelativeLayout(Context context) {
        this(context, null);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        mContext = context;

        ThemeUtils.isBlurSupported(getContext());
        mBlurEnabled = false;

        // Recording the starting uiMode keeps the first configuration callback from refreshing
        // when only other fields changed.
        lastUiMode = context.getResources().getConfiguration().uiMode;
        boolean isVerticalMode = ScreenUtils.isSpecialScreen(context);
        BlurClickListener clickAction = new BlurClickListener(1);
        // Setting a click listener also makes the layout clickable, so it consumes taps that reach
        // it.
        setOnClickListener(clickAction);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.VBlurRelativeLayout,
                defStyleAttr, 0);
        mMaterialGroupId = a.getInteger(R.styleable.VBlurRelativeLayout_blurShareGroupId, -1);
        a.recycle();
        mBlurParams = new BlurParams();
        mDividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        mDividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        if (DeviceUtils2.getRomVersion(context) >= 15.0f) {
            mDividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            mDividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        if (isVerticalMode) {
            int dividerResId = ScreenUtils.getIdentifier(context, "vigour_linear_view_divider_light", "drawable", "vivo");
            mDividerDrawable = ResUtils.getDrawable(dividerResId, context);
        }

        mDividerColor = ResUtils.getColor(mDividerColorRes, context);
        mDividerHeight = ResUtils.getDimensionPixelSize(mDividerHeightRes, context);

        // The stroke width equals the divider height, and alpha 0 keeps the divider invisible
        // until setDividerAlpha gives it a positive value.
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(mDividerHeight);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setAlpha(0);
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get BlurLayoutParams carrying blurEffect, 0 by default;
        // applyBlurToChildren leaves children whose value is 1 untouched.
        BlurLayoutParams params = new BlurLayoutParams(getContext(), attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout_Layout);
        int effect = a.getInt(R.styleable.VBlurRelativeLayout_Layout_layout_os50_blur_effect, 0);
        params.blurEffect = effect;
        a.recycle();
        return params;
    }


    /**
     * Sends the current material, params, enabled flag, screen type, night mode and source to
     * ThemeUtils. The lambda then stores the boolean result and forwards it to every non-null
     * listener with this view.
     */
    public final void blurBackground() {
        Logger.debug(TAG, "BlurRelativeLayout-blurBackground-blurEnabled:" + mBlurEnabled
                + ",global blur enabled:" + ThemeUtils.isBlurSupported(getContext()) + ",view blur enabled:" + false);
        ThemeUtils.setBlurEffect(
                this,
                mMaterial,
                mBlurParams,
                false,
                mBlurEnabled,
                ScreenUtils.isSpecialScreen(mContext),
                false,
                mMaterialNightMode,
                blurSource,
                -1,
                v -> {
                    mBlurResult = v;
                    for (Object obj : blurListeners) {
                        if (obj != null) {
                            ((ThemeUtils.OnBlurListener) obj).onBlurResult(this, mBlurResult);
                        }
                    }
                }
        );
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 保存子布局的原始背景
        childBackgrounds.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childBackgrounds.put(child, child.getBackground());
        }
        blurBackground();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        childBackgrounds.clear();
        // Listeners are dropped on detach, so anyone still interested must register again after
        // the view is re-attached.
        blurListeners.clear();
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 清空子布局的背景模糊
        applyBlurToChildren(child, mBlurResult);
        super.addView(child, index, params);
    }

    /**
     * Does nothing unless vg is a ViewGroup. The clear-material tag and refreshMaterial hit every
     * child when needClear is true, even children opted out through blurEffect 1.
     */
    public final void applyBlurToChildren(View vg, boolean needClear) {
        if (vg instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) vg;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (needClear) {
                    ViewUtils.setTag(child, R.id.tag_child_view_clear_material, true);
                    ThemeUtils.refreshMaterial(child);
                }
                if ((child.getLayoutParams() instanceof BlurLayoutParams)
                        && ((BlurLayoutParams) child.getLayoutParams()).blurEffect == 1) {
                    Logger.debug(TAG, "child: " + child + " ignore blur");
                } else {
                    // A transparent tint in SRC_IN mode keeps only the tint inside the
                    // background's shape, which hides the background. A null tint restores the
                    // normal drawing.
                    ColorStateList tintList = needClear ? ColorStateList.valueOf(Color.TRANSPARENT) : null;
                    if (child.getBackgroundTintList() != tintList) {
                        child.setBackgroundTintList(tintList);
                        child.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                    }
                    child.setTag(R.id.tag_child_view_material_blur_alpha, mBlurAlpha);
                    // viewGroup.getChildAt(i) is the same child, so the recursion repeats these
                    // steps one level deeper with the same needClear.
                    if (needClearAllChildBackground && child instanceof ViewGroup) {
                        applyBlurToChildren(viewGroup.getChildAt(i), needClear);
                    }
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "onConfigurationChanged");
        // Only a uiMode change, such as switching between light and dark, triggers the refresh;
        // other configuration changes only pass to super.
        if (newConfig.uiMode != (lastUiMode)) {
            lastUiMode = newConfig.uiMode;
            mDividerColor = ResUtils.getColor(mDividerColorRes, mContext);
            int paintColor = ((mCustomDividerColor != 0) ? mCustomDividerColor : mDividerColor);
            // Example: a resolved color alpha of 255 with mDividerAlpha 0.5 gives paint alpha 127
            // after truncation; the drawable also gets 0.5 × 255 = 127.
            int paintAlpha = (int) (Color.alpha(paintColor) * mDividerAlpha);
            mDividerPaint.setAlpha(paintAlpha);
            if (mDividerDrawable != null) {
                mDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
            }
            ThemeUtils.refreshMaterial(VBlurRelativeLayout.this);
            blurBackground();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the measured size is read but not used further
        getMeasuredWidth();
        if (isDividerBottom) {
            getMeasuredHeight();
            getMeasuredHeight();
        }
    }


    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ReflectUtils.setNightMode(canvas, 0);
    }

    /**
     * 是否开启模糊生效
     *
     * @param blurEnabled 是否开启模糊
     */
    public void setBlurEnabled(boolean blurEnabled) {
        // Stores the flag and requests the blur at once, so the change does not wait for the next
        // attach.
        Logger.debug(TAG, "setBlurEnabled:" + blurEnabled);
        this.mBlurEnabled = blurEnabled;
        blurBackground();
    }

    /**
     * 获取模糊透明度
     *
     * @return 模糊透明度
     */
    public float getBlurAlpha() {
        return mBlurAlpha;
    }

    /**
     * 设置模糊透明度
     *
     * @param value 模糊透明度
     */
    public void setBlurAlpha(float value) {
        // The same value becomes the divider alpha after clamping, but the child tags keep it raw.
        // Example: 1.5 gives divider alpha 1 while each direct child's tag holds 1.5. Listeners
        // get the unchanged mBlurResult again.
        mBlurAlpha = value;
        setDividerAlpha(mBlurAlpha);

        for (Object o : blurListeners) {
            if (o != null) {
                ((ThemeUtils.OnBlurListener) o).onBlurResult(this, mBlurResult);
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewUtils.setTag(child, R.id.tag_child_view_material_blur_alpha, mBlurAlpha);
        }
    }

    /**
     * 是否需要清除所有子布局背景
     *
     * @param status true需要 false不需要
     */
    public void setNeedClearAllChildBackground(boolean status) {
        this.needClearAllChildBackground = status;
    }

    public void setMaterialNightMode(int mMaterialNightMode) {
        this.mMaterialNightMode = mMaterialNightMode;
    }

    /**
     * 获取模糊是否生效
     *
     * @return 是否生效
     */
    public boolean getBlurResult() {
        return mBlurResult;
    }

    public BlurParams getBlurParams() {
        return mBlurParams;
    }

    public void setMaterial(int mMaterial) {
        // Takes effect on the next blurBackground call; nothing is re-requested here.
        this.mMaterial = mMaterial;
    }

    public void setMaterialGroupId(int groupId) {
        this.mMaterialGroupId = groupId;
    }

    public void setCustomDividerColor(int color) {
        this.mCustomDividerColor = color;
        // setColor replaces the paint's alpha as well, so it is recomputed right after. Example:
        // 0x80FFFFFF has alpha 128, and with mDividerAlpha 0.5 the paint alpha is 64.
        mDividerPaint.setColor(mCustomDividerColor);
        int paintAlpha = (int) (Color.alpha(mCustomDividerColor) * mDividerAlpha);
        mDividerPaint.setAlpha(paintAlpha);
        invalidate();
    }

    public void setBlurSource(int source) {
        // Passed to setBlurEffect on the next blurBackground call.
        blurSource = source;
    }

    public void setDividerAlpha(float alpha2) {
        // Clamps to [0, 1]; for example -0.2 becomes 0 and 1.3 becomes 1. An unchanged value
        // returns before any repaint.
        float alpha = Math.min(1f, Math.max(alpha2, 0));
        if (Logger.enabled) {
            Logger.debug(TAG, "setDividerAlpha-alpha: " + alpha + ",mDividerAlpha:" + mDividerAlpha);
        }
        if (alpha == mDividerAlpha) {
            return;
        }
        mDividerAlpha = alpha;
        int paintColor = ((mCustomDividerColor == 0) ? mDividerColor : mCustomDividerColor);
        // Truncates the product, so color alpha 255 at alpha 0.3 gives 76.
        int paintAlpha = (int) (Color.alpha(paintColor) * alpha);
        mDividerPaint.setAlpha(paintAlpha);
        invalidate();
    }

    public void setDividerBottom(boolean isDivider) {
        this.isDividerBottom = isDivider;
        invalidate();
    }

    public void setDividerHeight(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
        // The height affects layout, so a layout pass is requested along with the redraw.
        requestLayout();
        invalidate();
    }

}
