/*
 * Models the cashier order response that Gson fills from the JSON keys in each annotation, on top
 * of the shared network result's code and message. Callers read the order and pay-way data through
 * getters, split the pay ways with the fold helpers, and take the error code and message to
 * report, where the business fields win over the shared ones when non-empty.
 */
package com.vivo.wallet.pay.plugin.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台下单的返回：订单信息、可用的付款方式与默认代金券
 */
public class OpenPlatformResponse extends NetworkResult {
	// 业务返回码
	@SerializedName("bizCode")
	private String mBizCode;

	// 业务返回信息
	@SerializedName("bizMsg")
	private String mBizMsg;

	@SerializedName("merchantNo")
	private String mMerchantNo;

	// 商品描述
	@SerializedName("commodityDesc")
	private String mCommodityDes;

	@SerializedName("tradeOrderNo")
	private String mTradeOrderNo;

	// 交易金额
	@SerializedName("tradeAmount")
	private String mTradeAmount;

	@SerializedName("tradeType")
	private String mTradeType;

	// 订单剩余有效秒数
	@SerializedName("expireSecs")
	private String mExpireSecs;

	// 付款方式信息
	@SerializedName("paymentWayInfo")
	private List<PayWay> mPayWays;

	// 选中的代金券
	@SerializedName("selectCoupon")
	private PayWay.DefaultCoupon mSelectCoupon;

	// 1 代金券不可更换
	@SerializedName("fixUserCouponNo")
	private String mFixUserCouponNo;

	public String getBizCode() {
		return mBizCode;
	}

	public String getBizMsg() {
		return mBizMsg;
	}

	public String getMerchantNo() {
		return mMerchantNo;
	}

	public String getCommodityDes() {
		return mCommodityDes;
	}

	public String getTradeOrderNo() {
		return mTradeOrderNo;
	}

	public String getTradeAmount() {
		return mTradeAmount;
	}

	public String getTradeType() {
		return mTradeType;
	}

	public String getExpireSecs() {
		return mExpireSecs;
	}

	public List<PayWay> getPayWays() {
		return mPayWays;
	}

	public PayWay.DefaultCoupon getSelectCoupon() {
		return mSelectCoupon;
	}

	/**
	 * True only for the exact string "1"; null or any other value leaves the coupon changeable.
	 */
	public boolean shouldFixUserCouponNo() {
		return "1".equals(mFixUserCouponNo);
	}

	/**
	 * 是否有折叠的付款方式
	 */
	public boolean isPayMethodFolded() {
		if (mPayWays != null) {
			for (PayWay payWay : mPayWays) {
				if (payWay.isFold()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 未折叠的付款方式
	 */
	public List<PayWay> getUnfoldedPayWays() {
		// Returns a fresh list every time, empty when no pay ways came back, keeping the server's
		// order of the unfolded entries.
		List<PayWay> unfolded = new ArrayList<>();
		if (mPayWays != null) {
			for (PayWay payWay : mPayWays) {
				if (!payWay.isFold()) {
					unfolded.add(payWay);
				}
			}
		}
		return unfolded;
	}

	/**
	 * 上报的错误码：优先取业务返回码
	 */
	public String reportErrorCode() {
		// A null or empty bizCode falls back to the shared code: bizCode "" with code "E1" gives
		// "E1".
		return TextUtils.isEmpty(mBizCode) ? getCode() : mBizCode;
	}

	/**
	 * 上报的错误信息：优先取业务返回信息
	 */
	public String reportErrorMessage() {
		return TextUtils.isEmpty(mBizMsg) ? getMessage() : mBizMsg;
	}
}
