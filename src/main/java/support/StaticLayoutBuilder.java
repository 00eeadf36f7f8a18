/*
 * Gathers layout options field by field and turns them into a StaticLayout in build; setText fills
 * the text, paint and width, and the other fields default to font padding on, no line limit and
 * single spacing.
 */
package support;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Builds the static layout of a collapsing title to count its lines.
 */
public final class StaticLayoutBuilder {
    public CharSequence text;
    public TextPaint paint;
    public int width;
    public TextUtils.TruncateAt ellipsize;
    public boolean isRtl;
    public boolean includePad = true;
    public int maxLines = Integer.MAX_VALUE;
    public float lineSpacingAdd;
    public float lineSpacingMultiplier = 1f;
    public int hyphenationFrequency;

    public static StaticLayoutBuilder create() {
        return new StaticLayoutBuilder();
    }

    public void setText(CharSequence text, TextPaint paint, float width) {
        this.text = text;
        this.paint = paint;
        // The float width is rounded and clamped at 0, so 99.6 gives 100 and any negative width
        // gives 0.
        this.width = Math.max(0, Math.round(width));
    }

    public StaticLayout build() {
        // A null text is laid out as an empty string instead of failing.
        CharSequence source = text == null ? "" : text;
        // isRtl only switches the alignment to the opposite edge; the other fields are passed to
        // the builder as they are.
        return StaticLayout.Builder.obtain(source, 0, source.length(), paint, width)
                .setAlignment(isRtl ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(includePad)
                .setEllipsize(ellipsize)
                .setMaxLines(maxLines)
                .setLineSpacing(lineSpacingAdd, lineSpacingMultiplier)
                .setHyphenationFrequency(hyphenationFrequency)
                .build();
    }
}
