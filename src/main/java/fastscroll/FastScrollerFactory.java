/*
 * Collects the settings a FastScroller needs for one scrolling container and builds it. The
 * constructor loads the default thumb drawable and popup initializer, and callers may then
 * override the public fields. build() then picks a ScrollHost and passes it, the padding, the
 * drawable, the initializer and a fade animator for the same container to the FastScroller
 * constructor.
 */
package fastscroll;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import app.ui.shared.ViewDelegate;
import com.torviria.widget.scrollbar.R;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.scrollbar.VFastScrollView;

public final class FastScrollerFactory {
    public Rect padding;
    public Drawable thumbDrawable;
    public PopupTextViewInitializer popupInitializer;
    public ScrollHost host;
    public final ViewGroup container;
    public ViewDelegate config;

    public FastScrollerFactory(ViewGroup viewGroup) {
        this.container = viewGroup;
        initDefaults();
    }

    public final FastScroller build() {
        // A preset config takes priority over detection and is used as the host unchanged.
        ScrollHost scrollHost = this.config;
        ViewGroup viewGroup = this.container;
        if (scrollHost == null) {
            // Pick a host matching the type of the scrolling container
            if (ScrollbarUtils.isInstanceOfClass(viewGroup, "androidx.recyclerview.widget.RecyclerView")) {
                scrollHost = new RecyclerViewHost(viewGroup);
            } else if (viewGroup instanceof VFastListView) {
                scrollHost = new ScrollViewHost((VFastListView) viewGroup);
            } else if (viewGroup instanceof VFastScrollView) {
                scrollHost = new ScrollViewHost((VFastScrollView) viewGroup);
            } else if (viewGroup instanceof VFastNestedScrollView) {
                scrollHost = new NestedScrollViewHost((VFastNestedScrollView) viewGroup);
            } else {
                scrollHost = null;
            }
        }
        // Kept on the factory so the chosen host stays reachable after building.
        this.host = scrollHost;
        return new FastScroller(this.container, this.host, this.padding, this.thumbDrawable, this.popupInitializer, new ScrollbarFadeAnimator(viewGroup));
    }

    /**
     * Creates the padding rect on first use and zeroes it; until this is called, build() passes a
     * null padding.
     */
    public final void resetPadding() {
        if (this.padding == null) {
            this.padding = new Rect();
        }
        this.padding.set(0, 0, 0, 0);
    }

    public final void initDefaults() {
        ViewGroup viewGroup = this.container;
        this.thumbDrawable = viewGroup.getContext().getResources().getDrawable(R.drawable.torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0);
        this.popupInitializer = ScrollbarUtils.POPUP_COLOR_HELPER;
    }
}
