/*
 * Draws a radio button whose image is either a set of tinted vector drawables combined into an
 * AnimatedStateListDrawable, or a drawable looked up by name in a platform resource package when
 * applyStyleAttributes picks the native look; mShowSysRadioBtn records that choice, and most
 * methods skip their work when it is true. Colours go through two layers: default colours come
 * from style attributes or the public setters, and current colours are what gets painted. The
 * theme callbacks move the current colours between the defaults and system colours, then call
 * refreshButtonDrawable, which recolours named paths and rebuilds the selector. Switch animations
 * load on first need from setChecked or getDrawable. onMeasure may resize the view for the font
 * scale and caches a StaticLayout, which onDraw then uses to align the button with the text.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;

import com.torviria.core.utils.ResUtils;

import app.font.DeviceUtils2;

import app.font.FontSizeLimitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import com.torviria.core.utils.ReflectUtils;

/**
 * The overridden colour methods near the end come from VThemeIconUtils.ISystemColorRom14, and
 * applySystemColor is always given this view as its target. Each of those methods changes only the
 * current colours, and only calls refreshButtonDrawable when a value differs.
 */
public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {
    public static final int DRAWABLE_DISABLE_ALPHA = 77; // 不可用状态的透明度（约30%）
    /**
     * These are the names of paths inside the button's vector drawables, used as keys in the
     * colour maps. Each _INDEX constant is a position in the boolean flag arrays from
     * SelectionStyleSource; the colour methods here read only the background and frame positions.
     */
    private static final String BACKGROUND_PATH_TARGET_NAME = "RADIO_BOX_BACKGROUND";
    private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;
    private static final String FRAME_PATH_TARGET_NAME = "RADIO_BOX_FRAME";
    private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;
    private static final String BACKGROUND_STROKE_PATH_TARGET_NAME = "RADIO_BOX_BACKGROUND_STROKE";
    private static final int BACKGROUND_STROKE_PATH_TARGET_NAME_INDEX = 2;
    private static final String FRAME_STROKE_PATH_TARGET_NAME = "RADIO_BOX_FRAME_STROKE";
    private static final int FRAME_STROKE_PATH_TARGET_NAME_INDEX = 3;
    private static final String FRAME_1_PATH_TARGET_NAME = "RADIO_BOX_FRAME_1";
    private static final int FRAME_1_PATH_TARGET_NAME_INDEX = 4;
    private static final boolean RADIO_DEBUG = Logger.enabled;
    private static final String TAG = "vcheckbox_6.0.1.2";
    /**
     * The same four indexes are used on two lists. In the icon resource id row they pick the
     * normal on/off and animation on/off ids. In CreateAnimatedSelector's drawables list (ordered
     * on, off, onDisable, offDisable) the two ANIMAL indexes pick the disabled drawables.
     */
    private static final int NORMAL_ON_RES_INDEX = 0;
    private static final int NORMAL_OFF_RES_INDEX = 1;
    private static final int ANIMAL_ON_RES_INDEX = 2;
    private static final int ANIMAL_OFF_RES_INDEX = 3;
    /**
     * Values read from radio_compat_type. On a ROM that is not new, COMPAT_LATEST always uses the
     * custom drawables, while COMPAT_TO_ROM11 uses the system drawable only below ROM version 13.
     */
    public static int COMPAT_UNKNOWN = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    private boolean mColorChanged;
    private boolean mHasCustomBackground; // 是否设置了自定义背景
    private boolean mHasCustomBtnDrawable; // 是否设置了自定义按钮图
    public static final String TORVIRIA_RADIOBUTTON_FRAME_COLOR = "torviria.radiobutton.frame_color";
    public static final String TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR = "torviria.radiobutton.background_color";
    /**
     * Set only on the custom-drawable path and left null when the system button is shown. This is
     * why every method that reads it first checks mShowSysRadioBtn.
     */
    private SelectionStyleSource mDrawableRes;
    /**
     * Built by createTextLayout and cleared in onTextChanged; it is shared by onMeasure and
     * onDraw.
     */
    private StaticLayout mTextStaticLayout;
    private Context mContext;
    private int mDefaultRadioBackgroundColorResId; // 通过xml配置的背景色资源id
    /**
     * The current colours are what refreshButtonDrawable paints onto the paths. The default
     * colours are what setViewDefaultColor restores. A resource id of 0 means resetDefaultColor
     * reloads the colour from the theme instead of from a resource.
     */
    private int mCurrentRadioBackgroundColor;
    private int mCurrentRadioFrameColor;
    private int mDefaultRadioBackgroundColor;
    private int mDefaultRadioFrameColorResId;
    private int mDefaultRadioFrameColor;
    /**
     * The measured width at the end of onMeasure, compared with the requested width to decide
     * whether the cached text layout can be reused.
     */
    private int mPreviewWidth;
    private boolean mFollowSystemColor = true; // 默认跟随系统颜色变色
    /**
     * Set to true only when onMeasure gets past its early return; onDraw uses the font-scaled
     * button size only while this is true.
     */
    private boolean mHasCustomMeasured = false;
    private boolean mIsFontLimit;
    /**
     * The disabled variants are derived from the normal vector drawables at init. The animation
     * drawables stay null until loadAnimDrawables runs.
     */
    Drawable mOnNormalDrawable = null; //【实】开按钮直接资源
    Drawable mOffNormalDrawable = null; //【实】关按钮直接资源
    Drawable mOnDisableDrawable = null;//【实】
    Drawable mOffDisableDrawable = null;//【实】
    Drawable mOnAnimDrawable = null; //【动】开动画资源
    Drawable mOffAnimDrawable = null; //【动】关动画资源
    /**
     * The drawable most recently installed by this class. onMeasure reads its intrinsic size and
     * getDrawable returns it; it may be null in system mode.
     */
    private Drawable mCurrentDrawable;
    /**
     * Stays 0 (the Java default) while the super constructor runs. setChecked checks for 0 because
     * field values are not assigned until after super returns.
     */
    private int mCurrentStyleId = 0;
    private boolean mShowSysRadioBtn = false; // 是否显示系统原生radioBtn
    private int mCompatToRom = COMPAT_UNKNOWN;//默认值
    private boolean mDisableAccessibility = false;
    // 某些特殊情况下，希望不监听view.hasWindowFocus()也能进行动画状态切换
    private boolean mAllowLoadAnimWithoutFocus = false;
    private boolean isAccessibilityHighTextEnable = false; //大字体模式默认关闭
    private boolean mShouldRefreshDefaultResOnConfigChanged = true;
    private int mFontLimit = 7; //字体加固默认限制到7

    /**
     * Every constructor except the styleType one ends in the four-argument constructor, which
     * falls back to the VRadioButton_Default style.
     */
    public VRadioButton(Context context) {
        this(context, null);
    }

    /**
     * 生成带切换动画的状态选择器
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> drawables, ArrayList<Drawable> anims) {

        // The state order matters, because a state list drawable uses the first entry whose spec
        // matches. Only the two enabled entries get ids (1 = checked, 2 = unchecked), so
        // transitions can only run between those two states and a change into a disabled state
        // switches images without animation. If the drawables list is non-empty it must hold at
        // least four items.
        AnimatedStateListDrawable selector = new AnimatedStateListDrawable();
        if (drawables != null && !drawables.isEmpty()) {
            selector.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(NORMAL_ON_RES_INDEX), 1); // 开启状态
            selector.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(NORMAL_OFF_RES_INDEX), 2); // 关闭状态
            // All three groups of disabled entries map to the same two disabled drawables. So the
            // focus-specific entries produce the same image as the general entries further down.
            selector.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(ANIMAL_ON_RES_INDEX)); // 不可用 失去焦点 开启状态
            selector.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(ANIMAL_OFF_RES_INDEX)); // 不可用 失去焦点 关闭状态

            selector.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(ANIMAL_ON_RES_INDEX)); // 不可用 有焦点 开启状态
            selector.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(ANIMAL_OFF_RES_INDEX)); // 不可用 有焦点 关闭状态

            selector.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(ANIMAL_OFF_RES_INDEX)); // 未选中 -> 失效状态
            selector.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(ANIMAL_ON_RES_INDEX)); // 选中 -> 失效状态
        }
        if (anims != null && !anims.isEmpty()) {
            // The caller puts the off animation at position 0 and the on animation at position 1.
            // The cast throws ClassCastException if an element is not an AnimatedVectorDrawable.
            selector.addTransition(1, 2, (AnimatedVectorDrawable) anims.get(0), false);// 由选中到未选中转换
            selector.addTransition(2, 1, (AnimatedVectorDrawable) anims.get(1), false);// 由未选中到选中转换
        }
        return selector;
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VRadioButton_Default);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        boolean supported = VThemeIconUtils.enabled;
        // mContext is the context that resources, colours and typed arrays are read from for the
        // rest of the view's life; it must be set before applyStyleAttributes runs.
        mContext = ResMapManager.byRomVer(context);
        applyStyleAttributes(ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VRadioButton_Style, defStyleAttr, defStyleRes));
    }

    public VRadioButton(Context context, int styleType) {
        super(context, null, 0, R.style.VRadioButton_Default);
        boolean supported = VThemeIconUtils.enabled;
        mContext = ResMapManager.byRomVer(context);
        // Sets the compat mode to COMPAT_UNKNOWN before the default style is read. A
        // radio_compat_type value in that style still overrides it in applyStyleAttributes.
        mCompatToRom = -1;
        applyStyleAttributes(ResMapManager.obtainTypedArray(mContext, null, R.styleable.VRadioButton_Style, 0, R.style.VRadioButton_Default));
    }

    /**
     * 设置控件背景颜色资源
     *
     * @deprecated
     */
    @Deprecated
    public void changeRadioButtonColor(Context context, int styleId) {
        if (!mShowSysRadioBtn) {
            // Only the default colours are updated from the given style. The painted colours
            // change only through what applySystemColor triggers next.
            TypedArray a = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VRadioButton_Style, 0, styleId);
            if (a.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = a.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, mDefaultRadioBackgroundColor);
            }
            if (a.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = a.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, mDefaultRadioFrameColor);
            }
            a.recycle();
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this, 0);
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void showDrawableSize() {
    }

    /**
     * 读取样式属性并初始化按钮资源
     */
    public final void applyStyleAttributes(TypedArray a) {
        // mCurrentStyleId is set first so that setChecked's guard passes from here on. The
        // drawable factories below also receive it.
        mCurrentStyleId = R.style.VRadioButton_Default;
        isAccessibilityHighTextEnable = false;
        if (a.hasValue(R.styleable.VRadioButton_Style_radio_compat_type)) {
            mCompatToRom = a.getInt(R.styleable.VRadioButton_Style_radio_compat_type, COMPAT_UNKNOWN);
        }
        boolean isSysRadio;
        // Picks the system or custom look. A new ROM always uses custom drawables; otherwise a
        // global theme forces the system drawable, and after that the compat type and then the ROM
        // version decide. For example, ROM 12.0 with no compat attribute and no global theme gives
        // the system drawable, while the same device with COMPAT_LATEST gives the custom one.
        if (DeviceUtils2.isNewRom()) {
            isSysRadio = false;
        } else {
            if (ScreenUtils.isGlobalTheme(mContext)) {
                Logger.info(TAG, "user has set GlobalTheme flag");
                isSysRadio = true;
            } else if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
                if (mCompatToRom == COMPAT_LATEST) {
                    Logger.info(TAG, "user set COMPAT_LATEST");
                    isSysRadio = false;
                } else if (DeviceUtils2.getRomVersion() < 13f) {
                    Logger.info(TAG, "user set COMPAT_TO_ROM11");
                    isSysRadio = true;
                } else {
                    isSysRadio = false;
                }
            } else if (DeviceUtils2.getRomVersion(mContext) < 13f) {
                Logger.info(TAG, "user set torviria.version.limit");
                isSysRadio = true;
            } else {
                isSysRadio = false;
            }
        }
        mShowSysRadioBtn = isSysRadio;

        if (!mShowSysRadioBtn) {
            Logger.info(TAG, "show VRadioButton_vcheckbox_6.0.1.2");
            mDrawableRes = new SelectionStyle();
            // 添加跟随系统颜色判断
            if (a.hasValue(R.styleable.VRadioButton_Style_radio_follow_sys_color)) {
                mFollowSystemColor = a.getBoolean(R.styleable.VRadioButton_Style_radio_follow_sys_color, mFollowSystemColor);
            }
            // If the attribute is missing or equals the default resource colour, the background
            // uses the system primary colour and no resource id is stored, so resetDefaultColor
            // later reloads it from the system primary colour as well.
            final int defaultUncheckBackgroundColor = ResUtils.getColor(R.color.torviria_selection_radio_background_color_rom13_5, mContext);
            if (a.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = a.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, defaultUncheckBackgroundColor);
            }
            if (mDefaultRadioBackgroundColor == defaultUncheckBackgroundColor) {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getSystemPrimaryColor(this.mContext);
            } else {
                mDefaultRadioBackgroundColorResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0); // 用来取得默认颜色，切换主题时要用到
            }
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;//default

            final int defaultFrameColor = ResUtils.getColor(R.color.torviria_selection_radio_frame_color_rom13_5, mContext);
            if (a.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = a.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, defaultFrameColor);
            }

            // In the same way, a frame colour equal to the default leaves its resource id at 0, so
            // resetDefaultColor reloads the default frame resource on a theme change.
            if (mDefaultRadioFrameColor == defaultFrameColor) {
                boolean supported = VThemeIconUtils.enabled;
                mDefaultRadioFrameColor = defaultFrameColor;
                if (isAccessibilityHighTextEnable) {
                    mDefaultRadioFrameColor = 0;
                }
            } else {
                //通过xml配置的颜色，需要记录资源id以便重新加载
                mDefaultRadioFrameColorResId = a.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Frame, 0);
            }

            // Start padding is added only when text is present and the style gave no paddingStart.
            // A tablet device type uses its own dimension.
            if (!a.hasValue(R.styleable.VRadioButton_Style_android_paddingStart) && !TextUtils.isEmpty(getText())) {
                int material6Padding = ResUtils.getDimensionPixelSize(DeviceUtils2.isDeviceType("tablet") ? R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0 : R.dimen.torviria_vcheckbox_text_padding_start_rom13_0, mContext);
                setPaddingRelative(material6Padding, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            }
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            // The typed array is recycled here, and nothing below reads from it again.
            a.recycle();

            // Uses the first row of icon resource ids; only the normal on/off ids are read here,
            // and the animation ids are read later in loadAnimDrawables.
            int[] Ret = mDrawableRes.getIconResIds()[0];
            VectorDrawable onNormalDrawable = DrawableUtils.createVectorDrawable(mContext, mCurrentStyleId, Ret[NORMAL_ON_RES_INDEX]);
            mOnNormalDrawable = onNormalDrawable;
            // Each disabled drawable is derived from its normal drawable before any tint is
            // applied. refreshButtonDrawable then tints both with the same colours.
            mOnDisableDrawable = DrawableUtils.createDisabledDrawable(onNormalDrawable);
            VectorDrawable offNormalDrawable = DrawableUtils.createVectorDrawable(mContext, mCurrentStyleId, Ret[NORMAL_OFF_RES_INDEX]);
            mOffNormalDrawable = offNormalDrawable;
            mOffDisableDrawable = DrawableUtils.createDisabledDrawable(offNormalDrawable);
            // 跟随背景色和框线色
            refreshButtonDrawable();
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this, 0);
            logColorState("initOrFillRadioBtnDrawable");
        } else {
            Logger.info(TAG, "show SysRadioButton_vcheckbox_6.0.1.2");
            a.recycle();
            // The resource may be missing, in which case the framework's button drawable stays and
            // mCurrentDrawable is null, so onMeasure skips its resizing.
            Drawable sysDrawable = getSysRadioDrawable();
            if (sysDrawable != null) {
                setButtonDrawable(sysDrawable);//原生样式
            }
            // The tint list is cleared so that the drawable's own colours show, and the background
            // is removed.
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = sysDrawable;
        }
        // Runs on both paths, after the drawables are set up.
        ReflectUtils.setNightMode(this, 0);
        VersionUtils.setVersion(this, true, "6.0.1.2");
    }

    public void disableAccessibilityNodeInfo(boolean disableAccessibility) {
        this.mDisableAccessibility = disableAccessibility;
    }

    /**
     * 按需加载开关动画资源
     */
    public final void loadAnimDrawables() {
        // Runs at most once per set of drawables, guarded by mOnAnimDrawable being null. It only
        // acts when the current button drawable is an AnimatedStateListDrawable, for example the
        // selector from refreshButtonDrawable; a drawable set through setVButtonDrawable is left
        // as it is.
        if (!mShowSysRadioBtn) {
            if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                AnimatedStateListDrawable animatedStateListDrawable = (AnimatedStateListDrawable) getButtonDrawable();
                if (mOnAnimDrawable == null) {
                    int[] Ret = mDrawableRes.getIconResIds()[0];
                    mOnAnimDrawable = DrawableUtils.createAnimDrawable(mContext, mCurrentStyleId, Ret[ANIMAL_ON_RES_INDEX]);
                    mOffAnimDrawable = DrawableUtils.createAnimDrawable(mContext, mCurrentStyleId, Ret[ANIMAL_OFF_RES_INDEX]);
                    // The animations are coloured with the current colours before being added. The
                    // transition ids 2→1 (becoming checked) and 1→2 (becoming unchecked) match the
                    // state ids given in CreateAnimatedSelector.
                    applyAnimFlags(mDrawableRes.getPressedFlags()[0], mDrawableRes.getHoverFlags()[0],
                            mDrawableRes.getCheckedFlags()[0], mDrawableRes.getEnabledFlags()[0]);
                    // 选中动画
                    animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mOnAnimDrawable, false);
                    // 非选中动画
                    animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mOffAnimDrawable, false);
                }
            }

            if (RADIO_DEBUG) {
                Logger.debug(TAG, "loadAnimRes radio end");
            }
        }
    }

    /**
     * Builds and writes the string only when debug logging is on, so the calls scattered through
     * the colour methods cost nothing otherwise.
     */
    public final void logColorState(String tag) {
        if (RADIO_DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(" mCurrentRadioBackgroundColor:").append(mCurrentRadioBackgroundColor);
            sb.append(" mDefaultRadioBackgroundColor:").append(mDefaultRadioBackgroundColor);
            sb.append(" mCurrentRadioFrameColor:").append(mCurrentRadioFrameColor);
            sb.append(" mDefaultRadioFrameColor:").append(mDefaultRadioFrameColor);
            sb.append(" mFollowSystemColor:").append(mFollowSystemColor);
            sb.append(" text:").append(getText());
            sb.append(" hash:").append(hashCode());
            Logger.debug(TAG, sb.toString());
        }
    }

    /**
     * 设为true时按钮尺寸不随字体大小缩放
     */
    public void fixedFont(boolean isFontLimit) {
        // When true, scaleForFontLimit returns sizes unchanged, so the button keeps its intrinsic
        // size at every font scale.
        mIsFontLimit = isFontLimit;
    }

    /**
     * 给开关动画资源统一应用颜色
     *
     * @param pressedFlag
     * @param hoveredFlag
     * @param checkedFlag
     * @param disabledFlag
     */
    public final void applyAnimFlags(boolean[] pressedFlag, boolean[] hoveredFlag,
                                     boolean[] checkedFlag, boolean[] disabledFlag) {

        // The pressed and hover flags recolour the on animation, and the checked and disabled
        // flags recolour the off animation. The first of each pair sets single colours and the
        // second sets swapped start/end pairs. Nothing happens until the animation drawables
        // exist.
        if (pressedFlag != null && mOnAnimDrawable != null) {
            applyCurrentColors(mOnAnimDrawable, pressedFlag);
        }
        if (hoveredFlag != null && mOnAnimDrawable != null) {
            applyColorPairs(mOnAnimDrawable, hoveredFlag);
        }

        if (checkedFlag != null && mOffAnimDrawable != null) {
            applyCurrentColors(mOffAnimDrawable, checkedFlag);
        }
        if (disabledFlag != null && mOffAnimDrawable != null) {
            applyColorPairs(mOffAnimDrawable, disabledFlag);
        }
    }

    /**
     * Also has side effects: it sets the follow-colour flag, which re-runs applySystemColor, and
     * loads the animations if needed. In system mode it only returns the stored drawable, which
     * may be null.
     */
    public Drawable getDrawable(boolean followColor) {
        if (!mShowSysRadioBtn) {
            setFollowSystemColor(followColor);
            if (mOnAnimDrawable == null) {
                loadAnimDrawables();
            }
        }
        return mCurrentDrawable;
    }

    /**
     * 给动画资源应用当前色值
     *
     * @param drawable
     * @param flag     需要着色的路径
     */
    public final void applyCurrentColors(Drawable drawable, boolean[] flag) {
        if (flag == null) {
            return;
        }
        // Maps path name to colour, for example RADIO_BOX_BACKGROUND to the current background
        // colour. The flag array needs at least two entries.
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (flag[BACKGROUND_PATH_TARGET_NAME_INDEX])
            colorMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        if (flag[FRAME_PATH_TARGET_NAME_INDEX]) {
            colorMap.put(FRAME_PATH_TARGET_NAME, mCurrentRadioFrameColor);
        }
        DrawableUtils.applyColorMap(drawable, colorMap, 0);
        colorMap.clear();
    }

    /**
     * 保留view.hasWindowFocus()原有结果，
     * 在允许无焦点加载动画时也返回true
     */
    @Override
    public boolean hasWindowFocus() {
        // setChecked calls this, so allowing animation without focus lets the animation drawables
        // load while the window is unfocused.
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    /**
     * 支持非focus状态加载动画
     *
     * @param allowLoadAnimWithoutFocus
     */
    public void allowLoadAnimWithoutFocus(boolean allowLoadAnimWithoutFocus) {
        this.mAllowLoadAnimWithoutFocus = allowLoadAnimWithoutFocus;
    }

    /**
     * 背景色和框线色成对应用（起止颜色互换）
     */
    public final void applyColorPairs(Drawable drawable, boolean[] flagIndex) {
        // The two paths get opposite colour pairs. With background B and frame F, the background
        // path gets (B, F) and the frame path gets (F, B). flagIndex must be non-null;
        // applyAnimFlags checks this before calling.
        HashMap<String, Pair<Integer, Integer>> colorMap = new HashMap<>();
        if (flagIndex[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            colorMap.put(BACKGROUND_PATH_TARGET_NAME, new Pair<>(mCurrentRadioBackgroundColor, mCurrentRadioFrameColor));
        }
        if (flagIndex[FRAME_PATH_TARGET_NAME_INDEX]) {
            colorMap.put(FRAME_PATH_TARGET_NAME, new Pair<>(mCurrentRadioFrameColor, mCurrentRadioBackgroundColor));
        }
        DrawableUtils.applyPairColorMap(drawable, colorMap);
        colorMap.clear();
    }

    /**
     * 是否跟随系统颜色
     *
     * @param followColor
     */
    public void setFollowSystemColor(boolean followColor) {
        // In system mode both the flag and the recolouring are skipped.
        if (!mShowSysRadioBtn) {
            mFollowSystemColor = followColor;
            VThemeIconUtils.applySystemColor(mContext, followColor, this, 0);
        }
    }

    /**
     * 文字加固级别设置
     *
     * @param limitLevel
     */
    public void setFontLimit(int limitLevel) {
        mFontLimit = limitLevel;
    }

    public boolean isShowSysRadioBtn() {
        return mShowSysRadioBtn;
    }

    /**
     * mHasCustomBackground stops refreshButtonDrawable from clearing the background.
     */
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = (drawable != null);
    }

    public void setVBackgroundDrawable(Drawable drawable, boolean hasCustomBackground) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = hasCustomBackground;
    }

    /**
     * mHasCustomBtnDrawable stops recolouring on configuration and visibility changes and skips
     * onMeasure's resizing. mCurrentDrawable is not changed here, so getDrawable still returns the
     * last selector built.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = (drawable != null);
    }

    public void setVButtonDrawable(Drawable drawable, boolean hasCustomBtnDrawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = hasCustomBtnDrawable;
    }

    /**
     * 对mOnNormalDrawable,mOnAnimDrawable,mOnDisableDrawable,mOffNormalDrawable,mOffAnimDrawable,mOffDisableDrawable
     * 直接调色
     */
    public final void refreshButtonDrawable() {

        // The on pair is tinted using the getDisabledFlags row and the off pair using the
        // getSelectedFlags row. Each call builds a new selector. Once the animations are loaded,
        // their transitions are added to the new selector directly, so a rebuild keeps the
        // animations.
        if (!mShowSysRadioBtn) {
            final boolean[] disableFlags = mDrawableRes.getDisabledFlags()[0];
            final boolean[] enableFlags = mDrawableRes.getSelectedFlags()[0];
            if (disableFlags != null && mOnNormalDrawable != null) {
                applyCurrentColorsTinted(mOnNormalDrawable, disableFlags);
                applyCurrentColorsTinted(mOnDisableDrawable, disableFlags);
            }

            if (enableFlags != null && mOffNormalDrawable != null) {
                applyCurrentColorsTinted(mOffNormalDrawable, enableFlags);
                applyCurrentColorsTinted(mOffDisableDrawable, enableFlags);
            }

            applyAnimFlags(mDrawableRes.getPressedFlags()[0], mDrawableRes.getHoverFlags()[0],
                    mDrawableRes.getCheckedFlags()[0], mDrawableRes.getEnabledFlags()[0]);

            AnimatedStateListDrawable selector = null;
            ArrayList<Drawable> anims = new ArrayList<>();
            ArrayList<Drawable> drawables = new ArrayList<>();
            if (mOffAnimDrawable != null && mOnAnimDrawable != null) {
                anims.add(mOffAnimDrawable);
                anims.add(mOnAnimDrawable);
            }
            if (mOnNormalDrawable != null && mOffNormalDrawable != null && mOnDisableDrawable != null && mOffDisableDrawable != null) {
                drawables.add(mOnNormalDrawable);
                drawables.add(mOffNormalDrawable);
                drawables.add(mOnDisableDrawable);
                drawables.add(mOffDisableDrawable);
                // The animation list is empty until loadAnimDrawables has run; until then the
                // selector switches states without animation.
                if (anims.isEmpty()) {
                    selector = CreateAnimatedSelector(drawables, null);
                } else {
                    selector = CreateAnimatedSelector(drawables, anims);
                }
            }
            if (selector != null) {
                setButtonDrawable(selector);
                setButtonTintList(null);
                //自定义背景优先，否则不显示背景
                if (!mHasCustomBackground) {
                    setBackground(null);
                }
                mCurrentDrawable = selector;
            }
            drawables.clear();
            anims.clear();
        }
    }

    /**
     * @param configuration 当前的配置信息
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The order matters: the default colours are reloaded for the new configuration first,
        // then applySystemColor picks the current colours from them. Nothing is reloaded in system
        // mode, when not following system colour, or when a custom button drawable is set.
        super.onConfigurationChanged(configuration);
        if (mShowSysRadioBtn) {
            return;
        }
        if (!mFollowSystemColor) {
            return;
        }
        //自定义按钮图不跟随系统颜色
        if (!mHasCustomBtnDrawable) {
            if (mShouldRefreshDefaultResOnConfigChanged) {
                resetDefaultColor(mContext, true, true, true);
            }
            VThemeIconUtils.applySystemColor(mContext, true, this, 0);
        }
    }


    /**
     * 对当前drawable直接调色
     *
     * @param drawable
     * @param flag
     */
    public final void applyCurrentColorsTinted(Drawable drawable, boolean[] flag) {

        // Same map as applyCurrentColors, but applied through applyStrokeColorMap. flag must be
        // non-null, which refreshButtonDrawable checks.
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (flag[BACKGROUND_PATH_TARGET_NAME_INDEX])
            colorMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        if (flag[FRAME_PATH_TARGET_NAME_INDEX]) {
            colorMap.put(FRAME_PATH_TARGET_NAME, mCurrentRadioFrameColor);
        }
        DrawableUtils.applyStrokeColorMap(drawable, colorMap, 0);
        colorMap.clear();
    }

    /**
     * The width argument is used as the right edge of the bounds. When gravity is not exactly
     * CENTER, an LTR layout spans 0 to width and an RTL layout spans getWidth()-width to
     * getWidth(). When it is CENTER, the button plus the text width is centred: with view 200,
     * drawable 24 and text 100, left = (200-24-100)/2 = 38 and right = 62. The top is clamped to
     * at least 0.
     */
    public final void drawButtonDrawable(Canvas canvas, Drawable buttonDrawable, int height, int width, int top) {
        int left = 0;
        int drawTop = Math.max(top, 0);
        int bottom = height + drawTop;
        if (getGravity() != Gravity.CENTER) {
            int layoutDirection = getLayoutDirection();
            if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                left = getWidth() - width;
            }
            if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                width = getWidth();
            }
        } else {
            left = (int) (getWidth() - buttonDrawable.getIntrinsicWidth() - getPaint().measureText(getText().toString())) / 2;
            width = buttonDrawable.getIntrinsicWidth() + left;
        }
        buttonDrawable.setBounds(left, drawTop, width, bottom);
        buttonDrawable.draw(canvas);
    }

    public final int scaleForFontLimit(int intrinsic) {
        // The size is scaled only when fixedFont is off and the font scale level is above 1,
        // capped at level mFontLimit.
        if (!mIsFontLimit && app.font.FontSizeLimitUtils.getFontScaleLevel(getContext()) > 1) {
            intrinsic = (int) FontSizeLimitUtils.getFontSizeIfNeeded(getContext(), intrinsic, mFontLimit);
        }
        return intrinsic;
    }

    public final StaticLayout createTextLayout(int width, int buttonWidth) {
        // The cached layout is reused only for the same width. Paint changes at that width do not
        // rebuild it; a text change clears it in onTextChanged.
        if (mTextStaticLayout != null && mPreviewWidth == width) {
            return mTextStaticLayout;
        }
        TextPaint textPaint = getPaint();
        // The space left for text, clamped to 0. For example, width 300, padding 16 and 8, and
        // button 24 gives 252. Before API 28 the older constructor is used, and it does not apply
        // max lines, break strategy or justification.
        int buttonWidth2 = ((width - getPaddingStart()) - getPaddingEnd()) - buttonWidth;
        if (Build.VERSION.SDK_INT < 28) {
            mTextStaticLayout = new StaticLayout(getText(), textPaint, Math.max(buttonWidth2, 0), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        } else {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(getText(), 0, getText().length(), textPaint, Math.max(buttonWidth2, 0));
            builder.setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).setIncludePad(getIncludeFontPadding()).setUseLineSpacingFromFallbacks(isFallbackLineSpacing()).setBreakStrategy(getBreakStrategy()).setHyphenationFrequency(getHyphenationFrequency()).setJustificationMode(getJustificationMode()).setMaxLines(getMaxLines());
            mTextStaticLayout = builder.build();
        }
        return mTextStaticLayout;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A text change clears the cache, so the next onMeasure or onDraw builds a new layout.
        mTextStaticLayout = null;
    }

    private Drawable getSysRadioDrawable() {
        // Looks up a drawable by name in a platform resource package, trying a second name if the
        // first is not found. getIdentifier returns 0 when no resource is found, and in that case
        // null is returned.
        int id = mContext.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        if (id == 0) {
            id = mContext.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }
        if (id > 0) {
            return mContext.getDrawable(id);
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        ReflectUtils.setNightMode(canvas, 0);
        Drawable drawable = getButtonDrawable();
        if (drawable == null) {
            return;
        }

        int emptyHeight = 0;
        int emptyWidth = 0;
        // 112 is Gravity.VERTICAL_GRAVITY_MASK, 16 is CENTER_VERTICAL and 80 is BOTTOM. With top
        // gravity f stays 0 and with bottom gravity the button sits at the bottom edge. With
        // vertical centring and text, this method draws the button and text itself and returns
        // without calling super.
        int verticalGravity = getGravity() & 112;
        // The scaled, clamped size is used only after onMeasure has taken the custom path and
        // DeviceUtils2.isRom16(mContext) is true; otherwise the drawable's intrinsic size is used, so drawing and
        // measuring agree on the button size.
        if (!mHasCustomMeasured || !DeviceUtils2.isRom16(mContext)) {
            emptyHeight = drawable.getIntrinsicHeight();
            emptyWidth = drawable.getIntrinsicWidth();
        } else {
            int height = scaleForFontLimit(drawable.getIntrinsicHeight());
            int width = scaleForFontLimit(drawable.getIntrinsicWidth());
            emptyHeight = Math.min(getMeasuredHeight(), height);
            emptyWidth = Math.min(getMeasuredWidth(), width);
        }
        float f = 0.0f;
        if (verticalGravity != 16) {
            if (verticalGravity == 80) {
                f = getHeight() - emptyHeight;
            }
        } else {
            if (!TextUtils.isEmpty(getText())) {
                Paint textPaint = getPaint();
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // 文字中线到顶部的距离
                float y = ((fontMetrics.descent + fontMetrics.ascent) / 2.0f) - fontMetrics.top;
                if (mTextStaticLayout == null) {
                    mTextStaticLayout = createTextLayout(getMeasuredWidth(), emptyWidth);
                }
                float top;
                // For a single line, the button is centred in the view and the text is moved by f
                // so that its middle lines up with the button's centre. With height 48, button 24
                // and y 17: top = 12 and f = 12+12-17 = 7.
                if (mTextStaticLayout != null && mTextStaticLayout.getLineCount() <= 1) {
                    top = (getHeight() - emptyHeight) / 2.0f;
                    f = emptyHeight / 2.0f + top - y;
                } else {
                    // For several lines, the button's centre is placed at the first line's middle
                    // when that leaves room below the top padding. Otherwise the button sits at
                    // the top padding and the text is moved down. With y 17, padding 4 and button
                    // 24: 17 ≥ 16, so top = 17-12-4 = 1.
                    float halfHeight = emptyHeight / 2.0f;
                    if (y >= getPaddingTop() + halfHeight) {
                        top = y - halfHeight - getPaddingTop();
                    } else {
                        top = getPaddingTop();
                        f = halfHeight + top - y;
                    }
                }
                int buttonTopPadding = Math.round(top);
                String language = mContext.getResources().getConfiguration().locale.getLanguage();
                // On a new ROM with a Chinese locale, the text is raised by one fourteenth of the
                // text size. For example, text size 42 moves it 3 px up.
                int topPadding = DeviceUtils2.isNewRom() && TextUtils.equals(language, "zh")
                        ? Math.round(f - getTextSize() / 14.0f) : Math.round(f);
                drawButtonDrawable(canvas, drawable, emptyHeight, emptyWidth, buttonTopPadding);
                if (mTextStaticLayout != null) {
                    // Keeps the text's bottom inside the measured height. This can give a negative
                    // offset when the layout is taller than the view.
                    if (mTextStaticLayout.getHeight() + topPadding > getMeasuredHeight()) {
                        topPadding = getMeasuredHeight() - mTextStaticLayout.getHeight();
                    }
                    textPaint.setColor(getCurrentTextColor());
                    textPaint.setTextSize(getTextSize());
                    // The ternary covers the whole sum. RTL starts the text at paddingEnd, while
                    // LTR starts it after paddingStart plus the button width.
                    int horizontalPadding = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? getPaddingEnd() : getPaddingStart() + emptyWidth;
                    canvas.save();
                    canvas.translate((float) horizontalPadding, (float) topPadding);
                    mTextStaticLayout.draw(canvas);
                    canvas.restore();
                    return;
                }
                return;
            }
            f = (getHeight() - emptyHeight) / 2.0f;
        }
        // With text and no vertical centring, the framework draws both the button and the text;
        // without text, only the button is drawn at offset f.
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
            return;
        }
        drawButtonDrawable(canvas, drawable, emptyHeight, emptyWidth, Math.round(f));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resizeMeasureSpecHeight;
        int resizeMeasureSpecWidth;
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int specModeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
        // Mode 0 is MeasureSpec.UNSPECIFIED. In that case, or with a size of 0 or less, the limit
        // becomes Integer.MAX_VALUE, so the Math.min caps below have no effect.
        if (specWidth <= 0 || specModeWidth == 0) {
            specWidth = Integer.MAX_VALUE;
        }
        if (specHeight <= 0 || specModeHeight == 0) {
            specHeight = Integer.MAX_VALUE;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A positive layout size is an exact pixel value; MATCH_PARENT and WRAP_CONTENT are
        // negative and pass this check. An exact size, missing layout params or a custom button
        // drawable keep the framework's measurement and turn off the scaled drawing in onDraw.
        if (layoutParams == null || layoutParams.width > 0 || layoutParams.height > 0 || mHasCustomBtnDrawable) {
            mHasCustomMeasured = false;
            return;
        }
        if (mCurrentDrawable != null) {
            int intrinsicHeight = mCurrentDrawable.getIntrinsicHeight();
            boolean isFontLimit = false;
            if (DeviceUtils2.isRom16(mContext)) {
                resizeMeasureSpecWidth = scaleForFontLimit(mCurrentDrawable.getIntrinsicWidth());
                resizeMeasureSpecHeight = scaleForFontLimit(mCurrentDrawable.getIntrinsicHeight());
                isFontLimit = true;
            } else {
                resizeMeasureSpecWidth = mCurrentDrawable.getIntrinsicWidth();
                resizeMeasureSpecHeight = mCurrentDrawable.getIntrinsicHeight();
            }
            if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                // Without text or background, the view shrinks to the button size only when the
                // framework measured it taller than the unscaled intrinsic height.
                if (getMeasuredHeight() > intrinsicHeight) {
                    setMeasuredDimension(resizeMeasureSpecWidth, resizeMeasureSpecHeight);
                }
            } else if (!TextUtils.isEmpty(getText()) && isFontLimit && getMeasuredHeight() >= intrinsicHeight) {
                // The width grows by however much scaling widened the button. For example,
                // measured 200, intrinsic 24 and scaled 30 give 206, capped at specWidth.
                int createMeasuredWidth = Math.min(getMeasuredWidth() + resizeMeasureSpecWidth - mCurrentDrawable.getIntrinsicWidth(), specWidth);
                if ((getGravity() & 112) == 16) {
                    createTextLayout(createMeasuredWidth, resizeMeasureSpecWidth);
                }
                // This reads mTextStaticLayout even when gravity is not vertical centre, in which
                // case the layout comes from an earlier createTextLayout call, or is created here.
                int max = Math.max(resizeMeasureSpecHeight, (mTextStaticLayout != null ? mTextStaticLayout : createTextLayout(createMeasuredWidth, resizeMeasureSpecWidth)).getHeight()) + getPaddingTop();
                // The height is the taller of the button and the text layout, plus top and bottom
                // padding, capped at specHeight.
                setMeasuredDimension(createMeasuredWidth, Math.min(max + getPaddingBottom(), specHeight));
            }
        }
        // Reached even when mCurrentDrawable is null or neither branch resized the view. onDraw
        // then uses the scaled size on ROM 16.
        mHasCustomMeasured = true;
        mPreviewWidth = getMeasuredWidth();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logColorState("onVisibilityChanged");
        if (mShowSysRadioBtn) {
            return;
        }
        // Reapplies system colours each time the view becomes visible, under the same conditions
        // as onConfigurationChanged.
        if (visibility == VISIBLE && mFollowSystemColor && !mHasCustomBtnDrawable) {
            VThemeIconUtils.applySystemColor(mContext, true, this, 0);
        }
    }

    /**
     * 重新加载默认颜色
     *
     * @param isBackgroundChanged
     * @param isFrameChanged
     * @param isTextColorChanged
     */
    public void resetDefaultColor(Context new_mContext, boolean isBackgroundChanged, boolean isFrameChanged, boolean isTextColorChanged) {
        // The context passed in is read only for this debug log; the colours below are resolved
        // from mContext.
        if (RADIO_DEBUG && Build.VERSION.SDK_INT >= 30) {
            Logger.debug(TAG, "resetDefaultColor uiMode:" + new_mContext.getResources().getConfiguration().uiMode + " night: " + new_mContext.getResources().getConfiguration().isNightModeActive());
        }
        // A stored resource id wins; without one, the background falls back to the system primary
        // colour and the frame to the default frame resource, the same choice made in
        // applyStyleAttributes.
        if (isBackgroundChanged) {
            if (mDefaultRadioBackgroundColorResId != 0) {
                mDefaultRadioBackgroundColor = ResUtils.getColor(mDefaultRadioBackgroundColorResId, mContext);
            } else {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getSystemPrimaryColor(mContext);
            }
        }
        if (isFrameChanged) {
            if (mDefaultRadioFrameColorResId != 0) {
                mDefaultRadioFrameColor = ResUtils.getColor(mDefaultRadioFrameColorResId, mContext);
            } else {
                int defaultColor1 = ResUtils.getColor(R.color.torviria_selection_radio_frame_color_rom13_5, mContext);
                boolean supported = VThemeIconUtils.enabled;
                mDefaultRadioFrameColor = defaultColor1;
            }
        }
        if (isTextColorChanged) {
            setTextColor(ResUtils.getColor(R.color.torviria_selection_text_color_rom13_5, mContext));
        }
        // Runs after the defaults are reloaded, so the current colours are chosen from the new
        // values.
        VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this, 0);
    }

    /**
     * 重写setChecked方法，修正因window焦点变化导致不能触发动画的问题
     */
    @Override
    public void setChecked(boolean checked) {
        // 样式资源已初始化、当前可用且有窗口焦点时才加载动画资源
        if (mContext != null && mCurrentStyleId != 0 && isEnabled()
                && hasWindowFocus()) {
            // The guard skips calls made from the super constructor, when mContext is still null
            // and mCurrentStyleId is still 0. It also skips disabled views, and unfocused windows
            // unless allowLoadAnimWithoutFocus is set.
            loadAnimDrawables();
        }
        if (RADIO_DEBUG) {
            Logger.debug(TAG, "setChecked:" + checked
                    + " text:" + getText()
                    + " hasWindowFocus():" + hasWindowFocus()
                    + " hash: " + hashCode()
                    + " windowVisible:" + getWindowVisibility()
                    + " visbile:" + getVisibility()
                    + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus);
        }
        super.setChecked(checked);
    }

    /**
     * 已选中时不再向无障碍服务暴露点击和选中操作
     *
     * @param info AccessibilityNodeInfo对象
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // A checked, enabled button is reported as neither clickable nor checkable, and its select
        // and click actions are removed. Setting disableAccessibilityNodeInfo(true) keeps the
        // framework's node unchanged.
        if (!mDisableAccessibility && info.isEnabled() && info.isChecked()) {
            info.setClickable(false);
            info.setCheckable(false);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }

    /**
     * 跟随系统动态取色
     */
    @Override
    public void setMyDynamicColor() {
        boolean supported = VThemeIconUtils.enabled;
        int systemAccentColor = VThemeIconUtils.systemColor;
        // Sets the background to 0 and the frame to the system colour, and rebuilds only if one of
        // them differs. The night-mode version below makes the same change.
        if (mCurrentRadioBackgroundColor != 0 || mCurrentRadioFrameColor != systemAccentColor) {
            mCurrentRadioBackgroundColor = 0;
            mCurrentRadioFrameColor = systemAccentColor;
            refreshButtonDrawable();
        }
        logColorState("setMyDynamicColor");
    }

    /**
     * 夜间模式下跟随系统动态取色
     */
    @Override
    public void setMyDynamicColorNightMode() {
        boolean supported = VThemeIconUtils.enabled;
        int systemAccentColor = VThemeIconUtils.systemColor;
        if (mCurrentRadioBackgroundColor != 0 || mCurrentRadioFrameColor != systemAccentColor) {
            mCurrentRadioBackgroundColor = 0;
            mCurrentRadioFrameColor = systemAccentColor;
            refreshButtonDrawable();
        }
        logColorState("setMyDynamicColorNightMode");
    }

    /**
     * Only the default colours are stored. What gets painted changes only through the callback
     * that applySystemColor triggers, such as setViewDefaultColor.
     */
    public void setRadioBackgroundAndFrameColor(int backgroundColor, int frameColor) {
        logColorState("setRadioBackgroundAndFrameColor");
        if (!mShowSysRadioBtn) {
            mDefaultRadioBackgroundColor = backgroundColor;
            mDefaultRadioFrameColor = frameColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this, 0);
        }
    }

    public void setRadioBackgroundColor(int backgroundColor) {
        logColorState("setRadioBackgroundColor");
        if (!mShowSysRadioBtn) {
            mDefaultRadioBackgroundColor = backgroundColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this, 0);
        }
    }

    public void setRadioFrameColor(int frameColor) {
        if (!mShowSysRadioBtn) {
            mDefaultRadioFrameColor = frameColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this, 0);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float hsv) {
        // Refreshes the shared system colour first, then uses it for the background while the
        // frame takes its default.
        VThemeIconUtils.updateSystemColor();
        int sysBgColor = VThemeIconUtils.systemColor;
        logColorState("setSystemColorRom13AndLess");
        // 颜色有变化时才刷新
        if (mCurrentRadioBackgroundColor != sysBgColor || mCurrentRadioFrameColor != mDefaultRadioFrameColor) {
            mCurrentRadioBackgroundColor = sysBgColor;
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            refreshButtonDrawable();
        }
    }

    public void setShouldRefreshDefaultResOnConfigChanged(final boolean should) {
        mShouldRefreshDefaultResOnConfigChanged = should;
    }

    /**
     * @param colors 系统颜色，取第3项作为背景色
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // colors must have at least three entries. Only the background changes; the frame keeps
        // its current colour.
        int bgColor = colors[2];
        int color = bgColor;
        logColorState("setSystemColorByDayModeRom14");
        if (bgColor == mCurrentRadioBackgroundColor) {
            return;
        }
        mCurrentRadioBackgroundColor = color;
        refreshButtonDrawable();
    }

    /**
     * @param colors 系统颜色，取第2项作为背景色
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // colors must have at least two entries. As in the day version, only the background
        // changes.
        final int color = colors[1];
        if (color == mCurrentRadioBackgroundColor) {
            return;
        }
        mCurrentRadioBackgroundColor = color;
        refreshButtonDrawable();
    }

    @Override
    public void setViewDefaultColor() {
        logColorState("setViewDefaultColor");
        // Returns early when the defaults are already showing, which avoids rebuilding the
        // selector.
        if (mCurrentRadioBackgroundColor == mDefaultRadioBackgroundColor
                && mCurrentRadioFrameColor == mDefaultRadioFrameColor) {
            return;
        }
        mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;
        mCurrentRadioFrameColor = mDefaultRadioFrameColor;
        refreshButtonDrawable();
    }
}
