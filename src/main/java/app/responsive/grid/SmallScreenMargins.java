/*
 * Side and card margins in dp for the small width class (below 524 dp), with larger values where
 * DeviceUtils2.isOverseas holds.
 */
package app.responsive.grid;

import app.font.DeviceUtils2;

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
        sideMargin = DeviceUtils2.isOverseas() ? 26 : 24;
        cardMargin = DeviceUtils2.isOverseas() ? 22 : 20;
    }
}
