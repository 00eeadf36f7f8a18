/*
 * Wraps a caller's TextFontCallback so that a retrieved font is first applied to the given
 * TextPaint through the owning TextAppearance, then forwarded with the same arguments; failure
 * codes are forwarded unchanged.
 */
package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import textdrawable.TextFontCallback;

public final class TypefaceApplier extends TextFontCallback {
    /**
     * textAppearance
     */
    public final TextAppearance textAppearance;

    /**
     * paint
     */
    public final TextPaint paint;

    /**
     * callback
     */
    public final TextFontCallback callback;

    /**
     * 构造函数
     *
     * @param textAppearance 参数1
     * @param textPaint 参数2
     * @param callback 参数3
     */
    public TypefaceApplier(TextAppearance textAppearance,
        TextPaint textPaint, TextFontCallback callback) {
        super();
        this.textAppearance = textAppearance;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before forwarding, so the caller's callback already sees the new
        // typeface applied.
        textAppearance.applyToPaint(paint, typeface);
        callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}
