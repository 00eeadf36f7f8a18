package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.work.x_2;

/**
 * Forwards font results to callback, first applying a loaded typeface to the paint so the paint is
 * current when callback runs.
 */
public final class TypefaceApplier extends x_2 {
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
    public final x_2 callback;

    /**
     * 构造函数
     *
     * @param textAppearance 参数1
     * @param textPaint 参数2
     * @param callback 参数3
     */
    public TypefaceApplier(TextAppearance textAppearance,
        TextPaint textPaint, x_2 callback) {
        super();
        this.textAppearance = textAppearance;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public final void t(int i) {
        // Failures pass straight through; the paint keeps the typeface last applied.
        callback.t(i);
    }

    @Override
    public final void u(Typeface typeface, boolean z) {
        textAppearance.applyToPaint(paint, typeface);
        callback.u(typeface, z);
    }
}
