/*
 * Parcelable holder for the coupon list, which Gson fills from the userCoupons key. Parceling
 * writes the list with writeTypedList and reads it back with createTypedArrayList and
 * CouponInfo.CREATOR, so the write and the read must stay in matching order.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 优惠券列表数据
 */
public class CashierCouponListData implements Parcelable {
    @SerializedName("userCoupons")
    public List<CouponInfo> mList;//优惠券列表

    public CashierCouponListData(Parcel in) {
        // A list written as null reads back as null, not as an empty list.
        mList = in.createTypedArrayList(CouponInfo.CREATOR);
    }

    public CashierCouponListData(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(mList);
    }

    public static final Creator<CashierCouponListData> CREATOR = new Creator<CashierCouponListData>() {
        @Override
        public CashierCouponListData createFromParcel(Parcel in) {
            return new CashierCouponListData(in);
        }

        @Override
        public CashierCouponListData[] newArray(int size) {
            return new CashierCouponListData[size];
        }
    };
}
