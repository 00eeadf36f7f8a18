package com.vivo.wallet.pay.plugin.model;

/**
 * 通知数据
 */

public class NotifyData {
	/**
	 * Only set through setNotifyVersionCode; every constructor leaves it 0.
	 */
	private int mNotifyVersionCode; // 通知版本号
	private String mActionType; // 通知类型
	private int mIntMsg; // int类型数据
	private String mMsg; // String类型数据
	private boolean mBooleanMsg;
	private Object mObject;

	/**
	 * In every constructor the first argument is the action type; the unset message fields keep
	 * their defaults (0, null, false).
	 */
	public NotifyData(String msg) {
		mActionType = msg;
	}

	public NotifyData(String msg, int intMsg) {
		mActionType = msg;
		mIntMsg = intMsg;
	}

	public NotifyData(String msg, int intMsg, boolean booleanMsg, Object obj) {
		mActionType = msg;
		mIntMsg = intMsg;
		mBooleanMsg = booleanMsg;
		mObject = obj;
	}

	public NotifyData(String msg, Object obj) {
		mActionType = msg;
		mObject = obj;
	}

	/**
	 * strMsg goes into mMsg, not the action type, despite the similar name of the first parameter.
	 */
	public NotifyData(String msg, String strMsg) {
		mActionType = msg;
		mMsg = strMsg;
	}

	public NotifyData(String msg, String strMsg, Object obj) {
		mActionType = msg;
		mMsg = strMsg;
		mObject = obj;
	}

	public NotifyData(String msg, boolean booleanMsg) {
		mActionType = msg;
		mBooleanMsg = booleanMsg;
	}

	public NotifyData(String msg, boolean booleanMsg, Object obj) {
		mActionType = msg;
		mBooleanMsg = booleanMsg;
		mObject = obj;
	}

	public String getActionType() {
		return mActionType;
	}

	public int getIntMsg() {
		return mIntMsg;
	}

	public String getMsg() {
		return mMsg;
	}

	public int getNotifyVersionCode() {
		return mNotifyVersionCode;
	}

	/**
	 * The payload type depends on the action type, so callers cast it themselves.
	 */
	public Object getObject() {
		return mObject;
	}

	public boolean isBooleanMsg() {
		return mBooleanMsg;
	}

	public void setBooleanMsg(boolean booleanMsg) {
		mBooleanMsg = booleanMsg;
	}

	public void setIntMsg(int intMsg) {
		mIntMsg = intMsg;
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}

	public void setNotifyVersionCode(int notifyVersionCode) {
		mNotifyVersionCode = notifyVersionCode;
	}

	public void setObject(Object obj) {
		mObject = obj;
	}

	@Override
	public String toString() {
		return "NotifyData{" +
				"mNotifyVersionCode=" + mNotifyVersionCode +
				", mActionType='" + mActionType + '\'' +
				", mIntMsg=" + mIntMsg +
				", mMsg='" + mMsg + '\'' +
				", mBooleanMsg=" + mBooleanMsg +
				", mObject=" + mObject +
				'}';
	}
}
