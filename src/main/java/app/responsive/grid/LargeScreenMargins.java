package app.responsive.grid;

import app.font.DeviceUtils2;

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
        // Large-screen side and card margins in dp; the pair chosen depends on DeviceUtils2.isOverseas().
        sideMargin = DeviceUtils2.isOverseas() ? 32 : 30;
        cardMargin = DeviceUtils2.isOverseas() ? 26 : 24;
    }
}
