/*
 * Builds a circular floating action button as a FrameLayout that stacks child views, bottom to
 * top: a drawn shadow, the fill, a ripple/border layer, an inner-shadow layer, a centered icon,
 * and a white overlay that is shown when the button is disabled. The constructor reads styled
 * attributes, then builds an AbsFabButtonHelper and installs a shared MaterialConfig palette only
 * when a ROM-16, non-special-screen pad with blur support and theme type 2 is detected. Whether
 * that helper exists decides most later paths: with it, the fill is a reflected vibrancy blur and
 * shadows go through the helper's ambient light; without it, fillView gets the plain
 * FabBackgroundDrawable and VFabShadowView draws the shadow. Presses run a scale animation held by
 * a BreakPointManager. Configuration and size changes re-resolve colors and reapply the system
 * follow color.
 */
package com.torviria.widget.button.fab;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RuntimeShader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torviria.core.utils.FabBackgroundDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.R;

import activity.BreakPointManager;
import androidx.core.math.MathUtils;
import app.view.ViewUtils;
import palette.ColorPalette;
import app.ui.shared.ViewDelegate;
import config.MaterialConfig;

import java.util.ArrayList;

import app.font.DeviceUtils2;

import fabhelper.AbsFabButtonHelper;
import view.fab.FabAnimatorUpdateListener;
import view.fab.FabDynamicColorListener;
import view.fab.OnFabClickListener;
import com.torviria.core.utils.ReflectUtils;

public class VFabButton extends FrameLayout {
    public static final int DEFAULT_STATE = 0;
    /**
     * Null unless the blur branch in the constructor ran. Every method here that uses it either
     * checks for null or falls back.
     */
    public AbsFabButtonHelper absFabButtonHelper;
    public final ContextBridge contextBridge;
    public String contentDescription;
    public int currentFillColor;
    public int currentShadowColor;
    public View disabledView;
    public FabBackgroundDrawable fillDrawable;
    /**
     * Holds the vFabFillColor resource id, or 0 when the attribute is a literal color or absent.
     * onConfigurationChanged re-reads the color from this id.
     */
    public int fillColorResId;
    public View fillView;
    public int iconSize;
    public View innerShadowView;
    /**
     * When true, onInterceptTouchEvent and onTouchEvent both return true. Children then never see
     * touches, and this view consumes every event while enabled.
     */
    public boolean interceptTouch;
    public final boolean isSpecialDevice;
    public boolean shadowAnimClose;
    public int shadowColorResId;
    public boolean shadowShow;
    public VFabShadowView shadowView;
    public float shadowLimit;
    public float shadowDx;
    public float shadowDy;
    public int fabSize;
    public int fillColor;
    public int shadowColor;
    public int clickedBackColor;
    public Drawable iconDrawable;
    public ImageView iconView;
    public boolean followColor;
    public boolean shouldAutoRefreshModeColor;
    public boolean shouldAutoRefreshFollowColor;
    /**
     * responsiveDelegate holds the lazily created press animator and viewOrder the release
     * animator; onTouchEvent reads both.
     */
    public final BreakPointManager touchAnimator;
    public View rippleView;

    public VFabButton(Context context) {
        this(context, null);
    }

    public VFabButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Passes defStyleRes 0. All resource lookups and dp conversions below go through contextBridge
     * rather than the plain context.
     */
    public VFabButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        this.fabSize = 0;
        this.iconSize = 0;
        boolean followEnabled = VThemeIconUtils.enabled;
        this.followColor = true;
        // True only with blur support and theme type 2. The same value later becomes the helper's
        // vibrancyEnabled.
        boolean z = ThemeUtils.isBlurSupported() && ThemeUtils.getThemeType(getContext()) == 2;
        boolean isPad = DeviceUtils2.isPadDevice(null);
        this.contentDescription = "";
        this.shadowShow = true;
        this.shadowAnimClose = false;
        this.isSpecialDevice = ScreenUtils.isSpecialScreen(context);
        this.contextBridge = ResMapManager.byRomVer(context);
        this.touchAnimator = new BreakPointManager(5);
        // If this returns null, the attribute block is skipped. fabSize and iconSize then stay 0,
        // all colors and the shadow fields stay 0, and both auto-refresh flags stay false.
        TypedArray obtainTypedArray = ResMapManager.obtainTypedArray(this.contextBridge, attributeSet, R.styleable.VFabButton, defStyleAttr, 0);
        if (obtainTypedArray != null) {
            try {
                // Defaults are 15dp blur limit, 1dp horizontal offset and 8dp vertical offset,
                // converted to pixels.
                this.shadowLimit = obtainTypedArray.getDimension(R.styleable.VFabButton_vShadowLimit, ViewUtils.dpToPxWithContext(this.contextBridge, 15.0f));
                this.shadowDx = obtainTypedArray.getDimension(R.styleable.VFabButton_vShadowDx, ViewUtils.dpToPxWithContext(this.contextBridge, 1.0f));
                this.shadowDy = obtainTypedArray.getDimension(R.styleable.VFabButton_vShadowDy, ViewUtils.dpToPxWithContext(this.contextBridge, 8.0f));
                // This default resource color is the fallback for both fill and shadow when their
                // attributes are absent.
                int color = this.contextBridge.getResources().getColor(R.color.torviria_button_fab_fill_main_color_rom16_0);
                // The id is read separately from the color so it can be re-resolved after a theme
                // or night-mode change.
                this.fillColorResId = obtainTypedArray.getResourceId(R.styleable.VFabButton_vFabFillColor, 0);
                this.fillColor = obtainTypedArray.getColor(R.styleable.VFabButton_vFabFillColor, color);
                this.currentFillColor = this.fillColor;
                this.shadowColorResId = obtainTypedArray.getResourceId(R.styleable.VFabButton_vShadowColor, 0);
                this.shadowColor = obtainTypedArray.getColor(R.styleable.VFabButton_vShadowColor, color);
                this.currentShadowColor = this.shadowColor;
                // -1 is the "not set" sentinel. Any other value makes the view clickable.
                this.clickedBackColor = obtainTypedArray.getColor(R.styleable.VFabButton_vShadowBackColorClicked, -1);
                this.interceptTouch = obtainTypedArray.getBoolean(R.styleable.VFabButton_vShadowIsIntercept, true);
                // Defaults to 46dp and is truncated to whole pixels. Every child layer is sized
                // fabSize by fabSize.
                this.fabSize = (int) obtainTypedArray.getDimension(R.styleable.VFabButton_vFabSize, ViewUtils.dpToPxWithContext(this.contextBridge, 46.0f));
                // -1 means wrap_content for the icon. In either case the vFabIcon drawable is
                // applied with setIcon when the icon view is created.
                this.iconSize = (int) obtainTypedArray.getDimension(R.styleable.VFabButton_vFabIconSize, -1.0f);
                this.iconDrawable = obtainTypedArray.getDrawable(R.styleable.VFabButton_vFabIcon);
                this.followColor = obtainTypedArray.getBoolean(R.styleable.VFabButton_vFollowColor, true);
                if (this.clickedBackColor != -1) {
                    setClickable(true);
                }
                if (obtainTypedArray.hasValue(R.styleable.VFabButton_android_contentDescription)) {
                    this.contentDescription = obtainTypedArray.getString(R.styleable.VFabButton_android_contentDescription);
                }
                this.shadowShow = obtainTypedArray.getBoolean(R.styleable.VFabButton_vShadowShow, true);
                this.shadowAnimClose = obtainTypedArray.getBoolean(R.styleable.VFabButton_vShadowAnimClose, false);
                this.shouldAutoRefreshModeColor = obtainTypedArray.getBoolean(R.styleable.VFabButton_vShouldAutoRefreshModeColor, true);
                this.shouldAutoRefreshFollowColor = obtainTypedArray.getBoolean(R.styleable.VFabButton_vShouldAutoRefreshFollowColor, true);
            } finally {
                // Recycled in finally, so the array is released even if a read throws.
                obtainTypedArray.recycle();
            }
        }
        // Every condition must hold. Otherwise absFabButtonHelper stays null and the plain
        // drawable and VFabShadowView paths are used.
        if (DeviceUtils2.isRom16(this.contextBridge) && !this.isSpecialDevice && z && isPad) {
            ContextBridge contextBridge = this.contextBridge;
            AbsFabButtonHelper absFabButtonHelper = new AbsFabButtonHelper();
            Color.parseColor("#dedede");
            absFabButtonHelper.borderColor = Color.parseColor("#ffffff");
            absFabButtonHelper.innerColor = Color.parseColor("#f2f2f2");
            absFabButtonHelper.blurTarget = null;
            absFabButtonHelper.context = contextBridge;
            // Default vibrancy palette shared by all blurred fab backgrounds
            MaterialConfig colorPalette = new MaterialConfig();
            ColorPalette[] baseLayers = new ColorPalette[3];
            baseLayers[0] = new ColorPalette(0, new int[]{255, 255, 255}, 0.0f);
            baseLayers[1] = new ColorPalette(0, new int[]{255, 255, 255}, 0.0f);
            baseLayers[2] = new ColorPalette(0, new int[]{255, 255, 255}, 0.0f);
            colorPalette.palettes = baseLayers;
            colorPalette.intensity = 0.04f;
            ArrayList layers = new ArrayList<>();
            layers.add(new ColorPalette(6, new int[]{153, 153, 153}, 0.99f));
            layers.add(new ColorPalette(13, new int[]{255, 255, 255}, 0.99f));
            layers.add(new ColorPalette(0, new int[]{255, 255, 255}, 0.5f));
            // Index 3 must remain the tint layer: applyBlurBackground overwrites layers.get(3).colors
            // with the fill color. Reordering this list would recolor the wrong layer.
            layers.add(new ColorPalette(11, new int[]{0, 122, 255}, 0.99f));
            layers.add(new ColorPalette(4, new int[]{255, 255, 255}, 0.1f));
            colorPalette.layers = layers;
            // This is a static assignment, so each button built in this branch replaces the config
            // for all buttons. applyBlurBackground reads this shared instance and writes the tint
            // into it.
            MaterialConfig.sharedInstance = colorPalette;
            absFabButtonHelper.vibrancyShader = new ViewDelegate(contextBridge);
            this.absFabButtonHelper = absFabButtonHelper;
            // z is always true inside this branch, because the branch condition requires it.
            this.absFabButtonHelper.vibrancyEnabled = z;
            this.absFabButtonHelper.skipAnimation = this.shadowAnimClose;
            this.absFabButtonHelper.ambientShown = this.shadowShow;
        }
        // The addView order sets drawing order: the shadow is added first and so drawn lowest, and
        // the disabled overlay is added last and drawn on top.
        if (this.shadowView == null) {
            this.shadowView = new VFabShadowView(this.contextBridge);
            // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO. Each child is hidden so that only this
            // container's node represents the button.
            this.shadowView.setImportantForAccessibility(2);
            addView(this.shadowView, new FrameLayout.LayoutParams(this.fabSize, this.fabSize));
        }
        if (this.fillDrawable == null) {
            this.fillDrawable = new FabBackgroundDrawable(0, 0, 0);
            // A corner radius of half the size makes a circle; for example, 46dp gives a 23dp
            // radius.
            this.fillDrawable.setCornerRadius(this.fabSize / 2.0f);
            this.fillDrawable.height = this.fillDrawable.width = this.fabSize;
            this.fillDrawable.invalidateSelf();
            // Only the drawable is colored here. It is attached to fillView later, by
            // refreshFabView or setFabFillColor.
            this.fillDrawable.setColor(this.fillColor);
        }
        if (this.fillView == null) {
            this.fillView = new View(getContext());
            this.fillView.setId(View.generateViewId());
            this.fillView.setImportantForAccessibility(2);
            addView(this.fillView, new FrameLayout.LayoutParams(this.fabSize, this.fabSize));
        }
        if (this.rippleView == null) {
            this.rippleView = new View(getContext());
            this.rippleView.setId(View.generateViewId());
            this.rippleView.setImportantForAccessibility(2);
            addView(this.rippleView, new FrameLayout.LayoutParams(this.fabSize, this.fabSize));
        }
        if (this.innerShadowView == null) {
            this.innerShadowView = new View(getContext());
            this.innerShadowView.setId(View.generateViewId());
            this.innerShadowView.setImportantForAccessibility(2);
            addView(this.innerShadowView, new FrameLayout.LayoutParams(this.fabSize, this.fabSize));
        }
        if (this.iconView == null) {
            this.iconView = new ImageView(getContext());
            this.iconView.setImportantForAccessibility(2);
            FrameLayout.LayoutParams layoutParams;
            // -2 is WRAP_CONTENT. setIcon only works once iconView is assigned, which is why it is
            // called after the ImageView is created.
            if (this.iconSize == -1) {
                layoutParams = new FrameLayout.LayoutParams(-2, -2);
                setIcon(this.iconDrawable);
            } else {
                layoutParams = new FrameLayout.LayoutParams(this.iconSize, this.iconSize);
                setIcon(this.iconDrawable);
            }
            // 17 is Gravity.CENTER, so the icon sits in the middle of the fabSize square.
            layoutParams.gravity = 17;
            addView(this.iconView, layoutParams);
        }
        if (this.disabledView == null) {
            FabBackgroundDrawable fabBackgroundDrawable = new FabBackgroundDrawable(0, 0, 0);
            fabBackgroundDrawable.setCornerRadius(this.fabSize / 2.0f);
            fabBackgroundDrawable.height = fabBackgroundDrawable.width = this.fabSize;
            fabBackgroundDrawable.invalidateSelf();
            fabBackgroundDrawable.setColor(Color.parseColor("#ffffff"));
            this.disabledView = new View(getContext());
            this.disabledView.setImportantForAccessibility(2);
            this.disabledView.setBackground(fabBackgroundDrawable);
            // The overlay is white at 30% alpha and stays GONE until setFabEnabled(false) shows
            // it.
            this.disabledView.setAlpha(0.3f);
            this.disabledView.setVisibility(View.GONE);
            addView(this.disabledView, new FrameLayout.LayoutParams(this.fabSize, this.fabSize));
        }
        // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES. The delegate reports the Button class name so
        // accessibility services announce this view as a button.
        setImportantForAccessibility(1);
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Applies the blurred vibrancy fill to fillView through reflection. It needs
     * absFabButtonHelper and MaterialConfig.sharedInstance, which the constructor's blur branch
     * sets. Any exception, including a null helper or config or a missing platform method, is
     * caught, and the plain fillDrawable is used instead.
     */
    public final void applyBlurBackground() {
        // Clears the old background first, so the material effect is not drawn under a previous
        // drawable.
        if (this.fillView.getBackground() != null) {
            this.fillView.setBackground(null);
        }
        View view = this.fillView;
        int[] rgb = new int[3];
        int color = this.fillColor;
        int size = this.fabSize;
        AbsFabButtonHelper absFabButtonHelper = this.absFabButtonHelper;
        try {
            ArrayList layers = (ArrayList) MaterialConfig.sharedInstance.layers;
            ColorPalette layer = (ColorPalette) layers.get(3);
            // Unpacks RGB and drops alpha. For example, 0xFF007AFF becomes {0, 122, 255}.
            rgb[0] = color >> 16 & 0xff;
            rgb[1] = color >> 8 & 0xff;
            rgb[2] = color & 0xff;
            // This writes a fresh array into the shared layer, so buttons using the same config
            // see the most recently applied tint.
            layer.colors = rgb;
            // These methods are looked up on the View by name at runtime. If a platform build
            // lacks them, the call throws and the fallback in the catch block applies.
            ReflectUtils.callMethod(view, "setMaterial", 0, 1);
            float viewSize = size;
            // Half the size gives a circular shape; for example, a 46-pixel size gives a 23-pixel
            // radius on all four corners.
            float cornerRadius = viewSize / 2.0f;
            ReflectUtils.callMethod(view, "setMaterialCornerRadius", cornerRadius);
            ViewDelegate.applyMaterialCustomization(view);
            absFabButtonHelper.vibrancyShader.setFilterParams(layers);
            ViewDelegate vibrancyShader = absFabButtonHelper.vibrancyShader;
            VThemeIconUtils.l((RuntimeShader) vibrancyShader.target, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            VThemeIconUtils.k((RuntimeShader) vibrancyShader.target, viewSize);
            VThemeIconUtils.u((RuntimeShader) vibrancyShader.target, viewSize);
            ReflectUtils.callMethod(view, "setVibrancyEffect", (RuntimeShader) absFabButtonHelper.vibrancyShader.target, 1);
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.info("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
            }
            // Fall back to the plain fill drawable when the blur effect is unavailable
            view.setBackground(this.fillDrawable);
        }
    }

    /**
     * Pushes the current fillColor and shadowColor into whichever rendering path exists. With the
     * helper, it updates the ambient light and reapplies the blur. Without it, it attaches the
     * plain drawable and enables the drawn shadow.
     */
    public static void refreshFabView(VFabButton button) {
        button.fillDrawable.setColor(button.fillColor);
        AbsFabButtonHelper absFabButtonHelper = button.absFabButtonHelper;
        if (absFabButtonHelper != null) {
            absFabButtonHelper.serAmbientLight(button, button.shadowLimit, button.shadowColor, button.fabSize, button.shadowDy, button.shadowDx);
            button.applyBlurBackground();
        } else {
            button.fillView.setBackground(button.fillDrawable);
            button.shadowView.shadowColor = button.shadowColor;
            button.shadowView.setEnableFabShadow(true);
        }
    }

    public AbsFabButtonHelper getAbsFabButtonHelper() {
        return this.absFabButtonHelper;
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        StringBuilder builder = new StringBuilder("fab onConfigurationChanged----mShouldAutoRefreshModeColor:");
        builder.append(this.shouldAutoRefreshModeColor).append("---mShouldAutoRefreshFollowColor:");
        Logger.debug("vbutton_6.1.0.1", builder.append(this.shouldAutoRefreshFollowColor).toString());
        // Re-resolves both colors from the stored resource ids so theme or night-mode changes take
        // effect. A color given as a literal, or set with setFabFillColor or setFabShadowColor,
        // has id 0 and is replaced by the default fill resource color. Only the fields change
        // here; drawables are not touched in this method.
        if (this.shouldAutoRefreshModeColor) {
            int color = this.contextBridge.getResources().getColor(R.color.torviria_button_fab_fill_main_color_rom16_0);
            if (!this.isSpecialDevice) {
                boolean followEnabled = VThemeIconUtils.enabled;
            }
            int i = this.fillColorResId;
            if (i != 0) {
                this.fillColor = this.contextBridge.getResources().getColor(i);
                this.currentFillColor = this.fillColor;
            } else {
                this.currentFillColor = color;
                this.fillColor = color;
            }
            int i2 = this.shadowColorResId;
            if (i2 != 0) {
                this.shadowColor = this.contextBridge.getResources().getColor(i2);
                this.currentShadowColor = this.shadowColor;
            } else {
                this.currentShadowColor = color;
                this.shadowColor = color;
            }
            if (Logger.enabled) {
                StringBuilder colorBuilder = new StringBuilder("refreshNightModeColor-----mShadowColor:");
                colorBuilder.append(Integer.toHexString(this.shadowColor)).append("-------mBackGroundColor:");
                Logger.info("vbutton_6.1.0.1", colorBuilder.append(Integer.toHexString(this.fillColor)).toString());
            }
        }
        if (this.shouldAutoRefreshFollowColor) {
            // Reapplies the follow-system color through a listener bound to this button, passing
            // the current followColor.
            VThemeIconUtils.applySystemColor(this.contextBridge, this.followColor, new FabDynamicColorListener(this), 0);
        }
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Intercepts whenever interceptTouch is set. Otherwise the default ViewGroup behavior
        // applies.
        return this.interceptTouch ? this.interceptTouch : super.onInterceptTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Clipping is turned off on this view and its parent so the shadow, which extends past the
        // circle by the blur and offsets, is not cut at the view bounds.
        setClipToPadding(false);
        setClipChildren(false);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipToPadding(false);
            ((ViewGroup) parent).setClipChildren(false);
        }
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only for a real size. Zero-size passes, such as an early layout, skip the helper
        // work and the color refresh.
        if (w > 0 && h > 0) {
            AbsFabButtonHelper absFabButtonHelper = this.absFabButtonHelper;
            if (absFabButtonHelper != null) {
                // Sets up the inner border on fillView, then customizes its material only if blur
                // is enabled. A failure here is only logged, and the border from the helper stays
                // in place.
                absFabButtonHelper.serInnerBorder(this.fillView);
                if (this.absFabButtonHelper.isBlurEnabled()) {
                    try {
                        // Inner layer material: blend ratios, inner color, blur radius and flags
                        ReflectUtils.callMethod(this.fillView, "setMaterialCustomized", new Object[]{0.22f, 0.0f, this.absFabButtonHelper.innerColor, 0.99f, 11, 0, 0.0f, 0, 0, 0.0f, 0, 1.0f, 0, 1});
                    } catch (Exception e) {
                        if (Logger.enabled) {
                            Logger.info("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
                        }
                    }
                }
                // Same pattern for the border on rippleView, using the helper's borderColor.
                this.absFabButtonHelper.serBorders(this.rippleView);
                if (this.absFabButtonHelper.isBlurEnabled()) {
                    try {
                        // Border layer material: blend ratios, border color, blur radius and flags
                        ReflectUtils.callMethod(this.rippleView, "setMaterialCustomized", new Object[]{0.1f, 0.4f, this.absFabButtonHelper.borderColor, 0.4f, 6, 0, 0.0f, 0, 0, 0.0f, 0, 1.0f, 0, 1});
                    } catch (Exception e) {
                        if (Logger.enabled) {
                            Logger.info("AbsFabButtonHelper", "serBackGroundBlur error" + e.getMessage());
                        }
                    }
                }
            }
            // Runs on every positive size change, with or without the helper, so the follow color
            // is reapplied after each resize.
            VThemeIconUtils.applySystemColor(this.contextBridge, this.followColor, new FabDynamicColorListener(this), 0);
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled button consumes nothing, so neither the press animation nor clicks happen.
        if (!isEnabled()) {
            return false;
        }
        // getAction is not masked, so secondary-pointer actions carry index bits and match none of
        // the cases below.
        int action = motionEvent.getAction();
        // 4 is ACTION_OUTSIDE. It plays the release animation, just like up and cancel do.
        if (action != 4) {
            switch (action) {
                // ACTION_DOWN.
                case 0:
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    Rect rect = new Rect();
                    // The hit test uses fillView's rectangle in this view's coordinates. Returning
                    // false for a down outside it means the rest of that gesture is not delivered
                    // here.
                    this.fillView.getHitRect(rect);
                    if (!rect.contains((int) x, (int) y)) {
                        if (Logger.enabled) {
                            Logger.info("vbutton_6.1.0.1", "touch point not on view");
                        }
                        return false;
                    }
                    BreakPointManager touchAnimator = this.touchAnimator;
                    // The press animator is built once and reused. It gets a 200ms duration, the
                    // manager's interpolator and an update listener bound to this button.
                    if (touchAnimator.responsiveDelegate == null) {
                        ValueAnimator animator = new ValueAnimator();
                        touchAnimator.responsiveDelegate = animator;
                        animator.setDuration(200L);
                        ((ValueAnimator) touchAnimator.responsiveDelegate).setInterpolator((PathInterpolator) touchAnimator.trackers);
                        ((ValueAnimator) touchAnimator.responsiveDelegate).addUpdateListener(new FabAnimatorUpdateListener(touchAnimator, this, 0));
                    }
                    // Continue from the current scale if the release animation is still running
                    ValueAnimator releaseAnimator = (ValueAnimator) touchAnimator.viewOrder;
                    float scaleX;
                    float scaleY;
                    // Starting from the running release animation's current scale avoids a jump.
                    // For example, a release at 0.95 turns into a press animating from 0.95 to
                    // 0.9.
                    if (releaseAnimator != null && releaseAnimator.isRunning()) {
                        scaleX = (Float) ((ValueAnimator) touchAnimator.viewOrder).getAnimatedValue("scaleX");
                        scaleY = (Float) ((ValueAnimator) touchAnimator.viewOrder).getAnimatedValue("scaleY");
                        ((ValueAnimator) touchAnimator.viewOrder).cancel();
                    } else {
                        scaleX = 1.0f;
                        scaleY = 1.0f;
                    }
                    // Scales the button to 0.9. The other named values are animated alongside it
                    // and passed to the update listener on each frame.
                    PropertyValuesHolder[] holders = {PropertyValuesHolder.ofFloat("scaleX", scaleX, 0.9f),
                            PropertyValuesHolder.ofFloat("scaleY", scaleY, 0.9f),
                            PropertyValuesHolder.ofFloat("alphaAnimator", 0.1f, 0.15f),
                            PropertyValuesHolder.ofFloat("blurAnimator", 0.04f, 0.03f),
                            PropertyValuesHolder.ofFloat("mLimitX", 1.0f, 1.0f),
                            PropertyValuesHolder.ofFloat("mLimitY", 8.0f, 5.0f),
                            PropertyValuesHolder.ofFloat("mRadiusBlur", 15.0f, 12.0f),
                            PropertyValuesHolder.ofFloat("mRadiusProportional", 0.7f, 0.82f),
                            PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0f, 1.0f)};
                    ((ValueAnimator) touchAnimator.responsiveDelegate).setValues(holders);
                    ((ValueAnimator) touchAnimator.responsiveDelegate).start();
                    break;
                // ACTION_UP and ACTION_CANCEL both play the release animation. Move and other
                // actions leave the animators unchanged.
                case 1:
                case 3:
                    this.touchAnimator.playPressAnimation(this);
                    break;
            }
        } else {
            this.touchAnimator.playPressAnimation(this);
        }
        // The return is the same as in onInterceptTouchEvent: true when intercepting, otherwise
        // the default, which also drives click handling.
        return this.interceptTouch ? this.interceptTouch : super.onTouchEvent(motionEvent);
    }

    /**
     * Only has an effect in blur mode. Without the helper the call is ignored.
     */
    public void setFabBorderHLShow(boolean show) {
        AbsFabButtonHelper absFabButtonHelper = this.absFabButtonHelper;
        if (absFabButtonHelper != null) {
            absFabButtonHelper.setBorderHLShow(show);
        }
    }

    /**
     * 0 is VISIBLE and 8 is GONE, so the white overlay shows exactly while the button is disabled.
     */
    public void setFabEnabled(boolean enabled) {
        setEnabled(enabled);
        View view = this.disabledView;
        if (view != null) {
            view.setVisibility(!enabled ? 0 : 8);
        }
    }

    public void setFabFillColor(int color) {
        // Setting the same color is a no-op, so the blur is not rebuilt needlessly.
        if (this.fillColor != color) {
            Logger.info("vbutton_6.1.0.1", "setFabFillColor:" + Integer.toHexString(color));
            this.fillColor = color;
            this.currentFillColor = color;
            this.fillDrawable.setColor(color);
            // In blur mode this rewrites the shared tint layer. Otherwise it attaches the
            // recolored drawable directly.
            if (this.absFabButtonHelper != null) {
                applyBlurBackground();
            } else {
                this.fillView.setBackground(this.fillDrawable);
            }
        }
    }

    /**
     * Passing -1 switches to wrap-content. The icon is made visible even when no drawable is set.
     */
    public void setFabIconSize(int i) {
        if (this.iconView != null) {
            this.iconSize = i;
            FrameLayout.LayoutParams layoutParams = this.iconSize == -1 ? new FrameLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(this.iconSize, this.iconSize);
            layoutParams.gravity = 17;
            this.iconView.setLayoutParams(layoutParams);
            if (this.iconView.getVisibility() != 0) {
                this.iconView.setVisibility(0);
            }
        }
    }

    public void setFabInnerShadowShow(boolean z) {
        AbsFabButtonHelper absFabButtonHelper = this.absFabButtonHelper;
        if (absFabButtonHelper != null) {
            absFabButtonHelper.setInnerBorderShow(z);
        }
    }

    public void setFabShadowColor(int i) {
        // Setting the same color is a no-op. In blur mode the helper's ambient light gets the new
        // color and the method returns early. Otherwise the drawn shadow view is recolored and
        // enabled.
        if (this.shadowColor != i) {
            this.shadowColor = i;
            this.currentShadowColor = i;
            AbsFabButtonHelper absFabButtonHelper = this.absFabButtonHelper;
            if (absFabButtonHelper != null) {
                absFabButtonHelper.serAmbientLight(this, this.shadowLimit, this.currentShadowColor, this.fabSize, this.shadowDy, this.shadowDx);
                return;
            }
            VFabShadowView vFabShadowView = this.shadowView;
            if (vFabShadowView != null) {
                vFabShadowView.shadowColor = this.shadowColor;
                this.shadowView.setEnableFabShadow(true);
            }
        }
    }

    /**
     * The argument is in dp and is converted before it is stored. Without the helper, the call is
     * ignored and shadowLimit keeps its old value.
     */
    public void setFabShadowRadius(float f) {
        if (this.absFabButtonHelper != null) {
            this.shadowLimit = ViewUtils.dpToPxWithContext(this.contextBridge, f);
            this.absFabButtonHelper.serAmbientBlurRadius(this, this.shadowLimit);
            invalidate();
        }
    }

    /**
     * shadowShow is updated only when the helper exists, so in plain mode the field keeps its
     * constructor value.
     */
    public void setFabShadowShow(boolean z) {
        AbsFabButtonHelper absFabButtonHelper = this.absFabButtonHelper;
        if (absFabButtonHelper != null) {
            this.shadowShow = z;
            absFabButtonHelper.setAmbientLightShow(this, z);
        }
    }

    /**
     * The system color is reapplied only when the flag actually changes.
     */
    public void setFollowColor(boolean z) {
        if (this.followColor != z) {
            this.followColor = z;
            VThemeIconUtils.applySystemColor(this.contextBridge, z, new FabDynamicColorListener(this), 0);
        }
    }

    /**
     * The drawable is stored even when it is null. A null drawable hides the icon instead of
     * clearing the image, and a later non-null drawable shows it again.
     */
    public void setIcon(Drawable drawable) {
        if (this.iconView != null) {
            this.iconDrawable = drawable;
            if (drawable == null) {
                this.iconView.setVisibility(8);
                return;
            }
            this.iconView.setVisibility(0);
            this.iconView.setImageDrawable(this.iconDrawable);
        }
    }

    /**
     * Takes effect from the next touch event. A gesture already in progress keeps whatever routing
     * it had.
     */
    public void setInterceptTouchEvent(boolean z) {
        this.interceptTouch = z;
    }

    public void setOnFabClickListener(OnFabClickListener onFabClickListener) {
    }
}
