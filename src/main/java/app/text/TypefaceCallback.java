package app.text;

import android.graphics.Typeface;

import color.cam16.AttributeUtils;

import fonts.FontAppearance;
import fonts.FontTarget;
import fonts.PendingFont;

import label.LabelAppearance;

/**
 * One callback for three owner types, chosen by kind: 0 is a TextAppearance with a
 * TypefaceApplier, 1 a FontAppearance with a PendingFont, anything else a LabelAppearance. A kind
 * that doesn't match the objects passed fails with ClassCastException.
 */
public final class TypefaceCallback extends AttributeUtils {
    // Selects which owner/listener pair this callback serves.
    public final int kind;

    public final Object owner;

    public final Object listener;

    public TypefaceCallback(Object owner, int kind, Object listener) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onFontLoadFailed(int i) {
        // Every branch marks the owner resolved before notifying, so TextAppearance.loadFont then
        // returns the current font instead of loading again.
        switch (this.kind) {
            case 0:
                ((TextAppearance) this.owner).fontResolved = true;
                ((TypefaceApplier) this.listener).t(i);
                return;
            case 1:
                ((FontAppearance) this.owner).fontResolved = true;
                PendingFont pending = (PendingFont) this.listener;
                Typeface old = (Typeface) pending.fallback;
                // A cancelled PendingFont still records resolution, but its target is not told; on
                // failure the target gets the fallback typeface, not an error code.
                if (!pending.cancelled) {
                    ((FontTarget) pending.target).onTypeface(old);
                }
                return;
            default:
                ((LabelAppearance) this.owner).fontResolved = true;
                ((javax.xml.bind.a_2) this.listener).v(i);
                return;
        }
    }

    @Override
    public final void onFontLoaded(Typeface typeface) {
        switch (this.kind) {
            case 0:
                TextAppearance textAppearance = (TextAppearance) this.owner;

                // The loaded family is restyled with the owner's textStyle before it is stored and
                // passed on.
                textAppearance.font =
                    Typeface.create(typeface, textAppearance.textStyle);
                textAppearance.fontResolved = true;
                ((TypefaceApplier) this.listener).u(textAppearance.font, false);
                return;
            case 1:
                FontAppearance appearance = (FontAppearance) this.owner;
                appearance.font = Typeface.create(typeface, appearance.textStyle);
                appearance.fontResolved = true;
                PendingFont pending = (PendingFont) this.listener;
                if (!pending.cancelled) {
                    ((FontTarget) pending.target).onTypeface(appearance.font);
                }
                return;
            default:
                LabelAppearance labelAppearance = (LabelAppearance) this.owner;
                labelAppearance.font = Typeface.create(typeface, labelAppearance.textStyle);
                labelAppearance.fontResolved = true;
                ((javax.xml.bind.a_2) this.listener)
                    .w(labelAppearance.font, false);
                return;
        }
    }
}
