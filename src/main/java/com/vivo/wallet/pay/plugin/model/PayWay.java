/*
 * Models one payment option, decoded from JSON through Gson's SerializedName keys and passed
 * between Android components as a Parcelable. Nearly every field keeps the raw server string; only
 * the fold flag is interpreted here, by isFold. The nested DefaultCoupon travels inside PayWay's
 * own parcel, while SubWay embeds a DetailInfo the same way, and DefaultCoupon can be turned into
 * a CouponInfo. CustomWriting and PayDetailInfo are standalone parcelable holders. A parcel has no
 * field names, so each writeToParcel and its matching Parcel constructor must list the same fields
 * in the same order.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;

/** 支付方式 */
public class PayWay implements Parcelable,IPayWay {
    /**
     * Log tag passed to PayUtil when DefaultCoupon parses its amount. The nested static classes
     * can read it because it is a static member of the enclosing class.
     */
    private static final String TAG="PayWay";
    /**
     * Android finds this public static final field by the name CREATOR when rebuilding PayWay
     * objects from a parcel, so renaming or removing it breaks unparceling.
     */
    public static final Creator<PayWay> CREATOR = new Creator<PayWay>() {
        @Override
        public PayWay createFromParcel(Parcel in) {
            return new PayWay(in);
        }

        @Override
        public PayWay[] newArray(int size) {
            return new PayWay[size];
        }
    };

    /**
     * Gson fills each field from the key in its annotation, not from the m-prefixed Java name.
     * Renaming a field is harmless, but changing an annotation value changes which JSON key is
     * read.
     */
    @SerializedName("payType")
    private String mPayType;
    /**
     * The key here is "paymentWayCode", while SubWay reads its code from "payWayCode", so the two
     * JSON shapes are not interchangeable.
     */
    @SerializedName("paymentWayCode")
    private String mPayWayCode;
    @SerializedName("paymentWayName")
    private String mPayWayName;
    /**
     * isHide, isDefault and the other flag-like values stay as strings, and callers compare them
     * themselves; only the fold flag has a helper method.
     */
    @SerializedName("isHide")
    private String mIsHide;
    @SerializedName("isDefault")
    private String mIsDefault;
    @SerializedName("balance")
    private String mBalance;
    @SerializedName("signStatus")
    private String mSignStatus;
    @SerializedName("agreementNo")
    private String mAgreementNo;
    @SerializedName("limitCountOfDay")
    private String mLimitCountOfDay;
    @SerializedName("limitAmountOfOnce")
    private String mLimitAmountOfOnce;
    @SerializedName("recommendInterval")
    private String mRecommendInterval;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("fold")
    private String mIsFold; // 1 折叠 0 展开
    @SerializedName("defaultCoupon")
    private DefaultCoupon mDefaultCoupon;
    @SerializedName("logoURL")
    private String mLogoURL;
    @SerializedName("discountCode")
    private String mDiscountCode;
    /**
     * The only int field. It stays 0 when the JSON omits "payWaySort", because it keeps the value
     * it had after construction.
     */
    @SerializedName("payWaySort")
    private int mPayWaySort;

    /**
     * Implements the IPayWay accessor and can return null when no coupon was received or set.
     */
    @Override
    public DefaultCoupon getDefaultCoupon() {
        return mDefaultCoupon;
    }
    /**
     * Empty constructor. Every String field and the coupon start null and mPayWaySort starts at 0
     * until setters or a JSON decoder fill them.
     */
    public PayWay(){

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: twelve strings, the fold flag,
     * the coupon, the logo URL, the discount code, then the sort int. Moving any line without
     * making the same change in writeToParcel shifts every later value into the wrong field.
     */
    public PayWay(Parcel in) {
        this.mPayType = in.readString();
        this.mPayWayCode = in.readString();
        this.mPayWayName = in.readString();
        this.mIsHide = in.readString();
        this.mIsDefault = in.readString();
        this.mBalance = in.readString();
        this.mSignStatus = in.readString();
        this.mAgreementNo = in.readString();
        this.mLimitCountOfDay = in.readString();
        this.mLimitAmountOfOnce = in.readString();
        this.mRecommendInterval = in.readString();
        this.mStatus = in.readString();
        mIsFold = in.readString();
        // readParcelable needs a class loader that can see DefaultCoupon so it can locate that
        // class's CREATOR. A null written by writeParcelable comes back as null here.
        mDefaultCoupon = in.readParcelable(DefaultCoupon.class.getClassLoader());
        this.mLogoURL = in.readString();
        this.mDiscountCode=in.readString();
        // The int is read last because writeToParcel writes it last; reading it earlier would
        // consume bytes that belong to a string.
        this.mPayWaySort=in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getPayWayCode(){
        return mPayWayCode;
    }

    public String getAgreementNo() {
        return mAgreementNo;
    }

    public String getBalance() {
        return mBalance;
    }

    public String getDiscountCode() {
        return mDiscountCode;
    }

    public String getIsDefault() {
        return mIsDefault;
    }

    public String getIsFold() {
        return mIsFold;
    }

    public String getIsHide() {
        return mIsHide;
    }

    public String getLimitAmountOfOnce() {
        return mLimitAmountOfOnce;
    }

    public String getLimitCountOfDay() {
        return mLimitCountOfDay;
    }

    public String getLogoURL() {
        return mLogoURL;
    }

    public String getPayType() {
        return mPayType;
    }

    public String getPayWayName() {
        return mPayWayName;
    }

    public int getPayWaySort() {
        return mPayWaySort;
    }

    public String getRecommendInterval() {
        return mRecommendInterval;
    }

    public String getSignStatus() {
        return mSignStatus;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Only the exact string "1" counts as folded. Calling equals on the literal lets a null
     * mIsFold return false instead of throwing, so "0", null and " 1" all read as expanded.
     */
    public boolean isFold(){
        return "1".equals(mIsFold);
    }

    public void setAgreementNo(String agreementNo) {
        this.mAgreementNo = agreementNo;
    }

    public void setBalance(String balance) {
        this.mBalance = balance;
    }

    public void setDefaultCoupon(DefaultCoupon defaultCoupon) {
        this.mDefaultCoupon = defaultCoupon;
    }

    public void setDiscountCode(String discountCode) {
        mDiscountCode = discountCode;
    }

    public void setIsDefault(String isDefault) {
        this.mIsDefault = isDefault;
    }

    public void setIsFold(String isFold) {
        mIsFold = isFold;
    }

    public void setIsHide(String isHide) {
        this.mIsHide = isHide;
    }

    public void setLimitAmountOfOnce(String limitAmountOfOnce) {
        this.mLimitAmountOfOnce = limitAmountOfOnce;
    }

    public void setLimitCountOfDay(String limitCountOfDay) {
        this.mLimitCountOfDay = limitCountOfDay;
    }

    public void setLogoURL(String logoURL) {
        this.mLogoURL = logoURL;
    }

    public void setPayType(String payType) {
        this.mPayType = payType;
    }

    public void setPayWayCode(String payWayCode) {
        this.mPayWayCode = payWayCode;
    }

    public void setPayWayName(String payWayName) {
        this.mPayWayName = payWayName;
    }

    public void setPayWaySort(int payWaySort) {
        this.mPayWaySort = payWaySort;
    }

    public void setRecommendInterval(String recommendInterval) {
        this.mRecommendInterval = recommendInterval;
    }

    public void setSignStatus(String signStatus) {
        this.mSignStatus = signStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    /**
     * Writes the layout that the Parcel constructor reads back. A new field must be added at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPayType);
        dest.writeString(mPayWayCode);
        dest.writeString(mPayWayName);
        dest.writeString(mIsHide);
        dest.writeString(mIsDefault);
        dest.writeString(mBalance);
        dest.writeString(mSignStatus);
        dest.writeString(mAgreementNo);
        dest.writeString(mLimitCountOfDay);
        dest.writeString(mLimitAmountOfOnce);
        dest.writeString(mRecommendInterval);
        dest.writeString(mStatus);
        dest.writeString(mIsFold);
        // The incoming flags are passed through, so the coupon is written with the same flags as
        // its parent.
        dest.writeParcelable(mDefaultCoupon, flags);
        dest.writeString(mLogoURL);
        dest.writeString(mDiscountCode);
        dest.writeInt(mPayWaySort);
    }

    /**
     * Bank card details attached to a SubWay. All values are kept as received strings and are
     * parceled as eight strings in declaration order.
     */
    public static class DetailInfo implements Parcelable {
        public static final Creator<DetailInfo> CREATOR = new Creator<DetailInfo>() {
            @Override
            public DetailInfo createFromParcel(Parcel in) {
                return new DetailInfo(in);
            }

            @Override
            public DetailInfo[] newArray(int size) {
                return new DetailInfo[size];
            }
        };
        @SerializedName("balance")
        private String mBalance; // 余额
        @SerializedName("cardId")
        private String mCardId; // 签约ID
        @SerializedName("bankcardId")
        private String mBankCardId; // 银行卡id
        @SerializedName("bankCode")
        private String mBankCode; // 银行编码
        @SerializedName("bankName")
        private String mBankName; // 银行名
        @SerializedName("cardType")
        private String mCardType; // 卡类型
        @SerializedName("cardNo")
        private String mCardNo; // 卡号
        @SerializedName("logoURL")
        private String mLogoURL; // 卡logo

        public DetailInfo() {

        }

        /**
         * Field order must mirror writeToParcel: balance, card id, bank card id, bank code, bank
         * name, card type, card number, logo.
         */
        public DetailInfo(Parcel in) {
            mBalance = in.readString();
            mCardId = in.readString();
            mBankCardId = in.readString();
            mBankCode = in.readString();
            mBankName = in.readString();
            mCardType = in.readString();
            mCardNo = in.readString();
            mLogoURL = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getBalance() {
            return mBalance;
        }

        public String getBankCardId() {
            return mBankCardId;
        }

        public String getBankCode() {
            return mBankCode;
        }

        public String getBankName() {
            return mBankName;
        }

        public String getCardId() {
            return mCardId;
        }

        public String getCardNo() {
            return mCardNo;
        }

        public String getCardType() {
            return mCardType;
        }

        public String getLogoURL() {
            return mLogoURL;
        }

        public void setBalance(String balance) {
            this.mBalance = balance;
        }

        public void setBankCardId(String bankCardId) {
            this.mBankCardId = bankCardId;
        }

        public void setBankCode(String bankCode) {
            this.mBankCode = bankCode;
        }

        public void setBankName(String bankName) {
            this.mBankName = bankName;
        }

        public void setCardId(String cardId) {
            this.mCardId = cardId;
        }

        public void setCardNo(String cardNo) {
            this.mCardNo = cardNo;
        }

        public void setCardType(String cardType) {
            this.mCardType = cardType;
        }

        public void setLogoURL(String logoURL) {
            this.mLogoURL = logoURL;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mBalance);
            dest.writeString(mCardId);
            dest.writeString(mBankCardId);
            dest.writeString(mBankCode);
            dest.writeString(mBankName);
            dest.writeString(mCardType);
            dest.writeString(mCardNo);
            dest.writeString(mLogoURL);
        }
    }

    /**
     * A secondary payment choice with its own JSON key names, "payWayCode" and "payWayName" rather
     * than PayWay's "paymentWay…" keys, and an optional nested DetailInfo.
     */
    public static class SubWay implements Parcelable {
        public static final Creator<SubWay> CREATOR = new Creator<SubWay>() {
            @Override
            public SubWay createFromParcel(Parcel in) {
                return new SubWay(in);
            }

            @Override
            public SubWay[] newArray(int size) {
                return new SubWay[size];
            }
        };
        @SerializedName("payType")
        private String mPayType;
        @SerializedName("payWayCode")
        private String mPayWayCode;
        @SerializedName("payWayName")
        private String mPayWayName;
        @SerializedName("isDefault")
        private String mIsDefault;
        @SerializedName("cornerMark")
        private String mCornerMark; // 角标
        @SerializedName("copywriting")
        private String mCopyWriting; // 文案
        @SerializedName("status")
        private String mStatus;
        @SerializedName("detailInfo")
        private DetailInfo mDetailInfo;

        public SubWay() {

        }

        /**
         * Reads seven strings followed by the nested DetailInfo, matching writeToParcel. The
         * DetailInfo class loader lets readParcelable find that class's CREATOR.
         */
        public SubWay(Parcel in) {
            mPayType = in.readString();
            mPayWayCode = in.readString();
            mPayWayName = in.readString();
            mIsDefault = in.readString();
            mCornerMark = in.readString();
            mCopyWriting = in.readString();
            mStatus = in.readString();
            mDetailInfo = in.readParcelable(DetailInfo.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getCopyWriting() {
            return mCopyWriting;
        }

        public String getCornerMark() {
            return mCornerMark;
        }

        public DetailInfo getDetailInfo() {
            return mDetailInfo;
        }

        public String getIsDefault() {
            return mIsDefault;
        }

        public String getPayType() {
            return mPayType;
        }

        public String getPayWayCode() {
            return mPayWayCode;
        }

        public String getPayWayName() {
            return mPayWayName;
        }

        public String getStatus() {
            return mStatus;
        }

        public void setCopyWriting(String copyWriting) {
            this.mCopyWriting = copyWriting;
        }

        public void setCornerMark(String cornerMark) {
            this.mCornerMark = cornerMark;
        }

        public void setDetailInfo(DetailInfo detailInfo) {
            this.mDetailInfo = detailInfo;
        }

        public void setIsDefault(String isDefault) {
            this.mIsDefault = isDefault;
        }

        public void setPayType(String payType) {
            this.mPayType = payType;
        }

        public void setPayWayCode(String payWayCode) {
            this.mPayWayCode = payWayCode;
        }

        public void setPayWayName(String payWayName) {
            this.mPayWayName = payWayName;
        }

        public void setStatus(String status) {
            this.mStatus = status;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPayType);
            dest.writeString(mPayWayCode);
            dest.writeString(mPayWayName);
            dest.writeString(mIsDefault);
            dest.writeString(mCornerMark);
            dest.writeString(mCopyWriting);
            dest.writeString(mStatus);
            // The DetailInfo is written last, after the seven strings, which is where the Parcel
            // constructor expects it.
            dest.writeParcelable(mDetailInfo, flags);
        }
    }

    /**
     * Coupon preselected for a PayWay. It implements IDefaultCoupon, so callers can read the
     * amount and user coupon number through that interface.
     */
    public static class DefaultCoupon implements Parcelable,IDefaultCoupon {
        public static final Creator<DefaultCoupon> CREATOR = new Creator<DefaultCoupon>() {
            @Override
            public DefaultCoupon createFromParcel(Parcel in) {
                return new DefaultCoupon(in);
            }

            @Override
            public DefaultCoupon[] newArray(int size) {
                return new DefaultCoupon[size];
            }
        };
        @SerializedName("couponAmount")

        private String mCouponAmount;
        @SerializedName("couponCount")

        private String mCouponCount;

        /**
         * This setter sits among the field declarations. Declaration order has no effect on the
         * parcel layout, which writeToParcel alone fixes.
         */
        public void setUserCouponNo(String userCouponNo) {
            mUserCouponNo = userCouponNo;
        }

        @SerializedName("couponId")

        private String mCouponId;
        @SerializedName("userCouponNo")
        private String mUserCouponNo;
        @SerializedName("name")

        private String mName;
        @SerializedName("couponType")

        private String mCouponType;

        public DefaultCoupon( ){

        }

        /**
         * Parcel order is id, user coupon number, name, type, amount, count, which differs from
         * the declaration order above. When editing, follow writeToParcel, not the field list.
         */
        public DefaultCoupon(Parcel in) {
            mCouponId = in.readString();
            mUserCouponNo = in.readString();
            mName = in.readString();
            mCouponType = in.readString();
            mCouponAmount = in.readString();
            mCouponCount = in.readString();

        }
        /**
         * Builds a CouponInfo with status set to 1 that carries only the amount and the user
         * coupon number; id, name, type and count are not copied. The amount string becomes
         * CouponInfo's int amount through PayUtil.parseIntWithZeroDefault, tagged with the outer
         * TAG.
         */
        public CouponInfo changeCouponInfo(){
            CouponInfo couponInfo=new CouponInfo();
            couponInfo.mStatus=1;
            couponInfo.mCouponAmount=PayUtil.parseIntWithZeroDefault(TAG,mCouponAmount);
            couponInfo.mUserCouponNo=mUserCouponNo;
            return couponInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the six strings in the same order the Parcel constructor reads them, which is not
         * the order the fields are declared in.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCouponId);
            dest.writeString(mUserCouponNo);
            dest.writeString(mName);
            dest.writeString(mCouponType);
            dest.writeString(mCouponAmount);
            dest.writeString(mCouponCount);

        }

        @Override
        public String getCouponAmount() {
            return mCouponAmount;
        }

        public String getCouponCount() {
            return mCouponCount;
        }

        public String getCouponId() {
            return mCouponId;
        }

        public String getCouponType() {
            return mCouponType;
        }

        public String getName() {
            return mName;
        }
        @Override
        public String getUserCouponNo() {
            return mUserCouponNo;
        }

        public void setCouponAmount(String couponAmount) {
            mCouponAmount = couponAmount;
        }

        public void setCouponCount(String couponCount) {
            mCouponCount = couponCount;
        }

        public void setCouponId(String couponId) {
            mCouponId = couponId;
        }

        public void setCouponType(String couponType) {
            mCouponType = couponType;
        }

        public void setName(String name) {
            mName = name;
        }
    }

    /**
     * Title and content text decoded from "customWritingsTitle" and "customWritingsContent" and
     * parceled with the title first.
     */
    public static class CustomWriting implements Parcelable {
        public static final Creator<CustomWriting> CREATOR = new Creator<CustomWriting>() {
            @Override
            public CustomWriting createFromParcel(Parcel in) {
                return new CustomWriting(in);
            }

            @Override
            public CustomWriting[] newArray(int size) {
                return new CustomWriting[size];
            }
        };
        @SerializedName("customWritingsTitle")
        private String mCustomWritingsTitle;
        @SerializedName("customWritingsContent")
        private String mCustomWritingsContent;

        public CustomWriting() {

        }

        /**
         * Reads the title before the content, mirroring writeToParcel.
         */
        public CustomWriting(Parcel in) {
            mCustomWritingsTitle = in.readString();
            mCustomWritingsContent = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCustomWritingsTitle);
            dest.writeString(mCustomWritingsContent);
        }

        public String getCustomWritingsContent() {
            return mCustomWritingsContent;
        }

        public String getCustomWritingsTitle() {
            return mCustomWritingsTitle;
        }

        public void setCustomWritingsContent(String customWritingsContent) {
            mCustomWritingsContent = customWritingsContent;
        }

        public void setCustomWritingsTitle(String customWritingsTitle) {
            mCustomWritingsTitle = customWritingsTitle;
        }
    }

    /**
     * Holds a single balance string. Its only constructor reads from a Parcel, so there is no
     * empty constructor for building one by hand.
     */
    public static class PayDetailInfo implements Parcelable {
        public static final Creator<PayDetailInfo> CREATOR =
                new Creator<PayDetailInfo>() {
                    @Override
                    public PayDetailInfo createFromParcel(Parcel in) {
                        return new PayDetailInfo(in);
                    }

                    @Override
                    public PayDetailInfo[] newArray(int size) {
                        return new PayDetailInfo[size];
                    }
                };
        @SerializedName("balance")
        private String mBalance; // 余额

        /**
         * Reads the one string that writeToParcel writes.
         */
        public PayDetailInfo(Parcel in) {
            mBalance = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mBalance);
        }

        public String getBalance() {
            return mBalance;
        }

        public void setBalance(String balance) {
            mBalance = balance;
        }
    }




}
