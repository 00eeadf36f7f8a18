/*
 * Models the JSON reply to a payment request, read by Gson through the SerializedName keys, and
 * lets it travel between Android components as a Parcelable. The outer object adds a data block to
 * the code and msg it inherits from NetworkResult; Data carries the payment outcome and a list of
 * PaymentInfo entries. Callers get the error to report through getReportErrorCode and
 * getReportErrorMsg, which prefer the values inside Data, and pick one payment entry through
 * getSelectPaymentInfo or getCouponPaymentInfo. Each class's writeToParcel must write its fields
 * in the same order its Parcel constructor reads them.
 */
package com.vivo.wallet.pay.plugin.netpay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.pay.plugin.model.NetworkResult;

import java.util.List;

public class NetPayResponseV2 extends NetworkResult implements Parcelable {

    /**
     * Null when the reply has no data key, which is why both report getters check it before
     * reading.
     */
    @SerializedName("data")
    private Data mData;

    public NetPayResponseV2(Parcel in) {
        // Reads exactly what writeToParcel writes, the single nested Data, which may be null;
        // Data's class loader lets the Parcel find that nested type's CREATOR.
        mData = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel; it
     * only delegates to the Parcel constructor.
     */
    public static final Creator<NetPayResponseV2> CREATOR = new Creator<NetPayResponseV2>() {
        @Override
        public NetPayResponseV2 createFromParcel(Parcel in) {
            return new NetPayResponseV2(in);
        }

        @Override
        public NetPayResponseV2[] newArray(int size) {
            return new NetPayResponseV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Data getData() {
        return mData;
    }

    /**
     * 获取上报的错误码
     * 优先取支付结果的errorCode, 如果没有则取公共错误码
     */
    public String getReportErrorCode() {
        // An empty payResult counts as absent, the same as null. Example: payResult "" with code
        // "E1" reports "E1", while payResult "P9" reports "P9" whatever the code is.
        if (mData != null && !TextUtils.isEmpty(mData.getPayResult())) {
            return mData.getPayResult();
        }
        return getCode();
    }

    /**
     * 获取上报的错误信息
     * 优先取支付结果的errorMsg, 如果没有则取公共错误信息
     */
    public String getReportErrorMsg() {
        // Same fallback as the error code: a null or empty payErrorMsg falls back to the top-level
        // msg, which may itself be null.
        if (mData != null && !TextUtils.isEmpty(mData.getPayErrorMsg())) {
            return mData.getPayErrorMsg();
        }
        return getMessage();
    }

    public void setData(Data data) {
        mData = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mData, flags);
    }

    /**
     * Payload of the data key: pay result and error text, trade order number, the showResultPage
     * number, product description and the payment entries.
     */
    public static class Data implements Parcelable {
        @SerializedName("payResult")
        private String mPayResult;
        @SerializedName("payErrorMsg")
        private String mPayErrorMsg;
        @SerializedName("tradeOrderNo")
        private String mTradeOrderNo;
        @SerializedName("showResultPage")
        private int mShowResultPage;
        @SerializedName("productDesc")
        private String mProductDesc;
        @SerializedName("paymentInfos")
        private List<PaymentInfo> mPaymentInfos;

        /**
         * Read order must match writeToParcel field by field: three strings, the int, a string,
         * then the typed list; changing one side alone shifts every later field.
         */
        public Data(Parcel in) {
            mPayResult = in.readString();
            mPayErrorMsg = in.readString();
            mTradeOrderNo = in.readString();
            mShowResultPage = in.readInt();
            mProductDesc = in.readString();
            // A list written as null by writeTypedList comes back as null here, so getPaymentInfos
            // can return null after a parcel round trip as well as after Gson parsing.
            mPaymentInfos = in.createTypedArrayList(PaymentInfo.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * 返回第一个支付方式编码为支付宝、微信、VIVO_PAY、QQ_PAY或包含DCEP等的支付方式
         * 没有则返回null
         */
        public PaymentInfo getSelectPaymentInfo() {
            // A null list gives the same null result as a list with no matching entry.
            if (mPaymentInfos == null) {
                return null;
            }
            for (PaymentInfo info: mPaymentInfos) {
                // Null entries and entries with a null or empty code are skipped instead of
                // throwing, so one bad entry does not hide a later match.
                if (info == null || TextUtils.isEmpty(info.getPaymentWayCode())) {
                    continue;
                }
                String code = info.getPaymentWayCode();
                // Five codes must match exactly, and any code containing DCEP or
                // WECHAT_INDIRECT_APP matches as a substring. The first hit in list order wins:
                // for entries COUPON, WECHAT_APP, ALIPAY_APP the WECHAT_APP entry is returned.
                if ("ALIPAY_APP".equals(code) || "WECHAT_APP".equals(code)
                        || "VIVO_PAY".equals(code) || "QQ_PAY".equals(code)
                        || code.contains("DCEP") || code.contains("WECHAT_INDIRECT_APP")
                        || "ALIPAY_INDIRECT_APP".equals(code)) {
                    return info;
                }
            }
            return null;
        }

        /**
         * 获取优惠券支付方式
         */
        public PaymentInfo getCouponPaymentInfo() {
            if (mPaymentInfos == null) {
                return null;
            }
            // Returns the first COUPON entry in list order; any later coupon entries are ignored.
            for (PaymentInfo info: mPaymentInfos) {
                if (info == null) {
                    continue;
                }
                String code = info.getPaymentWayCode();
                // The code may be null here; calling equals on the literal makes such an entry
                // simply not match instead of throwing.
                if ("COUPON".equals(code)) {
                    return info;
                }
            }
            return null;
        }

        public String getPayErrorMsg() {
            return mPayErrorMsg;
        }

        public String getPayResult() {
            return mPayResult;
        }

        public List<PaymentInfo> getPaymentInfos() {
            return mPaymentInfos;
        }

        public String getProductDesc() {
            return mProductDesc;
        }

        public int getShowResultPage() {
            return mShowResultPage;
        }

        public String getTradeOrderNo() {
            return mTradeOrderNo;
        }

        public void setPayErrorMsg(String payErrorMsg) {
            mPayErrorMsg = payErrorMsg;
        }

        public void setPayResult(String payResult) {
            mPayResult = payResult;
        }

        public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
            mPaymentInfos = paymentInfos;
        }

        public void setProductDesc(String productDesc) {
            mProductDesc = productDesc;
        }

        public void setShowResultPage(int showResultPage) {
            mShowResultPage = showResultPage;
        }

        public void setTradeOrderNo(String tradeOrderNo) {
            mTradeOrderNo = tradeOrderNo;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the parcel layout that the Parcel constructor reads back.
            dest.writeString(mPayResult);
            dest.writeString(mPayErrorMsg);
            dest.writeString(mTradeOrderNo);
            dest.writeInt(mShowResultPage);
            dest.writeString(mProductDesc);
            dest.writeTypedList(mPaymentInfos);
        }
    }

    /**
     * One payment entry of an order: pay type, way code, parameter string, amount and coupon
     * number, all kept as raw strings with no parsing, the amount included.
     */
    public static class PaymentInfo implements Parcelable {
        @SerializedName("payType")
        private String mPayType;
        @SerializedName("paymentWayCode")
        private String mPaymentWayCode;
        @SerializedName("payParam")
        private String mPayParam;
        @SerializedName("payAmount")
        private String mPayAmount;
        @SerializedName("payCouponNo")
        private String mPayCouponNo;

        /**
         * Five strings in the same order writeToParcel writes them.
         */
        public PaymentInfo(Parcel in) {
            mPayType = in.readString();
            mPaymentWayCode = in.readString();
            mPayParam = in.readString();
            mPayAmount = in.readString();
            mPayCouponNo = in.readString();
        }

        public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
            @Override
            public PaymentInfo createFromParcel(Parcel in) {
                return new PaymentInfo(in);
            }

            @Override
            public PaymentInfo[] newArray(int size) {
                return new PaymentInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getPayAmount() {
            return mPayAmount;
        }

        public String getPayCouponNo() {
            return mPayCouponNo;
        }

        public String getPayParam() {
            return mPayParam;
        }

        public String getPayType() {
            return mPayType;
        }

        public String getPaymentWayCode() {
            return mPaymentWayCode;
        }

        public void setPayAmount(String payAmount) {
            mPayAmount = payAmount;
        }

        public void setPayCouponNo(String payCouponNo) {
            mPayCouponNo = payCouponNo;
        }

        public void setPayParam(String payParam) {
            mPayParam = payParam;
        }

        public void setPayType(String payType) {
            mPayType = payType;
        }

        public void setPaymentWayCode(String paymentWayCode) {
            mPaymentWayCode = paymentWayCode;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPayType);
            dest.writeString(mPaymentWayCode);
            dest.writeString(mPayParam);
            dest.writeString(mPayAmount);
            dest.writeString(mPayCouponNo);
        }
    }
}
