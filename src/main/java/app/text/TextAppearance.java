/*
 * Reads a text style resource into fixed fields for size, color, shadow, spacing and font, then
 * resolves a Typeface and applies it to a TextPaint. The mutable font and fontResolved fields are
 * shared with TypefaceCallback and TypefaceApplier. loadFont fills them synchronously. fetchFont
 * first paints with a fallback typeface; if a font resource still has to load, it asks
 * ResourcesCompat to load it asynchronously, and the callback then stores the result and repaints.
 * Once fontResolved is true, loadFont returns the cached font without loading again.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import textdrawable.TextFontCallback;


import com.torviria.core.utils.Logger;
import com.torviria.widget.vbadgedrawable.R;

import androidx.core.content.res.ResourcesCompat;

public final class TextAppearance {
    /**
     * Never null: when the style sets no text color, it falls back to the badge's default text
     * color list.
     */
    public final ColorStateList textColor;

    public final String fontFamily;

    /**
     * 0 when the style names no font resource; fetchFont then treats the fallback font as final.
     */
    public final int fontFamilyResId;

    public final float textSize;

    /**
     * Read from android:typeface with a default of 1. resolveTypeface maps 1 to SANS_SERIF, 2 to
     * SERIF, 3 to MONOSPACE and anything else to DEFAULT.
     */
    public final int typefaceStyle;

    /**
     * Typeface style bits (1 bold, 2 italic). They are combined into every typeface created here
     * and faked in applyToPaint when the font lacks them.
     */
    public final int textStyle;

    public final ColorStateList shadowColor;

    public final float shadowDx;

    public final float shadowDy;

    public final float shadowRadius;

    public final float letterSpacing;

    /**
     * Letter spacing is set on the paint only when the style defines it; otherwise the paint's own
     * spacing is left as it is.
     */
    public final boolean hasLetterSpacing;

    /**
     * Set once a load attempt has finished, whether it succeeded or not; loadFont then returns the
     * cached font instead of loading again.
     */
    public boolean fontResolved = false;

    public Typeface font;

    public TextAppearance(Context context, int style) {
        TypedArray obtainStyledAttributes =
            context.obtainStyledAttributes(style, R.styleable.VBadgeTextAppearance);
        this.textSize =
            obtainStyledAttributes.getDimension(R.styleable.VBadgeTextAppearance_android_textSize, 0.0f);
        ColorStateList colorStateList = app.view.ViewUtils.resolveColorStateList(
            context, obtainStyledAttributes, R.styleable.VBadgeTextAppearance_android_textColor);
        if (colorStateList == null) {
            colorStateList = context.getColorStateList(R.color.torviria_badgedrawable_textcolor_rom13_5);
        }

        this.textColor = colorStateList;
        app.view.ViewUtils.resolveColorStateList(context, obtainStyledAttributes,
            R.styleable.VBadgeTextAppearance_android_textColorHint);
        app.view.ViewUtils.resolveColorStateList(context, obtainStyledAttributes,
            R.styleable.VBadgeTextAppearance_android_textColorLink);
        this.textStyle = obtainStyledAttributes.getInt(
            R.styleable.VBadgeTextAppearance_android_textStyle, 0);
        this.typefaceStyle =
            obtainStyledAttributes.getInt(R.styleable.VBadgeTextAppearance_android_typeface, 1);
        int i = R.styleable.VBadgeTextAppearance_android_fontFamily;
        obtainStyledAttributes.hasValue(i);
        this.fontFamilyResId = obtainStyledAttributes.getResourceId(i, 0);
        // The same attribute supplies both a resource id and, read as a string, a family name for
        // Typeface.create.
        this.fontFamily = obtainStyledAttributes.getString(i);
        obtainStyledAttributes.getBoolean(
            R.styleable.VBadgeTextAppearance_android_textAllCaps, false);
        this.shadowColor = app.view.ViewUtils.resolveColorStateList(
            context, obtainStyledAttributes, R.styleable.VBadgeTextAppearance_android_shadowColor);
        this.shadowDx =
            obtainStyledAttributes.getFloat(R.styleable.VBadgeTextAppearance_android_shadowDx, 0.0f);
        this.shadowDy =
            obtainStyledAttributes.getFloat(R.styleable.VBadgeTextAppearance_android_shadowDy, 0.0f);
        this.shadowRadius =
            obtainStyledAttributes.getFloat(R.styleable.VBadgeTextAppearance_android_shadowRadius, 0.0f);
        this.hasLetterSpacing =
            obtainStyledAttributes.hasValue(R.styleable.VBadgeTextAppearance_android_letterSpacing);
        this.letterSpacing = obtainStyledAttributes.getFloat(
            R.styleable.VBadgeTextAppearance_android_letterSpacing, 0.0f);
        // Recycled only after every value has been copied into fields; the array must not be used
        // after this.
        obtainStyledAttributes.recycle();
    }

    /**
     * Fills font only while it is still null: first from the family name, then from the generic
     * family chosen by typefaceStyle, each combined with textStyle. For example, no family name
     * with typefaceStyle 3 and textStyle 1 gives a bold MONOSPACE.
     */
    public final void resolveTypeface() {
        if (this.font == null) {
            String str = this.fontFamily;
            if (str != null) {
                this.font = Typeface.create(str, this.textStyle);
            }
        }
        if (this.font == null) {
            switch (this.typefaceStyle) {
                case 1:
                    this.font = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.font = Typeface.SERIF;
                    break;
                case 3:
                    this.font = Typeface.MONOSPACE;
                    break;
                default:
                    this.font = Typeface.DEFAULT;
                    break;
            }
            this.font = Typeface.create(this.font, this.textStyle);
        }
    }

    public final Typeface loadFont(Context context) {
        if (this.fontResolved) {
            return this.font;
        }
        // A restricted context skips resource loading, so only the fallback from resolveTypeface
        // is used.
        if (!context.isRestricted()) {
            try {
                int resourceId = this.fontFamilyResId;
                Typeface loaded = context.isRestricted()
                    ? null
                    : ResourcesCompat.getFont(context, resourceId);
                this.font = loaded;
                if (loaded != null) {
                    this.font = Typeface.create(loaded, this.textStyle);
                }
            } catch (UnsupportedOperationException
                     | Resources.NotFoundException unused) {

            } catch (Exception e) {
                // Other load errors are logged. Every failure, including NotFoundException and
                // UnsupportedOperationException which are ignored silently, falls through to
                // resolveTypeface below.
                Logger.error("VTextAppearance",
                    "Error loading font " + this.fontFamily, e);
            }
        }
        resolveTypeface();
        // Marked resolved even when loading failed, so later calls return the fallback without
        // retrying.
        this.fontResolved = true;
        return this.font;
    }

    /** Loads the font and hands it to the callback (the fallback font when none loads). */
    public final void loadFont(Context context, TextFontCallback callback) {
        // Always reports synchronous delivery, since loadFont has finished before the callback
        // runs.
        callback.onFontRetrieved(loadFont(context), true);
    }

    public final void fetchFont(Context context, TextPaint textPaint, TextFontCallback callback) {
        Typeface typeface = null;
        int resourceId = this.fontFamilyResId;
        // If the font resource loads synchronously, the paint gets it through loadFont and the
        // callback is never invoked.
        if (resourceId != 0) {
            typeface = context.isRestricted()
                ? null
                : ResourcesCompat.getFont(context, resourceId);
        }
        if (typeface != null) {
            applyToPaint(textPaint, loadFont(context));
            return;
        }
        // Otherwise the paint gets the fallback typeface at once, so text can be drawn before any
        // asynchronous load completes.
        resolveTypeface();
        applyToPaint(textPaint, this.font);
        TypefaceApplier typefaceApplier =
            new TypefaceApplier(this, textPaint, callback);
        int i = this.fontFamilyResId;
        Typeface loaded = null;
        if (i != 0) {
            loaded = context.isRestricted()
                ? null
                : ResourcesCompat.getFont(context, i);
        }
        if (loaded != null) {
            loadFont(context);
        } else {
            resolveTypeface();
        }
        int i2 = this.fontFamilyResId;
        // Without a font resource there is nothing to wait for, so the fallback counts as the
        // final font.
        if (i2 == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            // Once resolved, the callback is told synchronously with the current font, and the
            // applier applies that font to the paint again.
            typefaceApplier.onFontRetrieved(this.font, true);
            return;
        }
        try {
            // Asynchronous load; with a null handler, ResourcesCompat delivers on the main thread.
            // TypefaceCallback kind 0 stores the styled font, sets fontResolved and forwards to
            // the applier with synchronous set to false.
            ResourcesCompat.getFont(context, i2, new TypefaceCallback(this, 0, typefaceApplier), null);
        } catch (Resources.NotFoundException unused) {
            this.fontResolved = true;
            // A failure marks the font resolved and reports reason 1 for a missing resource or -3
            // for any other error.
            typefaceApplier.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Logger.error("VTextAppearance",
                "Error loading font " + this.fontFamily, e);
            this.fontResolved = true;
            typefaceApplier.onFontRetrievalFailed(-3);
        }
    }

    public final void applyToPaint(TextPaint textPaint, Typeface typeface) {
        float f;
        textPaint.setTypeface(typeface);
        // Bits that textStyle requests but the typeface lacks are faked. For example, textStyle 3
        // on a plain typeface gives 3, so fake bold is set and the skew is -0.25. On an already
        // bold typeface it gives 2, so only the skew is applied.
        int i = (~typeface.getStyle()) & this.textStyle;
        textPaint.setFakeBoldText((i & 1) != 0);
        if ((i & 2) != 0) {
            f = -0.25f;
        } else {
            f = 0.0f;
        }
        textPaint.setTextSkewX(f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
