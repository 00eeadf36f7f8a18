package app.text;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import textdrawable.TextFontCallback;
import typeface.CancelableTypefaceCallback;
/**
 * One font callback of a TextAppearance for three listeners, chosen by kind: 0 a TypefaceApplier,
 * 1 a CancelableTypefaceCallback, anything else a TextFontCallback. A kind
 * that doesn't match the objects passed fails with ClassCastException.
 */
public final class TypefaceCallback extends ResourcesCompat.FontCallback {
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
    public final void onFontRetrievalFailed(int reason) {
        // Every branch marks the owner resolved before notifying, so TextAppearance.loadFont then
        // returns the current font instead of loading again.
        switch (this.kind) {
            case 0:
                ((TextAppearance) this.owner).fontResolved = true;
                ((TypefaceApplier) this.listener).onFontRetrievalFailed(reason);
                return;
            case 1:
                ((TextAppearance) this.owner).fontResolved = true;
                CancelableTypefaceCallback pending = (CancelableTypefaceCallback) this.listener;
                Typeface old = pending.typeface;
                // A cancelled CancelableTypefaceCallback still records resolution, but its target is not told; on
                // failure the target gets the fallback typeface, not an error code.
                if (!pending.cancelled) {
                    pending.callback.apply(old);
                }
                return;
            default:
                ((TextAppearance) this.owner).fontResolved = true;
                ((TextFontCallback) this.listener).onFontRetrievalFailed(reason);
                return;
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        switch (this.kind) {
            case 0:
                TextAppearance textAppearance = (TextAppearance) this.owner;

                // The loaded family is restyled with the owner's textStyle before it is stored and
                // passed on.
                textAppearance.font =
                    Typeface.create(typeface, textAppearance.textStyle);
                textAppearance.fontResolved = true;
                ((TypefaceApplier) this.listener).onFontRetrieved(textAppearance.font, false);
                return;
            case 1:
                TextAppearance appearance = (TextAppearance) this.owner;
                appearance.font = Typeface.create(typeface, appearance.textStyle);
                appearance.fontResolved = true;
                CancelableTypefaceCallback pending = (CancelableTypefaceCallback) this.listener;
                if (!pending.cancelled) {
                    pending.callback.apply(appearance.font);
                }
                return;
            default:
                TextAppearance labelAppearance = (TextAppearance) this.owner;
                labelAppearance.font = Typeface.create(typeface, labelAppearance.textStyle);
                labelAppearance.fontResolved = true;
                ((TextFontCallback) this.listener).onFontRetrieved(labelAppearance.font, false);
                return;
        }
    }
}
