package collapsing;

import com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayout;

/**
 * Registered on an app bar by a collapsing toolbar layout; the app bar moves the layout's title
 * and children as its offset changes.
 */
public final class OffsetUpdateListener {
    /**
     * The collapsing toolbar layout this listener was registered for; it is fixed at construction.
     */
    public final VCollapsingToolbarLayout toolbar;

    public OffsetUpdateListener(VCollapsingToolbarLayout toolbar) {
        this.toolbar = toolbar;
    }
}
