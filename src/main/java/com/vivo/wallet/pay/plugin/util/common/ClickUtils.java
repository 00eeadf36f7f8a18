package com.vivo.wallet.pay.plugin.util.common;

/**
 * 统一处理多次响应 onClick
 */
public class ClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1200;
    private static int lastButtonId = -1;
    private static long lastClickTime = 0;

    private static final long DIFF = 1000;

    /**
     * check with same button click
     *
     * @return true if FastDoubleClick, else return false
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    /**
     * check with different button click
     *
     * @param buttonId button's id
     * @return true if FastDoubleClick, else return false
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    /**
     * check with different button click delay setting
     *
     * @param buttonId button's id
     * @param diff     max delay duration
     * @return true if FastDoubleClick, else return false
     */
    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = lastClickTime;
        // Click time and button id are shared statics across every caller; Math.abs also treats a
        // clock moved backwards within the window as a fast click.
        if (lastButtonId == buttonId && timeD > 0 && Math.abs(time - timeD) < diff) {
            PLog.d("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        }
        // Only accepted clicks update the timestamp, so repeated rejected taps don't extend the
        // blocking window.
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }

    /**
     * check multi button click
     *
     * @return true if click too fast
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = lastClickTime;
        if (timeD > 0 && Math.abs(time - timeD) < MIN_CLICK_DELAY_TIME) {
            PLog.d("isFastDoubleClick", "click too fast");
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
