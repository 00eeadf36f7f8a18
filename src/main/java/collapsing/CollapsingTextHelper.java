/*
 * Measures the title and optional subtitle against the collapsed and expanded bounds, and draws
 * them at the current positions, sizes and colours. The bounds are set first, then onBoundsChanged
 * decides whether drawing is allowed. Then recalculate turns gravities and text sizes into
 * baseline anchors for both states and resets the current ones to the expanded state. draw reads
 * only the current fields, so whatever moves the text between states writes those fields and
 * invalidates the view. The two paints serve both measuring and drawing, so their sizes change
 * during recalculate and draw sets them back from the stored current sizes.
 */
package collapsing;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

/**
 * Draws the collapsing title and subtitle of a collapsing toolbar layout. The layout and its app
 * bar set the bounds, sizes, colours and the collapse fraction; the app bar works out the current
 * positions, sizes and blends, and this helper keeps the state and draws it.
 */
public final class CollapsingTextHelper {
    public final com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayout view;
    public final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
    public final TextPaint subtitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
    public final Rect expandedBounds = new Rect();
    public final Rect collapsedBounds = new Rect();
    public final Rect collapsedSubtitleBounds = new Rect();
    public final RectF currentBounds = new RectF();
    public CharSequence text;
    public CharSequence subtitle;
    public CharSequence textToDraw;
    public CharSequence subtitleToDraw;
    public StaticLayout textLayout;
    public int expandedTextGravity = Gravity.START | Gravity.BOTTOM;
    public int collapsedTextGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    public float expandedTextSize = 15f;
    public float collapsedTextSize = 15f;
    public float expandedSubtitleTextSize = 12f;
    public float collapsedSubtitleTextSize = 12f;
    public ColorStateList expandedTextColor;
    public ColorStateList collapsedTextColor;
    public ColorStateList expandedSubtitleColor;
    public ColorStateList collapsedSubtitleColor;
    public Typeface expandedTypeface;
    public Typeface collapsedTypeface;
    public Typeface collapsedSubtitleTypeface;
    public Typeface expandedSubtitleTypeface;
    public typeface.CancelableTypefaceCallback expandedFontCallback;
    public typeface.CancelableTypefaceCallback collapsedFontCallback;
    public typeface.CancelableTypefaceCallback expandedSubtitleFontCallback;
    public typeface.CancelableTypefaceCallback collapsedSubtitleFontCallback;
    public float expandedShadowRadius;
    public float expandedShadowDx;
    public float expandedShadowDy;
    public ColorStateList expandedShadowColor;
    public float collapsedShadowRadius;
    public float collapsedShadowDx;
    public float collapsedShadowDy;
    public ColorStateList collapsedShadowColor;
    public TimeInterpolator positionInterpolator;
    public TimeInterpolator textSizeInterpolator;
    public float expandedFraction;
    public float currentFraction;
    public float expandedDrawX;
    public float expandedDrawY;
    public float collapsedDrawX;
    public float collapsedDrawY;
    public float currentDrawX;
    public float currentDrawY;
    public float expandedSubtitleDrawX;
    public float expandedSubtitleDrawY;
    public float collapsedSubtitleDrawX;
    public float collapsedSubtitleDrawY;
    public float currentSubtitleDrawX;
    public float currentSubtitleDrawY;
    public float currentOffsetY;
    public float expandedSubtitleMarginTop;
    public float collapsedSubtitleMarginTop;
    public float collapsedTextBlend;
    public float expandedTextBlend = 1f;
    public float collapsedSubtitleBlend;
    public float expandedSubtitleBlend = 1f;
    public boolean fadeModeEnabled;
    public float fadeModeStartFraction;
    public float fadeModeThresholdFraction;
    public float fadeThreshold;
    public int maxLines = 1;
    public int subtitleMaxLines = 1;
    public int hyphenationFrequency;
    public int expandedLineCount = 1;
    /**
     * Ranges from 0 to 255 and is multiplied onto the title paint's alpha only while drawing; for
     * example, paint alpha 200 with titleAlpha 128 draws at round(200 × 128 / 255) = 100.
     */
    public int titleAlpha = 255;
    public int[] state;
    public float lineSpacingAdd;
    public float lineSpacingMultiplier = 1f;
    public Bitmap expandedTitleTexture;
    public int expandedTextAppearance;
    public boolean boundsChanged;
    public boolean collapseTextEnabled = true;
    public boolean isRtl;
    /**
     * These are the sizes last given to the set-interpolated methods; draw reapplies them because
     * measuring leaves the paints at other sizes.
     */
    private float currentTextSize;
    private float currentSubtitleTextSize;

    public CollapsingTextHelper(com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayout view) {
        this.view = view;
    }

    public static boolean rectEquals(Rect rect, int left, int top, int right, int bottom) {
        return rect.left == left && rect.top == top && rect.right == right && rect.bottom == bottom;
    }

    /**
     * Drawing stays off until both rects have positive width and height, so this must be called
     * after every bounds change; a collapsed rect 0 px tall keeps drawing off.
     */
    public void onBoundsChanged() {
        boundsChanged = collapsedBounds.width() > 0 && collapsedBounds.height() > 0
                && expandedBounds.width() > 0 && expandedBounds.height() > 0;
    }

    public void setExpandedTypeface(Typeface typeface) {
        // Typefaces are compared by reference, so setting the same instance again does nothing; a
        // new one re-measures, which recalculate skips while the view has no size.
        if (expandedTypeface != typeface) {
            expandedTypeface = typeface;
            recalculate(false);
        }
    }

    public void setCollapsedTypeface(Typeface typeface) {
        if (collapsedTypeface != typeface) {
            collapsedTypeface = typeface;
            recalculate(false);
        }
    }

    /** The colour of the state list for the view's current drawable state. */
    public int getCurrentColor(ColorStateList colors) {
        // A missing list gives 0, which is fully transparent; without a drawable state the list's
        // default colour is used.
        if (colors == null) {
            return 0;
        }
        return state != null ? colors.getColorForState(state, colors.getDefaultColor()) : colors.getDefaultColor();
    }

    public void setInterpolatedTextSize(float textSize) {
        currentTextSize = textSize;
        textPaint.setTextSize(textSize);
        // The typeface flips at the halfway point of expandedFraction: at 0.5 or more the
        // collapsed typeface is used if one is set, otherwise the expanded one.
        textPaint.setTypeface(expandedFraction >= 0.5f && collapsedTypeface != null ? collapsedTypeface : expandedTypeface);
    }

    /** The subtitle's size; the title's current size goes with it. */
    public void setInterpolatedSubtitleTextSize(float textSize, float titleTextSize) {
        currentSubtitleTextSize = textSize;
        subtitlePaint.setTextSize(textSize);
        subtitlePaint.setTypeface(expandedFraction >= 0.5f && collapsedSubtitleTypeface != null ? collapsedSubtitleTypeface : expandedSubtitleTypeface);
    }

    /**
     * Works out where the collapsed and the expanded title (and subtitle) sit in their bounds
     * from the gravities and text sizes, and puts the current positions at the expanded ones.
     */
    public void recalculate(boolean force) {
        // Without a laid-out size nothing is measured unless force is set, and the previous
        // anchors stay.
        if ((view.getHeight() <= 0 || view.getWidth() <= 0) && !force) {
            return;
        }
        textToDraw = text;
        subtitleToDraw = subtitle;
        boolean hasSubtitle = !TextUtils.isEmpty(subtitle);
        // measureText, ascent and descent read the paint's current size, so the size is set before
        // each measurement and the order of these steps matters.
        textPaint.setTextSize(collapsedTextSize);
        float collapsedWidth = textToDraw == null ? 0 : textPaint.measureText(textToDraw, 0, textToDraw.length());
        float collapsedHeight = textPaint.descent() - textPaint.ascent();
        collapsedDrawX = horizontal(collapsedTextGravity, collapsedBounds, collapsedWidth);
        // Draw Y is a baseline: the box top from the gravity minus the ascent, which is negative.
        // For CENTER_VERTICAL in bounds 0–56 with text 20 high and ascent −16, the top is 28 − 10
        // = 18 and the baseline is 34.
        collapsedDrawY = vertical(collapsedTextGravity, collapsedBounds, collapsedHeight) - textPaint.ascent();
        textPaint.setTextSize(expandedTextSize);
        float expandedWidth = textToDraw == null ? 0 : textPaint.measureText(textToDraw, 0, textToDraw.length());
        float expandedHeight = textPaint.descent() - textPaint.ascent();
        subtitlePaint.setTextSize(expandedSubtitleTextSize);
        // The subtitle's height and margin are added to the title's, so gravity places both as one
        // block. For BOTTOM gravity with bottom 300, a title 40 high with ascent −32, and a
        // subtitle 20 high plus margin 4, the top is 300 − 64 = 236 and the title baseline is 268.
        float subtitleHeight = hasSubtitle ? subtitlePaint.descent() - subtitlePaint.ascent() + expandedSubtitleMarginTop : 0;
        expandedDrawX = horizontal(expandedTextGravity, expandedBounds, expandedWidth);
        expandedDrawY = vertical(expandedTextGravity, expandedBounds, expandedHeight + subtitleHeight) - textPaint.ascent();
        if (hasSubtitle) {
            float expandedSubtitleWidth = subtitlePaint.measureText(subtitle, 0, subtitle.length());
            expandedSubtitleDrawX = horizontal(expandedTextGravity, expandedBounds, expandedSubtitleWidth);
            // The subtitle baseline sits below the title's descent plus the margin; textPaint is
            // still at the expanded size here.
            expandedSubtitleDrawY = expandedDrawY + textPaint.descent() + expandedSubtitleMarginTop - subtitlePaint.ascent();
            subtitlePaint.setTextSize(collapsedSubtitleTextSize);
            float collapsedSubtitleWidth = subtitlePaint.measureText(subtitle, 0, subtitle.length());
            // Separate collapsed subtitle bounds are used only when they are not empty, and only
            // for horizontal placement.
            Rect bounds = collapsedSubtitleBounds.isEmpty() ? collapsedBounds : collapsedSubtitleBounds;
            collapsedSubtitleDrawX = horizontal(collapsedTextGravity, bounds, collapsedSubtitleWidth);
            // Unlike the expanded case, this counts from the collapsed title's baseline, not from
            // its descent.
            collapsedSubtitleDrawY = collapsedDrawY + collapsedSubtitleMarginTop - subtitlePaint.ascent();
        }
        // After every recalculation the text draws as expanded until the current fields are
        // written again.
        currentDrawX = expandedDrawX;
        currentDrawY = expandedDrawY;
        currentSubtitleDrawX = expandedSubtitleDrawX;
        currentSubtitleDrawY = expandedSubtitleDrawY;
        // The paints go back to the expanded sizes, with the typeface chosen for the current
        // expandedFraction, after the measuring above changed them.
        setInterpolatedTextSize(expandedTextSize);
        setInterpolatedSubtitleTextSize(expandedSubtitleTextSize, expandedTextSize);
        textPaint.setColor(getCurrentColor(expandedTextColor));
        subtitlePaint.setColor(getCurrentColor(expandedSubtitleColor));
        view.postInvalidateOnAnimation();
    }

    private float horizontal(int gravity, Rect bounds, float width) {
        // START and END resolve through isRtl; START in right-to-left becomes RIGHT, which gives
        // bounds.right − width.
        int absolute = Gravity.getAbsoluteGravity(gravity, isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        switch (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                return bounds.centerX() - width / 2f;
            case Gravity.RIGHT:
                return bounds.right - width;
            default:
                return bounds.left;
        }
    }

    private static float vertical(int gravity, Rect bounds, float height) {
        // No layout direction is applied here; CENTER_VERTICAL and no vertical gravity both centre
        // the text.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                return bounds.top;
            case Gravity.BOTTOM:
                return bounds.bottom - height;
            default:
                return bounds.centerY() - height / 2f;
        }
    }

    /** Draws the title (and subtitle) at their current positions, sizes and colours. */
    public void draw(Canvas canvas) {
        // Nothing draws while disabled, without text, or before onBoundsChanged has found valid
        // bounds; a missing subtitle alone does not stop the title.
        if (!collapseTextEnabled || textToDraw == null || !boundsChanged) {
            return;
        }
        int saveCount = canvas.save();
        // the colours are the app bar's: it blends them as the bar collapses
        int alpha = textPaint.getAlpha();
        textPaint.setTextSize(currentTextSize);
        // The paint's alpha is scaled for the title only and restored on the next lines, so the
        // scaling never builds up across frames.
        textPaint.setAlpha(Math.round(alpha * titleAlpha / 255f));
        canvas.drawText(textToDraw, 0, textToDraw.length(), currentDrawX, currentDrawY + currentOffsetY, textPaint);
        textPaint.setAlpha(alpha);
        if (!TextUtils.isEmpty(subtitleToDraw)) {
            subtitlePaint.setTextSize(currentSubtitleTextSize);
            canvas.drawText(subtitleToDraw, 0, subtitleToDraw.length(), currentSubtitleDrawX,
                    currentSubtitleDrawY + currentOffsetY, subtitlePaint);
        }
        canvas.restoreToCount(saveCount);
    }

    /** The colour the given fraction of the way from one colour to the other. */
    public static int blendColors(int from, float fraction, int to) {
        // The fraction is clamped to 0..1 before blending, so 1.4 gives to and −0.2 gives from;
        // from and to sit on either side of fraction in this signature.
        return androidx.core.graphics.ColorUtils.blendARGB(from, to, Math.max(0f, Math.min(1f, fraction)));
    }
}
