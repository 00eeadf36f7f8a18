/*
 * Callback interface through which NotifyData notifications are delivered to a handler.
 */
package com.vivo.wallet.pay.plugin.model;

public interface NotifyListener {
	void handleNotifyData(NotifyData data);
}
