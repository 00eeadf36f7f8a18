/*
 * Hands a loaded typeface to the helper's collapsed title or subtitle, chosen by kind.
 */
package collapsing;

import android.graphics.Typeface;

import typeface.TypefaceCallback;

/**
 * Gives the collapsed title (kind 0) or subtitle (kind 1) its loaded typeface.
 */
public final class CollapsedTextCallback implements TypefaceCallback {
    public final CollapsingTextHelper helper;
    public final int kind;

    public CollapsedTextCallback(CollapsingTextHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void apply(Typeface typeface) {
        if (kind == 0) {
            helper.setCollapsedTypeface(typeface);
        } else {
            // Any kind other than 0 counts as subtitle; the field is written directly, so
            // recalculate(false) follows to apply it.
            helper.collapsedSubtitleTypeface = typeface;
            helper.recalculate(false);
        }
    }
}
