/*
 * Message passed to NotifyListener: an action type plus one or more payloads (int, string,
 * boolean, object). Each constructor sets only the fields it takes; the others stay 0, null or
 * false. The action type can only be set at construction, while the payloads and version code can
 * be changed later through setters.
 */
package com.vivo.wallet.pay.plugin.model;

/**
 * 通知数据
 */

public class NotifyData {
	/**
	 * No constructor sets this; it stays 0 unless setNotifyVersionCode is called.
	 */
	private int mNotifyVersionCode; // 通知版本号
	private String mActionType; // 通知类型
	private int mIntMsg; // int类型数据
	private String mMsg; // String类型数据
	private boolean mBooleanMsg;
	/**
	 * Untyped payload; the receiver has to cast it to the type the sender used for that action.
	 */
	private Object mObject;

	public NotifyData(String actionType) {
		mActionType = actionType;
	}

	public NotifyData(String actionType, int intMsg) {
		mActionType = actionType;
		mIntMsg = intMsg;
	}

	/**
	 * Only constructor that sets an int, boolean and object payload together; mMsg stays null.
	 */
	public NotifyData(String actionType, int intMsg, boolean booleanMsg, Object object) {
		mActionType = actionType;
		mIntMsg = intMsg;
		mBooleanMsg = booleanMsg;
		mObject = object;
	}

	public NotifyData(String actionType, Object object) {
		mActionType = actionType;
		mObject = object;
	}

	/**
	 * strMsg goes into mMsg, not the action type.
	 */
	public NotifyData(String actionType, String strMsg) {
		mActionType = actionType;
		mMsg = strMsg;
	}

	public NotifyData(String actionType, String strMsg, Object object) {
		mActionType = actionType;
		mMsg = strMsg;
		mObject = object;
	}

	public NotifyData(String actionType, boolean booleanMsg) {
		mActionType = actionType;
		mBooleanMsg = booleanMsg;
	}

	public NotifyData(String actionType, boolean booleanMsg, Object object) {
		mActionType = actionType;
		mBooleanMsg = booleanMsg;
		mObject = object;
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

	public void setObject(Object object) {
		mObject = object;
	}

	@Override
	public String toString() {
		// String concatenation calls mObject's toString, or prints "null" if there is no object.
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
