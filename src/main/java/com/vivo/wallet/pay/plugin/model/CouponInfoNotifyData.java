/*
 * Pairs a coupon list with the selected coupon and counts how many listed coupons have status 1; a
 * null list or null entries add nothing.
 */
package com.vivo.wallet.pay.plugin.model;

import java.util.List;

/**
 * 优惠券通知数据
 */

public class CouponInfoNotifyData {
	/**优惠券列表*/
	public List<CouponInfo> mCouponInfos;
	/**选中的优惠券*/
	public CouponInfo mSelectCouponInfo;

	public CouponInfoNotifyData(List<CouponInfo> couponInfos, CouponInfo selectCouponInfo) {
		mCouponInfos = couponInfos;
		mSelectCouponInfo = selectCouponInfo;
	}

	/**
	 * 统计列表中状态为1的优惠券数量
	 */
	public int getValidAmount() {
		int amount = 0;
		if (mCouponInfos != null) {
			// Example: statuses 1, 0, a null entry and 1 give a count of 2.
			for (int index = 0; index < mCouponInfos.size(); index++) {
				CouponInfo couponInfo = mCouponInfos.get(index);
				if (couponInfo != null && couponInfo.mStatus == 1) {
					amount++;
				}
			}
		}
		return amount;
	}
}
