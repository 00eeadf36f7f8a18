/*
 * Turns a payment SDK result map into typed fields. The constructor copies resultStatus, memo and
 * tradeOrderNo and parses the "result" JSON text into a Result with Gson. If that parse throws,
 * parseResultError builds a Result holding an AliPayResponse whose msg is chosen from
 * resultStatus. Because the fallback reads mResultStatus, it produces a Result only when the map's
 * iteration has already reached "resultStatus".
 */
package com.vivo.wallet.pay.plugin.netpay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.util.Map;

/**
 * 支付宝支付结果返回内容
 */
public class AliPayResult {

    private static final String TAG = "AliPayResult";

    private String mResultStatus;
    private String mMemo;
    private String mTradeOrderNo;

    private Result mResult;

    public AliPayResult(Map<String, String> payResult) {
        // A null map leaves every field null.
        if (payResult == null) {
            return;
        }

        // Keys other than the four handled here are skipped.
        for (String key : payResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                mResultStatus = payResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                try {
                    mResult = new Gson().fromJson(payResult.get(key), Result.class);
                } catch (Exception e) {
                    PLog.e(TAG, "parse result:", e);
                    parseResultError();
                }
            } else if (TextUtils.equals(key, "memo")) {
                mMemo = payResult.get(key);
            } else if (TextUtils.equals(key, "tradeOrderNo")) {
                mTradeOrderNo = payResult.get(key);
            }
        }
    }

    /**
     * result 解析失败时，根据 resultStatus 构造结果描述
     */
    private void parseResultError() {
        PLog.i(TAG, "parseResultError mResultStatus:" + mResultStatus);
        // A Result is built only when a status has been read and no Result exists yet. Otherwise
        // getResult() can return null.
        if (!TextUtils.isEmpty(mResultStatus) && mResult == null) {
            mResult = new Result();
            AliPayResponse aliPayResponse = new AliPayResponse();
            // 9000 Order payment Success
            // 8000 Order Being Dealt with
            // 4000 Order Payment Failed
            // 5000 Repeat request
            // 6001 User cancels
            // 6002 Network connection error
            // 6004 payment results unknowns
            String msg;
            if (TextUtils.equals(mResultStatus, "9000")) {
                msg = "订单支付成功";
            } else if (TextUtils.equals(mResultStatus, "8000")) {
                msg = "订单正在处理中";
            } else if (TextUtils.equals(mResultStatus, "5000")) {
                msg = "重复请求";
            } else if (TextUtils.equals(mResultStatus, "6001")) {
                msg = "用户取消";
            } else if (TextUtils.equals(mResultStatus, "6002")) {
                msg = "网络连接错误";
            } else if (TextUtils.equals(mResultStatus, "6004")) {
                msg = "支付结果未知";
            } else {
                msg = "订单支付失败";
            }
            aliPayResponse.setMsg(msg);
            mResult.setAlipayTradeAppPayResponse(aliPayResponse);
        }
    }

    public String getMemo() {
        return mMemo;
    }

    public Result getResult() {
        return mResult;
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getTradeOrderNo() {
        return mTradeOrderNo;
    }

    /**
     * Lets a caller set or replace the trade order number after construction.
     */
    public void setTradeOrderNo(String tradeOrderNo) {
        this.mTradeOrderNo = tradeOrderNo;
    }

    /**
     * mTradeOrderNo is not part of this text.
     */
    @Override
    public String toString() {
        return "mResultStatus={" + mResultStatus
                + "};mMemo={" + mMemo
                + "};mResult={" + mResult
                + "}";
    }
}
