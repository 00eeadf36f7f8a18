package app.layout;

import app.adapter.LayoutAdapter;
import app.responsive.grid.GridLayout2;
import grid.breakpoint.BreakPointInfo;

/** The "indent" adapter: the grid's items are indented by the card margins (the breakpoint's column value). */
public final class IndentLayoutAdapter extends LayoutAdapter {
    @Override
    public GridLayout2 createLayout(int widthDp, BreakPointInfo info) {
        GridLayout2 layout = super.createLayout(widthDp, info);
        layout.card = true;
        // Recomputed after card is set, so the grid width takes the card margins into account.
        layout.calculateResponsiveGridWidth(layout.windowWidth);
        return layout;
    }
}
