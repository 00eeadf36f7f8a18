/*
 * Wraps the pay-result query response that Gson fills, and derives from its result object whether
 * to show the result page and which error code and message to report.
 */
package com.vivo.wallet.pay.plugin.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 支付结果查询的返回：公共的 code、msg，以及 "data" 中的支付结果
 */
public class PayResponse extends NetworkResult {

    @SerializedName("data")
    private TransResult mData;

    public TransResult getData() {
        return mData;
    }

    public void setData(TransResult data) {
        mData = data;
    }

    /**
     * showResultPage 不为0时展示结果页
     */
    public boolean isShowResultPage() {
        // A missing result object means no result page; any non-zero value, such as 2, shows it.
        return mData != null && mData.getShowResultPage() != 0;
    }

    /**
     * 获取上报的错误码
     * 优先取支付结果的payResult, 如果没有则取公共错误码
     */
    public String getReportErrorCode() {
        if (mData != null && !TextUtils.isEmpty(mData.getPayResult())) {
            return mData.getPayResult();
        }
        return getCode();
    }

    /**
     * 获取上报的错误信息
     * 优先取支付结果的payErrorMsg, 如果没有则取公共错误信息
     */
    public String getReportErrorMsg() {
        if (mData != null && !TextUtils.isEmpty(mData.getPayErrorMsg())) {
            return mData.getPayErrorMsg();
        }
        return getMessage();
    }
}
