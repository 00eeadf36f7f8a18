package typeface;

import android.graphics.Typeface;

import textdrawable.TextFontCallback;

public final class CancelableTypefaceCallback extends TextFontCallback {
    public final TypefaceCallback callback;
    /**
     * Once true, neither result reaches the callback again.
     */
    public boolean cancelled;
    public final Typeface typeface;

    public CancelableTypefaceCallback(TypefaceCallback typefaceCallback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = typefaceCallback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (this.cancelled) {
            return;
        }
        // A failure still delivers a typeface: the one given at construction, which may be null.
        this.callback.apply(this.typeface);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        if (this.cancelled) {
            return;
        }
        // Passes on the typeface delivered rather than the stored one.
        this.callback.apply(typeface);
    }
}
