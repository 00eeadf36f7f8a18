/*
 * Wraps another font callback so that a retrieved typeface is first applied to a TextPaint through
 * the TextAppearance, then forwarded. Failures go straight to the delegate and leave the paint
 * untouched.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.text.TextAppearance;

import textdrawable.TextFontCallback;

public final class ApplyTextPaintCallback extends TextFontCallback {
    public final Context context;
    public final TextFontCallback delegate;
    public final TextPaint paint;
    public final TextAppearance loader;

    public ApplyTextPaintCallback(TextAppearance typefaceApplier, Context context, TextPaint textPaint, TextFontCallback delegate) {
        this.loader = typefaceApplier;
        this.context = context;
        this.paint = textPaint;
        this.delegate = delegate;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.delegate.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before the delegate is notified, so the delegate runs only after
        // applyToPaint has finished with it.
        this.loader.applyToPaint(this.paint, typeface);
        this.delegate.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}
