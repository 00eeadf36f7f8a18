/*
 * Plain holder passed from the result page back to the cashier; the constructor sets all three
 * public fields, which stay reassignable.
 */
package com.vivo.wallet.pay.plugin.model;

/**
 * 结果页返回收银台的数据
 */
public class OrderProcessNotifyData {
	/**收银台结果：0 成功，其他为失败*/
	public int mCashierResult;
	/**结果描述*/
	public String mResultMsg;
	/**支付结果查询的返回*/
	public PayResponse mPayResponse;

	public OrderProcessNotifyData(int cashierResult, String resultMsg, PayResponse payResponse) {
		mCashierResult = cashierResult;
		mResultMsg = resultMsg;
		mPayResponse = payResponse;
	}
}
