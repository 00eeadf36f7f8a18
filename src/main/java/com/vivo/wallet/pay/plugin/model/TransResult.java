/*
 * Holds the outcome of one payment transaction: result code and message, pay result, order and
 * request numbers, merchant, amounts, card, channel and coupon details. An instance can be filled
 * through its setters, turned into a JSON string by parseJson, or flattened into an Android Parcel
 * so it can be passed as a Parcelable. parseJson uses Gson with the @SerializedName keys. The
 * Parcel constructor and writeToParcel must keep one shared field order, because a Parcel carries
 * values without names. Getters and setters are plain field accessors with no checks, so any
 * String may be null and any int 0.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TransResult implements Parcelable {
    /**
     * Static, so Gson's default serialization skips it, and it is neither written to nor read from
     * the Parcel.
     */
    private static final int WISDOM_NEED_QUERY = 1;
    private int mResultCode;
    private String mResultMsg;
    private String mSignData;
    /**
     * 支付结果：
     * 1 支付成功
     */
    @SerializedName("payResult")
    private String mPayResult;
    /**
     * Int fields hold 0 when never set, and that 0 is what parseJson and the Parcel carry.
     */
    @SerializedName("retryTimes")
    private int mRetryTimes;
    @SerializedName("payErrorMsg")
    private String mPayErrorMsg;

    /**
     * 交易订单号 明确的订单号可用于查询订单状态用
     */
    @SerializedName("tradeOrderNo")
    private String mTradeOrderNo;

    /**
     * The JSON key merchantName differs from the accessor names getMchName and setMchName.
     */
    @SerializedName("merchantName")
    private String mMchName;
    @SerializedName("productDesc")
    private String mProductDesc;

    /**
     * Money-like values such as this one, mCouponAmount, mAmount and mPointAmount are Strings, so
     * this class does no arithmetic or format check on them; mPayCouponAmount and mReduceAmount
     * are ints instead.
     */
    @SerializedName("totalFee")
    private String mTotalFee;
    @SerializedName("payType")
    private String mPayType;

    @SerializedName("requestNo")
    private String mRequestNo;

    @SerializedName("cardId")
    private String mCardId;

    @SerializedName("channelNo")
    private String mChannelNo;

    @SerializedName("paymentWayCode")
    private String mPaymentWayCode;

    @SerializedName("payTime")
    private String mPayTime;

    @SerializedName("tradeType")
    private String mTradeType;

    @SerializedName("couponStatus")
    private String mCouponStatus;
    @SerializedName("couponAmount")
    private String mCouponAmount;

    @SerializedName("couponDesc")
    private String mCouponDesc;

    @SerializedName("amount")
    private String mAmount;
    @SerializedName("couponType")
    private int mCouponType;

    @SerializedName("payCouponAmount")
    private int mPayCouponAmount;

    /**
     * Serialized under the key payCouponNo, while its accessors are getCouponNo and setCouponNo.
     */
    @SerializedName("payCouponNo")
    private String mCouponNo;
    @SerializedName("showResultPage")
    private int mShowResultPage;

    @SerializedName("merchantResultUrl")
    private String mMerchantResultUrl;

    @SerializedName("pointAmount")
    private String mPointAmount;
    @SerializedName("reduceAmount")
    private int mReduceAmount;


    /**
     * Leaves every String null and every int 0; CashierOrderProcessPresenter uses it with
     * setPayResult and setPayErrorMsg to build a result when no server data is usable.
     */
    public TransResult() {
    }

    /**
     * Joins field names and values into one string for logging; null Strings appear as the text
     * null and ints print in decimal.
     */
    @Override
    public String toString() {
        return "TransResult{" +
                "mResultCode=" + mResultCode +
                ", mResultMsg='" + mResultMsg + '\'' +
                ", mSignData='" + mSignData + '\'' +
                ", mPayResult='" + mPayResult + '\'' +
                ", mRetryTimes=" + mRetryTimes +
                ", mPayErrorMsg='" + mPayErrorMsg + '\'' +
                ", mTradeOrderNo='" + mTradeOrderNo + '\'' +
                ", mMchName='" + mMchName + '\'' +
                ", mProductDesc='" + mProductDesc + '\'' +
                ", mTotalFee='" + mTotalFee + '\'' +
                ", mPayType='" + mPayType + '\'' +
                ", mRequestNo='" + mRequestNo + '\'' +
                ", mCardId='" + mCardId + '\'' +
                ", mChannelNo='" + mChannelNo + '\'' +
                ", mPaymentWayCode='" + mPaymentWayCode + '\'' +
                ", mPayTime='" + mPayTime + '\'' +
                ", mTradeType='" + mTradeType + '\'' +
                ", mCouponStatus='" + mCouponStatus + '\'' +
                ", mCouponAmount='" + mCouponAmount + '\'' +
                ", mCouponDesc='" + mCouponDesc + '\'' +
                ", mAmount='" + mAmount + '\'' +
                ", mCouponType=" + mCouponType +
                ", mPayCouponAmount=" + mPayCouponAmount +
                ", mCouponNo='" + mCouponNo + '\'' +
                ", mShowResultPage=" + mShowResultPage +
                ", mMerchantResultUrl='" + mMerchantResultUrl + '\'' +
                ", mReduceAmount='" + mReduceAmount + "\'" +
                '}';

    }

    public String getAmount() {
        return mAmount;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String cardId) {
        mCardId = cardId;
    }

    public String getChannelNo() {
        return mChannelNo;
    }

    public void setChannelNo(String channelNo) {
        mChannelNo = channelNo;
    }

    public String getCouponAmount() {
        return mCouponAmount;
    }

    public String getCouponDesc() {
        return mCouponDesc;
    }

    public String getCouponNo() {
        return mCouponNo;
    }

    public void setCouponNo(String couponNo) {
        mCouponNo = couponNo;
    }

    public String getCouponStatus() {
        return mCouponStatus;
    }

    public int getCouponType() {
        return mCouponType;
    }

    public String getMchName() {
        return mMchName;
    }

    public String getMerchantResultUrl() {
        return mMerchantResultUrl;
    }

    public void setMerchantResultUrl(String merchantResultUrl) {
        mMerchantResultUrl = merchantResultUrl;
    }

    public int getPayCouponAmount() {
        return mPayCouponAmount;
    }

    public String getPayErrorMsg() {
        return mPayErrorMsg;
    }

    public String getPayResult() {
        return mPayResult;
    }

    public String getPayTime() {
        return mPayTime;
    }

    public String getPayType() {
        return mPayType;
    }

    public String getPaymentWayCode() {
        return mPaymentWayCode;
    }

    public String getPointAmount() {
        return mPointAmount;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public int getReduceAmount() {
        return mReduceAmount;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public int getShowResultPage() {
        return mShowResultPage;
    }

    public String getSignData() {
        return mSignData;
    }

    public String getTotalFee() {
        return mTotalFee;
    }

    public String getTradeOrderNo() {
        return mTradeOrderNo;
    }

    public String getTradeType() {
        return mTradeType;
    }

    /**
     * The accessors for mRequestNo keep the m prefix in their names, while the JSON key is
     * requestNo.
     */
    public String getmRequestNo() {
        return mRequestNo;
    }

    public String parseJson() {
        String transResultStr = "";
        try {
            Gson gson = new Gson();
            transResultStr = gson.toJson(this);
        } catch (Exception ex) {
            transResultStr = "";
        }
        return transResultStr;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setCouponAmount(String couponAmount) {
        mCouponAmount = couponAmount;
    }

    public void setCouponDesc(String couponDesc) {
        mCouponDesc = couponDesc;
    }

    public void setCouponStatus(String couponStatus) {
        mCouponStatus = couponStatus;
    }

    public void setCouponType(int couponType) {
        mCouponType = couponType;
    }

    public void setMchName(String mchName) {
        mMchName = mchName;
    }

    public void setPayCouponAmount(int payCouponAmount) {
        mPayCouponAmount = payCouponAmount;
    }

    public void setPayErrorMsg(String payErrorMsg) {
        mPayErrorMsg = payErrorMsg;
    }

    public void setPayResult(String payResult) {
        mPayResult = payResult;
    }

    public void setPayTime(String payTime) {
        mPayTime = payTime;
    }

    public void setPayType(String payType) {
        mPayType = payType;
    }

    public void setPaymentWayCode(String paymentWayCode) {
        mPaymentWayCode = paymentWayCode;
    }

    public void setPointAmount(String pointAmount) {
        mPointAmount = pointAmount;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public void setReduceAmount(int reduceAmount) {
        mReduceAmount = reduceAmount;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    public void setShowResultPage(int showResultPage) {
        mShowResultPage = showResultPage;
    }

    public void setSignData(String signData) {
        mSignData = signData;
    }

    public void setTotalFee(String totalFee) {
        mTotalFee = totalFee;
    }

    public void setTradeOrderNo(String tradeOrderNo) {
        mTradeOrderNo = tradeOrderNo;
    }

    public void setTradeType(String tradeType) {
        mTradeType = tradeType;
    }

    public void setmRequestNo(String requestNo) {
        mRequestNo = requestNo;
    }

    /***********************Parcelable接口*****************************/
    public static final Creator<TransResult> CREATOR = new Creator<TransResult>() {
        // Android rebuilds objects through this public static CREATOR, which delegates to the
        // Parcel constructor below.
        @Override
        public TransResult createFromParcel(Parcel in) {
            return new TransResult(in);
        }

        // Only sizes the array; every element starts as null.
        @Override
        public TransResult[] newArray(int size) {
            return new TransResult[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor, the one content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with readInt for each int and
     * readString for each String. Adding, removing or moving a field in one method without the
     * same change in the other shifts every later value; for example, dropping mSignData here
     * would load the pay result into mSignData and the retry count from a string slot.
     */
    public TransResult(Parcel in) {
        mResultCode = in.readInt();
        mResultMsg = in.readString();
        mSignData = in.readString();
        mPayResult = in.readString();
        mRetryTimes = in.readInt();
        mPayErrorMsg = in.readString();
        mTradeOrderNo = in.readString();
        mMchName = in.readString();
        mProductDesc = in.readString();
        mTotalFee = in.readString();
        mPayType = in.readString();
        mRequestNo = in.readString();
        mCardId = in.readString();
        mChannelNo = in.readString();
        mPaymentWayCode = in.readString();
        mPayTime = in.readString();
        mTradeType = in.readString();
        mCouponStatus = in.readString();
        mCouponAmount = in.readString();
        mCouponDesc = in.readString();
        mAmount = in.readString();
        mCouponType = in.readInt();
        mPayCouponAmount = in.readInt();
        mCouponNo = in.readString();
        mShowResultPage = in.readInt();
        mMerchantResultUrl = in.readString();
        mPointAmount = in.readString();
        mReduceAmount = in.readInt();
    }

    /**
     * flags is not consulted. Null Strings survive the round trip, because writeString accepts
     * null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResultCode);
        dest.writeString(mResultMsg);
        dest.writeString(mSignData);
        dest.writeString(mPayResult);
        dest.writeInt(mRetryTimes);
        dest.writeString(mPayErrorMsg);
        dest.writeString(mTradeOrderNo);
        dest.writeString(mMchName);
        dest.writeString(mProductDesc);
        dest.writeString(mTotalFee);
        dest.writeString(mPayType);
        dest.writeString(mRequestNo);
        dest.writeString(mCardId);
        dest.writeString(mChannelNo);
        dest.writeString(mPaymentWayCode);
        dest.writeString(mPayTime);
        dest.writeString(mTradeType);
        dest.writeString(mCouponStatus);
        dest.writeString(mCouponAmount);
        dest.writeString(mCouponDesc);
        dest.writeString(mAmount);
        dest.writeInt(mCouponType);
        dest.writeInt(mPayCouponAmount);
        dest.writeString(mCouponNo);
        dest.writeInt(mShowResultPage);
        dest.writeString(mMerchantResultUrl);
        dest.writeString(mPointAmount);
        dest.writeInt(mReduceAmount);
    }

}
