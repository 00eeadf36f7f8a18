/*
 * Network response wrapper whose data field Gson fills with the coupon list, and which can also be
 * passed through a Parcel. Only mData is written to and read from the parcel, so fields inherited
 * from NetworkResult do not travel with it.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 优惠券列表网络返回
 */
public class CashierCouponListResponse extends NetworkResult implements Parcelable {
    @SerializedName("data")
    public CashierCouponListData mData;

    public CashierCouponListResponse(){

    }

    public CashierCouponListResponse(Parcel in) {
        // Uses CashierCouponListData's class loader so that its CREATOR can be found; a null mData
        // comes back as null.
        mData = in.readParcelable(CashierCouponListData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(mData, flags);
    }

    public static final Creator<CashierCouponListResponse> CREATOR = new Creator<CashierCouponListResponse>() {
        @Override
        public CashierCouponListResponse createFromParcel(Parcel in) {
            return new CashierCouponListResponse(in);
        }

        @Override
        public CashierCouponListResponse[] newArray(int size) {
            return new CashierCouponListResponse[size];
        }
    };
}
