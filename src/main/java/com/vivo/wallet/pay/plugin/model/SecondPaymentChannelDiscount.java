/*
 * Describes one secondary payment option nested under a PaymentChannelDiscount: its own payment
 * code, a second-level payment code and type, and two lists of corner texts. Gson fills the fields
 * from the JSON keys in each @SerializedName. The class is Serializable so that the enclosing
 * Serializable discount can be serialized together with its list of these entries.
 */
package com.vivo.wallet.pay.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SecondPaymentChannelDiscount implements Serializable {

    @SerializedName("paymentCode")
    private String mPaymentCode;
    /**
     * Unlike the enclosing class, these lists are never joined into a report string; they stay as
     * Gson parsed them, null when the key is absent.
     */
    @SerializedName("secondCornerMarkInfoList")
    private List<String> mSecondCornerMarkInfoList;
    @SerializedName("secondCornerWritingInfoList")
    private List<String> mSecondCornerWritingInfoList;
    @SerializedName("secondPaymentCode")
    private String mSecondPaymentCode;
    @SerializedName("secondType")
    private String mSecondType;

    public String getPaymentCode() {
        return mPaymentCode;
    }

    public List<String> getSecondCornerMarkInfoList() {
        return mSecondCornerMarkInfoList;
    }

    public List<String> getSecondCornerWritingInfoList() {
        return mSecondCornerWritingInfoList;
    }

    public String getSecondPaymentCode() {
        return mSecondPaymentCode;
    }

    public String getSecondType() {
        return mSecondType;
    }

    public void setPaymentCode(String paymentCode) {
        mPaymentCode = paymentCode;
    }

    public void setSecondCornerMarkInfoList(List<String> secondCornerMarkInfoList) {
        mSecondCornerMarkInfoList = secondCornerMarkInfoList;
    }

    public void setSecondCornerWritingInfoList(List<String> secondCornerWritingInfoList) {
        mSecondCornerWritingInfoList = secondCornerWritingInfoList;
    }

    public void setSecondPaymentCode(String secondPaymentCode) {
        mSecondPaymentCode = secondPaymentCode;
    }

    public void setSecondType(String secondType) {
        mSecondType = secondType;
    }
}
