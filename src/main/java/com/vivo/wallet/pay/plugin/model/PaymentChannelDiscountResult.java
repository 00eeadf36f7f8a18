/*
 * Wraps a network response whose "data" object holds a list of PaymentChannelDiscount entries, and
 * looks up the entry for a given payment code. isValidData guards that lookup so it only iterates
 * over a present, non-empty list.
 */
package com.vivo.wallet.pay.plugin.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.pay.plugin.util.common.CollectionUtils;

import java.util.List;

public class PaymentChannelDiscountResult extends NetworkResult{

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    /**
     * Returns the first non-null entry whose payment code equals the argument. It returns null for
     * an empty code, missing or empty data, or no match, and any later entry with the same code is
     * never reached.
     */
    public PaymentChannelDiscount getPaymentChannelDiscount(String paymentCode) {
        if(!TextUtils.isEmpty(paymentCode) && isValidData() ) {
            List<PaymentChannelDiscount> paymentChannelDiscountsList = mData.getPaymentChannelDiscountList();
            for(PaymentChannelDiscount paymentChannelDiscount : paymentChannelDiscountsList) {
                if(paymentChannelDiscount != null && paymentCode.equals(paymentChannelDiscount.getPaymentCode())) {
                    return paymentChannelDiscount;
                }
            }
        }
        return null;
    }

    public List<PaymentChannelDiscount> getPaymentChannelDiscountList() {
        if(mData != null) {
            return mData.getPaymentChannelDiscountList();
        }
        return null;
    }

    public boolean isValidData() {
        if(mData != null && !CollectionUtils.isEmpty(mData.getPaymentChannelDiscountList())) {
            return true;
        }

        return false;
    }

    public void setData(Data data) {
        mData = data;
    }

    public static class  Data {

        /**
         * Private constructor; Gson still creates instances by reflection when parsing "data".
         */
        private Data(){}

        @SerializedName("paymentChannelActivityVOS")
        private List<PaymentChannelDiscount> mPaymentChannelDiscountList;

        public List<PaymentChannelDiscount> getPaymentChannelDiscountList() {
            return mPaymentChannelDiscountList;
        }
    }
}
