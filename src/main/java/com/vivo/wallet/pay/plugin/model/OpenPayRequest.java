/*
 * Carries a cashier-backed pay request as a Parcelable, adding account and trade fields to the
 * inherited pre-pay request. Parceling is symmetric: writeToParcel writes the parent's fields and
 * then the three strings, and the Parcel constructor reads them back in that same order, so the
 * two must change together. tryToStartPay hands the request itself to the given launcher.
 */
package com.vivo.wallet.pay.plugin.model;

import android.app.Activity;
import android.os.Parcel;

import com.vivo.wallet.pay.plugin.util.StartPayImpl;

/**
 * 带收银台的支付请求：在预支付请求之上带账户的 openId、userToken 与交易类型。
 * Parcel 中先写父类字段，再写这三个字段。
 */
public class OpenPayRequest extends PrePayRequest {
    /**
     * Lets unparceling rebuild an OpenPayRequest rather than the parent type, going through the
     * Parcel constructor below.
     */
    public static final Creator<OpenPayRequest> CREATOR = new Creator<OpenPayRequest>() {
        @Override
        public OpenPayRequest createFromParcel(Parcel in) {
            return new OpenPayRequest(in);
        }

        @Override
        public OpenPayRequest[] newArray(int size) {
            return new OpenPayRequest[size];
        }
    };

    private String mOpenId;
    private String mUserToken;
    private String mTradeType;

    public OpenPayRequest() {
    }

    public OpenPayRequest(Parcel in) {
        super(in);
        mOpenId = in.readString();
        mUserToken = in.readString();
        mTradeType = in.readString();
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    public String getTradeType() {
        return mTradeType;
    }

    public void setTradeType(String tradeType) {
        mTradeType = tradeType;
    }

    @Override
    public void tryToStartPay(Activity activity, StartPayImpl impl, int requestCode) {
        // With a null launcher the call does nothing and no pay screen is started.
        if (impl != null) {
            impl.startPay(activity, this, requestCode);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mOpenId);
        dest.writeString(mUserToken);
        dest.writeString(mTradeType);
    }
}
