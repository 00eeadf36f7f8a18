/*
 * Holds one grid computation for a window: column count, gutter, side and card margins in dp, and
 * the per-column item width in px derived from them. It also holds the width and height size
 * classes chosen by ResponsiveState.updateWindowWidth. Each item width is the window width minus
 * both margins and the gutters between columns, split evenly.
 */
package app.responsive.grid;

import app.runtime.AppHelper;
import app.view.ViewUtils;

public final class GridLayout2 {

    public int windowWidth;
    public int windowHeight;
    public final int maxWindowWidth;
    public int maxWindowHeight;
    /**
     * 显示列数
     */
    public int columns;
    public final int space;
    public int margins;
    public int cardMargins;
    public int itemWidth;
    public final int cardItemWidth;
    public boolean card;

    public int heightLayout = 2;
    public int layout;

    public GridLayout2(int windowWidth, int layout, int maxWindowWidth, int columns, int space, int margins, int cardMargins) {
        this.windowWidth = windowWidth;
        this.layout = layout;
        this.maxWindowWidth = maxWindowWidth;
        this.columns = columns;
        this.space = space;
        this.margins = margins;
        this.cardMargins = cardMargins;
        calculateGridItemWidth(windowWidth);
        this.windowWidth = windowWidth;
        // cardItemWidth is fixed here from the construction width and is not updated by the later
        // width recalculations.
        cardItemWidth = (windowWidth - ViewUtils.dpToPx(cardMargins) * 2 - ViewUtils.dpToPx(space) * (columns - 1)) / columns;
        AppHelper.logDebug("calculateGridCardItemWidth " + toString());
    }

    public int calculateGridItemWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // Example: 1080 px wide, 4 columns, margins 24 dp and space 8 dp, with dpToPx giving 72
        // and 24 px: (1080 − 144 − 72) / 4 = 216. Integer division drops the remainder, and
        // columns must not be zero.
        itemWidth = (windowWidth - ViewUtils.dpToPx(margins) * 2 - ViewUtils.dpToPx(space) * (columns - 1)) / columns;
        AppHelper.logDebug("windowWidth="+this.windowWidth+",calculateGridItemWidth " + toString());
        return itemWidth;
    }

    public int calculateResponsiveGridWidth(int windowWidth) {

        this.windowWidth = windowWidth;
        int i = ViewUtils.dpToPx(margins);

        // Card layouts measure against cardMargins instead of margins.
        if (card) {
            i = ViewUtils.dpToPx(cardMargins);
        }

        itemWidth = (this.windowWidth - i * 2 - ViewUtils.dpToPx(space) * (columns - 1)) / columns;
        AppHelper.logDebug("windowWidth="+this.windowWidth+",calculateResponsiveGridWidth " + toString());
        return itemWidth;
    }

    @Override
    public String toString() {
        // columns is printed under the key sum.
        return "GridLayout{" +
                "layout=" + layout +
                ", heightLayout=" + heightLayout +
                ", windowWidth=" + windowWidth +
                ", windowHeight=" + windowHeight +
                ", maxWindowWidth=" + maxWindowWidth +
                ", maxWindowHeight=" + maxWindowHeight +
                ", sum=" + columns +
                ", space=" + space +
                ", margins=" + margins +
                ", cardMargins=" + cardMargins +
                ", itemWidth=" + itemWidth +
                ", cardItemWidth=" + cardItemWidth +
                ", card=" + card +
                ", splitStatus=1" +
                '}';
    }
}
