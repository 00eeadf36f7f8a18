package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import javax.xml.bind.a_2;

public final class ApplyTextPaintCallback extends a_2 {
    public final Context context;
    /**
     * Every event is forwarded here after the paint is handled.
     */
    public final a_2 delegate;
    public final TextPaint paint;
    public final TypefaceApplier loader;

    public ApplyTextPaintCallback(TypefaceApplier typefaceApplier, Context context, TextPaint textPaint, a_2 delegate) {
        this.loader = typefaceApplier;
        this.context = context;
        this.paint = textPaint;
        this.delegate = delegate;
    }

    @Override // javax.xml.bind.a_2
    public final void v(int i) {
        // Only forwards the code; the paint is not touched on this path.
        this.delegate.v(i);
    }

    @Override // javax.xml.bind.a_2
    public final void w(Typeface typeface, boolean z) {
        // The paint gets the new typeface before the delegate hears of it, so the delegate sees an
        // updated paint.
        this.loader.applyToPaint(this.context, this.paint, typeface);
        this.delegate.w(typeface, z);
    }
}
