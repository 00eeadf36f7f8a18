/*
 * Extends the platform CheckBox into a three-state selection box (all, part, none) that draws
 * either a platform-provided drawable or tinted vector drawables. initAttributes picks the mode
 * once per view. In vector mode, updateCheckDrawables builds static icons for the current type,
 * refreshCheckDrawables tints their named paths with the current background, frame and tick
 * colours and installs an AnimatedStateListDrawable, and loadAnimResources later adds
 * checked/unchecked transitions to it. Default colours come from attributes or setters, while the
 * system-colour callbacks copy them, or palette colours, into the current colours and re-tint.
 * setCheckMultiStatus maps a 10/20/30 status onto the checked flag, switching type when one type
 * cannot show both states, and onMeasure and onDraw lay out the icon against a cached StaticLayout
 * of the text.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.CheckBox;

import app.font.DeviceUtils2;
import app.font.FontSizeLimitUtils;

import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.HashMap;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ResUtils;


public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Column indexes into one type's row of mDrawableRes.getIconResIds(): entries 2 and 3 are the
     * check-on and check-off animation resources read by loadAnimResources, and entries 0 and 1
     * further down are the static on and off icons read by updateCheckDrawables.
     */
    private static final int ANIMAL_OFF_RES_INDEX = 3;
    private static final int ANIMAL_ON_RES_INDEX = 2;
    private static final String BACKGROUND_PATH_TARGET_NAME = "CHECK_BOX_BACKGROUND";
    /**
     * Positions in the boolean flag arrays passed to the apply*Tints methods; each true entry adds
     * the matching path name to the tint map. Index 3 is shared by three path names below, and
     * which one is used depends on the tint method and on DeviceUtils2.isVendorRom.
     */
    private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;
    public static final int DRAWABLE_DISABLE_ALPHA = 77;
    private static final String FRAME_PATH_TARGET_NAME = "CHECK_BOX_FRAME";
    private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;
    private static final int FRAME_STOKE_PATH_TARGET_NAME_INDEX = 3;
    private static final String FRAME_STROKE_PATH_TARGET_NAME = "CHECK_BOX_FRAME_STROKE";
    private static final String MASK_PATH_NAME = "CHECKBOX_MASK";
    private static final int MASK_PATH_NAME_INDEX = 4;
    private static final int NORMAL_OFF_RES_INDEX = 1;
    private static final int NORMAL_ON_RES_INDEX = 0;
    public static final String TORVIRIA_CHECKBOX_BACKGROUND_COLOR = "torviria.checkbox.background_color";
    public static final String TORVIRIA_CHECKBOX_FRAME_COLOR = "torviria.checkbox.frame_color";
    public static final String TORVIRIA_CHECKBOX_TICK_COLOR = "torviria.checkbox.tick_color";
    private static final String TAG = "vcheckbox_6.0.1.2";
    private static final String TICK_PATH_TARGET_NAME = "CHECK_BOX_TICK";
    private static final String TICK_PATH_TARGET_NAME_1 = "CHECK_BOX_TICK_1";
    private static final int TICK_PATH_TARGET_NAME_1_INDEX = 3;
    private static final int TICK_PATH_TARGET_NAME_INDEX = 2;
    private static final String TICK_STROKE_PATH_TARGET_NAME = "CHECK_BOX_TICK_STROKE";
    private static final int TICK_STROKE_PATH_TARGET_NAME_INDEX = 3;
    private static final int TYPE_UNKNOWN = -1;
    /**
     * Copied once at class load, so changing Logger.enabled afterwards does not switch these debug
     * logs on or off.
     */
    private static final boolean CHECKBOX_DEBUG = Logger.enabled;

    /**
     * Default colours, taken from attributes, setters or resetDefaultColor. The tint methods never
     * read these directly; the colour callbacks copy them into the mCurrent* colours.
     */
    private int mDefaultCheckBackgroundColor;
    private int mDefaultCheckFrameColor;
    private int mDefaultCheckTickColor;
    /**
     * Colour resource ids, kept only when the attribute value differed from the palette default.
     * resetDefaultColor re-resolves them so a configuration change picks up the matching resource
     * variant; 0 means fall back to the palette or system colour.
     */
    private int mDefaultCheckBackgroundColorResId;
    private int mDefaultCheckFrameColorResId;
    private int mDefaultCheckTickColorResId;
    /**
     * Colours the tint methods actually apply to the drawable paths; the colour callbacks set
     * them, and a value of 0 is fully transparent.
     */
    private int mCurrentCheckBackgroundColor;
    private int mCurrentCheckFrameColor;
    private int mCurrentCheckTickColor;
    private boolean mFollowSystemColor = true;//是否主动设置checkbox跟随系统颜色
    private boolean mIsFontLimit;
    /**
     * Button drawable last installed by this class; onMeasure reads its intrinsic size, and it is
     * null when no platform drawable resolved.
     */
    private Drawable mCurrentDrawable;
    /**
     * Per-type resource and tint-flag tables, each indexed by mCurrentTypeId. Assigned only in
     * vector mode, so code that reads it must first check mShowSysCheckBox.
     */
    private SelectionStyleSource mDrawableRes;
    /**
     * Wrapped context from ResMapManager.byRomVer; most resource and colour lookups in this class
     * go through it rather than getContext().
     */
    private Context mContext;
    /**
     * Set by the setV* methods. A custom button drawable stops onMeasure from resizing and stops
     * the visibility and configuration hooks from re-applying system colour; a custom background
     * is left in place by setCheckDrawable.
     */
    private boolean mHasCustomBackground;
    private boolean mHasCustomBtnDrawable;
    /**
     * When true, toggle() does nothing, so a click no longer flips the checked flag; set by
     * setCheckMultiStatus and by registering a status listener.
     */
    private boolean mSkipToggle;
    private OnCheckedMultiStatusChangeListener mOnCheckedMultiStatusChangeListener;
    /**
     * Style resource used to build the vector drawables; while it is 0, setChecked does not load
     * animations.
     */
    private int mCurrentStyleId;
    /**
     * Row index into the mDrawableRes tables and the key for status mapping in setChecked and
     * setCheckMultiStatus.
     */
    private int mCurrentTypeId = TYPE_ALL_NONE;
    /**
     * Measured width from the last custom onMeasure pass; createTextLayout rebuilds the cached
     * layout when the width it is given differs from this.
     */
    private int mPreviewWidth;
    /**
     * True only after an onMeasure pass with wrap-style layout params and no custom button
     * drawable; onDraw then clamps the font-scaled icon to the measured size.
     */
    private boolean mHasCustomMeasured = false;
    /**
     * Chosen once in initAttributes. True draws the platform drawable and makes the colour
     * setters, getDrawable's loading and the tint refresh do nothing.
     */
    private boolean mShowSysCheckBox = false;

    /**
     * Compat type read from the checkbox_compat_type attribute; initAttributes compares it with
     * COMPAT_LATEST and COMPAT_TO_ROM11.
     */
    private int mCompatToRom = COMPAT_UNKNOWN;
    private boolean mDisableAccessibility = false;

    /**
     * True only when the attribute does not disable the global theme and ScreenUtils.isGlobalTheme
     * reports one; it then forces the platform drawable outside DeviceUtils2.isNewRom devices.
     */
    private boolean mIsApplyGlobalTheme = false;

    /**
     * Static icons for the current type in enabled and disabled form, built by
     * updateCheckDrawables; each disabled icon is derived from its enabled one.
     */
    private Drawable mCheckOnNormal = null;
    private Drawable mCheckOffNormal = null;
    private Drawable mCheckOnDisable = null;
    private Drawable mCheckOffDisable = null;
    /**
     * Transition animations, built lazily by loadAnimResources. Null means not loaded yet, and
     * changeCheckBoxType clears them so the next load uses the new type's resources.
     */
    private Drawable mCheckOnAnim = null;
    private Drawable mCheckOffAnim = null;
    /**
     * Makes hasWindowFocus report true, so setChecked can load animations while the window is
     * unfocused.
     */
    private boolean mAllowLoadAnimWithoutFocus = false;
    /**
     * 10表示全选的selection
     * 20表示部分选的selection
     * 30表示全不选的selection
     */
    private int mCurrentCheckMultiStatus = 30;

    // 适老化字体支持
    private boolean isAccessibilityHighTextEnable = false;
    /**
     * Checked in onConfigurationChanged; false keeps the current default colours instead of
     * re-reading them from resources.
     */
    private boolean mShouldRefreshDefaultResOnConfigChanged = true;
    /**
     * Limit passed to FontSizeLimitUtils.getFontSizeIfNeeded by scaleByFontLimit.
     */
    private int mFontLimit = 7;

    /**
     * Cached text layout that onDraw draws in place of the superclass text when gravity is
     * vertical centre; createTextLayout rebuilds it when the text or the width changes.
     */
    private StaticLayout mTextStaticLayout;

    /** checkbox compat type -1, compat unknown */
    public static int COMPAT_UNKNOWN = -1;
    /** checkbox compat type 10, compat latest */
    public static int COMPAT_LATEST = 10;
    /** checkbox compat type 20, compat to rom11 */
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * Each type pairs the two statuses a box can show as unchecked/checked: none/all, part/all or
     * none/part. The PICTURE variants use the same pairs from their own resource rows, and the
     * DIALOG type shows none/all. The values double as row indexes into the mDrawableRes tables.
     */
    public static final int TYPE_ALL_NONE = 0;
    public static final int TYPE_ALL_PART = 1;
    public static final int TYPE_PART_NONE = 2;
    public static final int TYPE_ALL_NONE_PICTURE = 3;

    public static final int TYPE_ALL_PART_PICTURE = 4;

    public static final int TYPE_PART_NONE_PICTURE = 5;

    public static final int TYPE_ALL_NONE_DIALOG = 6;

    public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
    /**
     * Builds a box of the given type from the default style alone, with no XML attributes; the
     * compat type starts unknown, so initAttributes decides by ROM version unless the style sets
     * one.
     */
    public VCheckBox(Context context, int type) {
        super(context, null, 0, R.style.VCheckBox_Default);
        mContext = ResMapManager.byRomVer(context);
        mCompatToRom = -1;
        int checkBoxTypeId = type;
        TypedArray obtainStyledAttributes = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default);
        initAttributes(checkBoxTypeId, R.style.VCheckBox_Default, obtainStyledAttributes);
    }

    public VCheckBox(Context context, AttributeSet attributeSet, int attr) {
        this(context, attributeSet, attr, R.style.VCheckBox_Default);
    }

    /**
     * The type comes from the type_id attribute, defaulting to TYPE_ALL_NONE. initAttributes
     * recycles the typed array, so it must not be read after that call.
     */
    public VCheckBox(Context context, AttributeSet attributeSet, int attr, int defStyleRes) {
        super(context, attributeSet, attr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);
        TypedArray obtainStyledAttributes = ResMapManager.obtainTypedArray(mContext, attributeSet, R.styleable.VCheckBox_Style, attr, defStyleRes);
        initAttributes(obtainStyledAttributes.getInt(R.styleable.VCheckBox_Style_type_id, TYPE_ALL_NONE), defStyleRes, obtainStyledAttributes);
    }

    /**
     * 加载勾选/取消勾选的动画资源，并添加为状态切换动画
     */
    public final void loadAnimResources() {
        // In system mode mDrawableRes is null and the platform drawable gets no transitions.
        if (mShowSysCheckBox) {
            return;
        }
        final Drawable drawable = getButtonDrawable();
        // Transitions can only be added to an AnimatedStateListDrawable, as installed by
        // setCheckDrawable; a button drawable of another class gets none.
        if (drawable instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable stateListDrawable = (AnimatedStateListDrawable) drawable;
            // Loads once per type; the null check keeps repeated setChecked calls from adding the
            // same transitions again.
            if (mCheckOnAnim == null) {
                int[] ints = mDrawableRes.getIconResIds()[mCurrentTypeId];
                mCheckOnAnim = DrawableUtils.createAnimDrawable(mContext, mCurrentStyleId, ints[
                        ANIMAL_ON_RES_INDEX]);
                mCheckOffAnim = DrawableUtils.createAnimDrawable(mContext, mCurrentStyleId, ints[
                        ANIMAL_OFF_RES_INDEX]);
                // Tints the new animations before attaching them so their frames match the current
                // colours; applyAnimPathTints skips null animations, so it must run after both are
                // created.
                applyAnimPathTints(mDrawableRes.getPressedFlags()[mCurrentTypeId], mDrawableRes.getHoverFlags()[mCurrentTypeId],
                        mDrawableRes.getCheckedFlags()[mCurrentTypeId], mDrawableRes.getDisabledFlags()[mCurrentTypeId]);
                // Ids 1 and 2 are the enabled checked and enabled unchecked states registered by
                // CreateAnimatedSelector, so going from unchecked to checked plays the on
                // animation and the reverse plays the off animation. Both resources must inflate
                // to AnimatedVectorDrawable or the cast throws.
                stateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mCheckOnAnim, false);
                stateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mCheckOffAnim, false);
            }
        }
        if (CHECKBOX_DEBUG) {
            Logger.debug(TAG, "loadAnimRes end type id:"+mCurrentTypeId);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logCheckState("onVisibilityChanged visibility:" + visibility);
        // Each time the view becomes visible, re-applies the system colour in vector mode, unless
        // following it was turned off or a custom button drawable was supplied.
        if (!mShowSysCheckBox && visibility == View.VISIBLE && mFollowSystemColor && !mHasCustomBtnDrawable) {
           VThemeIconUtils.applySystemColor(mContext, true, this, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        ReflectUtils.setNightMode(canvas, 0);
        Drawable checkButtonDrawable = getButtonDrawable();
        if (checkButtonDrawable != null) {
            int realDrawableWidth;
            int realDrawableHeight;
            float drawableTopOffset;
            // Font scaling of the icon applies only after a custom measure pass on
            // DeviceUtils2.isRom16 devices, and is capped at the measured size; otherwise the
            // intrinsic size is used unchanged.
            if (mHasCustomMeasured && DeviceUtils2.isRom16(mContext)) {
                realDrawableHeight = Math.min(getMeasuredHeight(), scaleByFontLimit(checkButtonDrawable.getIntrinsicHeight()));
                realDrawableWidth = Math.min(getMeasuredWidth(), scaleByFontLimit(checkButtonDrawable.getIntrinsicWidth()));
            } else {
                realDrawableHeight = checkButtonDrawable.getIntrinsicHeight();
                realDrawableWidth = checkButtonDrawable.getIntrinsicWidth();
            }
            int gravity = getGravity();
            int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            // Only vertical centring with non-empty text is drawn fully by this method; the other
            // cases compute an icon offset and fall through to the code after the switch.
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    if (!TextUtils.isEmpty(getText())) {
                        Paint paint = getPaint();
                        Paint.FontMetrics fMetrics = paint.getFontMetrics();
                        // Distance from the layout top to the midpoint between ascent and descent,
                        // where the first line's visual centre sits. Example: top -40, ascent -36
                        // and descent 10 give -26 / 2 + 40 = 27 px.
                        final float textCenterY = (fMetrics.ascent + fMetrics.descent) / 2 - fMetrics.top;
                        float drawableTop;
                        float drawableSpace = 0.0F;
                        // Rebuilds the cached layout when it is missing or the text changed;
                        // createTextLayout also compares the width with mPreviewWidth.
                        if (mTextStaticLayout == null || !TextUtils.equals(mTextStaticLayout.getText(), getText())) {
                            mTextStaticLayout = createTextLayout(getMeasuredWidth(), realDrawableWidth);
                        }
                        // 单行文本时drawable垂直居中，多行时顶部对齐
                        if (mTextStaticLayout != null && mTextStaticLayout.getLineCount() <= 1) {
                            // Single line: centre the icon in the view and shift the text so its
                            // centre matches the icon's. Example: height 100 and icon 48 give
                            // drawableTop 26; with textCenterY 27 the text moves by 26 + 24 - 27 =
                            // 23, so its centre lands at 50 like the icon's.
                            drawableTop = (getHeight() - realDrawableHeight) / 2f;
                            drawableSpace = drawableTop + (realDrawableHeight / 2f) - textCenterY;
                        } else {
                            // Multi-line: align the icon's centre with the first line's centre. If
                            // that centre is low enough the icon moves and the text stays at 0,
                            // e.g. paddingTop 0, icon 48, textCenterY 27 gives drawableTop 3 and
                            // both centres at 27; otherwise the icon sits at paddingTop and the
                            // text moves down.
                            if (textCenterY >= getPaddingTop() + realDrawableHeight / 2f) {
                                drawableTop = textCenterY - (realDrawableHeight / 2f) - getPaddingTop();
                            } else {
                                drawableTop = getPaddingTop();
                                drawableSpace = drawableTop + (realDrawableHeight / 2f) - textCenterY;
                            }
                        }
                        int finalDrawableTop = Math.round(drawableTop);
                        String currentLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
                        // On DeviceUtils2.isNewRom devices with a Chinese locale the text is
                        // lifted by one fourteenth of the text size, e.g. 3 px at a 42 px text
                        // size.
                        if (DeviceUtils2.isNewRom() && TextUtils.equals(currentLanguage, "zh")) {
                            drawableSpace = drawableSpace - getTextSize() / 14f;
                        }
                        int finalTextTop = Math.round(drawableSpace);

                        // The icon is drawn first and the text over it; both offsets have been
                        // rounded to whole pixels.
                        drawCheckBoxDrawable(canvas, checkButtonDrawable, realDrawableHeight, realDrawableWidth, finalDrawableTop);
                        if (mTextStaticLayout != null) {
                            // Keeps the layout's bottom inside the measured height by moving the
                            // text up; finalTextTop turns negative when the layout is taller than
                            // the view.
                            if (mTextStaticLayout.getHeight() + finalTextTop > getMeasuredHeight()) {
                                finalTextTop = getMeasuredHeight() - mTextStaticLayout.getHeight();
                            }
                            // The layout was built with this same view paint, so its colour and
                            // size are set from the current text state right before drawing.
                            paint.setColor(getCurrentTextColor());
                            paint.setTextSize(getTextSize());
                            int drawXBase;
                            // In RTL the icon sits at the right edge (see drawCheckBoxDrawable),
                            // so the text starts after the end padding; in LTR it starts after the
                            // start padding plus the icon width.
                            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                drawXBase = getPaddingEnd();
                            } else {
                                drawXBase = getPaddingStart() + realDrawableWidth;
                            }
                            //使用staticLayout替代原生的绘制方式
                            canvas.save();
                            // The layout draws from its own origin, so the canvas is translated to
                            // the text position and restored afterwards so later drawing is not
                            // offset.
                            canvas.translate(drawXBase, finalTextTop);
                            mTextStaticLayout.draw(canvas);
                            canvas.restore();
                        }
                        // Returns without super.onDraw, so the superclass draws neither its button
                        // nor its text in this case.
                        return;
                    }
                    // Vertical centre with empty text: the icon is centred over the full height,
                    // ignoring padding.
                    drawableTopOffset = (getHeight() - realDrawableHeight) / 2.0F;
                    break;
                case Gravity.BOTTOM:
                    drawableTopOffset = getHeight() - realDrawableHeight;
                    break;
                case Gravity.TOP:
                default:
                    drawableTopOffset = 0.0F;
                    break;
            }
            // With text, the superclass draws both icon and text for these gravities; with none,
            // only the icon is drawn at the computed offset.
            if (!TextUtils.isEmpty(getText())) {
                super.onDraw(canvas);
            } else {
                drawCheckBoxDrawable(canvas, checkButtonDrawable, realDrawableHeight, realDrawableWidth, Math.round(drawableTopOffset));
            }
        }
    }
    /**
     * Sets the follow-system-colour flag, which re-applies colours, and loads animations if none
     * are loaded before returning the installed drawable; in system mode it only returns the
     * platform drawable, which may be null.
     */
    public Drawable getDrawable(boolean followSystemColor) {
        if (!mShowSysCheckBox) {
            setFollowSystemColor(followSystemColor);
            if (mCheckOnAnim == null) {
                loadAnimResources();
            }
        }
        return mCurrentDrawable;
    }

    /**
     * normalDrawables must hold four entries ordered checked, unchecked, disabled checked,
     * disabled unchecked. States are matched first to last, so the enabled pair with transition
     * ids 1 and 2 is registered first, and every disabled entry maps to one of the two disabled
     * drawables whatever the focus state. In animalDrawables, index 0 plays from checked to
     * unchecked and index 1 the reverse; both must be AnimatedVectorDrawable. A null or empty list
     * leaves that part out.
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> normalDrawables, ArrayList<Drawable> animalDrawables) {
        AnimatedStateListDrawable animatedSelector = new AnimatedStateListDrawable();
        if (normalDrawables != null && !normalDrawables.isEmpty()) {
            animatedSelector.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked, }, normalDrawables.get(NORMAL_ON_RES_INDEX), 1);
            animatedSelector.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked, }, normalDrawables.get(NORMAL_OFF_RES_INDEX), 2);
            animatedSelector.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalDrawables.get(2));
            animatedSelector.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalDrawables.get(3));
            animatedSelector.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, normalDrawables.get(2));
            animatedSelector.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, normalDrawables.get(3));
            animatedSelector.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, normalDrawables.get(3));
            animatedSelector.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, normalDrawables.get(2));

        }
        if (animalDrawables != null && !animalDrawables.isEmpty()) {
            animatedSelector.addTransition(1, 2, (AnimatedVectorDrawable) animalDrawables.get(0), false);
            animatedSelector.addTransition(2, 1, (AnimatedVectorDrawable) animalDrawables.get(1), false);
        }
        return animatedSelector;
    }

    /**
     * Decides once whether to show the platform checkbox (mShowSysCheckBox) or the vector drawable
     * version, then loads colours. On new ROMs the dialog type is downgraded to TYPE_ALL_NONE
     * unless DeviceUtils2.isOs7 allows it. Otherwise, in order: a global theme forces the system box,
     * COMPAT_LATEST forces the vector box, COMPAT_TO_ROM11 uses the system box only below version
     * 13, and with no compat type the system box is used when DeviceUtils2.getRomVersion is below 13.
     */
    public final void initAttributes(int typeId, int defStyleRes, TypedArray typedArray) {
        mCurrentStyleId = defStyleRes;
        // The dialog type is stored as TYPE_ALL_NONE on DeviceUtils2.isNewRom devices where
        // DeviceUtils2.isOs7 does not hold, matching the same rule in changeCheckBoxType.
        if (DeviceUtils2.isNewRom() && typeId == TYPE_ALL_NONE_DIALOG && !DeviceUtils2.isOs7(mContext)) {
            typeId = TYPE_ALL_NONE;
        }
        mCurrentTypeId = typeId;
        isAccessibilityHighTextEnable = false;
        // The compat type is replaced only when the attribute is present; otherwise the value set
        // before this call stays.
        if (typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            mCompatToRom = typedArray.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_UNKNOWN);
        }
        // The global theme applies unless the attribute sets disable to true, and also needs
        // ScreenUtils.isGlobalTheme to report one.
        mIsApplyGlobalTheme = typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_disable_global_theme)
                ? !typedArray.getBoolean(R.styleable.VCheckBox_Style_checkbox_disable_global_theme, false) : true;
        mIsApplyGlobalTheme = mIsApplyGlobalTheme && ScreenUtils.isGlobalTheme(mContext);
        // On DeviceUtils2.isNewRom devices the vector box is used whatever the global theme or
        // compat type; those settings only matter on other devices.
        if (DeviceUtils2.isNewRom()) {
            mShowSysCheckBox = false;
        } else {
            if (mIsApplyGlobalTheme) {
                Logger.info(TAG, "user has set GlobalTheme flag");
                mShowSysCheckBox = true;
            } else if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
                if (mCompatToRom == COMPAT_LATEST) {
                    Logger.info(TAG, "user set COMPAT_LATEST");
                    mShowSysCheckBox = false;
                } else if (DeviceUtils2.getRomVersion() < 13.0f) {
                    Logger.info(TAG, "user set COMPAT_TO_ROM11");
                    mShowSysCheckBox = true;
                } else {
                    mShowSysCheckBox = false;
                }
            } else {
                if (DeviceUtils2.getRomVersion(mContext) < 13.0f) {
                    Logger.info(TAG, "compat to mergedRom");
                    mShowSysCheckBox = true;
                } else {
                    mShowSysCheckBox = false;
                }
            }
        }
        if (!mShowSysCheckBox) {
            Logger.info(TAG, "show VCheckBox_" + TAG);
            // ROM version 14 and up, or COMPAT_LATEST, uses the LatestCheckBoxResMap tables, other
            // cases LegacyCheckBoxResMap; both are indexed by type id.
            mDrawableRes = (DeviceUtils2.getRomVersion(mContext) >= 14.0f || mCompatToRom == COMPAT_LATEST) ? new LatestCheckBoxResMap() : new LegacyCheckBoxResMap();
            //是否跟随系统色取属性值
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                mFollowSystemColor = typedArray.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, mFollowSystemColor);
            }
            //取属性值VCheckBox_Background
            int _default = ResUtils.getColor(R.color.torviria_selection_checkbox_background_color_rom13_5, mContext);
            // When an attribute is absent, the default colour keeps its current value, which is 0
            // for a newly built view.
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                mDefaultCheckBackgroundColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, _default);
            }
            // A value equal to the palette default is replaced by the system primary colour and
            // leaves the resource id at 0, so resetDefaultColor re-reads the system colour; any
            // other value keeps its resource id for resetDefaultColor to re-resolve.
            if (mDefaultCheckBackgroundColor == _default) {//与默认色板相同时使用默认背景色
                mDefaultCheckBackgroundColor = VThemeIconUtils.getSystemPrimaryColor(mContext);
            } else {
                mDefaultCheckBackgroundColorResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
            }
            mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
            //取属性值VCheckBox_Frame
            _default = ResUtils.getColor(R.color.torviria_selection_checkbox_frame_color_rom13_5, mContext);
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                mDefaultCheckFrameColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, _default);
            }
            // A palette-default frame keeps that colour, or becomes transparent while
            // isAccessibilityHighTextEnable is set; any other frame value keeps its resource id.
            if (mDefaultCheckFrameColor == _default) {
                if (isAccessibilityHighTextEnable) {
                    mDefaultCheckFrameColor = Color.TRANSPARENT;
                }
            } else {
                mDefaultCheckFrameColorResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
            }
            mCurrentCheckFrameColor = mDefaultCheckFrameColor;

            //取属性值VCheckBox_Tick
            _default = ResUtils.getColor(R.color.torviria_selection_checkbox_tick_color_rom13_5, mContext);
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                mDefaultCheckTickColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, _default);
            }
            // The tick has no system-colour substitution: only a non-default value records its
            // resource id.
            if (mDefaultCheckTickColor != _default) {
                mDefaultCheckTickColorResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
            }
            mCurrentCheckTickColor = mDefaultCheckTickColor;

            // Applies the tablet or phone text start padding only when the attributes set no
            // paddingStart and the box has text; top, end and bottom padding are kept.
            if (!typedArray.hasValue(R.styleable.VCheckBox_Style_android_paddingStart) && !TextUtils.isEmpty(getText()))
                setPaddingRelative(ResUtils.getDimensionPixelSize(DeviceUtils2.isDeviceType("tablet") ? R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0 : R.dimen.torviria_vcheckbox_text_padding_start_rom13_0, mContext), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            // Recycled before the drawables are built; every attribute read must stay above this
            // call.
            typedArray.recycle();
            // Order matters: updateCheckDrawables creates the static icons, refreshCheckDrawables
            // tints them and installs the selector, and only then is this view handed to
            // VThemeIconUtils.applySystemColor as the colour interface.
            updateCheckDrawables();
            refreshCheckDrawables();
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this, 0);
            logCheckState("after initOrFillCheckBoxDrawable");
        } else {
            Logger.info(TAG, "ShowSysCheckBox_" + TAG);
            typedArray.recycle();
            // Platform mode: the platform drawable is used untinted and the background is cleared;
            // if none resolved, the superclass keeps its current button drawable while
            // mCurrentDrawable becomes null.
            final Drawable checkDrawable = getSysCheckDrawable();
            if ( checkDrawable != null) {
                setButtonDrawable(checkDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = checkDrawable;
        }

        ReflectUtils.setNightMode(VCheckBox.this, 0);
        VersionUtils.setVersion(VCheckBox.this, true, "6.0.1.2");
    }

    /**
     * Returns the dimension adjusted through FontSizeLimitUtils.getFontSizeIfNeeded with
     * mFontLimit as the limit, but only when fixedFont(true) was not called and the font scale
     * level is above 1; otherwise the value comes back unchanged.
     */
    public final int scaleByFontLimit(int defaultDimension) {
        if (!mIsFontLimit && app.font.FontSizeLimitUtils.getFontScaleLevel(getContext()) > 1) {
            int fixedDimension = (int) FontSizeLimitUtils.getFontSizeIfNeeded(getContext(), defaultDimension, mFontLimit);
            return fixedDimension;
        }
        return defaultDimension;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Upper bounds for the custom size: the spec size for a positive EXACTLY or AT_MOST spec,
        // otherwise Integer.MAX_VALUE so the Math.min calls below leave the value alone.
        int finalWidth = Integer.MAX_VALUE;
        int finalHeight = Integer.MAX_VALUE;
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthSize > 0 && widthMode != MeasureSpec.UNSPECIFIED) {
            finalWidth = widthSize;
        }
        if (heightSize > 0 && heightMode != MeasureSpec.UNSPECIFIED) {
            finalHeight = heightSize;
        }
        // The superclass measures first; the custom sizing below only adjusts its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Custom sizing runs only when both layout dimensions are MATCH_PARENT, WRAP_CONTENT or 0
        // and no custom button drawable was set; otherwise mHasCustomMeasured is cleared and
        // onDraw uses intrinsic icon sizes.
        if (layoutParams != null && layoutParams.width <= 0 && layoutParams.height <= 0 && !mHasCustomBtnDrawable) {
            if (mCurrentDrawable != null) {
                int drawableHeight = mCurrentDrawable.getIntrinsicHeight();
                int realDrawableWidth;
                int realDrawableHeight;
                boolean needScale = false;
                // On DeviceUtils2.isRom16 devices the icon is scaled with the font, and needScale
                // records that so only this case resizes a box with text.
                if (DeviceUtils2.isRom16(mContext)) {
                    realDrawableWidth = scaleByFontLimit(mCurrentDrawable.getIntrinsicWidth());
                    realDrawableHeight = scaleByFontLimit(mCurrentDrawable.getIntrinsicHeight());
                    needScale = true;
                } else {
                    realDrawableWidth = mCurrentDrawable.getIntrinsicWidth();
                    realDrawableHeight = mCurrentDrawable.getIntrinsicHeight();
                }
                if (!TextUtils.isEmpty(getText()) || getBackground() != null) {//如果是有文字的情况
                    if (!TextUtils.isEmpty(getText()) && needScale) {//如果是有文字的情况,且字号缩放；
                        // The unscaled intrinsic height is the threshold. The width grows by the
                        // scaled-minus-intrinsic icon width, e.g. measured 200, intrinsic 24 and
                        // scaled 30 give 206, capped by the spec bound.
                        if (getMeasuredHeight() >= drawableHeight) {
                            int measuredWidth = Math.min(getMeasuredWidth() + realDrawableWidth - mCurrentDrawable.getIntrinsicWidth(), finalWidth);
                            if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL || mTextStaticLayout == null) {//如果是居中对其
                                // For other gravities mTextStaticLayout is created here only when
                                // no layout was built earlier.
                                createTextLayout(measuredWidth, realDrawableWidth);
                            }
                            // createTextLayout stores its result in mTextStaticLayout, which is
                            // read here; the height is the larger of icon and text plus vertical
                            // padding, capped by the spec bound.
                            int measuredHeight = Math.min(Math.max(realDrawableHeight, mTextStaticLayout.getHeight()) + getPaddingTop() + getPaddingBottom(), finalHeight);
                            setMeasuredDimension(measuredWidth, measuredHeight);
                        }
                    }
                } else {
                    // With no text and no background, a box taller than its icon shrinks to
                    // exactly the icon size, scaled on isRom16 devices.
                    if (getMeasuredHeight() > drawableHeight) {
                        setMeasuredDimension(realDrawableWidth, realDrawableHeight);
                    }
                }
            }
            // Recorded after setMeasuredDimension, so a later createTextLayout call with the same
            // width reuses the cached layout.
            mPreviewWidth = getMeasuredWidth();
            mHasCustomMeasured = true;
        } else {
            mHasCustomMeasured = false;
        }

    }

    /**
     * The layout is rebuilt only when none exists, the width differs from mPreviewWidth, or the
     * text changed. The text width excludes padding and the
     * drawable and is clamped at 0 so narrow views do not pass a negative width.
     */
    public final StaticLayout createTextLayout(int measuredWidth, int realDrawableWidth) {
        if (mTextStaticLayout == null || mPreviewWidth != measuredWidth || !TextUtils.equals(mTextStaticLayout.getText(), getText())) {
            // Text width is what is left after padding and the icon, e.g. width 300, start padding
            // 16, end padding 0 and icon 48 leave 236 px.
            int textWidth = measuredWidth - getPaddingStart() - getPaddingEnd() - realDrawableWidth;
            TextPaint textPaint = getPaint();
            // setUseLineSpacingFromFallbacks needs API 28, so older versions use the legacy
            // constructor, which only carries alignment, spacing and font padding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                mTextStaticLayout = new StaticLayout(getText(), textPaint, Math.max(textWidth, 0), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            } else {
                // Copies the TextView's break strategy, hyphenation, justification and max lines
                // so wrapping matches the view's own settings; setLineSpacing takes extra before
                // multiplier, the reverse of the constructor's order.
                mTextStaticLayout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), textPaint, Math.max(textWidth, 0)).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).setIncludePad(getIncludeFontPadding()).setUseLineSpacingFromFallbacks(isFallbackLineSpacing()).setBreakStrategy(getBreakStrategy()).setHyphenationFrequency(getHyphenationFrequency()).setJustificationMode(getJustificationMode()).setMaxLines(getMaxLines()).build();
            }
        }
        return mTextStaticLayout;
    }

    /**
     * Sets the icon bounds and draws it; the top is clamped at 0 and the bottom is top plus
     * realDrawableHeight.
     */
    public final void drawCheckBoxDrawable(final Canvas canvas, final Drawable drawableIcon, int realDrawableHeight, int realDrawableWidth, int finalDrawableTop) {
        int drawableLeft = 0;
        int drawableTop = Math.max(finalDrawableTop, 0);
        int drawableRight;
        int drawableBottom = drawableTop + realDrawableHeight;
        // Only exactly Gravity.CENTER centres icon and text as one group: left = (width - icon -
        // text width) / 2, e.g. (300 - 48 - 100) / 2 = 76. The text width is measured as a single
        // line of the full text.
        if (getGravity() == Gravity.CENTER) {
            float textWidth = getPaint().measureText(getText().toString());
            drawableLeft = (int) (((getWidth() - realDrawableWidth - textWidth) / 2));
            drawableRight = realDrawableWidth + drawableLeft;
        } else {
            // Otherwise the icon hugs the start edge: left 0 in LTR, or width minus icon width in
            // RTL, where realDrawableWidth is reused to hold the right edge, the full width.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                drawableLeft = getWidth() - realDrawableWidth;
            }
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                realDrawableWidth = getWidth();
            }
            drawableRight = realDrawableWidth;
        }
        drawableIcon.setBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        drawableIcon.draw(canvas);
    }

    /**
     * Looks up a platform drawable by name for the current type through Resources.getIdentifier,
     * where 0 means not found. A missing type drawable falls back to the generic light check
     * drawable, then to btn_check, and null is returned when none exists.
     */
    private Drawable getSysCheckDrawable() {
        int drawableId = 0;
        final Resources resources = mContext.getResources();
        switch (mCurrentTypeId){
            case TYPE_ALL_NONE:
                drawableId = resources.getIdentifier("vigour_btn_check_light", "drawable", "vivo");
                break;
            case TYPE_ALL_PART:
                drawableId = resources.getIdentifier("vigour_btn_check_part_all_light", "drawable", "vivo");
                break;
            case TYPE_PART_NONE:
                drawableId = resources.getIdentifier("vigour_btn_check_part_none_light", "drawable", "vivo");
                break;
            case TYPE_ALL_NONE_PICTURE:
                drawableId = resources.getIdentifier("vigour_btn_check_all_none_picture_light", "drawable", "vivo");
                break;
            case TYPE_ALL_PART_PICTURE:
                drawableId = resources.getIdentifier("vigour_btn_check_part_all_picture_light", "drawable", "vivo");
                break;
            case TYPE_PART_NONE_PICTURE:
                drawableId = resources.getIdentifier("vigour_btn_check_part_none_picture_light", "drawable", "vivo");
                break;
            case TYPE_ALL_NONE_DIALOG:
                drawableId = resources.getIdentifier("vigour_btn_check_dialog_light", "drawable", "vivo");
                // For the dialog type under a global theme with no dialog drawable, builds a
                // selector from themed bitmaps; if that throws, the error is logged and the
                // generic fallbacks are tried. A null selector is returned as is.
                if (mIsApplyGlobalTheme && mCurrentTypeId == TYPE_ALL_NONE_DIALOG && drawableId == 0) {
                    try {
                        return createGlobalThemeSelector();
                    } catch (Exception e) {
                        Logger.error(TAG, "getSysCheckDrawable error = "+e.toString());
                    }
                }
                break;
        }
        if (drawableId == 0) {
            drawableId = resources.getIdentifier("vigour_btn_check_light", "drawable", "vivo");
        }
        if (drawableId == 0) {
            drawableId = resources.getIdentifier("btn_check", "drawable", "vivo");
        }
        return drawableId > 0 ? mContext.getDrawable(drawableId) : null;
    }


    /**
     * Builds a static selector from the four themed on/off, enabled/disabled bitmaps, each scaled
     * to 24 dp. All four must resolve to drawables or null is returned; no transitions are added.
     */
    public final AnimatedStateListDrawable createGlobalThemeSelector() {
        Drawable drawable_normal_on;
        Drawable drawable_normal_off;
        Drawable drawable_disable_on;
        Drawable drawable_disable_off;

        int resIdNormalOn= ScreenUtils.getIdentifier(mContext,"vigour_btn_check_on_normal_light", "drawable" , "vivo");
        int resIdNormalOff = ScreenUtils.getIdentifier(mContext, "vigour_btn_check_off_normal_light", "drawable", "vivo");
        int resIdDisableOn = ScreenUtils.getIdentifier(mContext,"vigour_btn_check_on_disable_light", "drawable" , "vivo");
        int resIdDisableOff = ScreenUtils.getIdentifier(mContext, "vigour_btn_check_off_disable_light", "drawable", "vivo");
        drawable_normal_on = getGlobalThemeScaleDrawable(resIdNormalOn);
        drawable_normal_off = getGlobalThemeScaleDrawable(resIdNormalOff);
        drawable_disable_on= getGlobalThemeScaleDrawable(resIdDisableOn);
        drawable_disable_off = getGlobalThemeScaleDrawable(resIdDisableOff);
        if (drawable_normal_on!=null&&drawable_normal_off!=null&&drawable_disable_on!=null&&drawable_disable_off!=null) {
            ArrayList<Drawable> normalDrawables = new ArrayList<>();
            normalDrawables.add(drawable_normal_on);
            normalDrawables.add(drawable_normal_off);
            normalDrawables.add(drawable_disable_on);
            normalDrawables.add(drawable_disable_off);
            return CreateAnimatedSelector(normalDrawables, null);
        }
        return null;
    }

    /**
     * Decodes the bitmap and scales it to a 24 dp square with a Matrix, ignoring the source aspect
     * ratio. Example: a 96 × 96 px source with a 72 px target gets scale 0.75 on both axes. The id
     * must decode to a bitmap, since the result is used without a null check.
     */
    public Drawable getGlobalThemeScaleDrawable(int srcResId) {
        int toSize = app.view.ViewUtils.dpToPx(24.0F);

        Bitmap srcBitmap = null;
        srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), srcResId);
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        int width = toSize; // 要缩放的尺寸
        int height = toSize;
        float sx = ((float) width / w);
        float sy = ((float) height / h);
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy); // 产生缩放后的Bitmap对象
        // Passing filter true smooths the scaled pixels instead of sampling the nearest one.
        Bitmap resizeBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, true);
        Drawable globalThemeDrawable = new BitmapDrawable(mContext.getResources(), resizeBitmap);

        return globalThemeDrawable;
    }

    /**
     * Acts only when the type differs. Vector mode rebuilds the static icons and clears the
     * animations before refreshCheckDrawables, so the new selector is installed without
     * transitions until loadAnimResources runs for the new type. System mode just swaps the
     * platform drawable, and a null one leaves the old button drawable showing.
     */
    public void changeCheckBoxType(int typeId) {
        if (!mShowSysCheckBox) {
            if (DeviceUtils2.isNewRom() && typeId == TYPE_ALL_NONE_DIALOG
                    && !DeviceUtils2.isOs7(mContext)) {
                typeId = TYPE_ALL_NONE;
            }
            if (mCurrentTypeId != typeId) {
                mCurrentTypeId = typeId;
                updateCheckDrawables();
                mCheckOnAnim = null;
                mCheckOffAnim = null;
                refreshCheckDrawables();
            }
        } else {
            if (mCurrentTypeId != typeId) {
                mCurrentTypeId = typeId;
                final Drawable checkDrawable = getSysCheckDrawable();
                if ( checkDrawable != null) {
                    setButtonDrawable(checkDrawable);
                }
                mCurrentDrawable = checkDrawable;
            }
        }
    }

    /**
     * Reads new default colours from a style resource, keeping each old value the style lacks,
     * then re-applies colours through VThemeIconUtils; the context argument is not read.
     */
    @Deprecated
    @SuppressLint("RestrictedApi")
    public void changeCheckBoxColor(Context context, int checkBoxStyleRes, int checkBoxStatus) {
        if (!mShowSysCheckBox) {
            TypedArray checkBoxTa = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, checkBoxStyleRes);
            //更换背景色
            if (checkBoxTa.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background))
                mDefaultCheckBackgroundColor = checkBoxTa.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, mDefaultCheckBackgroundColor);

            //更换边框颜色
            if (checkBoxTa.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame))
                mDefaultCheckFrameColor = checkBoxTa.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, mDefaultCheckFrameColor);


            //更换drawable钩的颜色
            if (checkBoxTa.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick))
                mDefaultCheckTickColor = checkBoxTa.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, mDefaultCheckTickColor);
            checkBoxTa.recycle();
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
        }
    }

    @Deprecated
    public void showDrawableSize() { }

    public boolean isShowSysCheckBox() {
        return mShowSysCheckBox;
    }

    public void allowLoadAnimWithoutFocus(boolean allow) {
        mAllowLoadAnimWithoutFocus = allow;
    }

    /**
     * Widened by allowLoadAnimWithoutFocus; setChecked uses this to decide whether to load
     * animations, and every other caller sees the same widened value.
     */
    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    /**
     * Sets the accessibility state text on API 30 and up, where setStateDescription exists: 10
     * uses the framework checked string, 20 the R part-selected string, 30 the framework
     * not_checked string. Any other status leaves the description as it was.
     */
    public final void updateStateDescription(int status) {
        int res = -1;
        if (Build.VERSION.SDK_INT >= 30) {
            if (status == 10) {
                res = ScreenUtils.getIdentifier(getContext(), "checked", "string", "android");
            } else if (status == 20) {
                res = R.string.torviria_checkbox_accessibility_part_rom13_0;
            } else if (status == 30) {
                res = ScreenUtils.getIdentifier(getContext(), "not_checked", "string", "android");
            }

            if (res != -1) {
                this.setStateDescription(getContext().getResources().getString(res));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // In vector mode with system colour followed and no custom button drawable, reloads the
        // default colours and text colour from resources so they match the new configuration, then
        // re-applies the system colour.
        if (!mShowSysCheckBox && mFollowSystemColor && !mHasCustomBtnDrawable) {
            if (mShouldRefreshDefaultResOnConfigChanged) {
                resetDefaultColor(mContext, true, true, true, true);
            }
            VThemeIconUtils.applySystemColor(mContext, true, this, 0);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // 部分选时添加全选操作，全选时设置状态描述
        if (mCurrentCheckMultiStatus == 20) {
            // The select-all label is looked up by name from the framework strings at each call;
            // status 30 adds neither an action nor a state text.
            int compatSelectAllResId = ScreenUtils.getIdentifier(mContext, "selectAll", "string", "android");
            AccessibilityNodeInfo.AccessibilityAction action = new AccessibilityNodeInfo.AccessibilityAction(16, ResUtils.getString(compatSelectAllResId, mContext));
            info.addAction(action);
        } else if (mCurrentCheckMultiStatus == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                info.setStateDescription(ResUtils.getString(R.string.torviria_checkbox_accessibility_all_selected_rom13_0, mContext));
            }
        }
    }

    /**
     * The superclass constructor can call setChecked before this class assigns mContext and
     * mCurrentStyleId; the checks below skip animation loading then, and also while the box is
     * disabled or its window is unfocused.
     */
    @Override
    public void setChecked(boolean checked) {
        // 执行动画加载动作
        if (mContext != null && mCurrentStyleId != 0
                && isEnabled() && hasWindowFocus()) {
            loadAnimResources();
        }
        // Maps the checked flag to a multi-status: 10 means all, 20 means
        // part, 30 means none. A type's unchecked or checked side stands for whichever two
        // statuses that type covers. Unknown types fall back to 30. This also writes
        // mCurrentCheckMultiStatus.
        int checkStatus = 30;
        switch (mCurrentTypeId) {
            case TYPE_ALL_NONE:
            case TYPE_ALL_NONE_DIALOG:
            case TYPE_ALL_NONE_PICTURE:
                checkStatus = checked ? 10 : 30;
                break;
            case TYPE_ALL_PART:
            case TYPE_ALL_PART_PICTURE:
                checkStatus = checked ? 10 : 20;
                break;
            case TYPE_PART_NONE:
            case TYPE_PART_NONE_PICTURE:
                checkStatus = checked ? 20 : 30;
                break;
        }
        // Example: TYPE_PART_NONE with checked true stores 20, and TYPE_ALL_PART with checked
        // false also stores 20.
        mCurrentCheckMultiStatus = checkStatus;
        updateStateDescription(checkStatus);
        if (CHECKBOX_DEBUG) {
            Logger.debug(TAG, "setChecked:" + checked + " type:" + mCurrentTypeId + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus + " mCurrentCheckFrameColor:" + mCurrentCheckFrameColor + "  mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultCheckFrameColor));
        }
        // The superclass call comes last, so the status and description are already updated when
        // it applies the new checked state.
        super.setChecked(checked);
    }

    public int getCurrentTypeId() {
        // Reports -1 in system mode, where the type only selects a platform drawable.
        return mShowSysCheckBox ? -1 : mCurrentTypeId;
    }

    /**
     * Returns the given colour unchanged; the colour callbacks pass their frame colour through it,
     * and the Rom14 callbacks treat a result of -1 as no override.
     */
    public int getCurrentCheckFrameColor(int defaultColor) {
        return defaultColor;
    }

    @Override
    public void setMyDynamicColor() {
        // Dynamic palette: background and tick become 0, fully transparent, and the frame becomes
        // VThemeIconUtils.systemColor. The drawables are re-tinted only when one compared colour
        // differs.
        int dynamicColor = VThemeIconUtils.systemColor;
        if (mCurrentCheckBackgroundColor != 0 || mCurrentCheckFrameColor != dynamicColor || mDefaultCheckTickColor != 0) {
            mCurrentCheckBackgroundColor = 0;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(dynamicColor);
            mCurrentCheckTickColor = 0;
            refreshCheckDrawables();
        }
        logCheckState("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Same colours as setMyDynamicColor; the night variant applies nothing different here.
        int dynamicColor = VThemeIconUtils.systemColor;
        if (mCurrentCheckBackgroundColor != 0 || mCurrentCheckFrameColor != dynamicColor || mDefaultCheckTickColor != 0) {
            mCurrentCheckBackgroundColor = 0;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(dynamicColor);
            mCurrentCheckTickColor = 0;
            refreshCheckDrawables();
        }
        logCheckState("setMyDynamicColorNightMode");
    }

    @Override
    public void setSystemColorRom13AndLess(float mode) {
        // Refreshes VThemeIconUtils.systemColor first, then uses it as the background only when it
        // differs from the current one; the frame returns to its default and the tick is left as
        // it is.
        VThemeIconUtils.updateSystemColor();
        int systemColor = VThemeIconUtils.systemColor;
        if (mCurrentCheckBackgroundColor != systemColor) {
            mCurrentCheckBackgroundColor = systemColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
            refreshCheckDrawables();
        }
        logCheckState("setSystemColorRom13AndLess");
    }

    /**
     * 设置视图背景色为系统色
     * @param color 颜色组（主色，辅色，背景色）
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        // Entry 2 of the colour group, the background colour per the Javadoc, becomes the checkbox
        // background and the tick returns to its default. getCurrentCheckFrameColor(-1) returns -1
        // as written, so the frame takes mDefaultCheckFrameColor.
        int systemColor = color[2];
        if (mCurrentCheckBackgroundColor != systemColor || mCurrentCheckFrameColor != getCurrentCheckFrameColor(mDefaultCheckFrameColor)
                || mCurrentCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = systemColor;
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            int dynamicColor = getCurrentCheckFrameColor(-1);
            if (dynamicColor != -1) {
                mCurrentCheckFrameColor = dynamicColor;
            } else {
                mCurrentCheckFrameColor = mDefaultCheckFrameColor;
            }
            refreshCheckDrawables();
        }
        logCheckState("setSystemColorByDayModeRom14:");
    }

    /**
     * 设置视图背景色为系统色
     * @param color 颜色组（主色，辅色，背景色）
     */
    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        // Same as the day variant, except the group's background colour is converted through
        // VThemeIconUtils.toNightColor first.
        int systemColor = VThemeIconUtils.toNightColor(color[2]);
        if (mCurrentCheckBackgroundColor != systemColor || mCurrentCheckFrameColor != getCurrentCheckFrameColor(mDefaultCheckFrameColor)
                || mCurrentCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = systemColor;
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            int dynamicColor = getCurrentCheckFrameColor(-1);
            if (dynamicColor != -1) {
                mCurrentCheckFrameColor = dynamicColor;
            } else {
                mCurrentCheckFrameColor = mDefaultCheckFrameColor;
            }
            refreshCheckDrawables();
        }
        logCheckState("setSystemColorNightModeRom14");
    }

    /**
     * 恢复视图本身的色板色，不跟随任何系统色
     */
    @Override
    public void setViewDefaultColor() {
        // Restores all three current colours to the defaults, re-tinting only when one of them
        // differs.
        int dynamicColor = mDefaultCheckBackgroundColor;
        if (mCurrentCheckBackgroundColor != dynamicColor || mCurrentCheckFrameColor != mDefaultCheckFrameColor || mCurrentCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = dynamicColor;
            dynamicColor = mDefaultCheckFrameColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(dynamicColor);
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            refreshCheckDrawables();
        }
        logCheckState("setViewDefaultColor");
    }

    /**
     * Logs the colour state only when debug logging was enabled at class load.
     */
    public final void logCheckState(String tag) {
        if (CHECKBOX_DEBUG) {
            Logger.debug(TAG, tag + " mCurrentCheckBackgroundColor:" + mCurrentCheckBackgroundColor + " mDefaultCheckBackgroundColor:" + mDefaultCheckBackgroundColor + " mCurrentCheckFrameColor:" + mCurrentCheckFrameColor + " mDefaultCheckFrameColor:" + mDefaultCheckFrameColor + " mCurrentCheckTickColor:" + mCurrentCheckTickColor + " mDefaultCheckTickColor:" + mDefaultCheckTickColor+ " mFollowSystemColor:" + mFollowSystemColor + " text:" + getText() + " hash:" + hashCode() + " typeId:" + mCurrentTypeId);
        }
    }

     /**
      * Re-resolves the selected default colours from stored resource ids through mContext; the
      * context argument only feeds the debug log. Background falls back to the system primary
      * colour, frame and tick to the palette colours, and isResetText resets the text colour.
      * Current colours are not touched here; the method ends by handing this view to
      * VThemeIconUtils.applySystemColor.
      */
     public void resetDefaultColor(Context context, boolean isResetBg, boolean isResetFrame, boolean isResetTick, boolean isResetText) {
        if (CHECKBOX_DEBUG && Build.VERSION.SDK_INT >= 30) {
            Logger.debug(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (isResetBg) {
            //设置背景图色板
            if (mDefaultCheckBackgroundColorResId != 0) {//使用xml中设置的颜色资源
                mDefaultCheckBackgroundColor = ResUtils.getColor(mDefaultCheckBackgroundColorResId, mContext);
            } else {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getSystemPrimaryColor(mContext);
            }
        }
        if (isResetFrame) {
            //设置Frame色板
            if (mDefaultCheckFrameColorResId != 0) {//使用xml中设置的颜色资源
                mDefaultCheckFrameColor = ResUtils.getColor(mDefaultCheckFrameColorResId, mContext);
            } else {
                mDefaultCheckFrameColor = ResUtils.getColor(R.color.torviria_selection_checkbox_frame_color_rom13_5, mContext);
            }
        }
        if (isResetTick) {
            //设置Tick色板
            if (mDefaultCheckTickColorResId != 0) {//使用xml中设置的颜色资源
                mDefaultCheckTickColor = ResUtils.getColor(mDefaultCheckTickColorResId, mContext);
            } else {
                mDefaultCheckTickColor = ResUtils.getColor(R.color.torviria_selection_checkbox_tick_color_rom13_5, mContext);
            }
        }
         if (isResetText) {
            setTextColor(ResUtils.getColor(R.color.torviria_selection_text_color_rom13_5, mContext));
        }

        //刷新颜色而已
        VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
    }

    /**
     * 设置是否主动设置checkbox跟随系统颜色
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // The state is logged before the change; in system mode the flag is not stored.
        logCheckState("setFollowSystemColor");
        if (!mShowSysCheckBox) {
            this.mFollowSystemColor = followSystemColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
        }
    }

    /**
     * 设置是否允许CheckBox随系统字号大小变化而变化，如不跟随系统字号，可调用方传入true。
     */
    public void fixedFont(boolean isFixedFont) {
        this.mIsFontLimit = isFixedFont;
    }

    public void setFontLimit(int fontLimit) {
        this.mFontLimit = fontLimit;
    }

    /**
     * The colour setters change only the default colours and then call applySystemColor; the tint
     * methods read the mCurrent* colours, which the colour callbacks set. Each setter does nothing
     * in system mode.
     */
    public void setCheckBackgroundAndFrameColor(int backgroundColor, int frameColor) {
        logCheckState("setCheckBackgroundAndFrameColor");
        if (!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = backgroundColor;
            mDefaultCheckFrameColor = frameColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
        }
    }

    public void setCheckBackgroundAndTickColor(int backgroundColor, int tickColor) {
        logCheckState("setCheckBackgroundAndTickColor");
        if (!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = backgroundColor;
            mDefaultCheckTickColor = tickColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
        }
    }

    public void setCheckBackgroundColor(int backgroundColor) {
        logCheckState("setCheckBackgroundColor");
        if (!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = backgroundColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
        }
    }

    public void setCheckBackgroundFrameTickColor(int backgroundColor, int frameColor, int tickColor) {
        logCheckState("setCheckBackgroundFrameTickColor");
        if (!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = backgroundColor;
            mDefaultCheckFrameColor = frameColor;
            mDefaultCheckTickColor = tickColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
        }
    }


    public void setCheckFrameColor(int frameColor) {
        if (!mShowSysCheckBox) {
            mDefaultCheckFrameColor = frameColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
        }
    }

    public void setCheckTickColor(int tickColor) {
        if (!mShowSysCheckBox) {
            mDefaultCheckTickColor = tickColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, VCheckBox.this, 0);
        }
    }

    /**
     * @param checkStatus 10 全选，20 部分选，30 未选
     */
    public boolean setCheckMultiStatus(int checkStatus) {
        // Returns false at once for the current status. Otherwise the new status is stored first,
        // then the checked flag is set for the current type, switching to a type that can show the
        // requested pair when needed. The setChecked calls recompute mCurrentCheckMultiStatus from
        // the new type.
        final int oldStatus = mCurrentCheckMultiStatus;
        boolean crossFlag = (checkStatus == oldStatus);
        boolean callback = false;
        if (crossFlag) {
            if (CHECKBOX_DEBUG) {
                Logger.debug(TAG,
                        "setCheckMultiStatus checkStatus:" + checkStatus + " mCurrentCheckMultiStatus:" + mCurrentCheckMultiStatus);
            }
            return false;
        } else {
            mCurrentCheckMultiStatus = checkStatus;
        }
        // From here on toggle() does nothing, so clicks no longer flip the box and the status is
        // driven through this method.
        mSkipToggle = true;
        updateStateDescription(checkStatus);
        if (CHECKBOX_DEBUG) {
            Logger.debug(TAG, "setCheckMultiStatus mCurrentTypeId:" + mCurrentTypeId + " ischeck:" + isChecked() + " checkStatus:" + checkStatus);
        }
        switch (mCurrentTypeId) {
            case TYPE_ALL_NONE:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        break;
                    }
                    if (checkStatus == 20) {
                        // Checked all to part: TYPE_ALL_NONE cannot show part, so the condition,
                        // true inside this case, switches to TYPE_ALL_PART, where unchecked maps
                        // to 20.
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_ALL_PART : TYPE_ALL_NONE);
                        setChecked(false);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 30) {
                        setChecked(false);
                        callback = true;
                        break;
                    }
                } else {
                    if (checkStatus == 10) {
                        setChecked(true);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 20) {
                        // Unchecked none to part: switches to TYPE_PART_NONE, where checked maps
                        // to 20.
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_PART_NONE : TYPE_ALL_NONE);
                        setChecked(true);
                        callback = true;
                        break;
                    }
                }
                break;
            case TYPE_ALL_PART:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        break;
                    }
                    if (checkStatus == 20) {
                        setChecked(false);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 30) {
                        // Checked all to none: TYPE_ALL_PART has no none state, so it switches to
                        // TYPE_ALL_NONE and unchecks to reach 30.
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_ALL_NONE : TYPE_PART_NONE);
                        setChecked(false);
                        callback = true;
                        break;
                    }
                } else {
                    if (checkStatus == 10) {
                        setChecked(true);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 20) {
                        break;
                    }
                    if (checkStatus == 30) {
                        // Part to none: after switching to TYPE_PART_NONE the box is still
                        // unchecked, and CompoundButton.setChecked does nothing for an unchanged
                        // value, so checking then unchecking gives the superclass a real change;
                        // the final call maps unchecked to 30.
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_PART_NONE : TYPE_ALL_NONE);
                        setChecked(true);
                        setChecked(false);
                        callback = true;
                        break;
                    }
                }
                break;
            case TYPE_PART_NONE:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        // Part to all: switches to TYPE_ALL_PART and passes through unchecked, so
                        // the final setChecked(true) is a real change and maps to 10.
                        changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
                        setChecked(false);
                        setChecked(true);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 30) {
                        setChecked(false);
                        callback = true;
                        break;
                    }
                } else {
                    if (checkStatus == 10) {
                        // None to all: TYPE_PART_NONE has no all state, so it switches to
                        // TYPE_ALL_NONE and checks to reach 10.
                        changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
                        setChecked(true);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 20) {
                        setChecked(true);
                        callback = true;
                        break;
                    }
                }
                break;
            case TYPE_ALL_NONE_PICTURE:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        break;
                    }
                    if (checkStatus == 20) {
                        // The picture types make the same moves as their plain counterparts,
                        // switching between picture variants.
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE_PICTURE ? TYPE_ALL_PART_PICTURE
                                : TYPE_ALL_NONE_PICTURE);
                        setChecked(false);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 30) {
                        setChecked(false);
                        callback = true;
                        break;
                    }
                } else {
                    if (checkStatus == 10) {
                        setChecked(true);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 20) {
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE_PICTURE ? TYPE_PART_NONE_PICTURE : TYPE_ALL_NONE_PICTURE);
                        setChecked(true);
                        callback = true;
                        break;
                    }
                }
                break;
            case TYPE_ALL_PART_PICTURE:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        break;
                    }
                    if (checkStatus == 20) {
                        setChecked(false);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 30) {
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART_PICTURE ? TYPE_ALL_NONE_PICTURE
                                : TYPE_PART_NONE_PICTURE);
                        setChecked(false);
                        callback = true;
                        break;
                    }
                } else {
                    if (checkStatus == 10) {
                        setChecked(true);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 20) {
                        break;
                    }
                    if (checkStatus == 30) {
                        // Inside this case the condition is true, so the type becomes
                        // TYPE_PART_NONE_PICTURE before the check-then-uncheck pair.
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART_PICTURE ? TYPE_PART_NONE_PICTURE : TYPE_PART_NONE);
                        setChecked(true);
                        setChecked(false);
                        callback = true;
                        break;
                    }
                }
                break;
            case TYPE_PART_NONE_PICTURE:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        // Inside this case the comparison with TYPE_PART_NONE is false, so the
                        // type becomes TYPE_ALL_PART_PICTURE.
                        changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
                        setChecked(false);
                        setChecked(true);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 30) {
                        setChecked(false);
                        callback = true;
                        break;
                    }
                } else {
                    if (checkStatus == 10) {
                        // For the same reason this switches to TYPE_ALL_NONE_PICTURE, where
                        // checked maps to 10.
                        changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
                        setChecked(true);
                        callback = true;
                        break;
                    }
                    if (checkStatus == 20) {
                        setChecked(true);
                        callback = true;
                        break;
                    }
                }
                break;
            case TYPE_ALL_NONE_DIALOG:
                // The dialog type only moves between none and all; a request for part changes no
                // check state and returns false.
                if ((checkStatus == 10 && !isChecked()) || (checkStatus == 30 && isChecked())) {
                    setChecked(checkStatus == 10);
                    callback = true;
                }
                break;
        }
        // The listener is told only when a check change was made, and receives the status
        // recomputed by setChecked.
        if (mOnCheckedMultiStatusChangeListener != null && callback) {
            mOnCheckedMultiStatusChangeListener.onStatusChanged(VCheckBox.this, mCurrentCheckMultiStatus);
        }
        return callback;
    }

    /**
     * Registering a listener also turns toggle() off, so taps no longer flip the box.
     */
    public void setCheckMultiStatusChangeListener(OnCheckedMultiStatusChangeListener checkMultiStatusChangeListener) {
        mSkipToggle = true;
        mOnCheckedMultiStatusChangeListener = checkMultiStatusChangeListener;
    }

    /**
     * 配置变化时是否重新读取默认颜色资源，默认为true
     * @param shouldRefreshDefaultResOnConfigChanged
     */
    public void setShouldRefreshDefaultResOnConfigChanged(boolean shouldRefreshDefaultResOnConfigChanged) {
        mShouldRefreshDefaultResOnConfigChanged = shouldRefreshDefaultResOnConfigChanged;
    }

    /**
     * flags is indexed by the *_INDEX constants: 0 is the background, 1 is the frame, 2 is the
     * tick, 3 is the tick stroke or second tick depending on DeviceUtils2.isVendorRom, and 4 is the optional mask.
     * Arrays need at least four entries. The mask entry is read only when there are exactly five.
     */
    public final void applyNormalTints(Drawable drawable, boolean[] flags) {
        if (flags == null)
            return;
        // Collects path-name to colour entries that DrawableUtils.applyColorMap then applies; null
        // flags tint nothing.
        HashMap<String, Integer> pathTintMap = new HashMap<>();

        if (flags[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
        }

        if (flags[FRAME_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
        }

        if (flags[TICK_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
        }

        // Index 3 is shared between paths: the stroke tick or the second tick path, chosen by
        // DeviceUtils2.isVendorRom.
        if (!DeviceUtils2.isVendorRom(mContext)) {
            if (flags[TICK_STROKE_PATH_TARGET_NAME_INDEX]) {
                pathTintMap.put(TICK_STROKE_PATH_TARGET_NAME, mCurrentCheckTickColor);
            }
        } else {
            if (flags[TICK_PATH_TARGET_NAME_1_INDEX]) {
                pathTintMap.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
            }
        }

        // 透明遮罩
        if (isAccessibilityHighTextEnable && flags.length == 5) {
            // The mask path gets colour 0, fully transparent, only with the high-text flag and a
            // five-entry array.
            if (flags[MASK_PATH_NAME_INDEX]) {
                pathTintMap.put(MASK_PATH_NAME, 0);
            }
        }
        DrawableUtils.applyColorMap(drawable, pathTintMap, 0);
        pathTintMap.clear();
    }

    /**
     * Same flag layout as applyNormalTints but with no null check, so callers must pass non-null
     * flags. Here index 3 tints the frame stroke with the frame colour on non-vendor devices, and
     * the map goes to DrawableUtils.applyStrokeColorMap.
     */
    public final void applyStaticTints(Drawable drawable, boolean[] flags) {
        HashMap<String, Integer> pathTintMap = new HashMap<>();
        if (flags[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
        }

        if (flags[FRAME_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
        }

        if (flags[TICK_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
        }

        if (!DeviceUtils2.isVendorRom(mContext)) {
            if (flags[FRAME_STOKE_PATH_TARGET_NAME_INDEX]) {
                pathTintMap.put(FRAME_STROKE_PATH_TARGET_NAME, mCurrentCheckFrameColor);
            }
        } else {
            if (flags[TICK_PATH_TARGET_NAME_1_INDEX]) {
                pathTintMap.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
            }
        }

        // 透明遮罩
        if (isAccessibilityHighTextEnable && flags.length == 5) {
            if (flags[MASK_PATH_NAME_INDEX]) {
                pathTintMap.put(MASK_PATH_NAME, 0);
            }
        }

        DrawableUtils.applyStrokeColorMap(drawable, pathTintMap, 0);
        pathTintMap.clear();
    }

    /**
     * Reads only flags 0 to 2, so three entries suffice. Each path gets a colour pair for
     * DrawableUtils.applyPairColorMap: the background path pairs background with frame, the frame
     * path the reverse, and the tick path the tick colour twice.
     */
    public final void applyPairTints(Drawable drawable, boolean[] flags) {
        HashMap<String, Pair<Integer, Integer>> pathTintMap = new HashMap<>();

        if (flags[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(BACKGROUND_PATH_TARGET_NAME, new Pair<>(mCurrentCheckBackgroundColor, mCurrentCheckFrameColor));
        }

        if (flags[FRAME_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(FRAME_PATH_TARGET_NAME, new Pair<>(mCurrentCheckFrameColor, mCurrentCheckBackgroundColor));
        }

        if (flags[TICK_PATH_TARGET_NAME_INDEX]) {
            pathTintMap.put(TICK_PATH_TARGET_NAME, new Pair<>(mCurrentCheckTickColor, mCurrentCheckTickColor));
        }
        DrawableUtils.applyPairColorMap(drawable, pathTintMap);
        pathTintMap.clear();
    }

    /**
     * The first two arrays tint mCheckOnAnim, with single colours and then pairs, and the last two
     * do the same for mCheckOffAnim. A null array or unloaded animation is skipped, so before
     * loadAnimResources this tints nothing.
     */
    public final void applyAnimPathTints(boolean[] checkOnTargetNames, boolean[] checkOffTargetNames,
            boolean[] unCheckOnTargetNames, boolean[] unCheckOffTargetNames) {
        if (checkOnTargetNames != null && mCheckOnAnim != null) {
            applyNormalTints(mCheckOnAnim, checkOnTargetNames);
        }
        if (checkOffTargetNames != null && mCheckOnAnim != null) {
            applyPairTints(mCheckOnAnim, checkOffTargetNames);
        }
        if (unCheckOnTargetNames != null && mCheckOffAnim != null) {
            applyNormalTints(mCheckOffAnim, unCheckOnTargetNames);
        }
        if (unCheckOffTargetNames != null && mCheckOffAnim != null) {
            applyPairTints(mCheckOffAnim, unCheckOffTargetNames);
        }
    }

    /**
     * Vector mode only, since mDrawableRes is null otherwise. Tints the enabled and disabled
     * static icons with the same flags, tints any loaded animations, then builds and installs a
     * new selector; the disabled icons must exist whenever the enabled ones do, as both are tinted
     * under one check.
     */
    public final void refreshCheckDrawables() {
        if (!mShowSysCheckBox) {
            final boolean[] checkOnTargetNames = mDrawableRes.getEnabledFlags()[mCurrentTypeId];
            final boolean[] checkoffTargetNames = mDrawableRes.getSelectedFlags()[mCurrentTypeId];

            if (checkOnTargetNames != null && mCheckOnNormal != null) {
                applyStaticTints(mCheckOnNormal, checkOnTargetNames);
                applyStaticTints(mCheckOnDisable, checkOnTargetNames);
            }

            if (checkoffTargetNames != null && mCheckOffNormal != null) {
                applyStaticTints(mCheckOffNormal, checkoffTargetNames);
                applyStaticTints(mCheckOffDisable, checkoffTargetNames);
            }

            applyAnimPathTints(mDrawableRes.getPressedFlags()[mCurrentTypeId], mDrawableRes.getHoverFlags()[mCurrentTypeId],
                    mDrawableRes.getCheckedFlags()[mCurrentTypeId], mDrawableRes.getDisabledFlags()[mCurrentTypeId]);
            // A fresh selector replaces the installed one on every call, so the transitions added
            // by loadAnimResources survive only because the current animations are passed in here.
            setCheckDrawable(mCheckOnNormal, mCheckOffNormal, mCheckOnDisable, mCheckOffDisable, mCheckOnAnim, mCheckOffAnim);
        }
    }

    /**
     * Builds the enabled on and off vector icons from columns 0 and 1 of the current type's
     * resource row and derives each disabled icon from its enabled one. Needs vector mode, where
     * mDrawableRes is set; it neither tints nor installs them.
     */
    public final void updateCheckDrawables() {
        int[] ids = mDrawableRes.getIconResIds()[mCurrentTypeId];
        VectorDrawable checkOnNormal = DrawableUtils.createVectorDrawable(mContext, mCurrentStyleId, ids[
                NORMAL_ON_RES_INDEX]);
        mCheckOnNormal = checkOnNormal;
        mCheckOnDisable = DrawableUtils.createDisabledDrawable(checkOnNormal);

        VectorDrawable checkOffNormal = DrawableUtils.createVectorDrawable(mContext, mCurrentStyleId, ids[
                NORMAL_OFF_RES_INDEX]);
        mCheckOffNormal = checkOffNormal;
        mCheckOffDisable = DrawableUtils.createDisabledDrawable(checkOffNormal);
    }

    /**
     * @return 获取checkbox状态值，10表示全选状态；20表示部分选择状态；30表示未选状态
     */
    public int getCurrentCheckMultiStatus() {
        return mCurrentCheckMultiStatus;
    }

    /**
     * Builds the selector only when all four static drawables are non-null; otherwise the current
     * button drawable stays. Animations are added only as a pair, off first, because
     * CreateAnimatedSelector plays index 0 from checked to unchecked. The button tint list is
     * cleared, and the background too unless a custom one was set.
     */
    @SuppressLint("RestrictedApi")
    public void setCheckDrawable(Drawable checkOnNormal, Drawable checkOffNormal, Drawable checkOnDisable, Drawable checkOffDisable,
            Drawable checkOnAnim, Drawable checkOffAnim) {
        AnimatedStateListDrawable drawable = null;
        ArrayList<Drawable> normalArray = new ArrayList<>();
        ArrayList<Drawable> animArray = new ArrayList<>();
        if (checkOffAnim != null && checkOnAnim != null) {
            animArray.add(checkOffAnim);
            animArray.add(checkOnAnim);
        }
        if (checkOnNormal != null && checkOffNormal != null && checkOnDisable != null && checkOffDisable != null) {
            normalArray.add(checkOnNormal);
            normalArray.add(checkOffNormal);
            normalArray.add(checkOnDisable);
            normalArray.add(checkOffDisable);
            if (animArray.isEmpty()) {
                drawable = CreateAnimatedSelector(normalArray, null);
            } else {
                drawable = CreateAnimatedSelector(normalArray, animArray);
            }
        }
        if (drawable != null) {
            setButtonDrawable(drawable);
            setButtonTintList(null);
            if (!mHasCustomBackground) {
                setBackground(null);
            }
            mCurrentDrawable = drawable;
        }
        normalArray.clear();
        animArray.clear();
    }

    public void disableAccessibilityNodeInfo(boolean mDisableAccessibility) {
        this.mDisableAccessibility = mDisableAccessibility;
    }

    /**
     * Marks the button drawable as custom when non-null, which turns off custom measuring and the
     * system-colour re-apply on visibility and configuration changes.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = drawable != null;
    }

    /**
     * Same as above, with the custom flag given explicitly instead of derived from null.
     */
    public void setVButtonDrawable(Drawable drawable, boolean hasCustomBtnDrawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = hasCustomBtnDrawable;
    }

    /**
     * Records whether the background is custom so setCheckDrawable leaves it in place.
     */
    public void setVBackgroundDrawable(Drawable drawable, boolean hasCustomBackground) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = hasCustomBackground;
    }

    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = drawable != null;
    }

    /**
     * Skips the superclass toggle once mSkipToggle is set.
     */
    @Override
    public void toggle() {
        if (!mSkipToggle)
            super.toggle();
    }
}
