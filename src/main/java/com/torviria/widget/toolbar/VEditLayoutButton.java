/*
 * A toolbar edit button built on a text view that can show text, a hand-drawn icon, or both, over
 * an optional rounded solid or stroked background chosen by a UI-mode value. The constructor reads
 * the owning VToolbar for theme and ROM settings, then sets up loading colors, styled attributes,
 * padding and text settings in that order. Setting text or an icon can change mCurMenuViewUIMode.
 * The mode drives padding, the background drawable, the icon size limit and which colors apply.
 * onMeasure sizes the view and records where the icon and background sit, and draw paints the
 * background, then the icon, then the normal text view content. Theme-color callbacks recolor the
 * icon, text, background and two named paths of a loading vector drawable, while attach and
 * visibility callbacks start or stop an animatable icon.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.appcompat.widget.view.BeltaViaLimitedTextView;

import app.runtime.AppHelper;
import app.progress.AnimatedVectorLoopCallback;
import com.torviria.core.utils.AnimatorSetRestartListener;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;
import app.font.FontSizeLimitUtils;
import font.symbol.FontSymbolHelper;
import util.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ResUtils;
import app.font.DeviceUtils2;

/**
 * Implementing VThemeIconUtils.ISystemColorRom14 gives the class its day, night, per-ROM and
 * default color entry points. Each of them recolors the icon, text and background through helpers
 * gated by isButtonColorFollowSystemColor. Each also resets the loading path colors, which that
 * flag does not gate.
 */
public class VEditLayoutButton extends BeltaViaLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {

    private static final String TAG = "VEditLayoutButton";
    /**
     * Both switch directions use these three constants for both of their halves, so the showing
     * and hiding views move in step over the same 250 ms with the same ease curve.
     */
    private static final long ANIM_START_DELAY = 0;
    private static final long ANIM_SWITCH_DURATION = 250;
    private static final Interpolator INTERPOLATOR = new PathInterpolator(0.25f,0.1f,0.25f,1f);

    /**
     * The icon is not a compound drawable of the text view. This class owns it, sets itself as the
     * drawable's callback, and paints it in draw at mIcon_canvasRect, so every drawable hook below
     * must forward to it.
     */
    private Drawable mIcon = null;
    /**
     * These are copied from the bounds chosen in setIcon, not from the drawable's intrinsic size.
     * draw skips the icon while either one is zero.
     */
    private int mIconWidth, mIconHeight;
    /**
     * This is the icon size limit used when the UI mode puts a background behind the icon, taken
     * from index 2 of the toolbar's size table in initAttr.
     */
    private int mIconSizeNeedBg;
    /**
     * This stays false until the first setFrame. Until then, configureIconBounds returns the
     * default mIconSize square for every non-symbol icon.
     */
    private boolean mHaveFrame = false;
    private Matrix mDrawMatrix = null;

    /**
     * These resource ids are resolved once in initAttr and read again each time default colors are
     * restored, so a theme change picks up fresh values from the same ids.
     */
    private int defaultTextColorResId_bgSolid;
    private int defaultIconColorResId_bgSolid;
    private int defaultIconTintResId_bgNo_Black;
    /**
     * This is the alpha an icon had before setImageDrawableByAnim hid it. setDrawableAlpha scales
     * from it, so a fraction of 0.5 on an origin of 255 gives (int) 127.5 = 127.
     */
    private int drawableAlphaOrigin = 255;
    /**
     * Both setTextColor overrides refresh this value. steTextPaintAlpha fades from its default
     * color and restores it, so a text color must have been set before that method runs.
     */
    private ColorStateList textColorOrigin;

    private final VToolbar mVToolbar;
    private final Context mContext;

    /**
     * setButtonAppearance and setButtonIconColor clear this flag, and setButtonTextColor sets it
     * to the caller's choice. While it is false, the system-color and default-color methods leave
     * icon and text alone, and the background methods clear the view background instead of
     * tinting.
     */
    private boolean isButtonColorFollowSystemColor = true;
    private boolean isButtonBackgroundDefault = true;
    /**
     * This is copied from the toolbar and decides whether color resource lookups go through
     * ScreenUtils.getGlobalThemeResId and the blue-mode tint helpers' global-theme variants.
     */
    private boolean isApplyGlobalTheme = false;

    /**
     * Each background is built lazily on the first switch into a mode of its kind, then reused on
     * later switches. Recoloring goes through VToolbarUtils.tintViewModeBg rather than by
     * rebuilding it.
     */
    private GradientDrawable menuItemViewModeBg_solid;//实底背景
    private GradientDrawable menuItemViewModeBg_stroke;//描边背景
    /**
     * This is built once on first need and then shared by both background kinds.
     * setCurMenuViewUIMode fills it from getMenuTintForBlueMode and setDefaultBgColor from
     * getEditBtnTintForBlueMode; whichever runs first wins.
     */
    private ColorStateList defaultViewModeBgColor_value;

    /**
     * The toolbar's base padding is kept apart from the live view padding. Background modes can
     * then add mViewModeBG_layerInset on top, and other modes can return exactly to the base.
     */
    private final Rect originPaddingRect = new Rect(); //初始的padding值
    /**
     * The gap between content and the UI-mode background is recomputed for every mode change,
     * because each mode may ask the toolbar for a different inset.
     */
    private final Rect mViewModeBG_layerInset = new Rect();//背景与内容的间隙
    private int mMinWidth;
    private int mMinHeight;

    /**
     * The mode starts at 4, the same value setButtonText switches to when text arrives in a
     * non-text mode. Because setCurMenuViewUIMode ignores an unchanged value, asking for 4 before
     * any other mode changes nothing.
     */
    private @MenuViewUIMode int mCurMenuViewUIMode = 4;
    /**
     * This is the background painted behind the content in draw. It is either one of the two lazy
     * drawables above or null, and its callback is this view only while it is attached here.
     */
    private GradientDrawable mUIModeBackground;

    /**
     * Both rects are filled at the end of onMeasure from the measured size, and draw translates
     * the canvas to their top-left corners. They are in view coordinates, while the drawables' own
     * bounds start at the origin.
     */
    private Rect mIcon_canvasRect = new Rect();//在canvas上的显示范围
    private Rect mUIModeBg_canvasRect = new Rect();//在canvas上的显示范围

    /**
     * This is read from the toolbar once. The night and day dynamic-color methods compare it
     * against 7.0 to choose loading path colors.
     */
    private final float mRomversion;

    /**
     * These are the names of the two paths in the loading vector drawable whose colors
     * refreshDrawableColor sets. setCirclePointPathName replaces them and recolors at once.
     */
    private String mCirclePathName = "_R_G_L_1_G_D_0_P_0";
    private String mPointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";

    /**loading drawable的颜色*/
    private int mLoadingCircleColor;
    /**
     * The current loading colors change with every theme callback, while the defaults are fixed in
     * initLoading. setViewDefaultColor and setSystemColorRom13AndLess copy the defaults back.
     */
    private int mLoadingPointColor;
    private int mDefaultLoadingCircleColor;
    private int mDefaultLoadingPointColor;

    private boolean mIsStartLoading = false;

    /**自定义icon的大小*/
    int mCustomIconSize = Integer.MAX_VALUE;

    /**
     * Integer.MAX_VALUE means unset here, as it does for mCustomIconSize. Only the custom size is
     * ever tested for it; initAttr replaces this one with index 0 of the toolbar's size table.
     */
    int mIconSize = Integer.MAX_VALUE;
    /**
     * 切换动画的管理类;可以控制两个动画的关系(时间、插值器)、监听
     */
    private VSwitchNormalEditAnimationMananger mSwitchAnimationMananger;
    /**
     * Normal mode pairs showing the normal view with hiding the edit view, and edit mode pairs
     * hiding the normal view with showing the edit view. The listener objects are fields so
     * repeated switches reuse them.
     */
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter normalMode_showNormalListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter normalMode_hideEditListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter editMode_hideNormalListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter editMode_showEditListener;

    public VEditLayoutButton(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes, VToolbar mToolbar) {
        super(context, attrs, defStyleAttr,defStyleRes);
        this.mContext = context;
        // The toolbar must be non-null. Its global-theme flag and ROM version are copied first
        // because initLoading and initAttr read them.
        this.isApplyGlobalTheme = mToolbar.isApplyGlobalTheme();
        this.mVToolbar = mToolbar;
        this.mRomversion = mToolbar.getRomVersion();
        // The current night bits are stored so onConfigurationChanged can tell a day/night switch
        // from any other configuration change.
        mCurrentUiMode_dayNight = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Loading colors are resolved before attributes so that mDefaultLoading colors exist
        // before any theme callback can copy them back.
        initLoading();
        initAttr(attrs);
        // Text setup runs after initAttr, so the text settings merged from the toolbar are applied
        // on top of the padding and minimum sizes already set.
        initTextView();
        VersionUtils.setVersion(this, true, "6.1.0.2");
    }

    private void initTextView() {
        setGravity(Gravity.CENTER);

        // Text size, marquee behavior, font scale level and text weight are each taken from the
        // toolbar's ROM-specific merge helpers, not from XML attributes.
        VToolbarUtils.romMergeTextSize_menuItemTitle(this, mVToolbar);

        VToolbarUtils.romMergeMenuView_canMarqueen(mVToolbar, this, VToolbarUtils.MARQUEEN_LOOPERCOUNT);

        setFontLimitedLevel(VToolbarUtils.romMergeFontScalLevel_MenuView(mVToolbar));
        VToolbarUtils.romMergeTextWeight_MenuText(this, mVToolbar);

        setVerticalScrollBarEnabled(false);
        ReflectUtils.setNightMode(this, 0);
    }

    private void initAttr(AttributeSet attrs) {
        // Styled attributes fall back to the toolbar's edit-button style attribute when the XML
        // gives no value, and to the default resources in each getResourceId call.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, R.attr.vToolBarEditButtonStyle, 0);

        // icon tint
        defaultIconTintResId_bgNo_Black = a.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        // The icon tint id is resolved in three passes, each one overriding the last: the styled
        // attribute, then the ROM merge, then the global-theme lookup.
        defaultIconTintResId_bgNo_Black = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(mVToolbar, defaultIconTintResId_bgNo_Black);
        defaultIconTintResId_bgNo_Black = ScreenUtils.getGlobalThemeResId(mContext, defaultIconTintResId_bgNo_Black, isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");

        // icon tint bg_solid----ICON_COLOR_WHITE
        defaultIconColorResId_bgSolid = a.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid,
            R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        // text_color bg_solid
        defaultTextColorResId_bgSolid = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid,
            R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        //1.背景与内容的间隙
        mViewModeBG_layerInset.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(mVToolbar, mCurMenuViewUIMode));

        //2.BorderPadding
        originPaddingRect.set(VToolbarUtils.romMergeMenuView_PaddingPx_edit(mVToolbar));

        // The array is recycled once all attributes are read; the remaining steps use only toolbar
        // helpers.
        a.recycle();

        //3.计算icon尺寸
        int[] menuItemIconSize_porland_bg = VToolbarUtils.romMergeMenuItemView_iconSize_porland_bg(mVToolbar);
        // Index 0 is the plain icon size and index 2 the size used with a background; index 1 of
        // this table is not read here.
        mIconSize = menuItemIconSize_porland_bg[0];
        mIconSizeNeedBg = menuItemIconSize_porland_bg[2];

        //4.计算最小宽高
        int[] menuItemView_MinWidthHeightPx = VToolbarUtils.romMergeMenuItemView_MinWidthHeightPx(mRomversion, mContext);
        // The minimum width is just the two side paddings, so an empty button still keeps them.
        // The minimum height comes from index 1 of the toolbar's minimum-size table.
        mMinWidth = originPaddingRect.left + originPaddingRect.right;//保证宽度不小于两侧的padding
        mMinHeight = menuItemView_MinWidthHeightPx[1];
        setMinWidth(mMinWidth);
        setMinHeight(mMinHeight);

        //5.padding
        int paddingLeftTop = originPaddingRect.left;
        // Only the horizontal padding comes from originPaddingRect here; top and bottom keep what
        // the style set until setCurMenuViewUIMode applies all four sides.
        int paddingRighTbottom = originPaddingRect.right;
        ViewUtils.setPadding(this, paddingLeftTop, getPaddingTop(), paddingRighTbottom, getPaddingBottom());
    }

    @Override
    public void setMyDynamicColor() {
        setMenuIconSystemColor(0, 0, 0, 0);
        setTextColorByFollowSystemColor(0, 0, 0);
        setBgColorByFollowSystemColor(0, 0);
        // ROM 7.0 and later makes both loading paths transparent. Older ROMs keep the point
        // transparent and give the circle a 0.1 alpha variant.
        if (mRomversion>= 7.0){
            mLoadingCircleColor = Color.TRANSPARENT;
            mLoadingPointColor = Color.TRANSPARENT;
        }else{
            mLoadingPointColor = Color.TRANSPARENT;
            mLoadingCircleColor = ViewUtils.colorWithAlpha(0.1f, Color.TRANSPARENT);
        }
        refreshDrawableColor(getImageDrawable());
    }

    /**
     * Sets the Button text appearance to the specified resource. Note that any
     * text style that is not specified in the textAppearance will be reset to a
     * default value. The default is controlled by the current theme.
     *
     * @param resid The style resource defining the text appearance.
     */
    public void setButtonAppearance(int resid) {
        // The follow flag is cleared before applying the appearance, so later theme callbacks do
        // not overwrite the caller's text colors.
        this.isButtonColorFollowSystemColor = false;
        setTextAppearance(mContext, resid);
    }

    /**
     * Set the background of the editbutton
     *
     * @param id background resource id of the edit button
     */
    public void setButtonBackground(int id) {
        this.isButtonBackgroundDefault = false;
        // This sets the view's own background, which super.draw paints after draw has painted the
        // UI-mode background, so it lands on top of it.
        setBackgroundResource(id);
    }

    /**
     * Sets the icon color for the edit button.
     *
     * @param color The new icon color of the edit button.
     */
    public void setButtonIconColor(ColorStateList color) {
        //代码手动设置了icon图标的颜色, 上层主动设置不做限制
        setImageDrawableTint(color, PorterDuff.Mode.SRC_IN);
        // The flag is cleared only after tinting; setImageDrawableTint itself does not check it,
        // so the caller's color always applies.
        isButtonColorFollowSystemColor = false;
    }

    /**
     * Set the text for this button.
     *
     * @param text text content for edit button
     * @param isSwitchTextOrIconMode true to clear the icon when the text is not empty
     */
    public void setButtonText(CharSequence text, boolean isSwitchTextOrIconMode) {
        // Resetting mIconResId to 0 lets a later setImageDrawable with the same id load again, and
        // makes the color methods stop treating the old resource as the icon.
        if (isSwitchTextOrIconMode && !ObjectUtils.isEmpty(text + "")) {
            setImageDrawableInternal(null, false);
            mIconResId = 0;
        }
        super.setText(text);

        // Text arriving while the mode is not a text mode switches to mode 4, which recomputes
        // padding, background and colors for text.
        if (!ObjectUtils.isEmpty(text + "") && !VToolbarUtils.isUIModeTxt(mCurMenuViewUIMode)) {
            setCurMenuViewUIMode(4);
        }
    }

    /**
     * Sets the button text color to the {@link ColorStateList} specified.
     *
     * @param color The {@link ColorStateList} to use as the text color for the
     * edit button
     */
    public void setButtonTextColor(ColorStateList color, boolean isFollowSystemColor) {
        setTextColor(color);
        // The flag is updated before the refresh, so refreshSystemColor already sees whether the
        // new color should be overridden by system colors.
        isButtonColorFollowSystemColor = isFollowSystemColor;
        VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
    }

    private void ensureShowHideAnimationMananger(){
        // The manager is built once and shared by both directions; only its listeners change
        // between setTextByAnim and setImageDrawableByAnim.
        if (mSwitchAnimationMananger != null) {
            return;
        }
        VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo VSwitchAnimatiorInfo = new VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo();
        // Both halves of each direction get the same delay, duration and interpolator, so the
        // showing and hiding views cross over exactly.
        VSwitchAnimatiorInfo.appendEditMode_Time(ANIM_START_DELAY, ANIM_START_DELAY, ANIM_SWITCH_DURATION, ANIM_SWITCH_DURATION);
        VSwitchAnimatiorInfo.appendEditMode_interpolator(INTERPOLATOR, INTERPOLATOR);

        VSwitchAnimatiorInfo.appendNormalMode_Time(ANIM_START_DELAY, ANIM_START_DELAY, ANIM_SWITCH_DURATION, ANIM_SWITCH_DURATION);
        VSwitchAnimatiorInfo.appendNormalMode_interpolator(INTERPOLATOR, INTERPOLATOR);
        mSwitchAnimationMananger = new VSwitchNormalEditAnimationMananger(VSwitchAnimatiorInfo);
    }

    public void setTextByAnim(CharSequence text){
        /***************即将显示的View----普通态***********/
        // The show listener carries the text, so it is made anew for each call; the hide listener
        // is created on first use and reused.
        normalMode_showNormalListener = new EditButtonShowNormalListener(this,text);
        /***************即将隐藏的View----编辑态***********/
        if(normalMode_hideEditListener == null){
            normalMode_hideEditListener = new EditButtonHideEditListener(this);
        }
        //切换动画
        ensureShowHideAnimationMananger();
        // Listeners are set on every call because the shared manager also carries the
        // edit-direction listeners from setImageDrawableByAnim.
        mSwitchAnimationMananger.setNormalMode_listener(normalMode_showNormalListener, normalMode_hideEditListener);
        mSwitchAnimationMananger.switchNormalMode();
    }

    /**
     * Switches this button to ImageMode with the given drawable resource.
     *
     * @param resId the DrawableRes of the Image drawable
     */
    public void setImageDrawable(int resId) {
        // The same id is ignored, so reloading an id needs mIconResId cleared first, as
        // setButtonText and setImageDrawableByAnim do.
        if(mIconResId != resId){
            mIconResId = resId;

            //切换成 内置icon
            int internalResId = VToolBarDefaultIcon.getInternalResource(mIconResId, mContext, mRomversion);
            // A zero from VToolBarDefaultIcon means the id has no built-in replacement, so the
            // caller's own resource is loaded.
            int realIconResId = internalResId != 0 ? internalResId : resId;
            Drawable drawableForId = VToolbarSymbolIconUtils.get().getDrawableForId(mContext, realIconResId, true);
            // Passing true clears any text, so a resource icon always replaces the text.
            setImageDrawableInternal(drawableForId, true);
            // Only built-in icons are recolored here, because they are the only ones the color
            // methods tint. Caller icons are reloaded from their resource by those methods
            // instead.
            if (internalResId != 0){
                VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
            }
        }
    }

    /**
     * 0 means the icon did not come from setImageDrawable by id: it was set as a drawable,
     * cleared, or replaced by text. The color methods use this id to tell built-in icons, which
     * they tint, from caller resources, which they reload.
     */
    private int mIconResId;

    /**
     * switch to ImageMode methods
     *
     * @param drawable the image drawable for the button
     */
    public void setImageDrawableByAnim(Drawable drawable) {
        // The id is cleared so the color methods no longer reload an older resource over this
        // drawable.
        mIconResId = 0;
        // A null drawable removes the icon at once, without any switch animation.
        if(drawable == null){
            setImageDrawableInternal(null, false);
            return;
        }

        refreshDrawableColor(drawable);

        /** switch anim**/
        drawableAlphaOrigin = drawable.getAlpha();
        drawable.setAlpha(0);//普通态，图标透明度隐藏
        // Passing false keeps the current text, so the normal view can still be shown while it is
        // hidden by the animation.
        setImageDrawableInternal(drawable, false);
        /***************即将隐藏的View----普通态***********/
        if (editMode_hideNormalListener == null) {
            editMode_hideNormalListener = new EditButtonHideNormalListener(this);
        }
        /***************即将显示的View----编辑态***********/
        if (editMode_showEditListener == null) {
            editMode_showEditListener = new EditButtonShowEditListener(this);
        }

        //切换动画
        ensureShowHideAnimationMananger();
        mSwitchAnimationMananger.setEditMode_listener(editMode_hideNormalListener, editMode_showEditListener);
        mSwitchAnimationMananger.switchEditModeAnim();
    }

    /**
     * Each configured path name is mapped to its current loading color and handed to
     * VThemeIconUtils.setPathColors. A new map is built per call; if both names were equal, the
     * point color would replace the circle color.
     */
    private void refreshDrawableColor(Drawable drawable) {
        Map<String, Integer> stringIntegerMap = new HashMap<>();
        stringIntegerMap.put(mCirclePathName, mLoadingCircleColor);
        stringIntegerMap.put(mPointPathName, mLoadingPointColor);
        VThemeIconUtils.setPathColors(drawable, stringIntegerMap, 1);
    }

    /**赋值*/
    public void setCirclePointPathName(String circlePathName, String pointPathName) {
        // The drawable is recolored right away so the new paths take the current colors without
        // waiting for a theme callback.
        this.mCirclePathName = circlePathName;
        this.mPointPathName = pointPathName;
        refreshDrawableColor(getImageDrawable());
    }

    /**
     * Change button UI style methods
     */
    public void setCurMenuViewUIMode(@MenuViewUIMode int uiMode) {
        // An unchanged or unknown mode does nothing, so the padding, background and color work
        // below runs only on a real change.
        if (mCurMenuViewUIMode != uiMode && !VToolbarUtils.isUIModeUnKnown(uiMode)){
            mCurMenuViewUIMode = uiMode;

            //重新计算内边距padding(View与Background的间隙)
            mViewModeBG_layerInset.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), mCurMenuViewUIMode));
            // Background modes add the inset to each side. For example, a left base padding of 12
            // and an inset of 4 give 16, while other modes go back to the base 12.
            if(VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)){
                //重新获取背景内容颜色
                if(defaultViewModeBgColor_value == null){
                    // The shared background color list is created only once, from the menu
                    // blue-mode tint, the first time any background mode is entered.
                    defaultViewModeBgColor_value = ViewUtils.toColorStateList(VToolbarUtils.getMenuTintForBlueMode(mContext, isApplyGlobalTheme));
                }
                ViewUtils.setPadding(this,
                        originPaddingRect.left + mViewModeBG_layerInset.left,
                        originPaddingRect.top + mViewModeBG_layerInset.top,
                        originPaddingRect.right + mViewModeBG_layerInset.right,
                        originPaddingRect.bottom + mViewModeBG_layerInset.bottom);
            }else{
                ViewUtils.setPadding(this, originPaddingRect.left, originPaddingRect.top, originPaddingRect.right, originPaddingRect.bottom);
            }

            //重新获取背景内容颜色---描边类型
            if(VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)){
                if(menuItemViewModeBg_stroke == null){
                    menuItemViewModeBg_stroke = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value);
                }
                setUIModeBackground(menuItemViewModeBg_stroke);
            }else if(VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)){
                //切换背景内容---------实底类型
                if(menuItemViewModeBg_solid == null){
                    menuItemViewModeBg_solid = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value);
                }
                setUIModeBackground(menuItemViewModeBg_solid);
            }else{
                setUIModeBackground(null);
            }

            // The icon size limit depends on the mode (see getRealIconSizeLimited), so the icon
            // bounds are recomputed before colors are refreshed for the new mode.
            updateIconBounds();//重新计算icon bounds
            VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
        }
    }

    public String getCirclePathName(){
        return mCirclePathName;
    }

    public String getPointPathName() {
        return mPointPathName;
    }

    @MenuViewUIMode
    public int getCurMenuViewUIMode(){
        return mCurMenuViewUIMode;
    }

    public void setUIModeBackground(GradientDrawable bg) {
        // The same instance returns early. Clearing only invalidates, while a new drawable also
        // requests layout so onMeasure recomputes mUIModeBg_canvasRect and its bounds.
        if (mUIModeBackground == bg) {
            return;
        }

        if (bg == null){
            releaseUIModeBg();
            invalidate();
            return;
        }
        updateUIModeBgDrawable(bg);

        requestLayout();
        invalidate();
    }

    /**
     * The callback is detached so the old drawable no longer invalidates or schedules on this
     * view.
     */
    private void releaseUIModeBg() {
        if (mUIModeBackground == null) {
            return;
        }
        mUIModeBackground.setCallback(null);
        mUIModeBackground = null;
    }

    private void updateUIModeBgDrawable(GradientDrawable bg) {
        releaseUIModeBg();
        mUIModeBackground = bg;
        mUIModeBackground.setCallback(this);
        mUIModeBackground.setLayoutDirection(getLayoutDirection());
        // The drawable is told it is visible only when the view is attached, its window is visible
        // and it is shown, so animated drawables do not run off screen.
        boolean visible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        mUIModeBackground.setVisible(visible, true);

        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    private void applyUIModeBgTint() {
        if (mUIModeBackground != null) {
            // mutate gives this background its own state, so setState here does not change other
            // users of the same resources. On a GradientDrawable it returns the same object, which
            // keeps the cast valid.
            mUIModeBackground = (GradientDrawable) mUIModeBackground.mutate();
            if (mUIModeBackground.isStateful()) {
                mUIModeBackground.setState(getDrawableState());
            }
        }
    }

    private void applyUIModeBgAlpha() {
    }

    /**
     * Retrieves the image drawable used by ImageMode
     * 获取当前展示的drawable
     */
    public Drawable getImageDrawable() {
        return mIcon;
    }

    /**
     * Applies a tint to the image drawable.
     *
     * @param tint the tint to apply, may be {@code null} to clear tint
     * @param mode the tint mode, used when the image drawable is not a symbol drawable
     */
    public void setImageDrawableTint(ColorStateList tint, PorterDuff.Mode mode) {
        // Symbol drawables take their color through FontSymbolHelper in slot 0. Other drawables
        // are mutated first, so the tint does not spread to other users of the same resource.
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(mIcon)) {
            FontSymbolHelper.getInstance().getClass();
            FontSymbolHelper.setColorStateLists(mIcon, 0, tint);
            mIcon.invalidateSelf();
        } else {
            if (mIcon != null) {
                Drawable drawable = mIcon.mutate();
                drawable.setTintList(tint);
                drawable.setTintMode(mode);
            }
        }

        if (mIcon != null && !Arrays.equals(mIcon.getState(), getDrawableState())) {
            // See if there is a new drawable state since last validating. This only
            // happens with badged drawables, so try to keep it lean.
            refreshDrawableState();
        }
    }

    private void updateIconDrawable(Drawable dr, Rect iconBounds) {
        // dr must be non-null. setIcon handles a null drawable before calling this method, and its
        // callback, layout direction and visibility are wired here as for the background.
        releaseIcon();

        mIcon = dr;
        mIcon.setCallback(this);
        mIcon.setLayoutDirection(getLayoutDirection());
        boolean visible = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        mIcon.setVisible(visible, true);

        // The view keeps the chosen bounds size rather than the intrinsic size, so scaling from
        // configureIconBounds reaches both draw and the canvas rect.
        mIconWidth = iconBounds.width();
        mIconHeight = iconBounds.height();

        applyIconTint();
        applyIconAlpha();
    }

    private void releaseIcon() {
        if (mIcon == null) {
            return;
        }
        mIcon.setCallback(null);
        mIcon = null;
    }

    private void applyIconTint() {
        // mIcon is reassigned to the mutated drawable, so later tint and state changes go to this
        // view's own copy.
        if (mIcon != null) {
            mIcon = mIcon.mutate();
            if (mIcon.isStateful()) {
                mIcon.setState(getDrawableState());
            }
        }
    }

    private void applyIconAlpha() {
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (mIcon != null && mIcon.isStateful()) {
            if (mIcon.setState(getDrawableState())) {
                invalidateDrawable(mIcon);
            }
        }

        if (mUIModeBackground != null && mUIModeBackground.isStateful()) {
            if (mUIModeBackground.setState(getDrawableState())) {
                invalidateDrawable(mUIModeBackground);
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (mIcon != null) {
            mIcon.setHotspot(x, y);
        }

        if (mUIModeBackground != null) {
            mUIModeBackground.setHotspot(x, y);
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable imageDrawable) {
        final boolean textFocusNeeded = mIcon == null || !mIcon.isStateful() ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !mIcon.hasFocusStateSpecified());

        final boolean imageFocusNeeded = mUIModeBackground == null || !mUIModeBackground.isStateful() ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !mUIModeBackground.hasFocusStateSpecified());

        return super.isDefaultFocusHighlightNeeded(background, imageDrawable) && textFocusNeeded && imageFocusNeeded;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        super.invalidateDrawable(who);
        if (who == mIcon) {
            applyIconTint();
            invalidate();
        }
        if(who == mUIModeBackground){
            applyUIModeBgTint();
            invalidate();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mIcon != null) {
            mIcon.jumpToCurrentState();
        }

        if (mUIModeBackground != null) {
            mUIModeBackground.jumpToCurrentState();
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (mIcon != null) {
            mIcon.setLayoutDirection(layoutDirection);
        }

        if (mUIModeBackground != null) {
            mUIModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        boolean verified = super.verifyDrawable(who);
        if (!verified && mIcon != null && who == mIcon) {
            verified = true;
        }

        if (!verified && mUIModeBackground != null && who == mUIModeBackground) {
            verified = true;
        }
        return verified;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a Button, not as a text view.
        return Button.class.getName();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return getBackground() != null && getBackground().getCurrent() != null;
    }

    private VToolbar getVToolBar() {
        return mVToolbar;
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // From this point, configureIconBounds scales non-symbol icons against the size limit
        // instead of returning the default square.
        mHaveFrame = true;
        /***
         * TODO 是否需要重新调整大小并缩放图片？
         */
        Rect bounds = configureIconBounds(mIcon);
        return changed;
    }

    private Rect configureIconBounds(Drawable drawable) {
        // Bounds start as an mIconSize square. Symbol icons, and any call made before the first
        // frame or while there is no current icon, return that square unchanged.
        Rect bounds = new Rect();
        bounds.set(0, 0, mIconSize, mIconSize);

        /**开始限制icon尺寸**/
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(drawable)) {
            // symbol icon 不走计算
        } else {
            boolean haveFrame = mIcon != null && mHaveFrame;
            if (haveFrame) {
                //1.拿到当前需要填充内容图片的drawable尺寸
                int[] drawableSize = VToolbarUtils.getDrawableWidthHeight(drawable);
                int dwidth = drawableSize[0];
                int dheight = drawableSize[1];
                //2.获取已经存在的旧图片的尺寸和bounds
                int[] iconSize = VToolbarUtils.getDrawableWidthHeight(mIcon);//拿到原来的icon bounds，与当前进行对比
                final int iwidth = iconSize[0];
                final int iheight = iconSize[1];
                Rect iconBounds = VToolbarUtils.getDrawableBounds(mIcon);//获取老的icon bounds

                // 新图跟旧图一样则不改动------比较相同drawable尺寸
                boolean fitSize = drawable == mIcon && dwidth == iwidth && dheight == iheight
                    && iconBounds.width() == dwidth && iconBounds.height() == dheight;
                if (fitSize) {
                    //新图跟旧图一样则不改动
                    bounds.set(iconBounds);
                    return bounds;
                }

                //大于指定范围, 等比例限制icon
                int realIconSizeLimited = getRealIconSizeLimited();

                // Width is capped first and height second, each keeping the ratio. For example, a
                // 48x32 icon with a limit of 24 scales by 0.5 to 24x16, and the height step then
                // does nothing. With a custom size both steps always run, so a 12x6 icon and a
                // limit of 24 become 24x12, then 48x24.
                if (dwidth > realIconSizeLimited || isUseCustomIconSize()) {
                    float scaleWidth = (float) realIconSizeLimited / dwidth;
                    dwidth = realIconSizeLimited;
                    dheight = (int) (dheight * scaleWidth);
                }

                if (dheight > realIconSizeLimited || isUseCustomIconSize()) {
                    float scaleHeight = (float) realIconSizeLimited / dheight;
                    dheight = realIconSizeLimited;
                    dwidth = (int) (dwidth * scaleHeight);
                }
                bounds.set(0, 0, dwidth, dheight);
            }
        }
        return bounds;
    }

    private boolean isUseCustomIconSize() {
        // Integer.MAX_VALUE means no custom size; any other value, including 0, counts as custom.
        return mCustomIconSize != Integer.MAX_VALUE;
    }

    public int getRealIconSizeLimited() {
        // A custom size wins, then the background-icon size for modes that draw a background
        // behind the icon, and last the default size, possibly scaled for the font level.
        if (isUseCustomIconSize()) {
            return mCustomIconSize;
        }
        if(VToolbarUtils.isUIModeIconNeedBg(mCurMenuViewUIMode)){
            return mIconSizeNeedBg;
        }
        return getAminDrawableSizeForFontLevel(mIconSize);
    }

    /**
     * 当用户放大字体时，animatable类型Icon做一次等比缩放
     */
    private int getAminDrawableSizeForFontLevel(int originSize) {
        // Scaling applies only when DeviceUtils2.isRom16 holds, isolate mode is off, and the
        // current icon is a non-symbol Animatable. The size is passed to FontSizeLimitUtils with 5
        // as its last argument, and everything else keeps the original size.
        if (DeviceUtils2.isRom16(getContext())
            && !ScreenUtils.isIsolateMode(getContext())
            && !VToolbarSymbolBaseUtils.isSymbolDrawable(mIcon)
            && mIcon instanceof Animatable) {
            int finalSize = (int) FontSizeLimitUtils.getFontSizeIfNeeded(getContext(), originSize, 5);
            return finalSize;
        }
        return originSize;
    }

    private void updateIconBounds() {
        // Bounds are recomputed only in icon modes, because only there does the mode decide the
        // icon size limit.
        if (mIcon == null || !VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            return;
        }
        setIcon(mIcon);
    }

    /**
     * 设置icon，并按限制计算icon的bounds
     */
    private void setIcon(Drawable drawable) {
        // The new bounds are computed while mIcon still holds the old drawable, since
        // configureIconBounds compares against it. The same drawable with the same size and bounds
        // then returns without relayout.
        int[] drawableWh = VToolbarUtils.getDrawableWidthHeight(drawable);
        final Rect newIconBounds = configureIconBounds(drawable);
        {
            int[] iconWh = VToolbarUtils.getDrawableWidthHeight(mIcon);
            Rect iconBounds = VToolbarUtils.getDrawableBounds(mIcon);
            // 新图跟旧图一样则不改动
            if (drawable == mIcon && drawableWh[0] == iconWh[0] && drawableWh[1] == iconWh[1]
            && newIconBounds.equals(iconBounds)) {
                return;
            }
        }

        if (drawable == null) {
            releaseIcon();
            invalidate();
            return;
        }
        //此处才是设置icon初始的大小
        drawable.setBounds(newIconBounds);
        updateIconDrawable(drawable, newIconBounds);
        requestLayout();
        invalidate();
    }

    public void setImageDrawableHeight(int height) {
        // Both the height and width setters write the same mCustomIconSize, so the last call sets
        // one square limit. onMeasure uses it at once, while the icon bounds follow only on the
        // next setIcon.
        if (mCustomIconSize != height) {
            mCustomIconSize = height;
            requestLayout();
            invalidate();
        }
    }

    public void setImageDrawableWidth(int imageWidth) {
        if (mCustomIconSize != imageWidth) {
            mCustomIconSize = imageWidth;
            requestLayout();
            invalidate();
        }
    }

    public void setEditButtonMarqueeCount(int repeatLimit) {
        setMarqueeRepeatLimit(repeatLimit);
    }

    /**
     * 用户主动设置图片资源，直接设置资源图片
     */
    private void setImageDrawableInternal(Drawable drawable, boolean blnClearText) {

        // A non-null drawable with blnClearText first clears the text through setButtonText, so
        // the icon replaces it.
        if (blnClearText && drawable != null) {
            setButtonText(null, true);
        }

        // The comparison is by identity, so passing the current drawable again, even after its
        // size changed, does nothing here.
        if (mIcon != drawable) {//drawable发生变化时，才会刷新
            // The old icon's animation is stopped and its view tag cleared before replacement, so
            // no callback or AnimatorSet stays bound to the previous drawable.
            stopDrawableLoading();
            setIcon(drawable);

            // An icon arriving in a non-icon mode switches to mode 0, which recomputes padding,
            // background and colors for an icon.
            if (drawable != null && !VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
                setCurMenuViewUIMode(0);
            }
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    final void setDrawableAlpha(float alpha) {
        // A negative alpha removes the icon. The animation is stopped, icon and text are cleared,
        // and the old drawable gets its saved alpha back so it is whole if reused.
        if (mIcon == null) {
            return;
        }
        if (alpha < 0) {
            stopDrawableLoading();
            Drawable imageDrawable = mIcon;
            setImageDrawableInternal(null, true);
            imageDrawable.setAlpha(drawableAlphaOrigin);
            return;
        }
        // At exactly 0 the animation is restarted, so an animated icon is already running as its
        // fade-in begins.
        if (alpha == 0){
            restartDrawableAnimationRunning();
        }
        mIcon.setAlpha((int) (drawableAlphaOrigin * alpha));
    }

    final void steTextPaintAlpha(float alpha) {
        // Fractions between 0 and 1 fade only the default text color, so state colors are lost
        // until alpha reaches 1 or below 0, where the saved list comes back. A negative alpha also
        // clears the text, and the view background alpha is clamped to 0.
        int originTextColor = textColorOrigin.getDefaultColor();
        if (alpha < 0) {
            setButtonText(null, true);
            super.setTextColor(textColorOrigin);
        } else if (alpha >= 1F) {
            super.setTextColor(textColorOrigin);
        } else {
            super.setTextColor(ViewUtils.colorWithAlpha(alpha, originTextColor));
        }
        ViewUtils.setDrawableAlpha(getBackground(), alpha < 0 ? 0 : alpha);
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        // The new visibility is recorded before the check, so hiding the view stops an animated
        // icon and showing it restarts one that was started.
        super.setVisibility(visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    /**
     * 背景颜色跟随系统颜色
     *
     * @param dynamicColor 系统颜色
     * @param nightAlpha 夜间模式透明度参数
     */
    public void setBgColorByFollowSystemColor(int dynamicColor, int nightAlpha) {
        // Both lazy backgrounds are tinted, whichever one is showing, so switching between stroke
        // and solid modes keeps the same system color. Otherwise the view's own background is
        // cleared; the UI-mode background stays.
        if (isButtonColorFollowSystemColor && VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            ColorStateList bgAndTextColor;
            //手动给背景赋值，Background处理
            bgAndTextColor = VToolbarUtils.generateStateListColorsByColor(dynamicColor, nightAlpha);
            VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, bgAndTextColor);
            VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, bgAndTextColor);
        } else {
            //置空背景
            setBackground(null);
        }
    }

    /**
     * 用户手动change theme color后
     * 文字颜色跟随
     */
    public void setTextColorByFollowSystemColor(int dynamicColor, int dynamicColor_bgSolid, int nightAlpha) {
        // Stroke and no-background modes use the dynamic color, and solid mode uses its own color,
        // falling back to the resource default when it is 0. Any other background mode leaves the
        // text color unchanged.
        if (isButtonColorFollowSystemColor) {
            ColorStateList brandColor;
            if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
                //描边类型文字颜色跟随动态主题色，原值
                brandColor = VToolbarUtils.generateStateListColorsByColor(dynamicColor, nightAlpha);
                ViewUtils.setTextColor(this, brandColor);
            } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
                //实底类型文字颜色
                if (dynamicColor_bgSolid == 0) {
                    dynamicColor_bgSolid = ResUtils.getColor(defaultTextColorResId_bgSolid, mContext);
                }
                brandColor = VToolbarUtils.generateStateListColorsByColor(dynamicColor_bgSolid, nightAlpha);
                ViewUtils.setTextColor(this, brandColor);
            } else if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
                //无背景类型文字颜色
                brandColor = VToolbarUtils.generateStateListColorsByColor(dynamicColor, nightAlpha);
                ViewUtils.setTextColor(this, brandColor);
            }
        }
    }

    public void setDefaultBgColor() {
        // The shared color list may be created here from the edit-button blue-mode tint if no
        // background mode has been entered yet. Only the background of the current kind is
        // recolored.
        if (isButtonColorFollowSystemColor && VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            if (defaultViewModeBgColor_value == null) {
                defaultViewModeBgColor_value = ViewUtils.toColorStateList(VToolbarUtils.getEditBtnTintForBlueMode(mContext, isApplyGlobalTheme));
            }

            if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
                VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
                VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            }
        } else {
            //清空背景
            setBackground(null);
        }
    }

    public void setDefaultIconTint() {
        // Built-in icons are tinted by mode: blue uses the blue-mode tint, solid uses the solid
        // icon color, and all others use the default black tint. Caller icons are instead reloaded
        // from their resource id when it is valid.
        if (isButtonColorFollowSystemColor) {
            if(isUseDefaultIcon()){

                ColorStateList tintList;
                if (VToolbarUtils.isUIModeBlueIcon(mCurMenuViewUIMode)) {
                    tintList = ViewUtils.toColorStateList(VToolbarUtils.getEditBtnTintForBlueMode(mContext, isApplyGlobalTheme));
                } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
                    tintList = ResUtils.getColorStateList(defaultIconColorResId_bgSolid, mContext);
                }else{
                    tintList = ResUtils.getColorStateList(defaultIconTintResId_bgNo_Black, mContext);
                }
                setImageDrawableTint(tintList, PorterDuff.Mode.SRC_IN);
            }else{
                if(ResUtils.isValidResId(mIconResId)){
                    setIcon(ResUtils.getDrawable(mIconResId, mContext));
                }
            }
        }
    }

    private boolean isUseDefaultIcon() {
        // The icon counts as built in only when VToolBarDefaultIcon maps mIconResId to a non-zero
        // internal resource for this context and ROM version.
        int internalResId = VToolBarDefaultIcon.getInternalResource(mIconResId, mContext, mRomversion);
        return internalResId != 0;
    }

    @Override
    public void setTextColor(int color) {
        // Every text color change, including the helpers' calls, refreshes textColorOrigin, so
        // steTextPaintAlpha always fades from the latest color.
        super.setTextColor(color);
        textColorOrigin = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColorOrigin = getTextColors();
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night reset works like setMyDynamicColor, but passes -1 as the night alpha argument, and
        // older ROMs use a 0.2 rather than 0.1 alpha variant for the loading circle.
        setMenuIconSystemColor(0, 0, 0, -1);
        setTextColorByFollowSystemColor(0, 0, -1);
        setBgColorByFollowSystemColor(0, -1);
        if(mRomversion>= 7.0){
            mLoadingCircleColor = Color.TRANSPARENT;
            mLoadingPointColor = Color.TRANSPARENT;
        }else{
            mLoadingPointColor = Color.TRANSPARENT;
            mLoadingCircleColor = ViewUtils.colorWithAlpha(0.2f, Color.TRANSPARENT);
        }
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorRom13AndLess(float buttonAutoAlpha) {
        // VThemeIconUtils.systemColor is a static value refreshed just before this read. Zero
        // means no system color is available, and then nothing, including the loading colors, is
        // changed.
        VThemeIconUtils.updateSystemColor();
        int dynamicColor = VThemeIconUtils.systemColor;
        if (dynamicColor == 0) {
            return;
        }
        setMenuIconSystemColor(dynamicColor, 0, 0, 0);
        setTextColorByFollowSystemColor(dynamicColor, 0, 0);
        setBgColorByFollowSystemColor(dynamicColor, 0);
        mLoadingCircleColor = mDefaultLoadingCircleColor;
        mLoadingPointColor = mDefaultLoadingPointColor;
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        // Index 2 is the main day color and also the loading point color, index 0 is the loading
        // circle color, and each missing entry falls back to white.
        int dynamicColor = AppHelper.getIntOrDefault(systemColors, 2, Color.WHITE);
        setMenuIconSystemColor(dynamicColor, 0, 0, 0);
        setTextColorByFollowSystemColor(dynamicColor, 0, 0);
        setBgColorByFollowSystemColor(dynamicColor, 0);

        mLoadingCircleColor = AppHelper.getIntOrDefault(systemColors, 0, Color.WHITE);
        mLoadingPointColor = AppHelper.getIntOrDefault(systemColors, 2, Color.WHITE);
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        int dynamicColor = 0;
        int dynamicColor_white = 0;
        // With valid night colors, indices 1 and 5 give the main and white variants. Otherwise the
        // day color at index 2 is converted by toNightColor and the white variant stays 0, so
        // white icons and solid-mode text fall back to their resource defaults.
        if(VThemeIconUtils.isNightModeColorsValid(systemColors)){
            dynamicColor = AppHelper.getIntOrDefault(systemColors, 1, 0);
            dynamicColor_white = AppHelper.getIntOrDefault(systemColors, 5, 0);
        }else{
            int mainColor = AppHelper.getIntOrDefault(systemColors, 2, 0);
            //黑基准色
            mainColor = VThemeIconUtils.toNightColor(mainColor);
            dynamicColor = mainColor;
        }

        setMenuIconSystemColor(dynamicColor, 0, dynamicColor_white, 0);
        setTextColorByFollowSystemColor(dynamicColor, dynamicColor_white, 0);
        setBgColorByFollowSystemColor(dynamicColor, 0);

        // Index 3 colors the loading circle and index 1 the point; each missing entry falls back
        // to white.
        mLoadingCircleColor = AppHelper.getIntOrDefault(systemColors, 3, Color.WHITE);
        mLoadingPointColor = AppHelper.getIntOrDefault(systemColors, 1, Color.WHITE);
        refreshDrawableColor(getImageDrawable());
    }

    public boolean isDrawableAnimationRunning() {
        // Plain animatables report their own isRunning. Vector animations count as running only
        // while this view's tag holds the callback or AnimatorSet that
        // restartDrawableAnimationRunning stores, and stopDrawableLoading clears that tag.
        if (mIcon instanceof Animatable) {
            if (!ViewUtils.isVectorAnimDrawable(mIcon)) {
                return ((Animatable) mIcon).isRunning();
            }
            /**===========================如果是AnimatedVectorDrawable的操作 start================================*/
            Drawable drawable = mIcon;
            if (ViewUtils.isVectorAnimDrawable(drawable)) {
                Animatable drawableAnim = (Animatable) drawable;
                Object object = ViewUtils.getTagOrDefault(this, com.torviria.core.R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
                if (object != null) {
                    return true;
                }
            }
            /**===========================如果是AnimatedVectorDrawable的操作  end================================*/
        }
        return false;
    }

    /**
     * 是否在back，front可见
     */
    public synchronized void invokeRealVisiableChange(boolean blnRealVisiable) {
        // Only a real change acts. The icon's visibility follows the flag, and an icon that had
        // been started is restarted when visible and stopped when hidden.
        if (isViewRealVisiable == blnRealVisiable) {
            return;
        }
        isViewRealVisiable = blnRealVisiable;
        if (mIcon  != null) {
            mIcon.setVisible(blnRealVisiable, false);
        }
        if(isImageDrawableStart && mIcon instanceof Animatable){
            if (blnRealVisiable) {
                restartDrawableAnimationRunning();
            } else {
                stopDrawableLoading();
            }
            isImageDrawableStart = true;
        }

    }

    /**
     * setVisibility, onVisibilityChanged and onWindowVisibilityChanged all write this one field,
     * so the latest callback wins. It starts as GONE, so nothing counts as visible before the
     * first callback.
     */
    private int curVisiability = View.GONE;

    private boolean isAttach = false;

    private boolean isViewRealVisiable = false;

    /**
     * restartDrawableAnimationRunning sets this when it starts an animation and
     * stopDrawableLoading clears it. invokeRealVisiableChange uses it to decide whether visibility
     * should drive the animation.
     */
    private boolean isImageDrawableStart = false;

    /**
     * This holds only the night-mode bits of the configuration's uiMode, for comparison in
     * onConfigurationChanged.
     */
    private int mCurrentUiMode_dayNight;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching can make the view really visible, which restarts an icon animation that had
        // been started.
        isAttach = true;
        checkRealVisiable();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching makes checkRealVisiable report false, which stops a running icon animation.
        isAttach = false;
        checkRealVisiable();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Besides the visibility check, the system colors are refreshed, a symbol icon is
        // invalidated when it becomes visible, and the background corner radius is updated.
        curVisiability = visibility;
        checkRealVisiable();
        if(mVToolbar != null){
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
        if(visibility == View.VISIBLE){
            VToolbarSymbolBaseUtils.invalidSymbolDrawable(mIcon);
        }

        updateBgFillet();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    public void checkRealVisiable() {
        // The view counts as really visible only while attached and while the last recorded
        // visibility is VISIBLE.
        invokeRealVisiableChange(isAttach && curVisiability == View.VISIBLE);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // Aggregated visibility triggers a recheck but does not change curVisiability, so the
        // result still rests on the last explicit visibility value.
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
    }

    private void initLoading() {
        // Index 0 of the toolbar's loading table is the circle color and index 1 the point color.
        // Both are passed through the global-theme lookup before being read.
        int[] originalColor_defaultLoading = VToolbarUtils.romMergeLoadingCirclePoint(mContext, mVToolbar.getRomVersion(), mVToolbar.getMaterialUIMode());

        int circleColorResId = ScreenUtils.getGlobalThemeResId(mContext, originalColor_defaultLoading[0], isApplyGlobalTheme, "torviria_progressbar_circle_color_rom14_0", "color", mContext.getPackageName());
        int pointColorResId = ScreenUtils.getGlobalThemeResId(mContext, originalColor_defaultLoading[1], isApplyGlobalTheme, "torviria_progressbar_circle_color_rom14_0", "color", mContext.getPackageName());

        if (isApplyGlobalTheme) {
            // The current and default colors start equal; theme callbacks later change only the
            // current ones.
            mLoadingCircleColor = mDefaultLoadingCircleColor = ResUtils.getColor(circleColorResId, mContext);
            mLoadingPointColor = mDefaultLoadingPointColor = ResUtils.getColor(pointColorResId, mContext);
        } else {
            mLoadingCircleColor = mDefaultLoadingCircleColor = ResUtils.getColor(circleColorResId, mContext);
            mLoadingPointColor = mDefaultLoadingPointColor = ResUtils.getColor(pointColorResId, mContext);
        }
    }

    public void restartDrawableAnimationRunning() {
        // Nothing happens if an animation already counts as running, so repeated calls do not
        // stack listeners or start a second AnimatorSet.
        if (isDrawableAnimationRunning()) {
            // 已经在 Running 状态中
        } else {
            // 已经停止，再次播放
            if (mIcon instanceof Animatable) {
                // The started flag is set before any branch starts the animation, so a later
                // visibility change knows to restart or stop it.
                isImageDrawableStart = true;
                if (!ViewUtils.isVectorAnimDrawable(mIcon)) {
                    ((Animatable) mIcon).start();
                    return;
                }
                /**===========================如果是AnimatedVectorDrawable的操作 start================================*/
                Drawable drawable = mIcon;
                if (ViewUtils.isVectorAnimDrawable(drawable)) {
                    Animatable drawableAnim = (Animatable) drawable;
                    // A platform AnimatedVectorDrawable gets an AnimatedVectorLoopCallback
                    // registered once and stored in the view tag. Later starts reuse it, and
                    // stopDrawableLoading unregisters it.
                    if (drawableAnim instanceof AnimatedVectorDrawable) {
                        Object object = ViewUtils.getTagOrDefault(this, com.torviria.core.R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
                        if (object instanceof Animatable2.AnimationCallback) {
                            drawableAnim.start();
                        } else {
                            //update----------------------------
                            Animatable2.AnimationCallback updateDrawableAnimationCallback = new AnimatedVectorLoopCallback();
                            ((AnimatedVectorDrawable) drawableAnim).registerAnimationCallback(updateDrawableAnimationCallback);
                            setTag(com.torviria.core.R.id.torviria_vcore_animatedvectordrawable_listener_rom14, updateDrawableAnimationCallback);
                            drawableAnim.start();
                        }
                        return;
                    }

                    // Other vector animatables reuse an AnimatorSet stored in the tag. Failing
                    // that, the drawable's internal animator list is read by reflection, played
                    // together with an AnimatorSetRestartListener and stored in the tag. If that
                    // list cannot be found, the drawable is simply started.
                    Object mDrawableAnimListener_property = ViewUtils.getTagOrDefault(this, com.torviria.core.R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
                    if (mDrawableAnimListener_property instanceof AnimatorSet) {
                        AnimatorSet drawableAnimListener = (AnimatorSet) mDrawableAnimListener_property;
                        drawableAnimListener.start();
                    } else {
                        //通过反射取出动画集合重新播放
                        Object mAnimatedVectorState = ReflectUtils.getField(drawableAnim, "mAnimatedVectorState");
                        if (mAnimatedVectorState != null) {
                            Object mAnimators = ReflectUtils.getField(mAnimatedVectorState, "mAnimators");
                            if (mAnimators instanceof List<?>) {
                                AnimatorSet set = new AnimatorSet();
                                set.playTogether(((ArrayList) mAnimators));
                                Animator.AnimatorListener updateDrawableAnimListener = new AnimatorSetRestartListener((Drawable) drawableAnim, this, set);
                                set.addListener(updateDrawableAnimListener);
                                setTag(com.torviria.core.R.id.torviria_vcore_animatedvectordrawable_listener_rom14, set);
                                set.start();
                                return;
                            }
                        }
                        drawableAnim.start();
                    }
                }
                /**===========================如果是AnimatedVectorDrawable的操作  end================================*/
            }
        }
    }
    public void setIsStartLoading(boolean isStartLoading) {
        this.mIsStartLoading = isStartLoading;
    }


    public void stopDrawableLoading() {
        // Nothing happens unless an animation counts as running, so stopping twice is harmless and
        // leaves the started flag set by earlier code.
        if (isDrawableAnimationRunning()) {
            if (mIcon instanceof Animatable) {
                isImageDrawableStart = false;
                if (!ViewUtils.isVectorAnimDrawable(mIcon)) {
                    ((Animatable) mIcon).stop();
                    return;
                }
                Drawable drawable = mIcon;

                if (ViewUtils.isVectorAnimDrawable(drawable)) {
                    Animatable drawableAnim = (Animatable) drawable;
                    Object object = ViewUtils.getTagOrDefault(this, com.torviria.core.R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
                    if(object == null){
                        drawableAnim.stop();
                        return;
                    }
                    // The tag is cleared before stopping, so isDrawableAnimationRunning reports
                    // false from now on and the next restart registers afresh.
                    setTag(com.torviria.core.R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
                    if (drawableAnim instanceof AnimatedVectorDrawable) {
                        if(object instanceof Animatable2.AnimationCallback){
                            Animatable2.AnimationCallback updateDrawableAnimListener = (Animatable2.AnimationCallback) object;
                            ((AnimatedVectorDrawable) drawableAnim).unregisterAnimationCallback(updateDrawableAnimListener);
                            drawableAnim.stop();
                        }else{
                            drawableAnim.stop();
                        }
                    } else if(object instanceof AnimatorSet){
                        AnimatorSet drawableAnimListener = (AnimatorSet) object;
                        // A stored AnimatorSet is paused rather than ended, so the set that
                        // restart stored is not reused from the tag, which is now empty.
                        drawableAnimListener.pause();
                    }else{
                        drawableAnim.stop();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int dayNight = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A day/night switch refreshes colors only when the toolbar asks to follow configuration
        // changes; any other configuration change always refreshes them.
        if(mCurrentUiMode_dayNight != dayNight){
            mCurrentUiMode_dayNight = dayNight;
            if(mVToolbar.isNightModeFollowwConfigurationChange()){
                VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
            }
        }else{
            VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the text layout exists for getLayoutWidthByEllpsized; only
        // the measured width is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int finalWidth = 0;
        // Width is built from content plus paddings. For example, with no background, an icon
        // limit of 24 and side paddings of 12 give 48; text 60 wide in the same mode gives max(48,
        // 84) = 84.
        if(VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)){
            /**-----------------------------------**/
            if(VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)){
                int realIconSizeLimited = getRealIconSizeLimited();
                finalWidth = realIconSizeLimited + originPaddingRect.left + originPaddingRect.right
                    + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
            }else{
                int textLayoutWidth = getLayoutWidthByEllpsized(getLayout());
                finalWidth = mViewModeBG_layerInset.left + mViewModeBG_layerInset.right + originPaddingRect.left + textLayoutWidth + originPaddingRect.right;
            }
            /**-----------------------------------**/
        }else if(VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)){
            int realIconSizeLimited = getRealIconSizeLimited();
            finalWidth = realIconSizeLimited + originPaddingRect.left + originPaddingRect.right;
            //既显示icon,又显示文字时取两者较宽者
            if(!ObjectUtils.isEmpty(getText()+"")){
                int textLayoutWidth = getLayoutWidthByEllpsized(getLayout());
                int temp = originPaddingRect.left + textLayoutWidth + originPaddingRect.right;
                finalWidth = Math.max(finalWidth, temp);
            }
        }else{
            int textLayoutWidth = getLayoutWidthByEllpsized(getLayout());
            finalWidth = textLayoutWidth + originPaddingRect.left + originPaddingRect.right;
        }
        // The AT_MOST spec and the cap from getButtonWidth_setMaxWidth keep the width at most
        // finalWidth, while the height is taken from the parent's spec size.
        int finalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.AT_MOST);
        setMeasuredDimension(resolveSizeAndState(getButtonWidth_setMaxWidth(finalWidth), finalWidthMeasureSpec, 0),
            resolveSizeAndState(heightSize, heightMeasureSpec, 0));

        // The rects are computed after the measured size is known. The icon rect comes first
        // because the icon-mode background rect is built around it.
        getIcon_canvasRect();//在canvas上的显示范围
        getUIModeBg_canvasRect();
    }

    private int getLayoutWidthByEllpsized(Layout layout) {
        float originLayoutWidth = layout.getLineWidth(0) + 0.4999f;
        int layoutWidthRounded = Math.round(getLayout().getEllipsisCount(0)>0?originLayoutWidth +getLayout().getEllipsizedWidth():originLayoutWidth);
        return layoutWidthRounded;
    }

    /**
     * The toolbar width is used, falling back to its measured width and then to finalWidth when
     * both are 0. For example, 1080 minus 48 of edit-layout padding and 24 of button padding
     * leaves 1008; 30 percent is 302, and adding the 24 back gives 326. That value also becomes
     * the view's max width.
     */
    private int getButtonWidth_setMaxWidth(int finalWidth) {
        int maxWidth = finalWidth;
        int measuredWidth = mVToolbar.getWidth();
        int measuredWidth_older = mVToolbar.getMeasuredWidth();
        if(measuredWidth <= 0){
            measuredWidth = measuredWidth_older;
        }
        int suitWidth = measuredWidth;
        if(suitWidth <= 0){
            suitWidth = finalWidth;
            return suitWidth;
        }

        View editLayout = mVToolbar.getVEditLayout();

        int[] paddingStartEnd = {0, 0};//linearLayout的padding
        if (editLayout != null) {
            paddingStartEnd[0] = editLayout.getPaddingStart();
            paddingStartEnd[1] = editLayout.getPaddingEnd();
        }
        int[] leftAndRightMargin = {0, 0};//本positiionView的margin
        Rect rect = ViewUtils.getMargins(mVToolbar.getVEditLayout());
        leftAndRightMargin[0] += rect.left;
        leftAndRightMargin[1] += rect.right;

        int totalPadingMargin = 0;
        for (int size : paddingStartEnd) {
            totalPadingMargin += size;
        }

        for (int size : leftAndRightMargin) {
            totalPadingMargin += size;
        }

        float proportion = 0.3f;
        int useableWidth = suitWidth - totalPadingMargin - (originPaddingRect.left + originPaddingRect.right);
        int buttonMaxWidth = Math.round(proportion*useableWidth) + originPaddingRect.left + originPaddingRect.right;

        ViewUtils.setMaxWidth(buttonMaxWidth, this);

        maxWidth = Math.min(buttonMaxWidth, maxWidth);
        return maxWidth;
    }

    private void updateBgFillet() {
        // Corners are updated only while visible and when DeviceUtils2.isOverseas is false. Each
        // existing background is changed only when its radius differs from the one VThemeIconUtils
        // returns for a default of 100.
        if (curVisiability == View.VISIBLE && !DeviceUtils2.isOverseas()) {
            int mDefaultFillet = 100;
            float fillet = VThemeIconUtils.getFilletRadius(mContext, mDefaultFillet, true);
            if (menuItemViewModeBg_stroke != null && menuItemViewModeBg_stroke.getCornerRadius() != fillet) {
                menuItemViewModeBg_stroke.setCornerRadius(fillet);
            }
            if (menuItemViewModeBg_solid != null && menuItemViewModeBg_solid.getCornerRadius() != fillet) {
                menuItemViewModeBg_solid.setCornerRadius(fillet);
            }
        }
    }

    private void getIcon_canvasRect(){
        /**icon、背景同时显示时，判定icon内容显示范围**/
        if(VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)
            || mIcon != null){
            int paintCanvasWidth = getMeasuredWidth();
            int paintCanvasHeight = getMeasuredHeight();

            int iiconWidth = mIconWidth;
            int iiconHeight = mIconHeight;//icon宽高
            int widthStart = 0;
            int iEndPadding = originPaddingRect.right;
            int iIconInitialWidth = iEndPadding + iiconWidth;

            //icon width paddingLeft or paddingRight
            if(VToolbarUtils.isUIModeIconNeedBg(mCurMenuViewUIMode)){
                widthStart = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL?
                    iEndPadding + mViewModeBG_layerInset.right : (paintCanvasWidth-iIconInitialWidth-mViewModeBG_layerInset.right);
            }else{
                widthStart = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL? iEndPadding : (paintCanvasWidth-iIconInitialWidth);
            }
            int heightStart = (paintCanvasHeight-iiconHeight)/2;//center

            mIcon_canvasRect.set(widthStart, heightStart,widthStart+iiconWidth,heightStart+iiconHeight);
        }else{
            mIcon_canvasRect.set(0, 0,0,0);
        }
    }

    private void getUIModeBg_canvasRect() {
        /**判定背景在canvas上的显示范围**/
        if (VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            int paintCanvasWidth = getMeasuredWidth();
            int paintCanvasHeight = getMeasuredHeight();


            int widthStart = 0;
            int heightStart = 0;
            int drawBgWidth = 0;
            int drawBgHeight = 0;
            if(VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)){
                Rect drawBgRect = new Rect();

                drawBgWidth = mIconWidth + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
                drawBgHeight = mIconHeight + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;
                widthStart = mIcon_canvasRect.left - mViewModeBG_layerInset.left;
                heightStart = mIcon_canvasRect.top - mViewModeBG_layerInset.top;
                drawBgRect.set(0, 0, drawBgWidth, drawBgHeight);
                mUIModeBackground.setBounds(drawBgRect);
            }else{
                Rect drawBgRect = new Rect();

                drawBgWidth = paintCanvasWidth - originPaddingRect.left - originPaddingRect.right;
                drawBgHeight = getLayout().getHeight() + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;
                widthStart = originPaddingRect.left;
                heightStart = (paintCanvasHeight-getLayout().getHeight())/2 - mViewModeBG_layerInset.top;

                drawBgRect.set(0, 0, drawBgWidth, drawBgHeight);
                mUIModeBackground.setBounds(drawBgRect);
            }

            mUIModeBg_canvasRect.set(widthStart, heightStart,widthStart+drawBgWidth,heightStart+drawBgHeight);
        }else{
            mUIModeBg_canvasRect.set(0, 0,0,0);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void draw(Canvas canvas) {
        // The parent has already shifted the canvas by the scroll offset, so getScrollX is added
        // back to keep background and icon fixed while the text, such as a marquee, scrolls.
        int dx = getScrollX();

        /**
         * 3.需要支持显示背景时候画背景
         */
        if (mUIModeBackground != null) {
            // Each drawable is drawn inside its own save and restore, so its translation does not
            // leak into the next drawable or into super.draw.
            int saveCount = canvas.getSaveCount();
            canvas.save();

            int bgRelativeDx = mUIModeBg_canvasRect.left+dx;
            int bgRelativeDy = mUIModeBg_canvasRect.top;
            canvas.translate(bgRelativeDx, bgRelativeDy);
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mUIModeBackground.draw(canvas);
            canvas.translate(-bgRelativeDx, -bgRelativeDy);
            canvas.restoreToCount(saveCount);
        }

        /**
         * 2.需要支持显示icon时候画icon
         */
        if (mIcon !=null&& mIconWidth != 0 && mIconHeight != 0) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            int iconRelativeDx = mIcon_canvasRect.left + dx;
            int iconRelativeDy = mIcon_canvasRect.top;

            canvas.translate(iconRelativeDx, iconRelativeDy);
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mIcon.draw(canvas);
            canvas.translate(-iconRelativeDx, -iconRelativeDy);
            canvas.restoreToCount(saveCount);
        }
        // super.draw runs last, so the view's own background and the text are painted over the
        // UI-mode background and the icon.
        super.draw(canvas);
    }

    /**
     * 设置默认颜色------用于恢复成默认颜色效果
     */
    @Override
    public void setViewDefaultColor() {
        // Icon, text and background defaults are restored and the loading colors copied back. The
        // first three keep the follow flag, while the loading colors ignore it.
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();
        mLoadingCircleColor = mDefaultLoadingCircleColor;
        mLoadingPointColor = mDefaultLoadingPointColor;
        refreshDrawableColor(getImageDrawable());
    }

    private void setDefaultTextColor() {
        if (!isButtonColorFollowSystemColor) {
            return;
        }
        ColorStateList brandColor = null;

        // Stroke and no-background modes use the edit-button blue-mode tint, and solid mode uses
        // its text color resource.
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            brandColor = ViewUtils.toColorStateList(VToolbarUtils.getEditBtnTintForBlueMode(mContext, isApplyGlobalTheme));
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            brandColor = ResUtils.getColorStateList(defaultTextColorResId_bgSolid, mContext);
        } else if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            /**
             * 设置无背景类型（DefaultTextColor）文字颜色
             */
            brandColor = ViewUtils.toColorStateList(VToolbarUtils.getEditBtnTintForBlueMode(mContext, isApplyGlobalTheme));
        }
        ViewUtils.setTextColor(this, brandColor);
    }

    /**
     * 更改 Menu Icon 颜色
     */
    private void setMenuIconSystemColor(int dynamicColor, int dynamicColor_black, int dynamicColor_white, int nightAlpha) {
        if (!isButtonColorFollowSystemColor) {
            return;
        }
        // A caller icon is reloaded from its resource id when that id is valid and is left as is
        // otherwise; only built-in icons go on to be tinted by mode.
        if(!isUseDefaultIcon()){
            //用户主动设置图标，设置成 无颜色
            if(ResUtils.isValidResId(mIconResId)){
                setIcon(ResUtils.getDrawable(mIconResId, mContext));
            }
            return;
        }
        // A blue-icon mode tints with the dynamic color and keeps its tint when that color is 0.
        // White-icon mode falls back to the solid icon color, and black-icon mode falls back to
        // setDefaultIconTint.
        if(VToolbarUtils.isUIModeBlueIcon(mCurMenuViewUIMode)){
            //动态颜色取值
            if(dynamicColor == 0){
                return;
            }
            ColorStateList tintList = VToolbarUtils.generateStateListColorsByColor(dynamicColor, nightAlpha);
            setImageDrawableTint(tintList, PorterDuff.Mode.SRC_IN);
        }else if(VToolbarUtils.isUIModeWhiteIcon(mCurMenuViewUIMode)){
            ColorStateList tintList ;
            if(dynamicColor_white == 0){
                int defaultTint = ResUtils.getColor( defaultIconColorResId_bgSolid,  mContext);
                tintList = VToolbarUtils.generateStateListColorsByColor(defaultTint, nightAlpha);
            }else{
                tintList = VToolbarUtils.generateStateListColorsByColor(dynamicColor_white, nightAlpha);
            }
            setImageDrawableTint(tintList, PorterDuff.Mode.SRC_IN);
        }else if(VToolbarUtils.isUIModeBlackIcon(mCurMenuViewUIMode)){
            if(dynamicColor_black == 0){
                setDefaultIconTint();
                return;
            }
            int originColor = dynamicColor_black;
            setImageDrawableTint(ViewUtils.toColorStateList(originColor), PorterDuff.Mode.SRC_IN);
        }
    }

}
