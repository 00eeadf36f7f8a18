package app.layout;

import app.adapter.LayoutAdapter;
import app.responsive.grid.GridLayout2;
import grid.breakpoint.BreakPointInfo;

/** The "permut" adapter: items are laid out across the whole columns, between the page margins. */
public final class PermutLayoutAdapter extends LayoutAdapter {
    @Override
    public GridLayout2 createLayout(int widthDp, BreakPointInfo info) {
        GridLayout2 layout = super.createLayout(widthDp, info);
        // Set explicitly rather than left to the base layout, so items span the columns between
        // the page margins.
        layout.card = false;
        return layout;
    }
}
