/*
 * A TextView that rescales every requested text size through FontSizeLimitUtils.resetTextSize at
 * the current font limited level, and hands auto-sizing to an AutoSizeHelper. setTextSize and the
 * two auto-size setters keep the raw values they were given, so setFontLimitedLevel can replay
 * them whenever the level changes. onMeasure records the last measure specs, which relayoutView
 * and forceLayoutImmeditily reuse to redo layout outside the normal pass. Hidden TextView members
 * (mMarquee, startMarquee, stopMarquee, mLayout) are reached by reflection to track the marquee,
 * to start or stop it, and to swap in the layout returned by createWrapperLayout. A line that is
 * truncated in marquee mode is reported as selected, which changes its fading edge and how its
 * text colors are applied.
 */
package androidx.appcompat.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.AutoSizeableTextView;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import app.collapse.CollapsingTextLayout;
import app.collapse.CollapsingUtils;
import app.font.FontSizeLimitUtils;
import app.ui.LayoutRequestRunnable;

import text.StringUtils;

import widget.AutoSizeHelper;
import widget.OnTextChangedListener;

import util.ObjectUtils;

import com.torviria.core.utils.ReflectUtils;

@SuppressLint("RestrictedApi")
public class BeltaViaLimitedTextView extends TextView implements AutoSizeableTextView {
    private static final String TAG = "BeltaViaLimitedTextView";
    private Method canMarqueeMethodLimitedView;
    private boolean hasCheckStartMethod;
    private boolean hasCheckStopMethod;
    private Method isMarqueeRunningMethod;
    private boolean mBringIntoView;
    /**
     * Last ellipsis width passed to makeNewLayout; on API 35 and up it joins mWantWidth,
     * mBringIntoView and mDrawingBounds as the key that decides whether a layout rebuild can be
     * skipped.
     */
    private int mEellipsisWidth;
    /**
     * Cached value of TextView's private mMarquee field; once found it is kept, so draw reads this
     * field directly after getMarqueeObj has filled it.
     */
    private Object mMarqueeObjLimitedView;
    private Method marqueeStartMethod;
    private Method marqueeStopMethod;
    /**
     * Text size exactly as last requested, before level limiting, in the unit held by fontUnit;
     * getTextSize and setFontLimitedLevel read it.
     */
    private float originalFontSizeLimited;
    private CollapsingTextLayout wrapperLayout;
    /**
     * The three auto-size fields below hold the raw arguments of the last accepted uniform
     * configuration, and -1 means none was given; the getters return these and not the limited
     * sizes.
     */
    private int mAutoSizeMinTextSize = -1;
    private int mAutoSizeMaxTextSize = -1;
    private int mAutoSizeStepGranularity = -1;
    private int mAutoFontUnit = 0;
    private int[] mAutoPresetSizes = null;
    private int fontUnit = 0;
    /**
     * Starts at -1; any other value passed to setFontLimitedLevel counts as a change and triggers
     * a replay of all stored sizes.
     */
    private int mFontLimitedLevel = -1;
    private RectF mDrawingBounds = new RectF(-1.0f, -1.0f, -1.0f, -1.0f);
    private int mWantWidth;
    /**
     * Integer.MIN_VALUE means the view has not been measured yet; relayoutView reads both spec
     * fields by these exact names through reflection, so renaming them silently disables it.
     */
    private int mOldWidthMeasureSpec = Integer.MIN_VALUE;
    private int mOldHeightMeasureSpec = Integer.MIN_VALUE;
    /**
     * Field initializers run only after the TextView constructor returns, so overrides it calls
     * (onTextChanged, setTextSize, onLayout) see mTextHelper as null; that is why each of them
     * checks for null.
     */
    private AutoSizeHelper mTextHelper = new AutoSizeHelper(this);
    private OnTextChangedListener mOnTextChangedListener = null;

    public BeltaViaLimitedTextView(Context context) {
        this(context, null);
    }

    /** Re-measures and re-lays out the view with its last measure specs, if it has any. */
    public static void relayoutView(View view) {
        Object widthSpecValue = ReflectUtils.getField(view, "mOldWidthMeasureSpec");
        Object heightSpecValue = ReflectUtils.getField(view, "mOldHeightMeasureSpec");
        int widthSpec = ObjectUtils.toInt(Integer.MIN_VALUE, widthSpecValue);
        int heightSpec = ObjectUtils.toInt(Integer.MIN_VALUE, heightSpecValue);
        if (heightSpec != Integer.MIN_VALUE && widthSpec != Integer.MIN_VALUE) {
            // forceLayout makes the measure below run even when the specs match the last pass.
            view.forceLayout();
            view.measure(widthSpec, heightSpec);
            int left = view.getLeft();
            int top = view.getTop();
            int right = view.getRight();
            int bottom = view.getBottom();
            // Laying out one pixel to the right and then back at the real bounds means the frame
            // really changes during the first call, so layout does not treat the bounds as
            // unchanged; the view ends at its old position.
            view.layout(left + 1, top, right, bottom);
            view.layout(left, top, right, bottom);
            view.postInvalidate();
        }
    }

    /**
     * Lazily fetches TextView's private marquee object; while the field is null or cannot be read,
     * the lookup is tried again on each call.
     */
    private Object getMarqueeObj() {
        if (this.mMarqueeObjLimitedView == null) {
            this.mMarqueeObjLimitedView = ReflectUtils.getField(this, "mMarquee");
        }
        return this.mMarqueeObjLimitedView;
    }

    /**
     * Sets the colors straight through TextView, so this path does not repeat the truncation check
     * in the setTextColor override.
     */
    private void setTextColorInternal(ColorStateList colorStateList) {
        ViewUtils.getColorForState(android.R.attr.state_selected, colorStateList);
        super.setTextColor(colorStateList);
    }

    /**
     * Hook for subclasses: a non-null result replaces the layout TextView has just built (see
     * makeNewLayout); returning null here keeps TextView's own layout.
     */
    public CollapsingTextLayout createWrapperLayout(Layout layout, BoringLayout.Metrics metrics, BoringLayout.Metrics metrics2) {
        return null;
    }

    @Override // android.view.View
    public void draw(Canvas canvas) {
        boolean running;
        // After TextView has drawn, the horizontal fading edge is turned on only while the marquee
        // reports it is running, so a still marquee line shows no fade.
        super.draw(canvas);
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE && getMarqueeObj() != null) {
            // The isRunning method is looked up once on the marquee object and reused on later
            // frames.
            if (this.isMarqueeRunningMethod == null) {
                this.isMarqueeRunningMethod = ReflectUtils.getMethod(this.mMarqueeObjLimitedView, "isRunning", new Class[0]);
            }
            running = ObjectUtils.toBoolean(ReflectUtils.invoke(this.mMarqueeObjLimitedView, this.isMarqueeRunningMethod, new Object[0]), false);
        } else {
            running = false;
        }
        if (running) {
            setHorizontalFadingEdgeEnabled(true);
        } else {
            setHorizontalFadingEdgeEnabled(false);
        }
        if (CollapsingUtils.debugEnabled) {
            Logger.debug(TAG, "draw:  ");
        }
    }

    /**
     * True only in MARQUEE mode, with non-empty text and an existing layout, when the first line
     * is wider than the room inside the compound paddings.
     */
    public final boolean isTextTruncated() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        if (ObjectUtils.isEmpty(getText() + "")) {
            return false;
        }
        if (getLayout() == null) {
            return false;
        }
        int width = 0;
        // A max width that is unset (zero or less, or Integer.MAX_VALUE) falls back to the current
        // width, then to the measured width if the view has not been laid out yet.
        if (getMaxWidth() <= 0 || getMaxWidth() >= Integer.MAX_VALUE) {
            width = getWidth();
            int measuredWidth = getMeasuredWidth();
            if (width <= 0) {
                width = measuredWidth;
            }
        } else {
            width = getMaxWidth();
        }
        int compoundPaddingLeft = (width - getCompoundPaddingLeft()) - getCompoundPaddingRight();
        return compoundPaddingLeft <= 0 || !(getLayout().getLineWidth(0) <= ((float) compoundPaddingLeft));
    }

    /**
     * Acts only while attached and in the middle of a layout pass: it re-measures with the
     * recorded specs, relays out the parent and grandparent with their own recorded specs, and
     * then requests a normal layout.
     */
    public void forceLayoutImmeditily() {
        if (isAttachedToWindow()) {
            boolean isInLayout = isInLayout();
            boolean isLayoutRequested = isLayoutRequested();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("isLayoutRequested  = " + isLayoutRequested + ";");
            Logger.debug(TAG, StringUtils.appendField(new StringBuilder("isInLayout  = "), isInLayout, ";", stringBuffer, "forceLayoutImmeditily: ")
                    .append((Object) stringBuffer).toString());
            if (isInLayout) {
                forceLayout();
                measure(this.mOldWidthMeasureSpec, this.mOldHeightMeasureSpec);
                postInvalidate();
                if (getParent() instanceof View) {
                    relayoutView((View) getParent());
                }
                if (getParent().getParent() instanceof View) {
                    relayoutView((View) getParent().getParent());
                }
                requestLayout();
                // A LayoutRequestRunnable is also posted for the next animation frame, after the
                // current layout pass has ended.
                postOnAnimation(new LayoutRequestRunnable(this, 0));
            }
        }
    }

    /**
     * Returns -1 without a helper; unlike getAutoSizeBestSizeIndex, it does not check whether
     * auto-sizing is on.
     */
    public int getAutoBestSizeIndex() {
        AutoSizeHelper textHelper = this.mTextHelper;
        if (textHelper != null) {
            return textHelper.bestSizeIndex;
        }
        return -1;
    }

    /**
     * Returns 0 rather than -1 when auto-sizing is off.
     */
    public int getAutoSizeBestSizeIndex() {
        if (!isAutoSizeEnable()) {
            return 0;
        }
        return this.mTextHelper.bestSizeIndex;
    }

    @Override // android.widget.TextView, androidx.core.widget.AutoSizeableTextView
    public int getAutoSizeMaxTextSize() {
        return this.mAutoSizeMaxTextSize;
    }

    @Override // android.widget.TextView, androidx.core.widget.AutoSizeableTextView
    public int getAutoSizeMinTextSize() {
        return this.mAutoSizeMinTextSize;
    }

    @Override // android.widget.TextView, androidx.core.widget.AutoSizeableTextView
    public int getAutoSizeStepGranularity() {
        return this.mAutoSizeStepGranularity;
    }

    /**
     * Returns the helper's pixel sizes, or an empty array if there is no helper.
     */
    @Override // android.widget.TextView, androidx.core.widget.AutoSizeableTextView
    public int[] getAutoSizeTextAvailableSizes() {
        AutoSizeHelper textHelper = this.mTextHelper;
        if (textHelper != null) {
            return textHelper.availableSizes;
        }
        return new int[0];
    }

    @Override // android.widget.TextView, androidx.core.widget.AutoSizeableTextView
    @SuppressLint({"WrongConstant"})
    public int getAutoSizeTextType() {
        AutoSizeHelper textHelper = this.mTextHelper;
        if (textHelper != null) {
            return textHelper.autoSizeType;
        }
        return 0;
    }

    public int getFontLimitedLevel() {
        return this.mFontLimitedLevel;
    }

    /**
     * Returns the size TextView actually applied, in pixels, after level limiting or auto-sizing;
     * getTextSize instead returns the requested size.
     */
    @Deprecated
    public float getFontLimitedSize() {
        return super.getTextSize();
    }

    public int getFontUnit() {
        return this.fontUnit;
    }

    public int getOldHeightMeasureSpec() {
        return this.mOldHeightMeasureSpec;
    }

    public int getOldWidthMeasureSpec() {
        return this.mOldWidthMeasureSpec;
    }

    public float getOriginalFontSizeLimited() {
        return this.originalFontSizeLimited;
    }

    /**
     * Converts the unlimited requested size into pixels with the stored unit; for example 16 with
     * unit 2 (COMPLEX_UNIT_SP) on a 2.0 scaled density gives 32, whatever the level made of it.
     */
    @Override // android.widget.TextView
    public float getTextSize() {
        return TypedValue.applyDimension(this.fontUnit, getOriginalFontSizeLimited(), getResources().getDisplayMetrics());
    }

    @Override // android.widget.TextView
    public int getTextSizeUnit() {
        AutoSizeHelper textHelper = this.mTextHelper;
        if (textHelper != null && textHelper.autoSizeType != 0) {
            return this.mAutoFontUnit;
        }
        return this.fontUnit;
    }

    public boolean isAutoSizeEnable() {
        AutoSizeHelper textHelper = this.mTextHelper;
        if (textHelper == null || textHelper.autoSizeType == 0) {
            return false;
        }
        return true;
    }

    /**
     * True when auto-sizing is off; otherwise true only if the best index is the last available
     * size, for example index 2 of three sizes.
     */
    public boolean isAutoSizeUseMaxLevel() {
        if (this.mTextHelper != null && isAutoSizeEnable()) {
            return getAutoBestSizeIndex() == getAutoSizeTextAvailableSizes().length - 1;
        }
        return true;
    }

    @Override // android.view.View
    public boolean isSelected() {
        if (isTextTruncated()) {
            return true;
        }
        return super.isSelected();
    }

    @Override // android.widget.TextView
    public void makeNewLayout(int wantWidth, int hintWidth, BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        int sdkInt = Build.VERSION.SDK_INT;
        Field field = null;
        if (sdkInt >= 35) {
            // On the first call wrapperLayout is still null, so the layout is always built once
            // before the cache can match.
            if (this.wrapperLayout != null && getLayout() != null && (boring == null || this.mDrawingBounds.equals(boring.getDrawingBoundingBox())) && this.mWantWidth == wantWidth && this.mEellipsisWidth == ellipsisWidth && this.mBringIntoView == bringIntoView) {
                return;
            }
            if (boring != null) {
                // BoringLayout.Metrics.getDrawingBoundingBox exists only from API 35, which is why
                // this cache lives in this branch only.
                this.mDrawingBounds.set(boring.getDrawingBoundingBox());
            }
            this.mWantWidth = wantWidth;
            this.mEellipsisWidth = ellipsisWidth;
            this.mBringIntoView = bringIntoView;
            super.makeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
            CollapsingTextLayout createWrapperLayout = createWrapperLayout(getLayout(), boring, hintBoring);
            this.wrapperLayout = createWrapperLayout;
            if (createWrapperLayout != null) {
                // Replace the layout TextView just built with the wrapper through its private mLayout field
                Class<?> cls = getClass();
                // Walks up from the runtime class until a class declaring mLayout is found; if
                // none is found before Object, the method returns and TextView keeps its own
                // layout.
                while (true) {
                    if (cls == Object.class) {
                        break;
                    }
                    try {
                        field = cls.getDeclaredField("mLayout");
                        break;
                    } catch (Exception unused) {
                        cls = cls.getSuperclass();
                    }
                }
                if (field == null) {
                    return;
                }
                field.setAccessible(true);
                try {
                    // If the reflective write fails, the exception is ignored and the TextView's
                    // own layout stays in place, while wrapperLayout still holds the wrapper.
                    field.set(this, createWrapperLayout);
                } catch (Exception unused2) {
                }
            }
        } else {
            // Below API 35 there is no cache: every call rebuilds the layout and asks
            // createWrapperLayout again, with the same mLayout replacement as above.
            super.makeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
            CollapsingTextLayout createWrapperLayout2 = createWrapperLayout(getLayout(), boring, hintBoring);
            this.wrapperLayout = createWrapperLayout2;
            if (createWrapperLayout2 != null) {
                Class<?> cls2 = getClass();
                while (true) {
                    if (cls2 == Object.class) {
                        break;
                    }
                    try {
                        field = cls2.getDeclaredField("mLayout");
                        break;
                    } catch (Exception unused3) {
                        cls2 = cls2.getSuperclass();
                    }
                }
                if (field == null) {
                    return;
                }
                field.setAccessible(true);
                try {
                    field.set(this, createWrapperLayout2);
                } catch (Exception unused4) {
                }
            }
        }
    }

    @Override // android.view.View
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A layout request is posted with a 150 ms delay on the animation timeline, so it runs
        // after the new configuration has been applied.
        postOnAnimationDelayed(new LayoutRequestRunnable(this, 1), 150L);
    }

    @Override // android.view.View
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        if (isTextTruncated()) {
            // Clears the selected state that isSelected reports for truncated text, so
            // accessibility services do not announce the view as selected.
            accessibilityNodeInfo.setSelected(false);
        }
    }

    @Override // android.widget.TextView, android.view.View
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AutoSizeHelper textHelper = this.mTextHelper;
        if (textHelper != null) {
            // Sizes are picked after every layout, once the final bounds are known.
            textHelper.autoSizeText();
        }
    }

    @Override // android.widget.TextView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The specs are stored only after super.onMeasure returns, so they are the ones a
        // successful measure used; relayoutView and forceLayoutImmeditily replay them.
        this.mOldWidthMeasureSpec = widthMeasureSpec;
        this.mOldHeightMeasureSpec = heightMeasureSpec;
    }

    @Override // android.widget.TextView
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
        AutoSizeHelper textHelper = this.mTextHelper;
        // Text changes re-run sizing only when an auto-size type is set.
        if (textHelper != null && textHelper.autoSizeType != 0) {
            textHelper.autoSizeText();
        }
    }

    @Override // android.widget.TextView, androidx.core.widget.AutoSizeableTextView
    public void setAutoSizeTextTypeUniformWithConfiguration(int minTextSize, int maxTextSize, int stepGranularity, int unit) throws IllegalArgumentException {
        // If any argument is zero or negative, the call is ignored without an exception and the
        // stored configuration is left as it was.
        if (minTextSize > 0 && maxTextSize > 0 && stepGranularity > 0) {
            this.mAutoSizeMinTextSize = minTextSize;
            this.mAutoSizeMaxTextSize = maxTextSize;
            this.mAutoSizeStepGranularity = stepGranularity;
            this.mAutoFontUnit = unit;
            if (this.mTextHelper != null) {
                // Each bound is limited by the current level and rounded, giving the values
                // compared with what the helper holds now.
                int round = Math.round(FontSizeLimitUtils.resetTextSize(this.mContext, minTextSize, this.mFontLimitedLevel));
                int round2 = Math.round(FontSizeLimitUtils.resetTextSize(this.mContext, maxTextSize, this.mFontLimitedLevel));
                int round3 = Math.round(FontSizeLimitUtils.resetTextSize(this.mContext, stepGranularity, this.mFontLimitedLevel));
                int round4 = Math.round(this.mTextHelper.minSize);
                int round5 = Math.round(this.mTextHelper.maxSize);
                int round6 = Math.round(this.mTextHelper.stepSize);
                // When this holds, the helper's uniform range is rebuilt in pixels from the
                // limited values taken as being in the given unit, and the text is re-sized if the
                // helper says auto-sizing applies.
                if (!(this.mAutoSizeMaxTextSize == minTextSize && this.mAutoSizeMinTextSize == maxTextSize && this.mAutoSizeStepGranularity == stepGranularity)
                        || !(round4 == round && round5 == round2 && round6 == round3)) {
                    AutoSizeHelper textHelper = this.mTextHelper;
                    DisplayMetrics displayMetrics = textHelper.context.getResources().getDisplayMetrics();
                    textHelper.setupUniformSizes(TypedValue.applyDimension(unit, round, displayMetrics),
                            TypedValue.applyDimension(unit, round2, displayMetrics),
                            TypedValue.applyDimension(unit, round3, displayMetrics));
                    if (textHelper.shouldAutoSize()) {
                        textHelper.autoSizeText();
                    }
                }
            }
        }
    }

    @Override // android.widget.TextView, androidx.core.widget.AutoSizeableTextView
    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) throws IllegalArgumentException {
        int length;
        if (presetSizes == null) {
            length = 0;
        } else {
            length = presetSizes.length;
        }
        if (length > 0) {
            this.mAutoPresetSizes = presetSizes;
            this.mAutoFontUnit = unit;
            if (this.mTextHelper != null) {
                int limitedLength = presetSizes.length;
                int[] limitedSizes = new int[limitedLength];
                for (int index = 0; index < presetSizes.length; index++) {
                    // Example: presets {12, 14} that resetTextSize leaves as 12 and 14, with unit
                    // 2 (COMPLEX_UNIT_SP) on a 3.0 scaled density, become {36, 42} pixels further
                    // below.
                    limitedSizes[index] = Math.round(FontSizeLimitUtils.resetTextSize(this.mContext, presetSizes[index], this.mFontLimitedLevel));
                }
                int[] currentPresetSizes = this.mTextHelper.presetSizes;
                boolean equals = Arrays.equals(this.mAutoPresetSizes, presetSizes);
                boolean equals2 = Arrays.equals(currentPresetSizes, limitedSizes);
                // Returns early when the stored presets match and the helper already holds these
                // limited sizes, so nothing is recomputed.
                if (equals && equals2) {
                    return;
                }
                AutoSizeHelper textHelper = this.mTextHelper;
                textHelper.presetSizes = limitedSizes;
                if (limitedLength > 0) {
                    int[] scaledSizes = new int[limitedLength];
                    // Unit 0 is COMPLEX_UNIT_PX, so the limited sizes are already pixels and are
                    // copied as they are.
                    if (unit == 0) {
                        scaledSizes = Arrays.copyOf(limitedSizes, limitedLength);
                    } else {
                        DisplayMetrics displayMetrics = textHelper.context.getResources().getDisplayMetrics();
                        for (int index = 0; index < limitedLength; index++) {
                            scaledSizes[index] = Math.round(TypedValue.applyDimension(unit, limitedSizes[index], displayMetrics));
                        }
                    }
                    textHelper.availableSizes = AutoSizeHelper.normalizeSizes(scaledSizes);
                    // The helper's pixel sizes were replaced before this check, so when it throws
                    // they stay replaced; the message lists the limited sizes, not the pixel ones.
                    if (!textHelper.validatePresetSizes()) {
                        throw new IllegalArgumentException("None of the preset sizes is valid: " + Arrays.toString(limitedSizes));
                    }
                } else {
                    textHelper.usingPresetSizes = false;
                }
                if (textHelper.shouldAutoSize()) {
                    textHelper.autoSizeText();
                }
            }
        }
    }

    @Override // android.widget.TextView, androidx.core.widget.AutoSizeableTextView
    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        if (this.mTextHelper != null) {
            if (autoSizeTextType != 0) {
                if (autoSizeTextType != 1) {
                    this.mTextHelper.getClass();
                    throw new IllegalArgumentException(("Unknown auto-size text type: " + autoSizeTextType));
                }
                AutoSizeHelper textHelper = this.mTextHelper;
                DisplayMetrics displayMetrics = textHelper.context.getResources().getDisplayMetrics();
                textHelper.setupUniformSizes(TypedValue.applyDimension(2, 12.0f, displayMetrics), TypedValue.applyDimension(2, 112.0f, displayMetrics), 1.0f);
                if (textHelper.shouldAutoSize()) {
                    textHelper.autoSizeText();
                    return;
                }
                return;
            }
            AutoSizeHelper textHelper2 = this.mTextHelper;
            textHelper2.autoSizeType = 0;
            textHelper2.minSize = -1.0f;
            textHelper2.maxSize = -1.0f;
            textHelper2.stepSize = -1.0f;
            textHelper2.availableSizes = new int[0];
            textHelper2.autoSizeValid = false;
        }
    }

    @Override // android.widget.TextView
    public void setEllipsize(TextUtils.TruncateAt truncateAt) {
        boolean becameMarquee;
        // Only a switch into MARQUEE from some other mode counts; setting MARQUEE again, or any
        // other mode, leaves the colors alone.
        if (truncateAt == TextUtils.TruncateAt.MARQUEE && getEllipsize() != truncateAt) {
            becameMarquee = true;
        } else {
            becameMarquee = false;
        }
        super.setEllipsize(truncateAt);
        if (!becameMarquee) {
            return;
        }
        // The current colors are applied again through the direct path once marquee mode has
        // begun.
        setTextColorInternal(getTextColors());
    }

    /**
     * Re-applies the stored text size and both stored auto-size configurations so they are limited
     * again at the new level; the configuration and preset calls do nothing while their stored
     * values are still unset (-1 or null).
     */
    public void setFontLimitedLevel(int fontLimitedLevel) {
        if (this.mFontLimitedLevel == fontLimitedLevel) {
            return;
        }
        this.mFontLimitedLevel = fontLimitedLevel;
        // While auto-sizing is on, setTextSize only records the values, so the auto-size replays
        // below are what change the displayed size.
        setTextSize(this.fontUnit, this.originalFontSizeLimited);
        setAutoSizeTextTypeUniformWithConfiguration(this.mAutoSizeMinTextSize, this.mAutoSizeMaxTextSize, this.mAutoSizeStepGranularity, this.mAutoFontUnit);
        setAutoSizeTextTypeUniformWithPresetSizes(this.mAutoPresetSizes, this.mAutoFontUnit);
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        if (onTextChangedListener != null) {
            getText();
            throw null;
        }
    }

    @Override // android.widget.TextView, android.view.View
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override // android.widget.TextView
    public void setTextColor(ColorStateList colorStateList) {
        if (isTextTruncated()) {
            setTextColorInternal(colorStateList);
        } else {
            super.setTextColor(colorStateList);
        }
    }

    @Override // android.widget.TextView
    public void setTextSize(int unit, float size) {
        // The raw size and unit are recorded before limiting, so they are kept even when
        // auto-sizing stops the size from being applied.
        this.originalFontSizeLimited = size;
        this.fontUnit = unit;
        // The limited size is rounded to a whole number in the requested unit before it is
        // applied.
        float resetTextSize = Math.round(FontSizeLimitUtils.resetTextSize(this.mContext, size, this.mFontLimitedLevel));
        AutoSizeHelper textHelper = this.mTextHelper;
        if (textHelper != null) {
            // While an auto-size type is set, the helper controls the size, so the limited value
            // is not applied.
            if (textHelper.autoSizeType != 0) {
                return;
            }
            textHelper.setRawTextSize(resetTextSize, unit);
        }
    }

    /**
     * Does anything only in MARQUEE mode; TextView's startMarquee or stopMarquee is looked up once
     * and then reused.
     */
    public void switchMarqueeStartStop(boolean start) {
        if (start) {
            if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                // The check flag stops a failed lookup from being repeated; after a failure the
                // cached method stays null on every later call.
                if (this.marqueeStartMethod == null && !this.hasCheckStartMethod) {
                    this.marqueeStartMethod = ReflectUtils.getMethod(this, "startMarquee", new Class[0]);
                    this.hasCheckStartMethod = true;
                }
                ReflectUtils.invoke(this, this.marqueeStartMethod, new Object[0]);
                return;
            }
            return;
        }
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            if (this.marqueeStopMethod == null && !this.hasCheckStopMethod) {
                this.marqueeStopMethod = ReflectUtils.getMethod(this, "stopMarquee", new Class[0]);
                this.hasCheckStopMethod = true;
            }
            ReflectUtils.invoke(this, this.marqueeStopMethod, new Object[0]);
        }
    }

    public BeltaViaLimitedTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BeltaViaLimitedTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Auto-size attributes are read through the helper's context, with a style resource of 0
     * rather than defStyleRes, and -1 marks a dimension that was not given.
     */
    public BeltaViaLimitedTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        AutoSizeHelper textHelper = this.mTextHelper;
        int[] styleable = R.styleable.BeltaViaLimitedTextView;
        Context context2 = textHelper.context;
        TypedArray obtainStyledAttributes = context2.obtainStyledAttributes(attributeSet, styleable, defStyleAttr, 0);
        ViewCompat.saveAttributeDataForStyleable(this, getContext(), R.styleable.BeltaViaLimitedTextView, attributeSet, obtainStyledAttributes, defStyleAttr, 0);
        if (obtainStyledAttributes.hasValue(R.styleable.BeltaViaLimitedTextView_vautoSizeTextType)) {
            textHelper.autoSizeType = obtainStyledAttributes.getInt(R.styleable.BeltaViaLimitedTextView_vautoSizeTextType, 0);
        }
        float maxDimension = -1.0f;
        float dimension = obtainStyledAttributes.hasValue(R.styleable.BeltaViaLimitedTextView_vautoSizeStepGranularity) ? obtainStyledAttributes.getDimension(R.styleable.BeltaViaLimitedTextView_vautoSizeStepGranularity, -1.0f) : -1.0f;
        float dimension2 = obtainStyledAttributes.hasValue(R.styleable.BeltaViaLimitedTextView_vautoSizeMinTextSize) ? obtainStyledAttributes.getDimension(R.styleable.BeltaViaLimitedTextView_vautoSizeMinTextSize, -1.0f) : -1.0f;
        if (obtainStyledAttributes.hasValue(R.styleable.BeltaViaLimitedTextView_vautoSizeMaxTextSize)) {
            maxDimension = obtainStyledAttributes.getDimension(R.styleable.BeltaViaLimitedTextView_vautoSizeMaxTextSize, -1.0f);
        }
        if (obtainStyledAttributes.hasValue(R.styleable.BeltaViaLimitedTextView_vautoSizePresetSizes)) {
            int resourceId = obtainStyledAttributes.getResourceId(R.styleable.BeltaViaLimitedTextView_vautoSizePresetSizes, 0);
            if (resourceId > 0) {
                // Preset sizes come from an array resource read as pixel sizes, with -1 for
                // entries that cannot be read; the helper normalizes and validates them.
                TypedArray obtainTypedArray = obtainStyledAttributes.getResources().obtainTypedArray(resourceId);
                int length = obtainTypedArray.length();
                int[] presetSizes = new int[length];
                if (length > 0) {
                    for (int index = 0; index < length; index++) {
                        presetSizes[index] = obtainTypedArray.getDimensionPixelSize(index, -1);
                    }
                    textHelper.availableSizes = AutoSizeHelper.normalizeSizes(presetSizes);
                    textHelper.validatePresetSizes();
                }
                obtainTypedArray.recycle();
            }
        }
        obtainStyledAttributes.recycle();
        // For uniform type (1) without presets, each missing bound gets a default: 12sp minimum,
        // 112sp maximum and a one-pixel step.
        if (textHelper.autoSizeType == 1) {
            if (!textHelper.usingPresetSizes) {
                DisplayMetrics displayMetrics = context2.getResources().getDisplayMetrics();
                if (dimension2 == -1.0f) {
                    dimension2 = TypedValue.applyDimension(2, 12.0f, displayMetrics);
                }
                if (maxDimension == -1.0f) {
                    maxDimension = TypedValue.applyDimension(2, 112.0f, displayMetrics);
                }
                if (dimension == -1.0f) {
                    dimension = 1.0f;
                }
                textHelper.setupUniformSizes(dimension2, maxDimension, dimension);
            }
            textHelper.shouldAutoSize();
        }
        // TextView's size is in pixels and fontUnit is still 0 (COMPLEX_UNIT_PX) here, so
        // getTextSize returns this same value until setTextSize is called.
        this.originalFontSizeLimited = super.getTextSize();
        setTextDirection(5);
    }
}
