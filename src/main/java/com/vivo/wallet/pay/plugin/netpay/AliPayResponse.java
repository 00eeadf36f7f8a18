/*
 * Gson data model for one payment response JSON object. Each field is read from a snake_case key
 * by @SerializedName, and the getters and setters are plain accessors. AliPayResult builds one
 * with only msg set when its result text cannot be parsed.
 */
package com.vivo.wallet.pay.plugin.netpay;

import com.google.gson.annotations.SerializedName;

public class AliPayResponse {

    /**
     * The JSON key comes from the annotation, not the m-prefixed field name. Renaming a field
     * leaves the wire format unchanged, but editing an annotation string changes which key is
     * read.
     */
    @SerializedName("app_id")
    private String mAppId;

    @SerializedName("charset")
    private String mCharset;

    @SerializedName("code")
    private String mCode;

    @SerializedName("msg")
    private String mMsg;

    @SerializedName("out_trade_no")
    private String mOutTradeNo;

    @SerializedName("seller_id")
    private String mSellerId;

    @SerializedName("sub_code")
    private String mSubCode;

    @SerializedName("sub_msg")
    private String mSubMsg;

    @SerializedName("timestamp")
    private String mTimestamp;

    @SerializedName("total_amount")
    private String mTotalAmount;

    @SerializedName("trade_no")
    private String mTradeNo;

    /**
     * The text leaves out mSubCode and mSubMsg and lists fields in a different order from their
     * declarations.
     */
    @Override
    public String toString() {
        return "AliPayResponse{" +
                "mOutTradeNo='" + mOutTradeNo + '\'' +
                ", mTradeNo='" + mTradeNo + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", mTotalAmount='" + mTotalAmount + '\'' +
                ", mSellerId='" + mSellerId + '\'' +
                ", mMsg='" + mMsg + '\'' +
                ", mCharset='" + mCharset + '\'' +
                ", mTimestamp='" + mTimestamp + '\'' +
                ", mCode='" + mCode + '\'' +
                '}';
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getCharset() {
        return mCharset;
    }

    public void setCharset(String charset) {
        this.mCharset = charset;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    /**
     * AliPayResult.parseResultError calls this to store the status text it builds when parsing
     * fails.
     */
    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getOutTradeNo() {
        return mOutTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.mOutTradeNo = outTradeNo;
    }

    public String getSellerId() {
        return mSellerId;
    }

    public void setSellerId(String sellerId) {
        this.mSellerId = sellerId;
    }

    public String getSubCode() {
        return mSubCode;
    }

    public void setSubCode(String subCode) {
        this.mSubCode = subCode;
    }

    public String getSubMsg() {
        return mSubMsg;
    }

    public void setSubMsg(String subMsg) {
        this.mSubMsg = subMsg;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }

    public String getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public String getTradeNo() {
        return mTradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.mTradeNo = tradeNo;
    }
}
