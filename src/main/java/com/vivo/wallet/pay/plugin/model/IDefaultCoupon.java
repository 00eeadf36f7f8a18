/*
 * Exposes a default coupon's claim number and amount, both as strings.
 */
package com.vivo.wallet.pay.plugin.model;

public interface IDefaultCoupon {
	/**
	 * 默认代金券的用户领券编号
	 */
	String getUserCouponNo();
	/**
	 * 默认代金券的金额
	 */
	String getCouponAmount();
}
