package textdrawable;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import app.text.TextAppearance;

/**
 * Holds a drawable's text paint and appearance and caches the measured text width; the width is
 * measured again once textWidthDirty is set. debugPaint is the drawable's version-label paint.
 */
public final class TextDrawableHelper {
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Held weakly so the helper does not keep the drawable alive; a cleared drawable is simply not
     * told.
     */
    public final WeakReference<DrawableStateHost> delegateRef;
    public TextAppearance textAppearance;
    public float textWidth;
    public boolean textWidthDirty = true;
    public Paint debugPaint;

    /** A font that arrives later marks the width stale and tells the drawable. */
    public final TextFontCallback fontCallback = new TextFontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            if (fontResolvedSynchronously) {
                return;
            }
            onTextChanged();
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            // A failed load is treated like a late font: the width is measured again.
            onTextChanged();
        }
    };

    public TextDrawableHelper(DrawableStateHost delegate) {
        this.delegateRef = new WeakReference<>(delegate);
    }

    private void onTextChanged() {
        // The flag is set before the drawable is told, so a drawable that measures at once sees it
        // stale.
        textWidthDirty = true;
        DrawableStateHost delegate = delegateRef.get();
        if (delegate != null) {
            delegate.onTextSizeChange();
        }
    }
}
