/*
 * Declares the contract for starting, cancelling and querying a network payment, along with the
 * int codes for payment state, signed payment type and pay mode. A caller passes a
 * FragmentActivity, payParams, a NetPayCallback and MODE_NORMAL or MODE_SIGN to startPay, which
 * returns an int. Outcomes come back through NetPayCallback as a NetPayResult. queryPayResult
 * takes an order number and a payment way code, the same two values a NetPayResult holds, plus a
 * polling flag.
 */
package com.vivo.wallet.pay.plugin.service;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.annotations.SerializedName;

public interface NetPayService {
    /**
     * 初始化为未支付状态
     */
    int STATE_INIT = 0;

    /**
     * 支付中
     */
    int STATE_PAYING = 1;

    /**
     * 支付成功
     */
    int STATE_SUCCESS = 2;

    /**
     * 失败
     */
    int STATE_FAILED = 3;

    /**
     * 状态未知
     */
    int STATE_UNKNOWN = -1;

    /**
     * 未签约
     */
    int TYPE_NONE = 0;

    /**
     * 已签约，选中支付宝
     */
    int TYPE_ALIPAY = 1;

    /**
     * 已签约，选中微信
     */
    int TYPE_WECHAT = 2;

    /**
     * 已签约，选中银行卡
     */
    int TYPE_CARD = 3;

    /**
     * 一般支付
     */
    int MODE_NORMAL = 1;

    /**
     * 签约支付
     */
    int MODE_SIGN = 2;

    /**
     * 回调封装结果内部类
     */
    class NetPayResult {
        /**
         * Each SerializedName equals its field name, so Gson reads and writes JSON keys identical
         * to the Java field names.
         */
        @SerializedName("tradeOrderNo")
        public String tradeOrderNo;

        /**
         * 支付方式
         */
        @SerializedName("paymentWayCode")
        public String paymentWayCode;

        /**
         * 支付状态
         */
        @SerializedName("resultCode")
        public int resultCode;

        /**
         * 失败码
         */
        @SerializedName("errorCode")
        public String errorCode;

        /**
         * 失败描述
         */
        @SerializedName("errorMsg")
        public String errorMsg;

        /**
         * Every argument is stored as given with no checks, so any string may be null and
         * resultCode is not validated against the STATE_ constants.
         */
        public NetPayResult(String tradeOrderNo, String paymentWayCode, int resultCode, String errorCode, String errorMsg) {
            this.tradeOrderNo = tradeOrderNo;
            this.paymentWayCode = paymentWayCode;
            this.resultCode = resultCode;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            // The text leaves out tradeOrderNo and prefixes labels with m, so a logged result does
            // not show its order number.
            return "NetPaySerivceResult{" +
                    "mPaymentWayCode='" + paymentWayCode + '\'' +
                    ", mResultCode=" + resultCode +
                    ", mErrorCode='" + errorCode + '\'' +
                    ", mErrorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }

    /**
     * Implementers must handle both paths: onResult for sign or payment outcomes and onCancel for
     * a cancel the user started.
     */
    interface NetPayCallback {
        /**
         * 签约/支付的结果
         */
        void onResult(NetPayResult result);

        /**
         * 用户主动取消签约/支付
         */
        void onCancel();
    }

    /**
     * 开始支付
     *
     * @param activity 上下文
     * @param payParams 支付参数
     * @param callback 接口回调
     * @param signMode 签约模式（判断是签约支付还是一般支付）
     */
    int startPay(FragmentActivity activity, String payParams, NetPayCallback callback, int signMode);

    /**
     * 取消支付
     */
    void cancelPay(FragmentActivity activity);

    /**
     * 查询支付结果
     * @param activity   上下文
     * @param tradeOrderNo 业务方订单号
     * @param paymentWayCode 支付方式
     */
    void queryPayResult(FragmentActivity activity, String tradeOrderNo, String paymentWayCode, boolean pollingResult);
}
