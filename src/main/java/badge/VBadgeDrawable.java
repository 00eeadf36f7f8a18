/*
 * Draws a notification badge on an anchor view: a dot, a circle holding one short number, or a
 * wider rounded pill holding longer or non-numeric text. The constructor resolves every badge
 * property into a state holder. Values come first from an overriding state, then from a `<VBadge>`
 * XML resource and styled attributes, then from theme colors, and last from library defaults.
 * updateBadgeBounds turns that state and the anchor's rectangle into a center, half-size and
 * corner radius, and pushes them into a MaterialShapeDrawable. draw paints that shape, the
 * centered text and an optional label. The setters write both the resolved and the selected state,
 * then recompute the bounds or invalidate.
 */
package badge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;

import app.text.TextAppearance;

import com.torviria.core.utils.Logger;
import com.torviria.widget.vbadgedrawable.R;
import com.torviria.widget.vbadgedrawable.VBadgeState;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import textdrawable.DrawableStateHost;
import textdrawable.TextDrawableHelper;
import textdrawable.TextFontCallback;

import util.ObjectUtils;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;

import app.font.DeviceUtils2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VersionUtils;

/**
 * As a View.OnLayoutChangeListener, onLayoutChange re-runs attachToView. As a DrawableStateHost,
 * it is the delegate the text helper calls back through, including onTextSizeChange.
 */
public final class VBadgeDrawable extends Drawable implements DrawableStateHost, ViewTreeObserver.OnWindowFocusChangeListener, View.OnLayoutChangeListener {
    public static final int DEFAULT_STYLE_ATTR = R.attr.vbadgeStyle;
    public static final int DEFAULT_STYLE_RES = R.style.TorviRia_VBadgeDrawable_Style_Rom13_5;
    /**
     * The anchor's drawing rectangle, refilled by updateBadgeBounds and shifted into the parent's
     * coordinates when a parent is set; draw reads it to pick the vertical scale pivot.
     */
    public final Rect anchorBounds;
    /**
     * Weak, so the badge does not keep the anchor alive; once it is cleared, updateBadgeBounds and
     * the night-mode color refresh in invalidateSelf do nothing.
     */
    public WeakReference<View> anchorRef;
    public final boolean attached;
    /**
     * Badge center in the same coordinates as anchorBounds; with the text paint aligned to center,
     * draw also uses it as the text's horizontal anchor.
     */
    public float centerX;
    public float centerY;
    public final WeakReference<Context> contextRef;
    /**
     * Set by updateBadgeBounds and applied to all four corners of the shape; for the dot and the
     * one-digit circle it equals the half-size, which makes the shape round.
     */
    public float cornerRadius;
    public ValueAnimator fadeAnimator;
    /**
     * Half extents of the badge; badgeBounds spans center minus half to center plus half on each
     * axis.
     */
    public float halfHeight;
    public float halfWidth;
    /**
     * Night-mode bits of uiMode last handled by invalidateSelf; it starts at 0, so the first check
     * with a live anchor reloads colors whenever the masked value is non-zero.
     */
    public int lastUiMode;
    /**
     * Largest number shown in full, 10^(D-1)-1 for the resolved maximum character count D; with D
     * = 4 it is 999. It is fixed in the constructor.
     */
    public final int maxNumber;
    public WeakReference<ViewGroup> parentRef;
    public ValueAnimator scaleAnimator;
    /**
     * Starts false; when true, draw recomputes the bounds and scales the canvas by the state's
     * scale factor around a gravity-dependent pivot.
     */
    public boolean scaleEnabled;
    public final MaterialShapeDrawable shapeDrawable;
    /**
     * Holds the resolved state in `state` and the overriding state in `selectedState`; setters
     * write a field into both so later resolution sees the same value.
     */
    public final BadgeAnchorHolder state;
    public final TextDrawableHelper textHelper;
    /**
     * Badge rectangle in integer pixels; it also supplies the intrinsic width and height and the
     * shape's bounds.
     */
    public final Rect badgeBounds = new Rect();
    /**
     * Final and true, so getBadgeText formats numbers in range with a locale NumberFormat rather
     * than String.valueOf.
     */
    public final boolean useLocaleFormat = true;
    /**
     * Gate for the color refresh in invalidateSelf; base invalidation runs either way.
     */
    public boolean autoUpdateEnabled = true;
    /**
     * Anti-aliased paint kept set to the resolved background color in the constructor and in
     * invalidateSelf.
     */
    public final Paint backgroundPaint = new Paint();

    /**
     * Steps run in order: build the square-cornered shape, load the fixed text appearance, resolve
     * the state from resources, then push alpha, colors and visibility into the shape and text
     * paint. badgeResId may be 0, in which case no XML is parsed and the default style resource is
     * used.
     */
    public VBadgeDrawable(Context context, int badgeResId) {
        AttributeSet attrs = null;
        this.scaleAnimator = null;
        this.anchorBounds = new Rect();
        this.lastUiMode = 0;
        this.attached = true;
        Logger.debug("VBadgeDrawable", "VBadgeDrawable: vbadgedrawable_6.0.0.3-\u5468\u4e09 \u4e0b\u5348 2025-05-28 14:20:13.632 CST +0800");
        this.contextRef = new WeakReference<>(context);
        // All corners are rounded with size zero; updateBadgeBounds later replaces the four sizes
        // with cornerRadius.
        ShapeAppearanceModel.Builder shapeModel = ShapeAppearanceModel.builder();
        shapeModel.setTopLeftCorner(new RoundedCornerTreatment());
        shapeModel.setTopRightCorner(new RoundedCornerTreatment());
        shapeModel.setBottomRightCorner(new RoundedCornerTreatment());
        shapeModel.setBottomLeftCorner(new RoundedCornerTreatment());
        shapeModel.setTopLeftCornerSize(new AbsoluteCornerSize(0.0f));
        shapeModel.setTopRightCornerSize(new AbsoluteCornerSize(0.0f));
        shapeModel.setBottomRightCornerSize(new AbsoluteCornerSize(0.0f));
        shapeModel.setBottomLeftCornerSize(new AbsoluteCornerSize(0.0f));
        shapeModel.setTopEdge(new EdgeTreatment());
        shapeModel.setRightEdge(new EdgeTreatment());
        shapeModel.setBottomEdge(new EdgeTreatment());
        shapeModel.setLeftEdge(new EdgeTreatment());
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeModel.build());
        // Fill stays null until updateBackgroundColor sets it from the resolved background color.
        shapeDrawable.setFillColor(null);
        shapeDrawable.setStrokeColor(null);
        shapeDrawable.setTintMode(PorterDuff.Mode.SRC_IN);
        shapeDrawable.setTintList(null);
        shapeDrawable.setScale(1.0f);
        shapeDrawable.setInterpolation(1.0f);
        shapeDrawable.setAlpha(255);
        shapeDrawable.setPaintStyle(Paint.Style.FILL_AND_STROKE);
        this.shapeDrawable = shapeDrawable;
        TextDrawableHelper textHelper = new TextDrawableHelper(this);
        this.textHelper = textHelper;
        // Center alignment lets draw pass centerX directly to drawText.
        Paint.Align align = Paint.Align.CENTER;
        TextPaint textPaint = textHelper.textPaint;
        textPaint.setTextAlign(align);
        int textAppearanceRes = R.style.TorviRia_VBadgeDrawable_TextApperance_Rom13_5;
        // The text appearance is applied only while the context is still reachable through the
        // weak reference.
        Context styleContext = this.contextRef.get();
        if (styleContext != null) {
            TextAppearance textAppearance = new TextAppearance(styleContext, textAppearanceRes);
            if (textHelper.textAppearance != textAppearance) {
                Context appearanceContext = this.contextRef.get();
                if (appearanceContext != null) {
                    if (textHelper.textAppearance != textAppearance) {
                        textHelper.textAppearance = textAppearance;
                        TextFontCallback fontCallback = textHelper.fontCallback;
                        textAppearance.fetchFont(appearanceContext, textPaint, fontCallback);
                        Reference delegateRef = textHelper.delegateRef;
                        DrawableStateHost delegate = (DrawableStateHost) delegateRef.get();
                        if (delegate != null) {
                            // The paint takes the delegate's drawable state so the color lookups
                            // below pick the entry for that state.
                            textPaint.drawableState = delegate.getState();
                        }
                        textAppearance.fetchFont(appearanceContext, textPaint, fontCallback);
                        ColorStateList textColor = textAppearance.textColor;
                        textPaint.setColor(textColor != null ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor()) : -16777216);
                        ColorStateList shadowColor = textAppearance.shadowColor;
                        int shadowColorValue = shadowColor != null ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor()) : 0;
                        textPaint.setShadowLayer(textAppearance.shadowRadius, textAppearance.shadowDx, textAppearance.shadowDy, shadowColorValue);
                        // Marks the cached text width stale so the next updateBadgeBounds measures
                        // the text again with the new font.
                        textHelper.textWidthDirty = true;
                        DrawableStateHost stateHost = (DrawableStateHost) delegateRef.get();
                        if (stateHost != null) {
                            VBadgeDrawable drawable = (VBadgeDrawable) stateHost;
                            drawable.invalidateSelf();
                            drawable.onStateChange(stateHost.getState());
                        }
                    }
                    // anchorRef is still null here, so this call returns at its first check.
                    updateBadgeBounds();
                }
            }
        }
        BadgeAnchorHolder badgeAnchorHolder = new BadgeAnchorHolder();
        VBadgeState.State currentState = new VBadgeState.State();
        badgeAnchorHolder.state = currentState;
        // -1 marks the value as not yet read; it is replaced with the ROM version from
        // DeviceUtils2, which later selects the theme colors in getBadgeColors.
        badgeAnchorHolder.progress = -1.0f;
        VBadgeState.State overridingState = new VBadgeState.State();
        // The overriding state records the resource id only when one was given; the resolved state
        // takes it either way.
        if (badgeResId != 0) {
            overridingState.r = badgeResId;
        }
        currentState.r = badgeResId;
        badgeAnchorHolder.progress = DeviceUtils2.getRomVersion(context);
        int xmlResId = overridingState.r;
        int styleAttribute;
        // With a resource id, its XML must have a `<VBadge>` root whose attributes and style
        // attribute feed the styled-attribute lookups.
        if (xmlResId != 0) {
            try {
                XmlPullParser xml = context.getResources().getXml(xmlResId);
                int next;
                do {
                    next = xml.next();
                } while (next != 2 && next != 1);
                if (next != 2) {
                    throw new XmlPullParserException("No start tag found");
                }
                if (!TextUtils.equals(xml.getName(), "VBadge")) {
                    throw new XmlPullParserException("Must have a <" + ((Object) "VBadge") + "> start tag");
                }
                attrs = Xml.asAttributeSet(xml);
            } catch (IOException | XmlPullParserException e) {
                // Parse and read failures become a Resources.NotFoundException carrying the id in
                // hex, with the original failure as its cause.
                Resources.NotFoundException notFoundException = new Resources.NotFoundException("Can't load badge resource ID #0x" + Integer.toHexString(xmlResId));
                notFoundException.initCause(e);
                throw notFoundException;
            }
            styleAttribute = attrs.getStyleAttribute();
        } else {
            styleAttribute = 0;
        }
        // A missing style attribute, or no resource at all, falls back to the default badge style.
        if (styleAttribute == 0) {
            styleAttribute = DEFAULT_STYLE_RES;
        }
        int[] iArr = R.styleable.VBadge;
        int[] enforcementAttrs = R.styleable.VThemeEnforcement;
        int defStyleAttr = DEFAULT_STYLE_ATTR;
        // When the theme enforcement flag is set, the resolved attributes must name a text
        // appearance, or construction fails with IllegalArgumentException.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, enforcementAttrs, defStyleAttr, styleAttribute);
        if (!obtainStyledAttributes.getBoolean(R.styleable.VThemeEnforcement_venforceTextAppearance, false)) {
            obtainStyledAttributes.recycle();
        } else {
            boolean hasTextAppearance = obtainStyledAttributes.getResourceId(R.styleable.VThemeEnforcement_android_textAppearance, -1) != -1;
            obtainStyledAttributes.recycle();
            if (!hasTextAppearance) {
                throw new IllegalArgumentException("This component requires that you specify a valid VTextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
            }
        }
        // Main attribute read, using the same attribute set, default style attribute and style
        // resource as the enforcement check.
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attrs, iArr, defStyleAttr, styleAttribute);
        Resources resources = context.getResources();
        ((VBadgeState.State) badgeAnchorHolder.state).w = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.VBadge_vbadgeRadius, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_radius_default_rom13_5));
        ((VBadgeState.State) badgeAnchorHolder.state).y = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.VBadge_vbadgeWidePadding, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_long_text_horizontal_padding_default_rom13_5));
        ((VBadgeState.State) badgeAnchorHolder.state).x = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.VBadge_vbadgeWithTextRadius, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_with_text_radius_default_rom13_5));
        ((VBadgeState.State) badgeAnchorHolder.state).z = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.VBadge_vbadgeInset, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_rom13_5));
        ((VBadgeState.State) badgeAnchorHolder.state).A = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.VBadge_vbadgeTextInset, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_text_rom13_5));
        ((VBadgeState.State) badgeAnchorHolder.state).B = obtainStyledAttributes2.getInt(R.styleable.VBadge_vbadgeOuterAnchorView, 0) == 1;
        VBadgeState.State resolved = (VBadgeState.State) badgeAnchorHolder.state;
        int alpha = overridingState.v;
        // -2 marks an unset value; an unset alpha becomes 255, fully opaque.
        resolved.v = alpha == -2 ? 255 : alpha;
        Boolean bool = overridingState.H;
        // A null visibility counts as visible.
        resolved.H = bool == null || bool;
        VBadgeState.State resolved2 = (VBadgeState.State) badgeAnchorHolder.state;
        int maxCharacterCount = overridingState.D;
        // An unset maximum character count comes from XML, defaulting to 4, which yields a
        // maxNumber of 999.
        resolved2.D = maxCharacterCount == -2 ? obtainStyledAttributes2.getInt(R.styleable.VBadge_vbadgeMaxCharacterCount, 4) : maxCharacterCount;
        // The text C uses the string "-2" as its unset marker. An override wins, otherwise an XML
        // number is stored as its decimal string, otherwise C stays "-2".
        if (!ObjectUtils.areEqual(overridingState.C, String.valueOf(-2))) {
            ((VBadgeState.State) badgeAnchorHolder.state).C = overridingState.C;
        } else if (obtainStyledAttributes2.hasValue(R.styleable.VBadge_vbadgeNumber)) {
            ((VBadgeState.State) badgeAnchorHolder.state).C = String.valueOf(obtainStyledAttributes2.getInt(R.styleable.VBadge_vbadgeNumber, 0));
        } else {
            ((VBadgeState.State) badgeAnchorHolder.state).C = "-2";
        }
        // May return null; when present, index 0 is used for the background and index 1 for the
        // text color.
        int[] themeColors = app.view.ViewUtils.getBadgeColors(context, badgeAnchorHolder.progress, badgeResId);
        Integer num = overridingState.s;
        // Priority is override, then XML attribute, then theme color, then the red default
        // resource.
        if (num != null) {
            ((VBadgeState.State) badgeAnchorHolder.state).s = num;
        } else if (obtainStyledAttributes2.hasValue(R.styleable.VBadge_vbadgeBackgroundColor)) {
            ((VBadgeState.State) badgeAnchorHolder.state).s = obtainStyledAttributes2.getColor(R.styleable.VBadge_vbadgeBackgroundColor, ResUtils.getColor(R.color.torviria_badgedrawable_colortype_red_rom13_5, context));
        } else if (themeColors != null) {
            ((VBadgeState.State) badgeAnchorHolder.state).s = themeColors[0];
        } else {
            ((VBadgeState.State) badgeAnchorHolder.state).s = ResUtils.getColor(R.color.torviria_badgedrawable_colortype_red_rom13_5, context);
        }
        Integer num2 = overridingState.t;
        if (num2 != null) {
            ((VBadgeState.State) badgeAnchorHolder.state).t = num2;
        } else if (obtainStyledAttributes2.hasValue(R.styleable.VBadge_vbadgeTextColor)) {
            ((VBadgeState.State) badgeAnchorHolder.state).t = obtainStyledAttributes2.getColor(R.styleable.VBadge_vbadgeTextColor, ResUtils.getColor(R.color.torviria_badgedrawable_textcolor_rom13_5, context));
        } else if (themeColors != null) {
            ((VBadgeState.State) badgeAnchorHolder.state).t = themeColors[1];
        } else {
            ((VBadgeState.State) badgeAnchorHolder.state).t = ResUtils.getColor(R.color.torviria_badgedrawable_textcolor_rom13_5, context);
        }
        VBadgeState.State resolved3 = (VBadgeState.State) badgeAnchorHolder.state;
        Integer num3 = overridingState.G;
        // Without an override or attribute, gravity is 8388661. No case label matches it, so
        // updateBadgeBounds measures from the anchor's top and places the badge on its right edge
        // in left-to-right layouts.
        resolved3.G = num3 == null ? obtainStyledAttributes2.getInt(R.styleable.VBadge_vbadgeGravity, 8388661) : num3.intValue();
        VBadgeState.State resolved4 = (VBadgeState.State) badgeAnchorHolder.state;
        Integer num4 = overridingState.I;
        resolved4.I = num4 == null ? obtainStyledAttributes2.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffset, 0) : num4.intValue();
        VBadgeState.State resolved5 = (VBadgeState.State) badgeAnchorHolder.state;
        Integer num5 = overridingState.J;
        resolved5.J = num5 == null ? obtainStyledAttributes2.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffset, 0) : num5.intValue();
        VBadgeState.State resolved6 = (VBadgeState.State) badgeAnchorHolder.state;
        Integer num6 = overridingState.K;
        resolved6.K = num6 == null ? obtainStyledAttributes2.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffsetWithText, resolved6.I.intValue()) : num6.intValue();
        VBadgeState.State resolved7 = (VBadgeState.State) badgeAnchorHolder.state;
        Integer num7 = overridingState.L;
        resolved7.L = num7 == null ? obtainStyledAttributes2.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffsetWithText, resolved7.J.intValue()) : num7.intValue();
        VBadgeState.State resolved8 = (VBadgeState.State) badgeAnchorHolder.state;
        Integer num8 = overridingState.M;
        // The extra offsets M and N are not read from XML; they default to 0 and are changed
        // through the setters.
        resolved8.M = num8 == null ? 0 : num8.intValue();
        VBadgeState.State resolved9 = (VBadgeState.State) badgeAnchorHolder.state;
        Integer num9 = overridingState.N;
        resolved9.N = num9 == null ? 0 : num9.intValue();
        obtainStyledAttributes2.recycle();
        Locale locale = overridingState.E;
        // An unset locale takes the default FORMAT locale, which getBadgeText uses for
        // NumberFormat and String.format.
        if (locale == null) {
            ((VBadgeState.State) badgeAnchorHolder.state).E = Locale.getDefault(Locale.Category.FORMAT);
        } else {
            ((VBadgeState.State) badgeAnchorHolder.state).E = locale;
        }
        // The overriding state becomes the selected state that setters keep in step with the
        // resolved one.
        badgeAnchorHolder.selectedState = overridingState;
        VBadgeState.State VBadgeState_State = (VBadgeState.State) badgeAnchorHolder.state;
        this.state = badgeAnchorHolder;
        this.backgroundPaint.setColor(VBadgeState_State.s.intValue());
        this.backgroundPaint.setAntiAlias(true);
        // Example: D = 3 gives 10^2 - 1 = 99, so 100 and above show as overflow text.
        this.maxNumber = ((int) Math.pow(10.0d, VBadgeState_State.D - 1.0d)) - 1;
        textHelper.textWidthDirty = true;
        updateBadgeBounds();
        invalidateSelf();
        textHelper.textWidthDirty = true;
        updateBadgeBounds();
        invalidateSelf();
        // Pushes the resolved alpha into both the text paint and the shape, then the background
        // and text colors.
        textPaint.setAlpha(getAlpha());
        shapeDrawable.setAlpha(getAlpha());
        invalidateSelf();
        updateBackgroundColor();
        textPaint.setColor(VBadgeState_State.t.intValue());
        invalidateSelf();
        // No anchor is attached yet, so updateAnchor does nothing here; attachToView must be
        // called before the badge has bounds.
        updateAnchor();
        updateBadgeBounds();
        // Applies the resolved visibility without restarting any animation.
        setVisible(VBadgeState_State.H, false);
        PathInterpolator interpolator = BadgeAnchorUtils.easeInOut;
    }

    /**
     * Text that does not parse as an integer is returned as it is when the holder reports text,
     * else "0". Numeric text, and the unset "-2", go on to the number path, where getNumber
     * decides the value.
     */
    public final String getBadgeText() {
        BadgeAnchorHolder badgeAnchorHolder = this.state;
        VBadgeState.State VBadgeState_State = (VBadgeState.State) badgeAnchorHolder.state;
        if (!ObjectUtils.areEqual(VBadgeState_State.C, "-2")) {
            try {
                Integer.parseInt(VBadgeState_State.C);
            } catch (Throwable th) {
                if (badgeAnchorHolder.hasText()) {
                    return ((VBadgeState.State) badgeAnchorHolder.state).C;
                }
                return "0";
            }
        }
        // Numbers up to maxNumber are formatted with the state's locale, so 1234 with maxNumber
        // 9999 may appear with a grouping separator.
        if (getNumber() <= this.maxNumber) {
            if (this.useLocaleFormat) {
                return NumberFormat.getInstance(((VBadgeState.State) badgeAnchorHolder.state).E).format(getNumber());
            }
            return String.valueOf(getNumber());
        }
        // Overflow needs a string resource, so with the context gone the text is empty.
        Context context = this.contextRef.get();
        if (context == null) {
            return "";
        }
        // Overflow formats the resource pattern with maxNumber and "+"; with maxNumber 999 and
        // number 1500, the arguments are 999 and "+".
        return String.format(((VBadgeState.State) badgeAnchorHolder.state).E, context.getString(R.string.torviria_vbadgedrawable_max_number_suffix_rom14_0), Integer.valueOf(this.maxNumber), "+");
    }

    /**
     * Returns null both when no parent was attached and when the weak reference was cleared.
     */
    public final ViewGroup getParentView() {
        WeakReference<ViewGroup> weakReference = this.parentRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * Parses the badge text as an integer only when the holder reports text, otherwise returns 0.
     */
    public final int getNumber() {
        BadgeAnchorHolder badgeAnchorHolder = this.state;
        boolean hasText = badgeAnchorHolder.hasText();
        int number = 0;
        if (hasText) {
            String str = ((VBadgeState.State) badgeAnchorHolder.state).C;
            try {
                number = Integer.parseInt(str);
            } catch (Exception e) {
                // Non-numeric badge text counts as zero.
            }
        }
        return number;
    }

    /**
     * Wraps the resolved background color in a ColorStateList, gives it to the shape as its fill,
     * and invalidates when the list differs by identity.
     */
    public final void updateBackgroundColor() {
        ColorStateList valueOf = ColorStateList.valueOf(((VBadgeState.State) this.state.state).s);
        MaterialShapeDrawable shapeDrawable = this.shapeDrawable;
        ColorStateList fillColor = shapeDrawable.getFillColor();
        if (fillColor != valueOf) {
            if (fillColor != valueOf) {
                // The shape re-resolves its fill for the current state itself.
                shapeDrawable.setFillColor(valueOf);
            }
            invalidateSelf();
        }
    }

    /**
     * Order is optional scaling, shape, text, then the optional label; the canvas save count
     * restores any scaling at the end.
     */
    @Override
    public final void draw(Canvas canvas) {
        // Nothing is drawn for empty bounds, zero alpha or a hidden drawable.
        if (getBounds().isEmpty() || getAlpha() == 0 || !isVisible()) {
            return;
        }
        int save = canvas.save();
        if (this.scaleEnabled) {
            // Bounds are refreshed before the pivot is taken from badgeBounds and anchorBounds.
            updateBadgeBounds();
            RectF badgeRect = new RectF();
            badgeRect.set(this.badgeBounds);
            Rect anchorBounds = this.anchorBounds;
            BadgeAnchorHolder badgeAnchorHolder = this.state;
            float[] pivot = new float[2];
            WeakReference<View> weakReference = this.anchorRef;
            View view = weakReference != null ? weakReference.get() : null;
            boolean isRtl = view != null && view.getLayoutDirection() == 1;
            // Gravity values: 8388659 TOP|START, 8388691 BOTTOM|START, 8388627 CENTER_VERTICAL|START.
            if (badgeAnchorHolder.getGravity() != 8388659 && badgeAnchorHolder.getGravity() != 8388691 && badgeAnchorHolder.getGravity() != 8388627) {
                // For gravities other than the three listed, the pivot sits inset pixels in from
                // the right edge in left-to-right layouts, mirrored to the left edge in
                // right-to-left ones. The listed gravities use the opposite side.
                if (isRtl) {
                    pivot[0] = badgeRect.left + badgeAnchorHolder.getInset();
                } else {
                    pivot[0] = badgeRect.right - badgeAnchorHolder.getInset();
                }
            } else if (isRtl) {
                pivot[0] = badgeRect.right - badgeAnchorHolder.getInset();
            } else {
                pivot[0] = badgeRect.left + badgeAnchorHolder.getInset();
            }
            // The pivot height is the badge center for the vertically centered gravities, or the
            // anchor's bottom or top edge for the others.
            switch (badgeAnchorHolder.getGravity()) {
                case 8388627:
                case 8388629:
                    pivot[1] = badgeRect.centerY();
                    break;
                case 8388691:
                case 8388693: {
                    float top = badgeRect.top;
                    float edge = anchorBounds.bottom;
                    // The anchor edge is used only when the badge straddles it. A badge spanning y
                    // 90 to 110 over an anchor bottom of 100 pivots at 100; one spanning 105 to
                    // 125 pivots at its center, 115.
                    pivot[1] = !(top <= edge) || !(badgeRect.bottom >= edge) ? badgeRect.centerY() : edge;
                    break;
                }
                default: {
                    float top = badgeRect.top;
                    float edge = anchorBounds.top;
                    pivot[1] = !(top <= edge) || !(badgeRect.bottom >= edge) ? badgeRect.centerY() : edge;
                    break;
                }
            }
            // u is the resolved scale factor, written by setScale.
            float scale = ((VBadgeState.State) this.state.state).u;
            canvas.scale(scale, scale, pivot[0], pivot[1]);
        }
        this.shapeDrawable.draw(canvas);
        if (this.state.hasText()) {
            Rect rect = new Rect();
            String text = getBadgeText();
            Paint textPaint = this.textHelper.textPaint;
            textPaint.getTextBounds(text, 0, text.length(), rect);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Height of a full line from ascent to descent, used to place the baseline so the
            // glyphs' bounds are centered on centerY.
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            float top = rect.top;
            // Example: ascent -20, descent 5 (height 25) and glyph bounds top -14, bottom 0
            // (centerY -7) give (14 - 25) / 2 - 14 + 20 + 7 = 7.5, so the baseline sits 7.5 px
            // below centerY.
            float baselineOffset = (rect.height() - textHeight) / 2.0f + top - fontMetrics.ascent - rect.centerY();
            canvas.drawText(text, this.centerX, this.centerY + baselineOffset, textPaint);
        }
        // Optional version label drawn beside the badge.
        String versionLabel = VersionUtils.getVersionLabel("6.0.0.3");
        // The label is drawn only when VersionUtils returns a non-empty string.
        if (!ObjectUtils.isEmpty(versionLabel)) {
            Rect rect2 = new Rect();
            TextDrawableHelper textHelper = this.textHelper;
            Paint labelPaint;
            // The label paint is created once, under the helper's lock, and reused by later draws.
            synchronized (textHelper) {
                if (textHelper.debugPaint == null) {
                    Paint paint = new Paint(1);
                    paint.setColor(VersionUtils.getVersionColor("6.0.0.3"));
                    paint.setTextSize(16.0f);
                    textHelper.debugPaint = paint;
                    paint.setStrokeWidth(app.view.ViewUtils.dpToPx(0.3f));
                    textHelper.debugPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                labelPaint = textHelper.debugPaint;
            }
            labelPaint.getTextBounds(versionLabel, 0, versionLabel.length(), rect2);
            // Placed 2 px left of the badge's left edge, vertically around the badge center.
            canvas.drawText(versionLabel, this.badgeBounds.left - rect2.width() - 2, this.centerY + (rect2.height() / 2), labelPaint);
        }
        canvas.restoreToCount(save);
    }

    /**
     * Re-attaches to the current anchor and parent so the bounds are recomputed; it does nothing
     * when no anchor is held.
     */
    public final void updateAnchor() {
        WeakReference<View> weakReference = this.anchorRef;
        if (weakReference != null && weakReference.get() != null) {
            View view = this.anchorRef.get();
            WeakReference<ViewGroup> weakReference2 = this.parentRef;
            attachToView(view, weakReference2 != null ? weakReference2.get() : null);
        }
    }

    /**
     * Maps a 0–1 fraction to alpha with rounding and caps it at 255; 0.5 gives 127.5 + 0.5 = 128.
     */
    public final void setAlphaFraction(float fraction) {
        setAlpha(Math.min((int) ((fraction * 255.0f) + 0.5d), 255));
    }

    /**
     * Stored in both states; it only affects drawing while scaleEnabled is true.
     */
    public final void setScale(float scale) {
        BadgeAnchorHolder badgeAnchorHolder = this.state;
        ((VBadgeState.State) badgeAnchorHolder.selectedState).u = scale;
        ((VBadgeState.State) badgeAnchorHolder.state).u = scale;
        invalidateSelf();
    }

    /**
     * Reads the resolved alpha, which setAlpha keeps equal in both states.
     */
    @Override
    public final int getAlpha() {
        return ((VBadgeState.State) this.state.state).v;
    }

    /**
     * Both intrinsic sizes are 0 until updateBadgeBounds has run with an anchor.
     */
    @Override
    public final int getIntrinsicHeight() {
        return this.badgeBounds.height();
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.badgeBounds.width();
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    /**
     * Writes the same offset to J, used without text, and L, used with text, so switching between
     * a dot and a number keeps the badge at the same height.
     */
    public final void setVerticalOffset(int offset) {
        BadgeAnchorHolder badgeAnchorHolder = this.state;
        ((VBadgeState.State) badgeAnchorHolder.selectedState).J = offset;
        ((VBadgeState.State) badgeAnchorHolder.state).J = offset;
        updateBadgeBounds();
        ((VBadgeState.State) badgeAnchorHolder.selectedState).L = offset;
        ((VBadgeState.State) badgeAnchorHolder.state).L = offset;
        updateBadgeBounds();
    }

    /** The additional vertical offset (N), added to the gravity offsets in both states. */
    public final void setOffset(int offset) {
        BadgeAnchorHolder badgeAnchorHolder = this.state;
        ((VBadgeState.State) badgeAnchorHolder.selectedState).N = offset;
        ((VBadgeState.State) badgeAnchorHolder.state).N = offset;
        updateBadgeBounds();
    }

    /**
     * Replaces the anchor and parent references; a null viewGroup leaves the bounds in the
     * anchor's own drawing coordinates. Turning off clipping on the anchor's immediate parent
     * comes before the bounds are computed.
     */
    public final void attachToView(View view, ViewGroup viewGroup) {
        this.anchorRef = new WeakReference<>(view);
        PathInterpolator interpolator = BadgeAnchorUtils.easeInOut;
        this.parentRef = new WeakReference<>(viewGroup);
        ViewUtils.setClipChildren(view.getParent(), false);
        updateBadgeBounds();
        invalidateSelf();
    }

    /**
     * Always invalidates. Then, while auto update is on and the anchor is alive, it reloads the
     * theme background when the night-mode bits change and updates both states, the shape fill and
     * the paint.
     */
    @Override
    public final void invalidateSelf() {
        super.invalidateSelf();
        if (!this.autoUpdateEnabled) {
            return;
        }
        View view = null;
        WeakReference<View> weakReference = this.anchorRef;
        if (weakReference != null) {
            view = weakReference.get();
        }
        if (view == null) {
            return;
        }
        // Re-resolve the theme background color when the night mode changes.
        int uiMode = view.getContext().getResources().getConfiguration().uiMode & 48;
        // An unchanged mode returns early, so the color lookup runs only once per mode switch.
        if (this.lastUiMode == uiMode) {
            return;
        }
        this.lastUiMode = uiMode;
        BadgeAnchorHolder badgeAnchorHolder = this.state;
        int currentColor = ((VBadgeState.State) badgeAnchorHolder.state).s;
        VBadgeState.State VBadgeState_State = (VBadgeState.State) badgeAnchorHolder.state;
        // Looks up the theme colors with the stored ROM version and the badge's resource id.
        int[] themeColors = app.view.ViewUtils.getBadgeColors(view.getContext(), badgeAnchorHolder.progress, VBadgeState_State.r);
        if (themeColors != null) {
            int color = themeColors[0];
            // A null lookup or an unchanged color leaves the state as it is.
            if (color != currentColor) {
                this.autoUpdateEnabled = true;
                ((VBadgeState.State) badgeAnchorHolder.selectedState).s = color;
                VBadgeState_State.s = color;
                updateBackgroundColor();
                this.backgroundPaint.setColor(color);
            }
        }
    }

    @Override
    public final boolean isStateful() {
        return false;
    }

    /**
     * Needs both the context and the anchor, and returns early without either. With a parent, it
     * first keeps the parent's foreground in step with whether the anchor belongs to it. Then it
     * picks the size from the text, places the center by gravity, offsets, inset and layout
     * direction, and updates the shape.
     */
    public final void updateBadgeBounds() {
        Context context = this.contextRef.get();
        WeakReference<View> weakReference = this.anchorRef;
        View view2 = weakReference != null ? weakReference.get() : null;
        ViewGroup parent = getParentView();
        if (context == null || view2 == null) {
            return;
        }
        boolean numeric = true;
        // Membership is checked by id when the id is valid, else by tag, else by walking
        // ancestors; a detached anchor never counts.
        if (parent != null) {
            PathInterpolator interpolator = ViewUtils.defaultInterpolator;
            boolean inParent;
            if (view2.getParent() != null) {
                int id = view2.getId();
                if (ResUtils.isValidResId(id)) {
                    inParent = parent.findViewById(id) == view2;
                } else {
                    Object tag = view2.getTag();
                    if (tag == null) {
                        inParent = ViewUtils.isDescendant(view2, parent);
                    } else {
                        inParent = parent.findViewWithTag(tag) == view2;
                    }
                }
            } else {
                inParent = false;
            }
            // The badge is drawn as the parent's foreground only while the anchor belongs to it.
            if (!inParent) {
                if (getParentView().getForeground() != null) {
                    getParentView().setForeground(null);
                }
                return;
            }
            if (getParentView().getForeground() == null) {
                getParentView().setForeground(this);
            }
        }
        // Copy of the previous bounds, compared at the end so the shape's bounds change only when
        // the badge moved or resized.
        Rect rect = new Rect();
        Rect rect2 = this.badgeBounds;
        rect.set(rect2);
        Rect rect3 = this.anchorBounds;
        view2.getDrawingRect(rect3);
        if (parent == null) {
            PathInterpolator interpolator = BadgeAnchorUtils.easeInOut;
        } else {
            // Moves the anchor rectangle into the parent's coordinates, where the foreground
            // drawable is drawn.
            parent.offsetDescendantRectToMyCoords(view2, rect3);
        }
        BadgeAnchorHolder badgeAnchorHolder = this.state;
        int inset = badgeAnchorHolder.getInset();
        VBadgeState.State VBadgeState_State = (VBadgeState.State) badgeAnchorHolder.state;
        VBadgeState.State VBadgeState_State2 = (VBadgeState.State) badgeAnchorHolder.selectedState;
        if (!ObjectUtils.areEqual(VBadgeState_State.C, "-2")) {
            try {
                Integer.parseInt(VBadgeState_State.C);
            } catch (Throwable th) {
                numeric = false;
            }
        }
        // A dot uses radius w and a number up to 9 uses radius x, both round. Larger numbers and
        // non-numeric text get a pill of half-height x. Example: text 20 px wide and padding y = 6
        // give a half-width of 16, so the pill is 32 px wide.
        if (numeric && getNumber() <= 9) {
            float radius;
            if (!badgeAnchorHolder.hasText()) {
                radius = VBadgeState_State.w;
            } else {
                radius = VBadgeState_State.x;
            }
            this.cornerRadius = radius;
            this.halfHeight = radius;
            this.halfWidth = radius;
        } else {
            this.halfHeight = this.cornerRadius = VBadgeState_State.x;
            String text = getBadgeText();
            TextDrawableHelper textHelper = this.textHelper;
            float textWidth;
            // Reuses the cached width unless it was marked stale; measuring clears the flag.
            if (!textHelper.textWidthDirty) {
                textWidth = textHelper.textWidth;
            } else {
                if (text == null) {
                    textWidth = 0.0f;
                } else {
                    textWidth = textHelper.textPaint.measureText((CharSequence) text, 0, text.length());
                }
                textHelper.textWidth = textWidth;
                textHelper.textWidthDirty = false;
            }
            this.halfWidth = textWidth / 2.0f + VBadgeState_State.y;
        }
        // The with-text offset L applies when the holder reports text, else J; N is added to
        // either.
        int verticalOffset = badgeAnchorHolder.hasText() ? VBadgeState_State.L.intValue() : VBadgeState_State.J.intValue();
        int totalVerticalOffset = VBadgeState_State.N.intValue() + verticalOffset;
        int extraVerticalOffset = VBadgeState_State.N;
        switch (badgeAnchorHolder.getGravity()) {
            case 8388627:
            case 8388629:
                // Centered gravities use the anchor's vertical midpoint plus N only. An anchor
                // spanning 0 to 40 with N = 2 gives centerY 22.
                this.centerY = (rect3.bottom + rect3.top) / 2.0f + extraVerticalOffset;
                break;
            case 8388691:
            case 8388693:
                // Bottom gravities move up from the anchor's bottom; the default case moves down
                // from its top.
                this.centerY = rect3.bottom - totalVerticalOffset;
                break;
            default:
                this.centerY = rect3.top + totalVerticalOffset;
                break;
        }
        int horizontalOffset = badgeAnchorHolder.hasText() ? VBadgeState_State.K.intValue() : VBadgeState_State.I.intValue();
        int totalHorizontalOffset = VBadgeState_State.M.intValue() + horizontalOffset;
        int gravity = badgeAnchorHolder.getGravity();
        // Except for the three listed gravities, the badge sits on the right edge in left-to-right
        // layouts and the left edge otherwise. Flag B pushes it outward past that edge instead of
        // inward.
        if (gravity != 8388627 && gravity != 8388659 && gravity != 8388691) {
            if (view2.getLayoutDirection() == 0) {
                if (VBadgeState_State2.B) {
                    this.centerX = rect3.right + this.halfWidth - inset - totalHorizontalOffset;
                } else {
                    // Example: anchor right 100, half-width 8, inset 4, offset 0 gives centerX 96,
                    // so the badge spans 88 to 104 and overhangs the edge by 4 px. With B set, it
                    // would be 104, spanning 96 to 112.
                    this.centerX = rect3.right - this.halfWidth + inset + totalHorizontalOffset;
                }
            } else if (VBadgeState_State2.B) {
                this.centerX = rect3.left - this.halfWidth + inset + totalHorizontalOffset;
            } else {
                this.centerX = rect3.left + this.halfWidth - inset - totalHorizontalOffset;
            }
        } else if (view2.getLayoutDirection() == 0) {
            if (VBadgeState_State2.B) {
                this.centerX = rect3.left - this.halfWidth + inset + totalHorizontalOffset;
            } else {
                this.centerX = rect3.left + this.halfWidth - inset - totalHorizontalOffset;
            }
        } else if (VBadgeState_State2.B) {
            this.centerX = rect3.right + this.halfWidth - inset - totalHorizontalOffset;
        } else {
            this.centerX = rect3.right - this.halfWidth + inset + totalHorizontalOffset;
        }
        float f_5 = this.centerX;
        float f_6 = this.centerY;
        float f_7 = this.halfWidth;
        float f_8 = this.halfHeight;
        // The casts truncate toward zero, so a center of 96.5 with half-width 8 gives left 88 and
        // right 104.
        rect2.set((int) (f_5 - f_7), (int) (f_6 - f_8), (int) (f_5 + f_7), (int) (f_6 + f_8));
        float cornerSize = this.cornerRadius;
        MaterialShapeDrawable shapeDrawable = this.shapeDrawable;
        // The existing model is copied and only the corner sizes are replaced, which keeps the
        // rounded treatments from the constructor.
        ShapeAppearanceModel.Builder builder = shapeDrawable.getShapeAppearanceModel().toBuilder();
        builder.setTopLeftCornerSize(new AbsoluteCornerSize(cornerSize));
        builder.setTopRightCornerSize(new AbsoluteCornerSize(cornerSize));
        builder.setBottomRightCornerSize(new AbsoluteCornerSize(cornerSize));
        builder.setBottomLeftCornerSize(new AbsoluteCornerSize(cornerSize));
        ShapeAppearanceModel shapeAppearanceModel = builder.build();
        // Setting the model invalidates the shape.
        shapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
        if (!rect.equals(rect2)) {
            shapeDrawable.setBounds(rect2);
        }
    }

    /**
     * The coordinates passed in are ignored; the bounds come from the anchor's drawing rectangle
     * inside attachToView.
     */
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup parent = getParentView();
        View view2 = null;
        if (this.anchorRef != null) {
            view2 = this.anchorRef.get();
        }
        // Reattaching recomputes the bounds after layout. Without an anchor there is nothing to
        // attach, since attachToView reads from it.
        if (view2 == null) {
            return;
        }
        attachToView(view2, parent);
    }

    @Override
    public final boolean onStateChange(int[] iArr) {
        return super.onStateChange(iArr);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public final void onTextSizeChange() {
        // A font that arrives later changes the text width, so the badge is measured again.
        updateBadgeBounds();
        invalidateSelf();
    }

    /**
     * The new alpha is stored in both states and pushed into the text paint and the shape before
     * invalidating.
     */
    @Override
    public final void setAlpha(int alpha) {
        BadgeAnchorHolder badgeAnchorHolder = this.state;
        ((VBadgeState.State) badgeAnchorHolder.selectedState).v = alpha;
        ((VBadgeState.State) badgeAnchorHolder.state).v = alpha;
        this.textHelper.textPaint.setAlpha(getAlpha());
        this.shapeDrawable.setAlpha(getAlpha());
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
