/*
 * Gson-mapped result of a cashier sign query: a top-level code and message wrap a DataBean with
 * payment-way, agreement, sign, trade and failure fields plus a list of per-way entries. All three
 * classes are Parcelable, and each writes its fields in one fixed order that its Parcel
 * constructor reads back in the same order, so adding or reordering a field means changing both
 * sides together. getSignQueryPayWayByCode searches the nested list for the entry that matches a
 * payment code.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CashierSignQueryResult implements Parcelable {
    @SerializedName("code")
    private String mCode;

    @SerializedName("msg")
    private String mMsg;

    @SerializedName("data")
    private DataBean mData;

    /**
     * Leaves every field null for setters or Gson to fill.
     */
    public CashierSignQueryResult() {
    }

    /**
     * Reads code, message and data in the same order writeToParcel writes them; data is rebuilt
     * with DataBean's class loader.
     */
    public CashierSignQueryResult(Parcel in) {
        mCode = in.readString();
        mMsg = in.readString();
        mData = in.readParcelable(DataBean.class.getClassLoader());
    }

    public @Override int describeContents() {
        return 0;
    }

    public String getCode() {
        return mCode;
    }

    public DataBean getData() {
        return mData;
    }

    public String getMsg() {
        return mMsg;
    }

    /**
     * Returns the first non-null entry whose code equals the given one, or null when there is no
     * data, no list, an empty list, a null or empty code, or no match. Example: for code "X" and
     * the list [null, {code "Y"}, {code "X"}], the null is skipped, "Y" fails the equals check and
     * the third entry is returned.
     */
    public SignQueryPayWay getSignQueryPayWayByCode(String paymentCode) {
        if (mData != null && mData.mPayWays != null && mData.mPayWays.size() > 0 && !TextUtils.isEmpty(paymentCode)) {
            for (SignQueryPayWay payWay : mData.mPayWays) {
                if (payWay != null && paymentCode.equals(payWay.mPaymentWayCode)) {
                    return payWay;
                }
            }
        }
        return null;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setData(DataBean data) {
        mData = data;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    @Override
    public String toString() {
        return "CashierSignQueryResult{" + "code='" + mCode + '\'' + ", msg='" + mMsg + '\'' + ", data=" + mData + '}';
    }

    /**
     * Same field order as the Parcel constructor; flags are passed on to the nested DataBean.
     */
    public @Override void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeString(mMsg);
        dest.writeParcelable(mData, flags);
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<CashierSignQueryResult> CREATOR = new Creator<CashierSignQueryResult>() {
        public @Override CashierSignQueryResult createFromParcel(Parcel in) {
            return new CashierSignQueryResult(in);
        }

        public @Override CashierSignQueryResult[] newArray(int size) {
            return new CashierSignQueryResult[size];
        }
    };

    /**
     * Payload of the query: one payment way's agreement and sign state, trade and pay amounts as
     * strings, a result-page flag as an int, failure code and message, and the per-way list. That
     * list has no getter or setter and is read only by getSignQueryPayWayByCode.
     */
    public static class DataBean implements Parcelable {
        @SerializedName("paymentWayCode")
        private String mPaymentWayCode;
        @SerializedName("agreementNo")
        private String mAgreementNo;
        @SerializedName("signStatus")
        private String mSignStatus;
        @SerializedName("tradeAmount")
        private String mTradeAmount;
        @SerializedName("payAmount")
        private String mPayAmount;
        @SerializedName("tradeStatus")
        private String mTradeStatus;
        /**
         * The only int here; it is written and read with writeInt and readInt between the strings,
         * so its position must match on both sides.
         */
        @SerializedName("showResultPage")
        private int mShowResultPage;

        @SerializedName("failCode")
        private String mFailCode;
        @SerializedName("failMsg")
        private String mFailMsg;

        @SerializedName("payWays")
        private ArrayList<SignQueryPayWay> mPayWays;

        public DataBean() {
        }

        /**
         * Order must match writeToParcel exactly: six strings, the int, the two failure strings,
         * then the typed list built with SignQueryPayWay.CREATOR.
         */
        public DataBean(Parcel in) {
            mPaymentWayCode = in.readString();
            mAgreementNo = in.readString();
            mSignStatus = in.readString();
            mTradeAmount = in.readString();
            mPayAmount = in.readString();
            mTradeStatus = in.readString();
            mShowResultPage = in.readInt();
            mFailCode = in.readString();
            mFailMsg = in.readString();
            mPayWays = in.createTypedArrayList(SignQueryPayWay.CREATOR);
        }

        public @Override int describeContents() {
            return 0;
        }

        public String getAgreementNo() {
            return mAgreementNo;
        }

        public String getFailCode() {
            return mFailCode;
        }

        public String getFailMsg() {
            return mFailMsg;
        }

        public String getPayAmount() {
            return mPayAmount;
        }

        public String getPaymentWayCode() {
            return mPaymentWayCode;
        }

        public int getShowResultPage() {
            return mShowResultPage;
        }

        public String getSignStatus() {
            return mSignStatus;
        }

        public String getTradeAmount() {
            return mTradeAmount;
        }

        public String getTradeStatus() {
            return mTradeStatus;
        }

        public void setAgreementNo(String agreementNo) {
            mAgreementNo = agreementNo;
        }

        public void setFailCode(String failCode) {
            mFailCode = failCode;
        }

        public void setFailMsg(String failMsg) {
            mFailMsg = failMsg;
        }

        public void setPayAmount(String payAmount) {
            mPayAmount = payAmount;
        }

        public void setPaymentWayCode(String paymentWayCode) {
            mPaymentWayCode = paymentWayCode;
        }

        public void setShowResultPage(int showResultPage) {
            mShowResultPage = showResultPage;
        }

        public void setSignStatus(String signStatus) {
            mSignStatus = signStatus;
        }

        public void setTradeAmount(String tradeAmount) {
            mTradeAmount = tradeAmount;
        }

        public void setTradeStatus(String tradeStatus) {
            mTradeStatus = tradeStatus;
        }

        @Override
        public String toString() {
            // Leaves out the failure fields and the pay-way list.
            return "DataBean{" + "paymentWayCode='" + mPaymentWayCode + '\'' + ", agreementNo='" + mAgreementNo + '\'' + ", signStatus='" + mSignStatus + '\'' + ", tradeAmount='" + mTradeAmount + '\'' + ", payAmount='" + mPayAmount + '\'' + ", tradeStatus='" + mTradeStatus + '\'' + ", showResultPage=" + mShowResultPage + '}';
        }

        public @Override void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPaymentWayCode);
            dest.writeString(mAgreementNo);
            dest.writeString(mSignStatus);
            dest.writeString(mTradeAmount);
            dest.writeString(mPayAmount);
            dest.writeString(mTradeStatus);
            dest.writeInt(mShowResultPage);
            dest.writeString(mFailCode);
            dest.writeString(mFailMsg);
            // Pairs with createTypedArrayList on read; a null list is written as null and read
            // back as null.
            dest.writeTypedList(mPayWays);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            public @Override DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            public @Override DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    /**
     * One entry per payment way: its code, coupon type as an int and pay amount as a string. The
     * fields are public so the lookup can read them directly.
     */
    public static class SignQueryPayWay implements Parcelable {
        @SerializedName("paymentWayCode")
        public String mPaymentWayCode;

        @SerializedName("couponType")
        public int mCouponType;

        @SerializedName("payAmount")
        public String mPayAmount;

        /**
         * Reads code, coupon type and amount in the order writeToParcel writes them.
         */
        public SignQueryPayWay(Parcel in) {
            mPaymentWayCode = in.readString();
            mCouponType = in.readInt();
            mPayAmount = in.readString();
        }

        public static final Creator<SignQueryPayWay> CREATOR = new Creator<SignQueryPayWay>() {
            public @Override SignQueryPayWay createFromParcel(Parcel in) {
                return new SignQueryPayWay(in);
            }

            public @Override SignQueryPayWay[] newArray(int size) {
                return new SignQueryPayWay[size];
            }
        };

        public @Override int describeContents() {
            return 0;
        }

        public @Override void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPaymentWayCode);
            dest.writeInt(mCouponType);
            dest.writeString(mPayAmount);
        }
    }
}
