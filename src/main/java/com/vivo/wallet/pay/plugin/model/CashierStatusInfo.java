/*
 * Tracks when the user reached the cashier and how long the order stays valid, and derives from
 * these the expiry moment, whether it has passed, and the time left. Both inputs start at -1 and
 * count as unset until positive, and while either is unset every derived value is -1 or false.
 * remainingOrderTime also needs the page to have been stopped without a normal jump.
 */
package com.vivo.wallet.pay.plugin.model;

/**
 * 收银台状态信息
 */
public class CashierStatusInfo {
    /**
     * Milliseconds per second, used to turn second values into milliseconds.
     */
    private static final long CONVERSION_RATION = 1000L;
    private static final long ORDER_EXPIRED_TIME = 30 * 60;  // 剩余时间的上限（秒）

    private long mArriveCashierTime = -1;
    private long mOrderExpireSecs = -1;
    private boolean mHasOnStoped = false;
    private boolean mNormalJump = false;  // 是否为正常跳转页面

    /**
     * 获取到达收银台的时刻
     *
     * @return 毫秒时间戳，未设置时为-1
     */
    public long getArriveCashierTime() {
        return mArriveCashierTime;
    }

    /**
     * 获取过期时刻，即到达收银台时刻加上订单有效期
     *
     * @return 毫秒时间戳，未设置时返回-1
     */
    public long getExpireTimeMillis() {
        // Zero counts as unset, the same as -1.
        if (mArriveCashierTime > 0 && mOrderExpireSecs > 0) {
            return mArriveCashierTime + mOrderExpireSecs * CONVERSION_RATION;
        }
        return -1;
    }

    public long getOrderExpireSecs() {
        return mOrderExpireSecs;
    }

    public boolean isHasOnStoped() {
        return mHasOnStoped;
    }

    public boolean isNormalJump() {
        return mNormalJump;
    }

    /**
     * 判断订单是否已过期
     *
     * @return true：订单已过期；false：订单未过期
     */
    public boolean isOrderExpire() {
        return getExpireTimeMillis() > 0 && System.currentTimeMillis() > getExpireTimeMillis();
    }

    /**
     * 页面停止过且非正常跳转时，获取距离过期的剩余毫秒数
     *
     * @return 返回正值：表示距离过期还剩多少毫秒；
     * 返回-1：表示无效值
     */
    public long remainingOrderTime() {
        if (mHasOnStoped && !mNormalJump && getExpireTimeMillis() > 0) {
            long remainingTime = getExpireTimeMillis() - System.currentTimeMillis();
            // Example: arrival at 1,000,000 ms with 600 s of validity expires at 1,600,000 ms, and
            // at 1,200,000 ms this returns 400,000, which is under the 1,800,000 ms cap. Values of
            // zero or less, or at or above the cap, give -1.
            if (remainingTime > 0 && remainingTime < ORDER_EXPIRED_TIME * CONVERSION_RATION) {
                return remainingTime;
            }
        }
        return -1;
    }

    public void setArriveCashierTime(long arriveCashierTime) {
        mArriveCashierTime = arriveCashierTime;
    }

    public void setHasOnStoped(boolean hasOnStoped) {
        mHasOnStoped = hasOnStoped;
    }

    public void setNormalJump(boolean normalJump) {
        mNormalJump = normalJump;
    }

    public void setOrderExpireSecs(long orderExpireSecs) {
        mOrderExpireSecs = orderExpireSecs;
    }
}
