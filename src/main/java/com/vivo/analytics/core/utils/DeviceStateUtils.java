/*
 * Holds device state for analytics. Screen-on and battery level are pushed in through setters and
 * read back from atomics, while the OS name and power-save mode are looked up on demand. getOsName
 * decides which power-save check applies. When the reported OS is Funtouch, isPowerSaveMode2 reads
 * a system setting on every call. Elsewhere it asks PowerManager and reuses the answer for 10
 * seconds. The OS name is resolved by reflection once and kept in a volatile field, with a lock
 * guarding the first lookup.
 */
package com.vivo.analytics.core.utils;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.analytics.log.Logger;
import com.vivo.vcodecommon.SystemUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设备状态信息工具类
 */
public final class DeviceStateUtils {
	private static final String TAG = "DeviceStateUtils";
	/**
	 * Stays true until setScreenOn is called; the atomic makes values set on one thread visible to
	 * readers on others.
	 */
	private static AtomicBoolean screenOn = new AtomicBoolean(true);
	/**
	 * Starts at 100 and changes only through setBatteryLevel; getBatteryCapacity queries the
	 * system separately and never touches it.
	 */
	private static AtomicInteger batteryLevel = new AtomicInteger(100);
	/**
	 * Last PowerManager result; it is reused while lastPowerSaveCheck is less than 10 s old.
	 */
	private static AtomicBoolean cachedPowerSaveMode = new AtomicBoolean(false);
	// 操作系统名称
	private static volatile String osName = "";
	private static final Object osNameLock = new Object();
	/**
	 * Elapsed-realtime milliseconds of the last PowerManager query, 0 before the first one.
	 */
	private static volatile long lastPowerSaveCheck = 0;

	public static void setScreenOn(boolean screenOn) {
		DeviceStateUtils.screenOn.set(screenOn);
	}

	public static String getOsName() {
		// android 10 之前 固定为 Funtouch
		if (Build.VERSION.SDK_INT < 29) {
			if (Logger.debugEnabled) {
				Logger.debug(TAG, "getOsName, before android 10 (osName): Funtouch");
			}
			osName = "Funtouch";
			return "Funtouch";
		}
		return getOsNameByReflection();
	}

	/**
	 * 判断省电模式是否开启。
	 * fos 上只判断是否为超级省电；其他系统通过 PowerManager 判断，结果缓存 10 秒
	 */
	public static boolean isPowerSaveMode2(Context context) {
		if ("Funtouch".equals(getOsName())) {
			boolean isSavePowerMode = isUltraPowerSaveType(context);
			if (Logger.debugEnabled) {
				Logger.debug(TAG, "fos, calculate directly, isSavePowerMode: " + isSavePowerMode);
			}
			return isSavePowerMode;
		}

		// 10 秒内直接使用缓存结果
		if (Math.abs(SystemClock.elapsedRealtime() - lastPowerSaveCheck) < 10000) {
			boolean isSavePowerMode = cachedPowerSaveMode.get();
			if (Logger.debugEnabled) {
				Logger.debug(TAG, "vos, get from cache, isSavePowerMode: " + isSavePowerMode);
			}
			return isSavePowerMode;
		}

		// Stamped before the query, so a caller arriving between this line and the set below gets
		// the previous cached value.
		lastPowerSaveCheck = SystemClock.elapsedRealtime();
		boolean isSavePowerMode = readPowerSaveMode(context);
		cachedPowerSaveMode.set(isSavePowerMode);

		if (Logger.debugEnabled) {
			Logger.debug(TAG, "vos, calculate from cross-process, isSavePowerMode: " + isSavePowerMode);
		}
		return isSavePowerMode;
	}

	public static boolean isScreenOn() {
		return screenOn.get();
	}

	public static int getBatteryLevel() {
		return batteryLevel.get();
	}

	private static boolean readPowerSaveMode(Context context) {
		// Any failure, including a null service making isPowerSaveMode throw, is logged and read
		// as not in power-save mode.
		try {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			return powerManager.isPowerSaveMode();
		} catch (Throwable th) {
			if (Logger.debugEnabled) {
				Logger.error(TAG, "isPowerSaveMode Exception:", th);
			} else {
				Logger.error(TAG, "isPowerSaveMode Exception:" + th);
			}
		}
		return false;
	}

	public static void setBatteryLevel(int batteryLevel) {
		DeviceStateUtils.batteryLevel.set(batteryLevel);
	}

	/**
	 * 获取当前电量百分比
	 *
	 * @return 电量百分比
	 */
	public static int getBatteryCapacity(Context context) {
		BatteryManager mBatteryManager = context.getSystemService(BatteryManager.class);
		int batteryCapacity = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		return batteryCapacity;
	}

	/**
	 * 返回fos 上当前电量模式是否是超级省电
	 *
	 * @param context 上下文
	 * @return 返回 当前是否是 超电模式 <code>true</code> 超电 ； <code>false</code> 标准省电
	 */
	private static boolean isUltraPowerSaveType(Context context) {
		// A missing setting defaults to 1, so only an explicit value of 2 counts as ultra power
		// saving.
		int ultraFlag = Settings.System.getInt(context.getContentResolver(), "power_save_type", 1);
		return ultraFlag == 2;
	}

	/**
	 * 通过反射获取OS name
	 *
	 * @return os name, 反射失败则读取 ro.vivo.os.name，仍为空则返回空字符串
	 */
	private static String getOsNameByReflection() {
		// Fast path without locking once a non-empty name is cached; osName is volatile, so a
		// value written under the lock is visible here.
		if (!TextUtils.isEmpty(osName)) {
			if (Logger.debugEnabled) {
				Logger.debug(TAG, "getOsNameByReflection, use cached reflection to get os name (osName): " + osName);
			}
			return osName;
		}
		synchronized (osNameLock) {

			// Re-checked under the lock so that only the first of several racing threads performs
			// the reflection.
			if (TextUtils.isEmpty(osName)) {
				try {
					osName = (String) Class.forName("android.os.FtBuild").getMethod("getOsName").invoke(null);
					if (Logger.debugEnabled) {
						Logger.debug(TAG,
								"getOsNameByReflection, use reflection to get os name (osName): " + osName);
					}
				} catch (Throwable t) {
					// Fallback when FtBuild or its method is unavailable. If the property is also
					// empty, osName stays empty and the next call retries the whole lookup.
					String vivoOsName = SystemUtil.getSystemProperties("ro.vivo.os.name", "");
					if (!TextUtils.isEmpty(vivoOsName)) {
						osName = vivoOsName;
					}
					Logger.error(TAG, "Exception: exception in getOsNameByReflection");
				}
				return osName;
			} else {
				if (Logger.debugEnabled) {
					Logger.debug(TAG, "getOsNameByReflection, use reflection to get os name (osName): " + osName);
				}
				return osName;
			}
		}
	}

}
