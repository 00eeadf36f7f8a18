/*
 * Carries a pay outcome as a Parcelable: the code, message and result string fixed at
 * construction, plus optional server error details attached later through the setter. Parceling
 * writes the int, the two strings and then the nested error info, and the Parcel constructor reads
 * them in the same order, so both sides must stay in step. The nested ServerErrorInfo parcels its
 * two strings the same way.
 */
package com.vivo.wallet.pay.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付结果：结果码、结果描述与结果数据，经 VivoPayTask.PayResult 与
 * "PAY_PLUGIN_CASHIER_RESULT" 回传给调用方
 */
public class PayResultCodeInfo implements Parcelable {
    public static final Creator<PayResultCodeInfo> CREATOR = new Creator<PayResultCodeInfo>() {
        @Override
        public PayResultCodeInfo createFromParcel(Parcel in) {
            return new PayResultCodeInfo(in);
        }

        @Override
        public PayResultCodeInfo[] newArray(int size) {
            return new PayResultCodeInfo[size];
        }
    };

    private final int mPayResultCode;
    private final String mPayResultMsg;
    private final String mPayResult;
    /**
     * Not final because it is set after construction; it may stay null, in which case the Parcel
     * carries a null marker and reading gives back null.
     */
    private ServerErrorInfo mServerErrorInfo;

    public PayResultCodeInfo(int payResultCode, String payResultMsg, String payResult) {
        mPayResultCode = payResultCode;
        mPayResultMsg = payResultMsg;
        mPayResult = payResult;
    }

    protected PayResultCodeInfo(Parcel in) {
        mPayResultCode = in.readInt();
        mPayResultMsg = in.readString();
        mPayResult = in.readString();
        // The nested class's own class loader is passed so the Parcel can find its CREATOR.
        mServerErrorInfo = in.readParcelable(ServerErrorInfo.class.getClassLoader());
    }

    public int getPayResultCode() {
        return mPayResultCode;
    }

    public void setServerErrorInfo(ServerErrorInfo serverErrorInfo) {
        mServerErrorInfo = serverErrorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPayResultCode);
        dest.writeString(mPayResultMsg);
        dest.writeString(mPayResult);
        dest.writeParcelable(mServerErrorInfo, flags);
    }

    /**
     * 服务端返回的错误码与错误信息
     */
    public static class ServerErrorInfo implements Parcelable {
        public static final Creator<ServerErrorInfo> CREATOR = new Creator<ServerErrorInfo>() {
            @Override
            public ServerErrorInfo createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the first string read becomes the
                // code and the second the message, matching writeToParcel.
                return new ServerErrorInfo(in.readString(), in.readString());
            }

            @Override
            public ServerErrorInfo[] newArray(int size) {
                return new ServerErrorInfo[size];
            }
        };

        private final String mErrorCode;
        private final String mErrorMsg;

        public ServerErrorInfo(String errorCode, String errorMsg) {
            mErrorCode = errorCode;
            mErrorMsg = errorMsg;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mErrorCode);
            dest.writeString(mErrorMsg);
        }
    }
}
