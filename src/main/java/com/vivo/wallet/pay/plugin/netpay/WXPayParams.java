/*
 * Flat Gson target for WeChat pay parameters, with public fields filled from the JSON keys in each
 * annotation. The key paymentChannelOrderNo fills mChannelOrderNo, and the key package fills
 * mPackage since a Java field cannot be named package.
 */
package com.vivo.wallet.pay.plugin.netpay;

import com.google.gson.annotations.SerializedName;

public class WXPayParams {

    @SerializedName("appid") public String mAppid;

    @SerializedName("sign") public String mSign;

    @SerializedName("partnerid") public String mPartnerid;

    @SerializedName("extdata") public String mExtdata;

    @SerializedName("noncestr") public String mNoncestr;

    @SerializedName("timestamp") public String mTimestamp;

    @SerializedName("package") public String mPackage;

    @SerializedName("prepayid") public String mPrepayid;

    @SerializedName("productName") public String mProductName;

    @SerializedName("paymentChannelOrderNo") public String mChannelOrderNo;

    @SerializedName("walletAppid") public String mWalletAppid;

    @SerializedName("url") public String mUrl;

    @SerializedName("payAppid") public String mPayAppid;
}
