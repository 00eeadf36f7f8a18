/*
 * Describes a front-end pay reply, filled by Gson through @SerializedName keys and passed between
 * components as a Parcel. The Parcel constructor and writeToParcel use the same field order,
 * including the nested PaymentWay list, which is written and read with PaymentWay.CREATOR. The msg
 * and code fields inherited from NetworkResult are not written to the Parcel, so a parceled copy
 * has them null. compatibleOnlySign copies channelUrl into payParams when payParams is empty, so
 * it has to run before getPayParams is read for that result to be seen.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gets the msg/code fields and Serializable from NetworkResult and adds Parcelable for the
 * pay-specific fields.
 */
public class FrontPayResponse extends NetworkResult implements Parcelable {
	private static final String TAG = "FrontPayResponse";
	/**
	 * Android finds this CREATOR by reflection; createFromParcel delegates to the reading
	 * constructor.
	 */
	public static final Creator<FrontPayResponse> CREATOR = new Creator<FrontPayResponse>() {
		@Override
		public FrontPayResponse createFromParcel(Parcel source) {
			return new FrontPayResponse(source);
		}

		@Override
		public FrontPayResponse[] newArray(int size) {
			return new FrontPayResponse[size];
		}
	};

	@SerializedName("appId")
	private String mAppId;

	// 业务返回码
	@SerializedName("bizCode")
	private String mBizCode;

	// 业务返回信息
	@SerializedName("bizMsg")
	private String mBizMsg;

	@SerializedName("agreementDesc")
	private String mAgreementDesc;

	@SerializedName("agreementNo")
	private String mAgreementNo;

	/**
	 * Also the fallback source for mPayParams in compatibleOnlySign.
	 */
	@SerializedName("channelUrl")
	private String mChannelUrl;

	// 商品描述
	@SerializedName("commodityDesc")
	private String mCommodityDesc;

	// 商户订单号
	@SerializedName("merchantOrderNo")
	private String mMerchantOrderNo;

	// 用户实际支付的金额
	@SerializedName("payAmount")
	private String mPayAmount;

	// 支付参数
	@SerializedName("payParam")
	private String mPayParams;
	// 付款方式信息
	@SerializedName("paymentWayInfo")
	private List<PaymentWay> mPaymentWayInfoList;

	// 支付方式编码
	@SerializedName("paymentWayCode")
	private String mPaymentWayCode;

	// 交易金额
	@SerializedName("tradeAmount")
	private String mTradeAmount;

	/**
	 * Kept apart from mMerchantOrderNo; both are carried through the Parcel.
	 */
	@SerializedName("tradeOrderNo")
	private String mTradeOrderNo;

	// 是否展示结果页面
	@SerializedName("showResultPage")
	private int mShowResultPage;

	/**
	 * Sent and parceled as a plain string; no shown code reads it.
	 */
	@SerializedName("signModel")
	private String mSignModel;

	// 交易类型
	@SerializedName("tradeType")
	private String mTradeType;

	/**
	 * Reads in the same order writeToParcel writes; inserting a field means adding it at the same
	 * position in both.
	 */
	public FrontPayResponse(Parcel in) {
		mBizCode = in.readString();
		mBizMsg = in.readString();
		mTradeOrderNo = in.readString();
		mMerchantOrderNo = in.readString();
		mTradeAmount = in.readString();
		mPayAmount = in.readString();
		mAgreementNo = in.readString();
		mPayParams = in.readString();
		// A null list written by writeTypedList comes back as null; each element is rebuilt by
		// PaymentWay's own Parcel constructor.
		mPaymentWayInfoList = in.createTypedArrayList(PaymentWay.CREATOR);
		mCommodityDesc = in.readString();
		mAppId = in.readString();
		mShowResultPage = in.readInt();
		mChannelUrl = in.readString();
		mAgreementDesc = in.readString();
		mPaymentWayCode = in.readString();
		mTradeType = in.readString();
		mSignModel = in.readString();
	}

	/**
	 * 仅签名字段兼容<br/>
	 * payParams为空而channelUrl不为空时，用channelUrl作为payParams
	 */
	public void compatibleOnlySign() {
		// TextUtils.isEmpty treats null and "" alike. Example: payParams null and channelUrl "abc"
		// gives payParams "abc"; payParams "x" is kept whatever channelUrl holds.
		if (TextUtils.isEmpty(mPayParams) && !TextUtils.isEmpty(mChannelUrl)) {
			mPayParams = mChannelUrl;
		}
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	public String getAgreementDesc() {
		return mAgreementDesc;
	}

	public String getAgreementNo() {
		return mAgreementNo;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getBizCode() {
		return mBizCode;
	}

	public String getBizMsg() {
		return mBizMsg;
	}

	public String getChannelUrl() {
		return mChannelUrl;
	}

	public String getCommodityDesc() {
		return mCommodityDesc;
	}

	public String getMerchantOrderNo() {
		return mMerchantOrderNo;
	}

	public String getPayAmount() {
		return mPayAmount;
	}

	public String getPayParams() {
		return mPayParams;
	}

	public String getPaymentWayCode() {
		return mPaymentWayCode;
	}

	/**
	 * Returns the stored list itself, so changes by the caller show up in this object.
	 */
	public List<PaymentWay> getPaymentWayInfoList() {
		return mPaymentWayInfoList;
	}

	public int getShowResultPage() {
		return mShowResultPage;
	}

	public String getSignModel() {
		return mSignModel;
	}

	public String getTradeAmount() {
		return mTradeAmount;
	}

	public String getTradeOrderNo() {
		return mTradeOrderNo;
	}

	public String getTradeType() {
		return mTradeType;
	}

	public void setAgreementDesc(String agreementDesc) {
		mAgreementDesc = agreementDesc;
	}

	public void setAgreementNo(String agreementNo) {
		mAgreementNo = agreementNo;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setBizCode(String bizCode) {
		mBizCode = bizCode;
	}

	public void setBizMsg(String bizMsg) {
		mBizMsg = bizMsg;
	}

	public void setChannelUrl(String channelUrl) {
		mChannelUrl = channelUrl;
	}

	public void setCommodityDesc(String commodityDesc) {
		mCommodityDesc = commodityDesc;
	}

	public void setMerchantOrderNo(String merchantOrderNo) {
		mMerchantOrderNo = merchantOrderNo;
	}

	public void setPayAmount(String payAmount) {
		mPayAmount = payAmount;
	}

	public void setPayParams(String payParams) {
		mPayParams = payParams;
	}

	public void setPaymentWayCode(String paymentWayCode) {
		mPaymentWayCode = paymentWayCode;
	}

	public void setPaymentWayInfoList(List<PaymentWay> paymentWayInfoList) {
		// Stores the caller's list reference as is.
		mPaymentWayInfoList = paymentWayInfoList;
	}

	public void setShowResultPage(int showResultPage) {
		mShowResultPage = showResultPage;
	}

	public void setSignModel(String signModel) {
		mSignModel = signModel;
	}

	public void setTradeAmount(String tradeAmount) {
		mTradeAmount = tradeAmount;
	}

	public void setTradeOrderNo(String tradeOrderNo) {
		mTradeOrderNo = tradeOrderNo;
	}

	public void setTradeType(String tradeType) {
		mTradeType = tradeType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order that the Parcel constructor mirrors; the inherited msg and code are not
		// included.
		dest.writeString(mBizCode);
		dest.writeString(mBizMsg);
		dest.writeString(mTradeOrderNo);
		dest.writeString(mMerchantOrderNo);
		dest.writeString(mTradeAmount);
		dest.writeString(mPayAmount);
		dest.writeString(mAgreementNo);
		dest.writeString(mPayParams);
		// Writes a length, then each PaymentWay through its own writeToParcel.
		dest.writeTypedList(mPaymentWayInfoList);
		dest.writeString(mCommodityDesc);
		dest.writeString(mAppId);
		dest.writeInt(mShowResultPage);
		dest.writeString(mChannelUrl);
		dest.writeString(mAgreementDesc);
		dest.writeString(mPaymentWayCode);
		dest.writeString(mTradeType);
		dest.writeString(mSignModel);
	}

	/**
	 * One entry of the paymentWayInfo list: amount, way code and coupon number, parceled as three
	 * strings in that order.
	 */
	public static class PaymentWay implements Parcelable {
		public static final Creator<PaymentWay> CREATOR = new Creator<PaymentWay>() {
			@Override
			public PaymentWay createFromParcel(Parcel source) {
				return new PaymentWay(source);
			}

			@Override
			public PaymentWay[] newArray(int size) {
				return new PaymentWay[size];
			}
		};
		// 用户实际支付的金额
		@SerializedName("payAmount")
		private String mPayAmount;
		// 支付方式编码
		@SerializedName("paymentWayCode")
		private String mPaymentWayCode;
		@SerializedName("userCouponNo")
		private String mUserCouponNo;

		/**
		 * Order must match PaymentWay.writeToParcel below.
		 */
		public PaymentWay(Parcel in) {
			mPayAmount = in.readString();
			mPaymentWayCode = in.readString();
			mUserCouponNo = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public String getPayAmount() {
			return mPayAmount;
		}

		public String getPaymentWayCode() {
			return mPaymentWayCode;
		}

		public String getUserCouponNo() {
			return mUserCouponNo;
		}

		public void setPayAmount(String payAmount) {
			mPayAmount = payAmount;
		}

		public void setPaymentWayCode(String paymentWayCode) {
			mPaymentWayCode = paymentWayCode;
		}

		public void setUserCouponNo(String userCouponNo) {
			mUserCouponNo = userCouponNo;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Same three-string order the PaymentWay Parcel constructor reads back.
			dest.writeString(mPayAmount);
			dest.writeString(mPaymentWayCode);
			dest.writeString(mUserCouponNo);
		}
	}
}
