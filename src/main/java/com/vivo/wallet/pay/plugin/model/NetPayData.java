/*
 * Carries a payment result and its call parameters, mapped by Gson through @SerializedName and
 * moved between components as a Parcel. The Parcel constructor and writeToParcel handle all nine
 * string fields in the same order, so both must be changed together. mSdkCallType starts as
 * OTHER_PAY_TYPE on the empty constructor but is overwritten by whatever the Parcel holds.
 * toString prints only six fields.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NetPayData implements Parcelable {
	/**
	 * Default value of mSdkCallType.
	 */
	public static final String OTHER_PAY_TYPE = "0";
	/**
	 * Alternative mSdkCallType value; no shown code sets it.
	 */
	public static final String ONLY_SIGN_TYPE = "1";

	public static final Creator<NetPayData> CREATOR = new Creator<NetPayData>() {
		@Override
		public NetPayData createFromParcel(Parcel source) {
			return new NetPayData(source);
		}

		@Override
		public NetPayData[] newArray(int size) {
			return new NetPayData[size];
		}
	};

	@SerializedName("payResult")
	private String mPayResult;

	@SerializedName("payErrorMsg")
	private String mPayErrorMsg;

	@SerializedName("payType")
	private String mPayType;

	@SerializedName("paymentWayCode")
	private String mPaymentWayCode;

	@SerializedName("tradeOrderNo")
	private String mTradeOrderNo;

	@SerializedName("payParam")
	private String mPayParam;

	/**
	 * Gson, using the empty constructor, keeps this "0" when the JSON has no sdkCallType key.
	 */
	@SerializedName("sdkCallType")
	private String mSdkCallType = OTHER_PAY_TYPE;

	@SerializedName("sdkWalletCallPackageName")
	private String mSdkWalletCallPackageName;

	@SerializedName("tradeType")
	private String mTradeType;

	public NetPayData() {
	}

	/**
	 * Reads the nine strings in write order; the field initializer runs first, but mSdkCallType is
	 * then replaced by the parceled value, which may be null.
	 */
	public NetPayData(Parcel in) {
		mPayResult = in.readString();
		mPayErrorMsg = in.readString();
		mPayType = in.readString();
		mPaymentWayCode = in.readString();
		mTradeOrderNo = in.readString();
		mPayParam = in.readString();
		mSdkCallType = in.readString();
		mSdkWalletCallPackageName = in.readString();
		mTradeType = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPayErrorMsg() {
		return mPayErrorMsg;
	}

	public String getPayParam() {
		return mPayParam;
	}

	public String getPayResult() {
		return mPayResult;
	}

	public String getPayType() {
		return mPayType;
	}

	public String getPaymentWayCode() {
		return mPaymentWayCode;
	}

	public String getSdkCallType() {
		return mSdkCallType;
	}

	public String getSdkWalletCallPackageName() {
		return mSdkWalletCallPackageName;
	}

	public String getTradeOrderNo() {
		return mTradeOrderNo;
	}

	public String getTradeType() {
		return mTradeType;
	}

	public void setPayErrorMsg(String payErrorMsg) {
		mPayErrorMsg = payErrorMsg;
	}

	public void setPayParam(String payParam) {
		mPayParam = payParam;
	}

	public void setPayResult(String payResult) {
		mPayResult = payResult;
	}

	public void setPayType(String payType) {
		mPayType = payType;
	}

	public void setPaymentWayCode(String paymentWayCode) {
		mPaymentWayCode = paymentWayCode;
	}

	public void setSdkCallType(String sdkCallType) {
		mSdkCallType = sdkCallType;
	}

	public void setSdkWalletCallPackageName(String sdkWalletCallPackageName) {
		mSdkWalletCallPackageName = sdkWalletCallPackageName;
	}

	public void setTradeOrderNo(String tradeOrderNo) {
		mTradeOrderNo = tradeOrderNo;
	}

	public void setTradeType(String tradeType) {
		mTradeType = tradeType;
	}

	@Override
	public String toString() {
		// Leaves out mSdkCallType, mSdkWalletCallPackageName and mTradeType, so logs built from it
		// lack those values.
		return "NetPayData{" +
				"mPayResult='" + mPayResult + '\'' +
				", mPayErrorMsg='" + mPayErrorMsg + '\'' +
				", mPayType='" + mPayType + '\'' +
				", mPaymentWayCode='" + mPaymentWayCode + '\'' +
				", mTradeOrderNo='" + mTradeOrderNo + '\'' +
				", mPayParam='" + mPayParam + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order that the Parcel constructor reads back, one string per field.
		dest.writeString(mPayResult);
		dest.writeString(mPayErrorMsg);
		dest.writeString(mPayType);
		dest.writeString(mPaymentWayCode);
		dest.writeString(mTradeOrderNo);
		dest.writeString(mPayParam);
		dest.writeString(mSdkCallType);
		dest.writeString(mSdkWalletCallPackageName);
		dest.writeString(mTradeType);
	}
}
