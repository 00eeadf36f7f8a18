/*
 * Carries per-payment values on top of CommonPaymentData: agreement and order identifiers, the
 * chosen pay way and the flow id as strings, plus three long time values. It does no validation
 * and derives nothing; each getter returns what its setter last stored.
 */
package com.vivo.wallet.pay.plugin.model;

public class PaymentBusinessData extends CommonPaymentData {
    /**
     * mAgreementNo and mOutAgreementNo are separate values, each with its own getter and setter;
     * setting one leaves the other unchanged.
     */
    private String mAgreementNo;
    private String mOutAgreementNo;
    private String mPayWay;
    private String mPayFlowId;
    /**
     * The three long times (init request, submit request, channel pull) stay 0 until set, and the
     * class fixes no unit for them.
     */
    private long mPayInitRequestTime;
    private long mPaySubmitRequestTime;
    private String mCashierOrderNo;
    private String mOutOrderId;
    private long mPayChannelPullTime;


    public String getAgreementNo() {
        return mAgreementNo;
    }

    public String getCashierOrderNo() {
        return mCashierOrderNo;
    }

    public String getOutAgreementNo() {
        return mOutAgreementNo;
    }

    public String getOutOrderId() {
        return mOutOrderId;
    }

    public long getPayChannelPullTime() {
        return mPayChannelPullTime;
    }

    public String getPayFlowId() {
        return mPayFlowId;
    }

    public long getPayInitRequestTime() {
        return mPayInitRequestTime;
    }

    public long getPaySubmitRequestTime() {
        return mPaySubmitRequestTime;
    }

    public String getPayWay() {
        return mPayWay;
    }

    public void setAgreementNo(String agreementNo) {
        mAgreementNo = agreementNo;
    }

    public void setCashierOrderNo(String cashierOrderNo) {
        mCashierOrderNo = cashierOrderNo;
    }

    public void setOutAgreementNo(String outAgreementNo) {
        mOutAgreementNo = outAgreementNo;
    }

    public void setOutOrderId(String outOrderId) {
        mOutOrderId = outOrderId;
    }

    public void setPayChannelPullTime(long payChannelPullTime) {
        mPayChannelPullTime = payChannelPullTime;
    }

    public void setPayFlowId(String payFlowId) {
        mPayFlowId = payFlowId;
    }

    public void setPayInitRequestTime(long payInitRequestTime) {
        mPayInitRequestTime = payInitRequestTime;
    }

    public void setPaySubmitRequestTime(long paySubmitRequestTime) {
        mPaySubmitRequestTime = paySubmitRequestTime;
    }

    public void setPayWay(String payWay) {
        mPayWay = payWay;
    }
}
