/*
 * Relays a view's scroll changes for one of two layouts chosen by type. Type 0 passes the offsets
 * to the NestedScrollLayout's NestedScrollCallback when one is set. Any other type only casts the
 * layout to NestedScrollRefreshLoadMoreLayout and reads a static field, with no further effect.
 */
package teltafen;

import android.view.View;
import android.widget.LinearLayout;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

public final class ScrollChangeListener
implements View.OnScrollChangeListener {
    public final int type;
    public final LinearLayout layout;

    public ScrollChangeListener(LinearLayout linearLayout, int type) {
        this.type = type;
        this.layout = linearLayout;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (this.type) {
            default: {
                // Each cast throws ClassCastException if the stored layout does not match its
                // type.
                NestedScrollRefreshLoadMoreLayout nestedScrollRefreshLoadMoreLayout = (NestedScrollRefreshLoadMoreLayout)this.layout;
                int ignored = NestedScrollRefreshLoadMoreLayout.I0;
                return;
            }
            case 0: 
        }
        NestedScrollLayout nestedScrollLayout = (NestedScrollLayout)this.layout;
        NestedScrollCallback nestedScrollCallback = nestedScrollLayout.c0;
        if (nestedScrollCallback != null) {
            nestedScrollCallback.OnScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }
}
