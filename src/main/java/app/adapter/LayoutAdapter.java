package app.adapter;

import android.content.Context;

import app.responsive.grid.GridLayout2;
import app.view.ViewUtils;
import grid.breakpoint.BreakPointInfo;

/**
 * Builds the grid of the breakpoint a grid rule matched ("spring" and unnamed adapters use this
 * plain grid). Columns, gutter and margins (dp) come from the breakpoint; where it leaves columns
 * or gutter at 0, the width band of its level gives 2/4/8/12 columns and an 8 dp gutter.
 */
public class LayoutAdapter {
    public Context context;

    public void init(Context context) {
        this.context = context;
    }

    public GridLayout2 createLayout(int widthDp, BreakPointInfo info) {
        int level = info.level;
        // Level 5 with column 0 gives 8 columns. Level 1 gives 2.
        int columns = info.column > 0 ? info.column : level >= 8 ? 12 : level >= 4 ? 8 : level >= 2 ? 4 : 2;
        // Uses the same level bands, so level 3 gives 524.
        int maxWidth = level >= 8 ? 2400 : level >= 4 ? 920 : level >= 2 ? 524 : 200;
        int gutter = info.gutter > 0 ? info.gutter : 8;
        // Only the width is converted to px. Margin and the column value are passed as given.
        return new GridLayout2(ViewUtils.dpToPxWithContext(context, widthDp), level, maxWidth, columns, gutter,
                info.margin, info.columnValue);
    }
}
