/*
 * Contract for a payment request: validation that may throw ErrorPayPluginException, request field
 * getters, and starting pay from an Activity.
 */
package com.vivo.wallet.pay.plugin.model;

import android.app.Activity;

import com.vivo.wallet.pay.plugin.util.ErrorPayPluginException;
import com.vivo.wallet.pay.plugin.util.StartPayImpl;

public interface IPayRequest {
	void checkParamValid() throws ErrorPayPluginException;

	String getAppId();

	String getBizContent();

	String getMethod();

	String getOutAgreementNo();

	String getOutOrderId();

	String getTimestamp();

	boolean isChildProcess();

	void tryToStartPay(Activity activity, StartPayImpl impl, int requestCode);
}
