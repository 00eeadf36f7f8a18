package typeface;

import android.graphics.Typeface;

import javax.xml.bind.a_2;

public final class CancelableTypefaceCallback extends a_2 {
    public final TypefaceCallback callback;
    /**
     * Once true, neither v nor w reaches the callback again.
     */
    public boolean cancelled;
    public final Typeface typeface;

    public CancelableTypefaceCallback(TypefaceCallback typefaceCallback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = typefaceCallback;
    }

    @Override // javax.xml.bind.a_2
    public final void v(int i) {
        if (this.cancelled) {
            return;
        }
        // v still delivers a typeface: the one given at construction, which may be null.
        this.callback.apply(this.typeface);
    }

    @Override // javax.xml.bind.a_2
    public final void w(Typeface typeface, boolean z) {
        if (this.cancelled) {
            return;
        }
        // Passes on the typeface handed to w rather than the stored one.
        this.callback.apply(typeface);
    }
}
