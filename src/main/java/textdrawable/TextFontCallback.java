package textdrawable;

import android.graphics.Typeface;

/**
 * Told the result of loading a text appearance's font: the typeface (and whether it came at once)
 * or the reason it could not be had.
 */
public abstract class TextFontCallback {
    public abstract void onFontRetrievalFailed(int reason);

    /**
     * The flag tells an immediate delivery from a late one.
     */
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);
}
