package app.responsive.grid;

import javax.xml.bind.a_2;

/**
 * 中屏-栅格边界
 *
 */
public abstract class MediumScreenMargins {
    /** 左（右）边界 */
    public static final int sideMargin;

    /** 卡片左（右）边界 */
    public static final int cardMargin;

    static {
        // Medium-screen margins in dp; the values equal the large-screen ones.
        sideMargin = a_2.t() ? 32 : 30;
        cardMargin = a_2.t() ? 26 : 24;
    }
}
