/*
 * Single-method callback that receives the typeface chosen by a font lookup.
 */
package typeface;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void apply(Typeface typeface);
}
