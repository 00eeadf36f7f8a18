/*
 * Supplies a pixel length, boxed as an Integer, to Kotlin code expecting a Function0. It is
 * computed from the view's display density on each call.
 */
package app.ui.adapter;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DpToPxProvider implements Function0<Object> {
    public final int kind;
    public final View view;

    public DpToPxProvider(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    // Returns 160dp converted to pixels.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The int cast truncates: density 2.75 gives 440, and density 1.33 gives 212
                // rather than 212.8. Every kind yields the same value.
                return Integer.valueOf((int) (160 * this.view.getContext().getResources().getDisplayMetrics().density));
            default:
                return Integer.valueOf((int) (160 * this.view.getContext().getResources().getDisplayMetrics().density));
        }
    }
}
