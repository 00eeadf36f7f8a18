package androidx.appcompat.widget;

import android.view.View;

/**
 * A view's tooltip before API 26, shown by appcompat's own handler: [B] is the handler waiting to
 * show, [C] the one showing, [r] the view it belongs to.
 */
public final class u3_2 {
    public static u3_2 B;
    public static u3_2 C;
    public final View r;

    public u3_2(View anchor, CharSequence text) {
        r = anchor;
        TooltipCompatHandler.setTooltipText(anchor, text);
    }

    public static void b(u3_2 handler) {
        // Replaces any waiting handler without hiding it; null clears the record.
        B = handler;
    }

    /** Hides the tooltip. */
    public void a() {
        TooltipCompatHandler.setTooltipText(r, null);
        // C is cleared only when this handler is the one showing, so a newer tooltip's record
        // stays. B is left as it is.
        if (C == this) {
            C = null;
        }
    }
}
