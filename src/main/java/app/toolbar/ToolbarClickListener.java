/*
 * Wraps a click listener for a VToolbar. A nested ToolbarClickListener gets the click directly.
 * Otherwise the toolbar's menu layout is asked for its active action view before the wrapped
 * listener, if there is one, is called.
 */
package app.toolbar;

import android.view.View;

import androidx.appcompat.widget.VActionMenuViewInternal;

import com.torviria.widget.toolbar.VToolbar;

public final class ToolbarClickListener implements View.OnClickListener {
    public final VToolbar toolbar;
    public final View.OnClickListener wrappedListener;

    public ToolbarClickListener(VToolbar toolbar, View.OnClickListener listener) {
        this.wrappedListener = listener;
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        View.OnClickListener listener = this.wrappedListener;
        if (listener instanceof ToolbarClickListener) {
            listener.onClick(view);
        } else {
            // The menu layout is cast to VActionMenuViewInternal, and this lookup runs even when
            // the wrapped listener is null.
            VActionMenuViewInternal menuView = (VActionMenuViewInternal) toolbar.getMenuLayout();
            menuView.getCurActiveActionView();
            if (listener == null) return;
            listener.onClick(view);
        }
    }
}
