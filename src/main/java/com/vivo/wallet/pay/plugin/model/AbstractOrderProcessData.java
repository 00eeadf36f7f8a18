/*
 * Abstract view of an order while the cashier processes it. Subclasses supply the amounts, coupon
 * and V-coin state and the current pay way, while the base class keeps a settable PayResponse. A
 * shared empty instance from getDefaultData answers zero, false or null for every method. Callers
 * can use it in place of missing order data, but must handle those null returns.
 */
package com.vivo.wallet.pay.plugin.model;

public abstract class AbstractOrderProcessData
{


    public PayResponse getPayResponse()
    {
        return mPayResponse;
    }


    public void setPayResponse(PayResponse payResponse)
    {
        this.mPayResponse = payResponse;
    }

    /**
     * Null until setPayResponse runs; it is protected, so subclasses can also assign it directly.
     */
    protected PayResponse mPayResponse;


    /**
     * 当前优惠券金额
     */
    public abstract int getCurrentCouponAmount();


    /**获取总金额**/
    public abstract String getTotalAmount();

    /**
     * 获取需要支付的金额
     */
    public abstract int getNeedPayAmount();


    /**
     * 默认优惠券
     */
    public abstract IDefaultCoupon getDefaultCoupon();



    /**
     * Separate from getCurrentCouponNo below; the default instance returns null for both.
     */
    public abstract String getUserSetCouponNo();
    /**在选择优惠券界面用户 手动选择 ++/不用 的优惠券号码
     */
    public abstract String getCurrentCouponNo();

    /**
     * 是否有优惠
     */
    public abstract boolean isHaveDiscount();

    public abstract boolean isHaveCoupon();

    public abstract boolean isHaveVCoin();

   public abstract int getVCoinBalance();

    public abstract boolean haveUseVCoin();

    public abstract IPayWay getCurrentCashierPayWay();

    public abstract int getCurrentSelectedVCoinAmount();


    /**一个空数据*/
    static AbstractOrderProcessData mDefaultData = new AbstractOrderProcessData()
    {

        @Override
        public int getCurrentCouponAmount()
        {
            return 0;
        }

        @Override
        public String getTotalAmount()
        {
            // The empty data gives null rather than a numeric string, so any code that parses the
            // total has to accept null.
            return null;
        }

        @Override
        public int getNeedPayAmount()
        {
            return 0;
        }

        @Override
        public IDefaultCoupon getDefaultCoupon()
        {
            // Null here, so callers reading the default coupon from the empty data must check for
            // null before using it.
            return null;
        }

        @Override
        public String getUserSetCouponNo()
        {
            return null;
        }

        @Override
        public String getCurrentCouponNo()
        {
            return null;
        }

        @Override
        public boolean isHaveDiscount()
        {
            return false;
        }

        @Override
        public boolean isHaveCoupon()
        {
            return false;
        }

        @Override
        public boolean isHaveVCoin()
        {
            return false;
        }

        @Override
        public int getVCoinBalance()
        {
            return 0;
        }

        @Override
        public boolean haveUseVCoin()
        {
            return false;
        }

        @Override
        public IPayWay getCurrentCashierPayWay()
        {
            // No pay way in the empty data, so callers must not dereference this result without a
            // check.
            return null;
        }

        @Override
        public int getCurrentSelectedVCoinAmount()
        {
            return 0;
        }
    };

    /**
     * Always returns the same shared object, so a PayResponse set on it is seen by every caller of
     * getDefaultData.
     */
    public static AbstractOrderProcessData getDefaultData(){return mDefaultData;}


}
