/*
 * Holds the outcome of a sign or pay call: an integer result code, error code and message,
 * response data, trade order number, agreement number and pay-way code. It also holds app id,
 * unique id and cashier type for reporting. The constructors cover a full result, a code with an
 * error code, and a code alone, and addReportInfo sets the report fields afterwards in one call.
 */
package com.vivo.wallet.pay.plugin.model;

public class SignPayResult {
	private int mResultCode;
	private String mErrorCode;
	private String mErrorMsg;
	private String mResponseData;
	private String mTradeOrderNo;
	private String mAgreementNo;
	private String mPaymentWayCode;

	//上报信息
	private String mAppId;
	private String mUniqueId;//识别事物的唯一ID
	private String mCashierTpe;

	public SignPayResult() {
	}

	@Override
	public String toString() {
		// Prints a single space in place of the response data and trade order number, so those
		// values never reach logs through this method; the agreement number and report fields are
		// left out.
		return "SignPayResult{" +
				"mPaymentWayCode='" + mPaymentWayCode + '\'' +
				", mResultCode=" + mResultCode +
				", mErrorCode='" + mErrorCode + '\'' +
				", mErrorMsg='" + mErrorMsg + '\'' +
				", mResponseData='" + ' ' + '\'' +
				", mTradeOrderNo='" + ' ' + '\'' +
				'}';
	}

	public SignPayResult(String code, int resultCode, String errorCode, String errorMsg,
	                     String responseData, String tradeOrderNo, String agreementNo) {
		mPaymentWayCode = code;
		mResultCode = resultCode;
		mErrorCode = errorCode;
		mErrorMsg = errorMsg;
		mResponseData = responseData;
		mTradeOrderNo = tradeOrderNo;
		mAgreementNo = agreementNo;
	}

	/**
	 * Every string field other than the error code stays null.
	 */
	public SignPayResult(int resultCode, String errorCode) {
		this.mResultCode = resultCode;
		this.mErrorCode = errorCode;
	}

	public SignPayResult(int resultCode) {
		this.mResultCode = resultCode;
	}

	/**
	 * Sets all three report fields together; they have no separate setters.
	 */
	public void addReportInfo(String appId, String uniqueId, String cashierType) {
		this.mAppId = appId;
		this.mUniqueId = uniqueId;
		this.mCashierTpe = cashierType;
	}

	public String getAgreementNo() {
		return mAgreementNo;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getCashierTpe() {
		return mCashierTpe;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public String getPaymentWayCode() {
		return mPaymentWayCode;
	}

	public String getResponseData() {
		return mResponseData;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public String getTradeOrderNo() {
		return mTradeOrderNo;
	}

	public String getUniqueId() {
		return mUniqueId;
	}

	public void setAgreementNo(String agreementNo) {
		mAgreementNo = agreementNo;
	}

	public void setErrorCode(String errorCode) {
		mErrorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		mErrorMsg = errorMsg;
	}

	public void setPaymentWayCode(String paymentWayCode) {
		mPaymentWayCode = paymentWayCode;
	}

	public void setResponseData(String responseData) {
		mResponseData = responseData;
	}

	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}

	public void setTradeOrderNo(String tradeOrderNo) {
		mTradeOrderNo = tradeOrderNo;
	}
}
