package com.vivo.wallet.pay.plugin.model;

/**
 * 收银台当前的优惠随着用户选择，发生变化,该类用于保存优惠变化
 */
public class CashierDiscountData
{

    /**
     * 在选择优惠券界面用户手动选择++/不用++的优惠券(UI上的当前选择优惠券状态)
     */
    public String mCurrentCouponId;

    /**
     * 当前选中的支付方式
     */
    public String mPayWayCode;

    /**
     * 支付使用的优惠券号
     */
    public String mPayCouponNo;

    /**
     * 用户 选中当前优惠券金额
     */
    public int mCurrentCouponAmount;

    /**
     * 本次实付金额
     */
    public int mNeedPayAmount;


    /**
     * 默认使用的优惠券金额
     */
    public int mDefaultCouponAmount;

    /**
     * 当前优惠券类型
     */
    public String mCurrentCouponType;

    /**
     * 默认支付使用的优惠券号
     */
    public String mDefaultPayCouponNo;

    /**
     * 当前使用的V币数量
     */
    public int mCurrentUseVCoinAmount;
}
