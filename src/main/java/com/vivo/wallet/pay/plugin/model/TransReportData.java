/*
 * Collects the pay amount, cashier pay type, start time and final status for a payment report.
 * initFromCallRequest seeds it from a CallTransRequest, and the other two methods update it later.
 */
package com.vivo.wallet.pay.plugin.model;

//支付数据上报类
public class TransReportData {
	public String mPayAmount;
	public String mCheckType;
	public String StartTime;
	public PayWay mCashierPayType;
	public String mStatus;
	public String mErrCode;

	/**
	 * A null request yields an empty instance with no start time. Otherwise StartTime is the
	 * current epoch time in milliseconds, as a decimal string.
	 */
	public static TransReportData initFromCallRequest(CallTransRequest callTransRequest){
		TransReportData transReportData = new TransReportData();
		if(callTransRequest == null){
			return transReportData;
		}
		transReportData.mPayAmount = callTransRequest.getPayAmount();
		transReportData.StartTime = String.valueOf(System.currentTimeMillis());
		transReportData.mCashierPayType = callTransRequest.getCashierPayType();
		return  transReportData;
	}

	public void initResultCode(String status, String errCode) {
		mStatus = status;
		mErrCode =errCode;
	}

	public void refreshCashierPay(PayWay payWay) {
		mCashierPayType = payWay;
	}
}
