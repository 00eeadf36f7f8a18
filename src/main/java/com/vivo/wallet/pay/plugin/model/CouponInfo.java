/*
 * Holds one coupon's data, filled by Gson from JSON keys named in @SerializedName or rebuilt from
 * an Android Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so both lists must change together, or every later field will be read from the wrong slot.
 * mIsShowUseIntro is in neither list, so a coupon passed through a Parcel comes back with it
 * false. The empty constructor leaves every field at its default for Gson or for filling by hand.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 代金券信息
 */
public class CouponInfo implements Parcelable {
    /**
     * Android finds this static CREATOR by reflection when unparceling; createFromParcel hands the
     * Parcel to the reading constructor.
     */
    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            // The returned array holds only nulls; the framework fills it.
            return new CouponInfo[size];
        }
    };

    /**
     * 代金券名称
     */
    @SerializedName("couponName")
    public String mCouponName;

    /**
     * 代金券id
     */
    @SerializedName("couponId")
    public String mCouponId;

    /**
     * 代金券生效时间
     */
    @SerializedName("beginTime")
    public String mBeginTime;
    /**
     * 代金券失效时间
     */
    @SerializedName("endTime")
    public String mEndTime;
    /**
     * 代金券可以支付的方式
     */
    @SerializedName("payWays")
    public String mPayWays;
    /**
     * 是否展示使用说明，不参与序列化到Parcel
     */
    public boolean mIsShowUseIntro;

    /**
     * 折扣
     */
    @SerializedName("discount")
    public String mDiscount;
    /**
     * 代金券类型
     */
    @SerializedName("couponType")
    public int mCouponType;
    /**
     * 代金券的使用状态，1表示可用
     */
    @SerializedName("status")
    public int mStatus;
    /**
     * 用户领券的编号
     */
    @SerializedName("userCouponNo")
    public String mUserCouponNo;
    /**
     * 代金券面额
     */
    @SerializedName("couponAmount")
    public int mCouponAmount;
    /**
     * 代金券的使用门槛类型
     */
    @SerializedName("limitType")
    public int mLimitType;
    /**
     * 代金券使用门槛的最小金额
     */
    @SerializedName("limitAmountMin")
    public int mLimitAmountMin;
    /**
     * 代金券使用门槛的最大金额
     */
    @SerializedName("limitAmountMax")
    public int mLimitAmountMax;
    /**
     * 优惠金额上限
     */
    @SerializedName("amountLimit")
    public int mAmountLimit;
    /**
     * 使用范围类型
     */
    @SerializedName("useRangeType")
    public int mUseRangeType;
    /**
     * 使用范围
     */
    @SerializedName("useRange")
    public String[] mUseRange;
    /**
     * 使用范围的维度
     */
    @SerializedName("dimension")
    public int mDimension;
    /**
     * 用券商品信息
     */
    @SerializedName("productInfos")
    public String[] mProductInfos;
    /**
     * 代金券跳转的链接
     */
    @SerializedName("useLink")
    public String mUseLink;
    /**
     * 代金券简介
     */
    @SerializedName("couponIntro")
    public String mCouponIntro;
    /**
     * 使用说明
     */
    @SerializedName("useIntro")
    public String mUseIntro;
    /**
     * 背景图片链接
     */
    @SerializedName("bgUrl")
    public String mBgUrl;
    /**
     * 应用名称
     */
    @SerializedName("appName")
    public String mAppName;

    /**
     * Reads strictly in write order: for example, the first readInt must meet mCouponType's
     * writeInt, after three strings.
     */
    public CouponInfo(Parcel source) {
        mCouponId = source.readString();
        mUserCouponNo = source.readString();
        mCouponName = source.readString();
        mCouponType = source.readInt();
        mBeginTime = source.readString();
        mEndTime = source.readString();
        mStatus = source.readInt();
        mPayWays = source.readString();
        mDiscount = source.readString();
        mCouponAmount = source.readInt();
        mLimitType = source.readInt();
        mLimitAmountMin = source.readInt();
        mLimitAmountMax = source.readInt();
        mAmountLimit = source.readInt();
        mUseRangeType = source.readInt();
        // A null array written by writeStringArray comes back here as null, not as an empty array.
        mUseRange = source.createStringArray();
        mDimension = source.readInt();
        mProductInfos = source.createStringArray();
        mUseLink = source.readString();
        mCouponIntro = source.readString();
        mUseIntro = source.readString();
        mBgUrl = source.readString();
        mAppName = source.readString();
    }

    /**
     * Used by Gson and by callers that set the public fields directly; all ints start at 0 and
     * references at null.
     */
    public CouponInfo() {
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the layout the Parcel constructor expects; mIsShowUseIntro is
        // deliberately absent.
        dest.writeString(mCouponId);
        dest.writeString(mUserCouponNo);
        dest.writeString(mCouponName);
        dest.writeInt(mCouponType);
        dest.writeString(mBeginTime);
        dest.writeString(mEndTime);
        dest.writeInt(mStatus);
        dest.writeString(mPayWays);
        dest.writeString(mDiscount);
        dest.writeInt(mCouponAmount);
        dest.writeInt(mLimitType);
        dest.writeInt(mLimitAmountMin);
        dest.writeInt(mLimitAmountMax);
        dest.writeInt(mAmountLimit);
        dest.writeInt(mUseRangeType);
        // writeStringArray writes the length before the elements, so null and empty arrays stay
        // distinct.
        dest.writeStringArray(mUseRange);
        dest.writeInt(mDimension);
        dest.writeStringArray(mProductInfos);
        dest.writeString(mUseLink);
        dest.writeString(mCouponIntro);
        dest.writeString(mUseIntro);
        dest.writeString(mBgUrl);
        dest.writeString(mAppName);
    }
}
