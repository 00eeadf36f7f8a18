/*
 * Exposes a payment way's code and its default coupon.
 */
package com.vivo.wallet.pay.plugin.model;

public interface IPayWay {
	/**
	 * 返回默认代金券
	 */
	public IDefaultCoupon getDefaultCoupon();

	/**
	 * 返回支付方式
	 */
	public String getPayWayCode();
}
