/*
 * Window-insets listener whose kind picks the reaction. Kind 0 asks the stored view to lay out
 * again, and any other kind pads that view top and bottom by the system window insets. In both
 * cases the insets are returned as received.
 */
package app.sheet;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final View view;

    public InsetsPaddingListener(final View view, final int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets) {
        switch (this.kind) {
            case 0: {
                this.view.requestLayout();
                return insets;
            }
            default: {
                this.view.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());

                return insets;
            }
        }
    }
}
