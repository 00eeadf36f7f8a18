/*
 * Registers system listeners for network changes, screen on and off, and battery state on the
 * Context given at construction, and forwards changes to a StateCallback. Each register method is
 * guarded by its listener field, so a repeated call does not register twice, and the unregister
 * methods clear the field they remove so a later registration can run again. Network events pass
 * through NetworkUtils2, which decides whether anything changed before the callback fires, while
 * screen and battery values are also written into DeviceStateUtils. The screen, battery and
 * unregister methods catch and log failures and report them as false.
 */
package com.vivo.analytics.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.log.Logger;

/**
 * 设备状态通知，包括网络变化和屏幕状态。
 */

public final class DeviceStateObserver {

    private static final String TAG = "DeviceStateObserver";
    private final Context context;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private BroadcastReceiver networkReceiver = null;
    private BroadcastReceiver screenReceiver = null;
    private BroadcastReceiver batteryReceiver = null;

    /**
     * Elapsed-realtime stamp of the last battery-full callback. It lives on the observer, so it
     * survives unregistering and re-registering the battery receiver, and it starts at 0, so the
     * first full report fires unless the device has been up for less than a minute.
     */
    private long lastBatteryTime = 0;

    public DeviceStateObserver(Context c) {
        this.context = c;
    }

    /**
     * 回调状态变化
     */
    public interface StateCallback<T> {

        /**
         * For screen changes the value is the new on/off state. For battery it is the receiver's
         * single BatteryState, which is updated in place by later broadcasts, so copy its fields
         * if they must stay fixed.
         */
        boolean onStateChanged(T t);
    }

    // 使用广播接收器监听网络变化
    private void registerNetReceiver(final StateCallback<Boolean> callback) {
        // The field guard makes the receiver get created and registered once.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Fires only when NetworkUtils2 reports a type change, so repeated
                    // connectivity broadcasts for the same network are dropped.
                    if (NetworkUtils2.hasNetTypeChanged(context)) {
                        if (callback != null) {
                            callback.onStateChanged(NetworkUtils2.isNetworkAvailable(0));
                        }
                    } else if (Logger.debugEnabled) {
                        Logger.debug(TAG, "network not change!!!");
                    }
                }
            };
            // Its result is ignored; it is called once, for its effect inside NetworkUtils2,
            // before the receiver starts getting broadcasts.
            NetworkUtils2.hasNetTypeChanged(context);
            // Listens for ConnectivityManager.CONNECTIVITY_ACTION by its literal action string.
            context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "registerNetReceiver.");
            }
        }
    }

    /**
     * 注册网络变化监听(8.0以上使用注册NetworkCallback，之前使用广播接收器)
     */
    public boolean registerNetworkCallback(final StateCallback<Boolean> callback, Handler handler) {
        // API 26 and above use a default-network callback delivered on the given handler; older
        // releases, and a failure to register that callback, fall back to the connectivity
        // broadcast receiver. Every branch returns true, so the result does not show which path
        // was taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    // onAvailable and onLost forward to the callback only when NetworkUtils2 says
                    // the network state actually changed.
                    @Override
                    public void onAvailable(Network network) {
                        boolean isNetCapChanged =
                                NetworkUtils2.onNetworkAvailable(context, network);
                        if (isNetCapChanged && callback != null) {
                            callback.onStateChanged(NetworkUtils2.isNetworkAvailable(0));
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        boolean isNetCapChanged =
                                NetworkUtils2.onNetworkLost(context, network);
                        if (isNetCapChanged && callback != null) {
                            callback.onStateChanged(NetworkUtils2.isNetworkAvailable(0));
                        }
                    }
                };
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Runs before registration, so it completes before any onAvailable or onLost can
                // arrive.
                NetworkUtils2.updateCurrentNetwork(context);

                try {
                    connectivityManager.registerDefaultNetworkCallback(networkCallback, handler);
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "registerDefaultNetworkCallback.");
                    }
                } catch (Throwable t) {
                    // 存在异常情况直接注册一个广播接收器
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "Exception when registerDefaultNetworkCallback. ", t);
                    }
                    // networkCallback stays assigned even though it was not registered, so a
                    // second call neither retries the callback nor registers another receiver.
                    registerNetReceiver(callback);
                }
            }
        } else {
            registerNetReceiver(callback);
        }
        return true;
    }

    /**
     * Returns true only when a receiver was registered and is now removed. If unregisterReceiver
     * throws, the field keeps its value, so a later call tries again and registerScreenReceiver
     * will not add a second receiver.
     */
    public boolean unregisterScreenReceiver() {
        try {
            if (screenReceiver != null) {
                context.unregisterReceiver(screenReceiver);
                screenReceiver = null;
                return true;
            }
        } catch (Throwable t) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "unRegisterScreenReceiver Exception:", t);
            } else {
                Logger.info(TAG, "unRegisterScreenReceiver Exception:" + t);
            }
        }
        return false;
    }


    /**
     * 注册屏幕事件变化监听
     *
     * @param callback 监听变化结果返回
     */
    public boolean registerScreenReceiver(final StateCallback<Boolean> callback) {
        // Returns false when a receiver already exists and when registration throws. In the
        // throwing case screenReceiver is already assigned, so later calls return false without
        // retrying.
        boolean registered = false;
        try {
            if (screenReceiver == null) {
                screenReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = null;
                        boolean screenOn = false;
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            action = intent.getAction();
                            // The screen-on flag is set true on screen on or unlock and false on
                            // screen off; the callback fires only when the value flips.
                            final boolean wasScreenOn = DeviceStateUtils.isScreenOn();
                            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                                DeviceStateUtils.setScreenOn(false);
                            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                                DeviceStateUtils.setScreenOn(true);
                            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                                // Unlock also sets true, so an unlock after a screen-on broadcast
                                // changes nothing and does not call back twice: screen on flips
                                // false to true and fires, then the unlock finds true already.
                                DeviceStateUtils.setScreenOn(true);
                            }
                            screenOn = DeviceStateUtils.isScreenOn();
                            if (wasScreenOn != screenOn && callback != null) {
                                callback.onStateChanged(screenOn);
                            }
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                //监听屏幕亮灭
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                context.registerReceiver(screenReceiver, filter);
                registered = true;
            }
        } catch (Throwable t) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "registerScreenReceiver Exception:", t);
            } else {
                Logger.info(TAG, "registerScreenReceiver Exception:" + t);
            }
        }
        Logger.info(TAG, "registerScreenReceiver success");
        return registered;
    }

    /**
     * 电池状态
     */
    public static final class BatteryState {

        /**
         * Starts at level 0 with unknown status and health, so the first broadcast after
         * registration usually differs and reaches the callback.
         */
        public int level = 0;

        public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
        // 电池健康状况

        public int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;

        @Override
        public String toString() {
            return "{" +
                    "level: " + level +
                    ", status: " + status +
                    ", health: " + health +
                    '}';
        }
    }

    /**
     * 注册电池电量变化监听
     *
     * @param callback 监听变化结果返回
     */
    public boolean registerBatteryReceiver(final StateCallback<BatteryState> callback) {
        // Returns true only when a new receiver was registered. If registration throws,
        // batteryReceiver is already assigned, so later calls return false without retrying.
        try {
            if (batteryReceiver == null) {
                batteryReceiver = new BroadcastReceiver() {
                    // One state per receiver: it carries values across broadcasts for change
                    // detection and is the object passed to the callback. A receiver created after
                    // unregistering starts again from the defaults.
                    final BatteryState state = new BatteryState();

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = null;
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            action = intent.getAction();
                            // The level is EXTRA_LEVEL scaled to a percentage by integer division,
                            // with both extras defaulting to 100: level 45 of scale 50 gives
                            // 4500/50 = 90, and missing extras give 100. It is stored in
                            // DeviceStateUtils on every broadcast, before the change check. The
                            // callback runs when any field changed or whenever the status is full.
                            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                                // 具体电池状态
                                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                                // 电池电量
                                int currentBattery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)
                                        * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                                // Stores the level reported by this broadcast.
                                DeviceStateUtils.setBatteryLevel(currentBattery);

                                // 电池健康状况
                                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                                        BatteryManager.BATTERY_HEALTH_UNKNOWN);

                                // 回调监听
                                if (status != state.status
                                        || currentBattery != state.level
                                        || health != state.health
                                        || status == BatteryManager.BATTERY_STATUS_FULL) {

                                    // The state is updated before the full-charge throttle, so a
                                    // suppressed report still records the latest values for the
                                    // next comparison.
                                    state.status = status;
                                    state.level = currentBattery;
                                    state.health = health;
                                    // 电池电量满时反馈1分钟一次
                                    if (status == BatteryManager.BATTERY_STATUS_FULL) {
                                        // Full reports are limited to one per minute of elapsed
                                        // realtime: after a report at 100 s, one at 130 s returns
                                        // early and one at 161 s fires. A level or health change
                                        // while full is also held back inside that minute.
                                        long now = SystemClock.elapsedRealtime();
                                        if (now - lastBatteryTime < 60 * 1000) {
                                            return;
                                        }

                                        lastBatteryTime = SystemClock.elapsedRealtime();
                                    }

                                    if (callback != null) {
                                        callback.onStateChanged(state);
                                    }
                                }
                            }
                        }
                    }
                };
                // Seeds the stored level before registering, so a value is available before the
                // first broadcast arrives.
                int currentBattery = DeviceStateUtils.getBatteryCapacity(context);
                DeviceStateUtils.setBatteryLevel(currentBattery);
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // ACTION_BATTERY_CHANGED is sticky, so registering usually delivers the last
                // battery state at once and the callback can fire soon after this call.
                context.registerReceiver(batteryReceiver, filter);
                return true;
            }
        } catch (Throwable t) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "registerBatteryReceiver Exception:", t);
            } else {
                Logger.info(TAG, "registerBatteryReceiver Exception:" + t);
            }
        }
        return false;
    }


    /**
     * The field is cleared only after a successful unregister, which lets registerBatteryReceiver
     * run again; a throw leaves it set and returns false.
     */
    public boolean unregisterBatteryReceiver() {
        try {
            if (batteryReceiver != null) {
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
                return true;
            }
        } catch (Throwable t) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "unRegisterBatteryReceiver Exception:", t);
            } else {
                Logger.info(TAG, "unRegisterBatteryReceiver Exception:" + t);
            }
        }
        return false;
    }


    /**
     * Removes only the NetworkCallback; on success the field is cleared so registerNetworkCallback
     * can register anew.
     */
    public boolean unregisterNetworkCallback2() {
        try {
            if (networkCallback != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
                return true;
            }
        } catch (Throwable t) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "unRegisterNetworkCallback Exception:", t);
            } else {
                Logger.info(TAG, "unRegisterNetworkCallback Exception:" + t);
            }
        }
        return false;
    }
}
