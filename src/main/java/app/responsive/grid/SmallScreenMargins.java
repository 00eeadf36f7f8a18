package app.responsive.grid;

import javax.xml.bind.a_2;

/**
 * 小屏-栅格边界
 *
 */
public abstract class SmallScreenMargins {

    /** 左（右）边界 */
    public static final int sideMargin;

    /** 卡片左（右）边界 */
    public static final int cardMargin;

    static {
        // Small-screen margins in dp, each 6 dp below the medium values.
        sideMargin = a_2.t() ? 26 : 24;
        cardMargin = a_2.t() ? 22 : 20;
    }
}
