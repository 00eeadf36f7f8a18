/*
 * Turns a LinearLayout into a surface whose own background is blurred by the platform, while its
 * descendants are marked and tinted so their backgrounds do not cover the blur. The constructor
 * reads styled attributes and divider resources. Attaching, setBlurEnabled and a uiMode change all
 * go through refreshBlurEffect, which either calls applyCustomizedBlur or hands material and
 * params to ThemeUtils.setBlurEffect. The static applyBlurResult records the outcome and tags or
 * untags children through applyChildBlur. A divider paint is kept whose alpha follows the blur
 * alpha, clamped to [0,1].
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torviria.core.R;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.ViewUtils;

import blurconfig.BlurClickListener;
import blurconfig.BlurLayoutParams;
import blurconfig.BlurParams;
import status.StatusCallback;
import blurconfig.GradientBlurParams;

import app.storage.ComponentBridge;
import app.ui.shared.ViewDelegate;
import app.font.DeviceUtils2;
import app.runtime.AppHelper;

import com.torviria.core.utils.ResUtils;


import java.util.ArrayList;
import java.util.HashMap;
import com.torviria.core.utils.ReflectUtils;

/**
 * The material, night mode and blur source fields are only stored by their setters and take effect
 * at the next refreshBlurEffect, which is run by setBlurEnabled, attaching to a window or a
 * configuration change.
 */
public class VBlurLinearLayout extends LinearLayout {

    public int material = 2;

    public int materialNightMode = 0;

    public final BlurParams blurParams;

    /**
     * Rebuilt from the direct children on every attach and emptied on detach, so no child view is
     * held after the layout leaves the window.
     */
    public final HashMap<View, Drawable> childBackgrounds = new HashMap<>();

    public final Context context;

    public boolean blurEnabled;

    public int uiMode = -1;

    /**
     * When true, isWithinBlurDepth accepts every descendant, so child marking recurses through the
     * whole subtree whatever blurDepth says.
     */
    public boolean needClearAllChildBackground = false;

    public final ArrayList<View> blurTargets = new ArrayList<>();

    /**
     * Only loaded on a special screen, and it is the only drawable whose alpha is refreshed on a
     * uiMode change.
     */
    public Drawable dividerDrawable = null;

    public boolean needCustomMaterial = false;

    public final Paint dividerPaint;

    public int dividerColor;

    public int dividerHeight;

    public float blurAlpha;

    /**
     * Starts at 0, matching the paint alpha of 0 set in the constructor, so the divider is
     * invisible until an alpha is set.
     */
    public float dividerAlpha = 0.0f;

    /**
     * A customDividerColor of 0 means none is set, and the alpha math in setDividerAlpha and
     * onConfigurationChanged then falls back to dividerColor.
     */
    public int dividerColorRes, dividerHeightRes, customDividerColor;

    public int materialGroupId = -1;

    public boolean blurApplied, judgeNightModeBySettings = false;

    public int blurSource;

    public VBlurLinearLayout(Context context) {
        this(context, null);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ThemeUtils.isBlurSupported(getContext());
        blurEnabled = false;
        uiMode = context.getResources().getConfiguration().uiMode;
        ThemeUtils.isBlurSupported(context);
        final boolean isSpecialScreen = ScreenUtils.isSpecialScreen(context);
        // Reading vmaterialGroupId and vblurSource here means XML values are present before the
        // first refreshBlurEffect in onAttachedToWindow; a missing group id stays -1, which
        // setMaterialGroupId treats as none.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VBlurLinearLayout);
        materialGroupId = typedArray.getResourceId(R.styleable.VBlurLinearLayout_vmaterialGroupId, -1);
        blurSource = typedArray.getInt(R.styleable.VBlurLinearLayout_vblurSource, 0);
        typedArray.recycle();
        // Setting a click listener also marks the layout clickable, so taps on empty space are
        // consumed here rather than passed to views behind it.
        setOnClickListener(new BlurClickListener(0));
        blurParams = new BlurParams();
        // Defaults to the rom13 divider resources and swaps to the rom15 ones when
        // DeviceUtils2.isRom15 reports true. The resource ids are kept so onConfigurationChanged
        // can re-resolve the color for a new uiMode.
        dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        if (DeviceUtils2.isRom15(context)) {
            dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        if (isSpecialScreen) {
            String resName = "vigour_linear_view_divider_light";
            String vpackageName = "vivo";
            dividerDrawable = ResUtils.getDrawable(ScreenUtils.getIdentifier(context, resName, "drawable", vpackageName), context);
        }
        dividerColor = ResUtils.getColor(dividerColorRes, context);
        dividerHeight = ResUtils.getDimensionPixelSize(dividerHeightRes, context);

        // Stroke width follows the resolved divider height. Alpha is set after setColor because
        // setColor replaces the alpha with the color's own.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setAlpha(0);
    }

    /**
     * 模糊效果设置结果的回调处理
     *
     * @param layout  目标布局
     * @param success 模糊效果是否设置成功
     */
    public static void applyBlurResult(VBlurLinearLayout layout, boolean success) {
        // Records the outcome first, then on success pushes the current blurAlpha and makes the
        // layout's own background transparent so only the blur shows. applyChildBlur then runs in
        // both cases: success tags children and tints them transparent, failure untags them and
        // removes the tint.
        layout.blurApplied = success;
        if (success) {
            ThemeUtils.setBlurAlpha(layout, layout.blurAlpha);
            layout.verifyBlurTargets();
            layout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        layout.applyChildBlur(layout, success);
        layout.verifyBlurTargets();
    }

    /**
     * 开启模糊效果
     *
     * @param enabled true:开启效果，false:关闭效果
     */
    public void setBlurEnabled(boolean enabled) {
        if (Logger.enabled) {
            Logger.info("VBlurLinearLayout", "setBlurEnabled:" + enabled);
        }
        // Stores the flag before refreshing, because refreshBlurEffect reads blurEnabled from the
        // field.
        blurEnabled = enabled;
        this.refreshBlurEffect();
    }

    /**
     * Looks for BlurLayoutParams on the child or up to four of its ancestors, counting the child
     * as depth 1. The first one found decides: blurDepth 0 means no, a negative value means any
     * depth, and otherwise the depth reached must not exceed it. For example, a child without
     * BlurLayoutParams whose parent has blurDepth 1 reaches d=2, and 2 <= 1 fails. If nothing is
     * found within five levels, or a non-View parent is met, the result is false.
     */
    public final boolean isWithinBlurDepth(View child) {
        if (needClearAllChildBackground) {
            return true;
        }
        ViewGroup.LayoutParams p = null;
        int d = 1;
        while (d <= 5) {
            p = child.getLayoutParams();
            if (p instanceof BlurLayoutParams) {
                break;
            }
            ViewParent parent = child.getParent();
            if (parent instanceof View) {
                child = (View) parent;
                d++;
            } else {
                // A parent that is not a View (for example the view root) ends the walk with -1,
                // which the check below rejects.
                d = -1;
                break;
            }
        }
        if (d >= 0 && p instanceof BlurLayoutParams) {
            int blurDepth = ((BlurLayoutParams) p).blurDepth;
            if (blurDepth != 0) {
                return blurDepth < 0 || d <= blurDepth;
            }
        }
        return false;
    }

    /**
     * Called from addView with the incoming child, so it tags that child's descendants, not the
     * child itself. Recursion stops at a ViewGroup that isWithinBlurDepth rejects.
     */
    public final void markChildrenClear(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            // excluded holds true when the child has no BlurLayoutParams or its
            // BlurLayoutParams.excluded flag is false; only those children are tagged.
            boolean excluded = !(p instanceof BlurLayoutParams) || !((BlurLayoutParams) p).excluded;
            if (excluded) {
                child.setTag(R.id.tag_child_view_clear_material, true);
                if (child instanceof ViewGroup && isWithinBlurDepth(child)) {
                    markChildrenClear(parent.getChildAt(i));
                }
            }
        }
    }

    /**
     * 设置模糊强度
     *
     * @param blurAlpha 模糊透明度
     */
    public void setBlurAlpha(float blurAlpha) {
        // Acts only when the value changes, so repeating the same alpha does no work and does not
        // touch the divider.
        if (this.blurAlpha != blurAlpha) {
            if (Logger.enabled) {
                Logger.info("VBlurLinearLayout", "setBlurAlpha:" + blurAlpha);
            }
            this.blurAlpha = blurAlpha;
            ThemeUtils.setBlurAlpha(this, this.blurAlpha);
            verifyBlurTargets();
            // The blur alpha is also used as divider alpha, clamped to [0,1] there, so 1.5 becomes
            // 1.0 for the divider while blurAlpha keeps 1.5.
            setDividerAlpha(blurAlpha);
            for (int i = 0; i < getChildCount(); i++) {
                // Only direct children get the alpha tag here; deeper descendants get it through
                // applyChildBlur.
                ViewUtils.setTag(getChildAt(i), R.id.tag_child_view_material_blur_alpha, this.blurAlpha);
            }
        }
    }

    public void setBlurAlphaAndMaterialAlpha(float blurAndMaterialAlpha) {
        // Unlike setBlurAlpha, the divider is updated even when the blur alpha is unchanged. On a
        // change, the material group id is reapplied through reflection as well.
        setDividerAlpha(blurAndMaterialAlpha);
        if (this.blurAlpha != blurAndMaterialAlpha) {
            this.blurAlpha = blurAndMaterialAlpha;
            ThemeUtils.setBlurAlpha(this, this.blurAlpha);
            verifyBlurTargets();
            setMaterialGroupId(materialGroupId);
            for (int i = 0; i < getChildCount(); i++) {
                ViewUtils.setTag(getChildAt(i), R.id.tag_child_view_material_blur_alpha, this.blurAlpha);
            }
        }
    }

    public void setBlurSource(int blurSource) {
        this.blurSource = blurSource;
    }

    public void setBlurResultCallback(StatusCallback callback) {
    }

    public void setGradientBlurParams(GradientBlurParams params) {
    }

    /**
     * Recurses through ViewGroup descendants that pass isWithinBlurDepth, including opted-out
     * ones, so an excluded ViewGroup keeps its own background but its children can still be
     * cleared.
     */
    public final void applyChildBlur(View parent, boolean enabled) {
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                ViewGroup.LayoutParams p = child.getLayoutParams();
                boolean excluded = !(p instanceof BlurLayoutParams) || !((BlurLayoutParams) p).excluded;
                if (excluded) {
                    if (enabled) {
                        child.setTag(R.id.tag_child_view_clear_material, true);
                        ThemeUtils.resetBlur(child);
                    } else {
                        child.setTag(R.id.tag_child_view_clear_material, false);
                    }
                    // A transparent tint with SRC_IN keeps only the tint's alpha, which is 0, so
                    // the child's background draws as fully transparent. A null tint removes
                    // tinting again when blur is off.
                    ColorStateList colorStateList = enabled ? ColorStateList.valueOf(Color.TRANSPARENT) : null;
                    // This compares object references, so a fresh transparent ColorStateList
                    // usually counts as different and is reapplied. Two nulls skip the call.
                    if (child.getBackgroundTintList() != colorStateList) {
                        child.setBackgroundTintList(colorStateList);
                        child.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
                    }
                    child.setTag(R.id.tag_child_view_material_blur_alpha, blurAlpha);
                }
                if (child instanceof ViewGroup && isWithinBlurDepth(child)) {
                    applyChildBlur(child, enabled);
                }
            }
        }
    }

    /**
     * Returning BlurLayoutParams means children inflated from XML into this layout can carry
     * blurDepth and excluded attributes.
     */
    @Override
    public BlurLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new BlurLayoutParams(getContext(), attrs);
    }

    /**
     * The subtree is tagged before the child is attached, so the tags are already in place when
     * the child is first laid out and drawn.
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        markChildrenClear(child);
        super.addView(child, index, params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first so backgrounds of children removed while detached do not linger in the
        // map.
        childBackgrounds.clear();
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            childBackgrounds.put(child, child.getBackground());
        }
        this.refreshBlurEffect();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        childBackgrounds.clear();
    }

    /**
     * 设置自定义分割线颜色，如果设置了自定义分割线颜色则优先使用自定义的颜色
     *
     * @param customDividerColor 自定义分割线颜色
     */
    public void setCustomDividerColor(int customDividerColor) {
        this.customDividerColor = customDividerColor;
        dividerPaint.setColor(this.customDividerColor);
        // Scales the color's own alpha by dividerAlpha. For example, alpha 128 with dividerAlpha
        // 0.5 gives 64; with dividerAlpha still at its initial 0, the paint stays invisible.
        int alpha = (int) (Color.alpha(this.customDividerColor) * dividerAlpha);
        dividerPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * 设置分割线透明度
     *
     * @param dividerAlpha 分割线在(0,1)之间的透明度
     */
    public void setDividerAlpha(float dividerAlpha) {
        // Clamps to [0,1] before comparing, so -0.2 and 0 count as the same value and the second
        // call does nothing.
        dividerAlpha = Math.max(dividerAlpha, 0);
        dividerAlpha = Math.min(1, dividerAlpha);
        if (dividerAlpha != this.dividerAlpha) {
            if (Logger.enabled) {
                Logger.info("VBlurLinearLayout", "setDividerAlpha-alpha: " + dividerAlpha + ",mDividerAlpha:" + this.dividerAlpha);
            }
            this.dividerAlpha = dividerAlpha;
            // Uses the custom color's alpha when one is set, otherwise the resource color's. For
            // example, 255 × 0.4 = 102 after the int cast.
            int alpha = (int) (Color.alpha(customDividerColor == 0 ? this.dividerColor : customDividerColor) * this.dividerAlpha);
            dividerPaint.setAlpha(alpha);
            invalidate();
            verifyBlurTargets();
        }
    }

    public void setDividerBottom(boolean dividerBottom) {
        invalidate();
    }

    /**
     * 设置下分割线高度
     *
     * @param dividerHeight 分割线高度
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
        invalidate();
    }

    /**
     * 获取分割线透明度
     *
     * @return dividerAlpha
     */
    public float getDividerAlpha() {
        return dividerAlpha;
    }

    /**
     * 获取下分割线设定好的高度
     *
     * @return dividerHeight
     */
    public int getDividerHeight() {
        return dividerHeight;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so it applies to the canvas only after all child
        // drawing is done.
        ReflectUtils.setNightMode(canvas, 0);
    }

    /**
     * 设置是否使用自定义高斯模糊的方式
     *
     * @param needCustomMaterial true:自定义高斯模糊，false:不自定义高斯模糊
     */
    public void setNeedCustomMaterial(boolean needCustomMaterial) {
        this.needCustomMaterial = needCustomMaterial;
    }

    public final void refreshBlurEffect() {
        if (Logger.enabled) {
            Logger.debug("VBlurLinearLayout", new StringBuilder("setBlurEffect-mNeedCustomMaterial:").append(needCustomMaterial).toString());
        }
        // The custom path reads params through getBlurParams and passes a ComponentBridge callback
        // to applyCustomizedBlur. The default path hands material, materialNightMode and
        // blurSource to ThemeUtils.setBlurEffect with a ViewDelegate callback. Both read the
        // current field values, so setters called before this take effect here.
        if (needCustomMaterial) {
            BlurParams blurParams = getBlurParams();
            boolean blurEnabled = VBlurLinearLayout.this.blurEnabled;
            boolean isSpecialScreen = ScreenUtils.isSpecialScreen(this.context);
            int contentType = VBlurLinearLayout.this.blurSource;
            ComponentBridge blurRunnable = new ComponentBridge(6,VBlurLinearLayout.this);
            applyCustomizedBlur(blurParams, blurRunnable, blurEnabled, isSpecialScreen, contentType);
            return;
        }
        if (Logger.enabled) {
            Logger.info("VBlurLinearLayout", "BlurLinearLayout-blurBackground-blurEnabled:" + blurEnabled + ",global blur enabled:"
                    + (ThemeUtils.isBlurSupported() && ThemeUtils.globalBlurEnabled) + ",view blur enabled:" + false);
        }
        BlurParams blurParams = this.blurParams;
        boolean blurEnabled = VBlurLinearLayout.this.blurEnabled;
        boolean isSpecialScreen = ScreenUtils.isSpecialScreen(this.context);
        int contentType = VBlurLinearLayout.this.blurSource;
        ViewDelegate blurRunnable = new ViewDelegate(8,VBlurLinearLayout.this);
        ThemeUtils.setBlurEffect(this, material, blurParams, false, blurEnabled, isSpecialScreen, false, materialNightMode, contentType, -1,blurRunnable);
    }

    /**
     * 设置模糊效果材质
     *
     * @param material 材质
     */
    public void setMaterial(int material) {
        this.material = material;
    }

    /**
     * 设置模糊效果的夜间模式
     *
     * @param materialNightMode 夜间模式类型
     */
    public void setMaterialNightMode(int materialNightMode) {
        this.materialNightMode = materialNightMode;
    }

    public final void verifyBlurTargets() {
        for (int i = 0; i < AppHelper.sizeOf(blurTargets); i++) {
            // 已登记的目标无法转换为所需类型
            if (AppHelper.getOrNull(blurTargets, i) != null) {
                throw new ClassCastException();
            }
        }
    }

    /**
     * 设置vmaterialGroupId属性
     *
     * @param materialGroupId 模糊材质组id
     */
    public void setMaterialGroupId(int materialGroupId) {
        this.materialGroupId = materialGroupId;
        // -1 is the no-group value, also the attribute default. It is stored but skips the
        // reflective call and the material refresh.
        if (materialGroupId == -1) {
            return;
        }
        final String methodName = "setMaterialGroupID";
        final Class<?>[] argsClass = new Class[]{int.class};
        final Object[] argsObject = new Object[]{materialGroupId};
        // Calls setMaterialGroupID by reflection on this view, then refreshes the material so the
        // new group is used.
        ReflectUtils.invoke(this, methodName, argsClass, argsObject);
        ThemeUtils.refreshMaterial(this);
    }

    public void setUseGradientBlur(boolean blur) {
    }

    public void setNeedClearAllChildBackground(boolean clear) {
        needClearAllChildBackground = clear;
    }

    /**
     * 设置背景色
     *
     * @param color 背景色，color值
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        getBackground();
        verifyBlurTargets();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        verifyBlurTargets();
    }

    /**
     * 提供接口获取模糊算法的参数配置
     *
     * @return blurParams
     */
    public BlurParams getBlurParams() {
        if (Logger.enabled) {
            Logger.info("VBlurLinearLayout", "getBlurParams");
        }
        return blurParams;
    }

    /**
     * 提供接口获取模糊效果设定的强度
     *
     * @return blurAlpha
     */
    public float getBlurAlpha() {
        return blurAlpha;
    }

    /**
     * 获取vmaterialGroupId属性
     */
    public int getMaterialGroupId() {
        return materialGroupId;
    }

    /**
     * 为true时，即使uiMode未变化，配置变化时也会刷新分割线和模糊效果
     *
     * @param judgeNightModeBySettings 是否通过设置判定夜间模式
     */
    public void setJudgeNightModeBySettings(boolean judgeNightModeBySettings) {
        this.judgeNightModeBySettings = judgeNightModeBySettings;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Logger.enabled) {
            Logger.info("VBlurLinearLayout", "BlurLinearLayout-blurBackground-blurEnabled:" + blurEnabled + ",global blur enabled:"
                    + ThemeUtils.isBlurSupported(getContext()) + ",view blur enabled:" + false);
        }
        // Skips all work when uiMode did not change, unless judgeNightModeBySettings forces a
        // refresh on any configuration change.
        if (newConfig.uiMode == uiMode && !judgeNightModeBySettings) {
            return;
        }
        uiMode = newConfig.uiMode;

        // Re-resolving from the stored resource id picks up the color for the new uiMode before
        // the paint alpha is recomputed.
        dividerColor = ResUtils.getColor(dividerColorRes, context);
        int alpha = Color.alpha(customDividerColor != 0 ? customDividerColor : dividerColor);
        // The compound assignment multiplies in float and narrows back to int, so 255 with
        // dividerAlpha 0.4 gives 102.
        alpha *= dividerAlpha;
        dividerPaint.setAlpha(alpha);
        if (dividerDrawable != null) {
            // The drawable uses the full 255 range scaled by dividerAlpha, so 0.5 gives 127,
            // regardless of any color alpha.
            dividerDrawable.setAlpha((int) (dividerAlpha * 255));
        }
        // Resetting before refreshBlurEffect clears blur state set under the old uiMode, so the
        // new mode starts fresh.
        ThemeUtils.resetBlur(this);
        this.refreshBlurEffect();
    }

    /**
     * Returns false and reports failure through the callback in these cases: missing params,
     * content type 1 blocked by the DeviceUtils2.isOverseas() check, blur unsupported or disabled, a special screen,
     * or an unsupported device. Only success from the reflective invoke reports true.
     */
    private boolean applyCustomizedBlur(BlurParams blurParams, ComponentBridge blurRunnable, boolean blurEnabled, boolean isSpecialScreen, int contentType) {
        // Any one of these conditions resets blur on this view, reports false to the callback and
        // returns before any reflection.
        if (blurParams == null || (contentType == 1 && DeviceUtils2.isOverseas()) || !ThemeUtils.isBlurSupported(this.getContext()) || !blurEnabled || isSpecialScreen || !DeviceUtils2.isSupported()) {
            Logger.info("VBlurUtils", "can not setBlurEffectCustomized");
            ThemeUtils.resetBlur(this);
            blurRunnable.isBlurSuccess(false);
            return false;
        } else {
            // A contentType of -1 in the params maps to 1. The value is only written to the debug
            // log.
            int blurContentType = blurParams.contentType == -1 ? 1 : blurParams.contentType;
            boolean setBlurEffectCustomized = ThemeUtils.isBlurSupported(getContext());
            if (!setBlurEffectCustomized) {
                blurRunnable.isBlurSuccess(false);
                return false;
            } else {
                Logger.debug("VBlurUtils", new StringBuilder("setBlurEffectCustomized result:").append(setBlurEffectCustomized)
                        .append(",contentType=").append(blurContentType)
                        .append(",mSpaceFeatureVersion=").append(ThemeUtils.spaceFeatureVersion).toString());
            }
            // spaceFeatureVersion above 2 selects the 13-argument setMaterialCustomized overload;
            // otherwise the 10-argument one is used. Each Method is looked up on this view's
            // runtime class only while its static cache in ThemeUtils is null, so later layouts
            // reuse the first lookup.
            if (ThemeUtils.spaceFeatureVersion > 2) {
                if (ThemeUtils.methodV3 == null) {
                    ThemeUtils.methodV3 = ReflectUtils.getMethod(VBlurLinearLayout.this.getClass(), "setMaterialCustomized",
                            new Class[]{float.class, float.class, int.class, float.class, int.class, int.class, float.class, int.class, int.class, float.class, int.class, float.class, int.class});
                }
                if (ThemeUtils.methodV3 == null) {
                    Logger.info("VBlurUtils", "Method sMethodSetBlurEffectCustomizedVersion3_0 is null");
                    blurRunnable.isBlurSuccess(false);
                    return false;
                }
                ThemeUtils.methodV3.setAccessible(true);
            } else {
                if (ThemeUtils.methodV2 == null) {
                    ThemeUtils.methodV2 = ReflectUtils.getMethod(VBlurLinearLayout.this.getClass(), "setMaterialCustomized",
                            new Class[]{float.class, float.class, int.class, float.class, int.class, int.class, float.class, int.class, float.class, int.class});
                }
                if (ThemeUtils.methodV2 == null) {
                    Logger.info("VBlurUtils", "Method setBlurEffectCustomized is null");
                    blurRunnable.isBlurSuccess(false);
                    return false;
                }
                ThemeUtils.methodV2.setAccessible(true);
            }
            try {
                if (ThemeUtils.spaceFeatureVersion > 2) {
                    // Argument order must match the overload picked above: four fixed leading
                    // values, then the four BlurParams values, then zero padding for the remaining
                    // parameters.
                    ThemeUtils.methodV3.invoke(this, -1f, -1f, 0, 0.0f,
                            blurParams.firstValue, blurParams.secondValue, blurParams.strength, blurParams.thirdValue,
                            0, 0.0f, 0, 0.0f, 0);
                } else {
                    ThemeUtils.methodV2.invoke(this, -1f, -1f, 0, 0.0f,
                            blurParams.firstValue, blurParams.secondValue, blurParams.strength, blurParams.thirdValue,
                            0.0f, 0);
                }
                Logger.info("VBlurUtils", "setBlurEffectCustomized success");
                ThemeUtils.refreshMaterial(this);
                blurRunnable.isBlurSuccess(true);
            } catch (Exception e) {
                Logger.error("VBlurUtils", "invoke setMaterial error " + e.getMessage());
                blurRunnable.isBlurSuccess(false);
            }
            // These optional settings run whether or not the invoke above succeeded. Each is
            // skipped when its field holds the sentinel: null bounds, radius -1, hasCornerRadius
            // false, or markerColor -1.
            if (blurParams.bounds != null) {
                ThemeUtils.setBlurBounds(this, blurParams.bounds.left, blurParams.bounds.top, blurParams.bounds.right, blurParams.bounds.bottom);
            }
            if (blurParams.radius != -1) {
                // The radius value is passed to ThemeUtils.setBlurAlpha.
                ThemeUtils.setBlurAlpha(this, blurParams.radius);
            }
            if (blurParams.hasCornerRadius) {
                ThemeUtils.setBlurCornerRadius(this, blurParams.cornerRadius);
            }
            if (blurParams.markerColor != -1) {
                ReflectUtils.invoke(this, "setWindowBlurMarkerColor", new Class[]{int.class}, new Object[]{blurParams.markerColor});
            }
            return true;

        }
    }
}
