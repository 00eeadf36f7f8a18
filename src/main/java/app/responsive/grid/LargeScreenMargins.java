package app.responsive.grid;

import javax.xml.bind.a_2;

/**
 * 大屏-栅格边界
 *
 */
public abstract class LargeScreenMargins {

    /** 左（右）边界 */
    public static final int sideMargin;

    /** 卡片左（右）边界 */
    public static final int cardMargin;

    static {
        // Large-screen side and card margins in dp; the pair chosen depends on a_2.t().
        sideMargin = a_2.t() ? 32 : 30;
        cardMargin = a_2.t() ? 26 : 24;
    }
}
