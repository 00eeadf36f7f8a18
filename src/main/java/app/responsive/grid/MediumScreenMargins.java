/*
 * Side and card margins in dp for the medium width class (524 to 919 dp), with larger values where
 * DeviceUtils2.isOverseas holds.
 */
package app.responsive.grid;

import app.font.DeviceUtils2;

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
        sideMargin = DeviceUtils2.isOverseas() ? 32 : 30;
        cardMargin = DeviceUtils2.isOverseas() ? 26 : 24;
    }
}
