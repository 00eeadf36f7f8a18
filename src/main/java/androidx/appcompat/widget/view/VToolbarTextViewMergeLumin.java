/*
 * Text view base that holds a toolbar reference and calls its isEnableTitleMotionText before each
 * draw; toolbar must be set before the first draw, because it is not null-checked.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Canvas;

import com.torviria.widget.toolbar.VToolbar;

public class VToolbarTextViewMergeLumin extends BeltaViaLimitedTextView {
    public VToolbar toolbar;

    public VToolbarTextViewMergeLumin(Context context) {
        super(context);
    }

    public void setPerTextEffectValidStart(int i) {
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas c) {
        toolbar.isEnableTitleMotionText();
        super.onDraw(c);
    }
}
