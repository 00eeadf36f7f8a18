/*
 * Holds the common code and msg fields that Gson maps from a reply; NetPayResponseV2 extends it
 * and falls back to these values when its own error fields are empty, and toString prints both.
 */
package com.vivo.wallet.pay.plugin.netpay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetworkResult implements Serializable {

    @SerializedName("msg")
    private String mMessage;

    @SerializedName("code")
    private String mCode;

    @Override
    public String toString() {
        return "NetworkResult{" + "mMessage='" + mMessage + '\'' + ", mCode='" + mCode + '\'' + '}';
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
