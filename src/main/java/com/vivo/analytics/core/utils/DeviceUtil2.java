/*
 * Looks up device type and tier level through reflection on platform classes, falling back to
 * "phone" and 0 when a lookup fails. The device type is cached in a static field after the first
 * call, and isTablet builds on it.
 */
package com.vivo.analytics.core.utils;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.log.Logger;

import java.lang.reflect.Method;

/**
 * 
 * 设备工具类
 */
public class DeviceUtil2 {
	private static final String TAG = "DeviceUtil";
	private static String deviceType = "";


	/**
	 * 获取设备类型，获取失败时默认为 phone
	 * 
	 * @return 设备类型
	 */
	public static String getDeviceType() {
		// Failures fall back to "phone", so the cache is non-empty after the first call and later
		// calls skip reflection.
		if (!TextUtils.isEmpty(deviceType)) {
			return deviceType;
		}
		String type = "";

		try {
			Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
			Method deviceTypeMethod = clazz.getMethod("getDeviceType");
			Object returnObj = deviceTypeMethod.invoke(null);
			// A null or non-String result leaves type empty, so it ends as "phone".
			if (returnObj instanceof String) {
				type = (String) returnObj;
			}
		} catch (Exception e) {
			Logger.error(TAG, "getDeviceType failed: " + e.getMessage());
		}
		if (TextUtils.isEmpty(type)) {
			type = "phone";
		}
		deviceType = type;
		return deviceType;
	}

	/**
	 * 获取当前设备的档位信息
	 * 
	 * @return 档位，不支持或失败时为 0
	 */
	public static int getTierLevel() {
		// Runs reflection on every call with no caching; both DeviceFeatures.tierSupported and API
		// 29 or later are required.
		if (DeviceFeatures.tierSupported && Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q) {
			try {
				Class<?> clazz = Class.forName("android.os.FtBuild");
				Method tierLevelMethod = clazz.getMethod("getTierLevel");
				Object returnObj = tierLevelMethod.invoke(null);
				// A null or non-Integer result throws here and is caught, giving 0.
				return (Integer) returnObj;
			} catch (Exception e) {
				if (Logger.debugEnabled) {
					Logger.error(TAG, "getTierLevel exception", e);
				} else {
					Logger.error(TAG, "getTierLevel exception: " + e.getMessage());
				}
			}

		}
		return 0;
	}

	/**
	 * 
	 * 判断是否为平板
	 */
	public static boolean isTablet() {
		return "tablet".equals(getDeviceType());
	}

}
