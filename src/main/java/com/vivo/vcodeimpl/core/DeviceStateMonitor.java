/*
 * Tracks screen, charging and battery level by probing the current state once in the constructor
 * and then following broadcasts from a receiver registered in that same constructor. Each
 * broadcast is handed to the tracker executor, which picks a handler by action. Screen and
 * charging handlers update the public flags and notify listeners only when the value flips.
 * Battery broadcasts update the level and notify listeners every time. unregister detaches the
 * receiver from the same context that registered it.
 */
package com.vivo.vcodeimpl.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import androidx.core.content.ContextCompat;
import executor.TrackerExecutors;

import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStateMonitor {

    private static final String TAG = RuleUtil.genTag("DeviceState");
    /**
     * Copy-on-write, so each notification loop iterates a snapshot and needs no lock against
     * addListener or removeListener.
     */
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    public boolean screenOn = false;
    public int batteryLevel;
    public boolean charging = false;
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intent parsing and every listener callback run on the tracker executor rather than
            // the broadcast thread, so listeners must not assume the main thread.
            TrackerExecutors.trackerExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (intent == null) return;
                    String action = intent.getAction();
                    if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                        onPowerChanged(true);
                    } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                        onPowerChanged(false);
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        onScreenChanged(false);
                    } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        onScreenChanged(true);
                    } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        // Level defaults to 0 and scale to 100 when absent. The result is a whole
                        // percentage by integer division: level 90 with scale 200 gives 90*100/200
                        // = 45.
                        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                        int range = current * 100 / total;
                        batteryLevel = range;
                        // Unlike screen and charging, battery level reaches listeners on every
                        // broadcast, even when the percentage is unchanged.
                        onBatteryLevelChanged(range);
                    }
                }
            });
        }
    };

    public DeviceStateMonitor() {
        // Both flags are seeded before the receiver is registered, so the first screen or power
        // broadcast notifies listeners only if it differs from the probed state. batteryLevel is
        // not seeded and stays 0 until the first battery broadcast, which Android sends to a newly
        // registered receiver because this action is sticky.
        boolean init = isScreenInteractive(TrackerConfigImpl.getInstance().getContext());
        screenOn = init;
        charging = isCharging(TrackerConfigImpl.getInstance().getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            com.torviria.widget.selection.SelectionUtils.registerReceiverCompat(TrackerConfigImpl.getInstance().getContext(), stateReceiver, filter);
        } else {
            TrackerConfigImpl.getInstance().getContext().registerReceiver(stateReceiver, filter);
        }
    }

    private void onScreenChanged(boolean isScreenOn) {
        updateScreen(isScreenOn);
    }

    private void updateScreen(boolean screen) {
        // Edge-triggered: a repeated SCREEN_ON while the flag is already true reaches no listener.
        if (screenOn != screen) {
            screenOn = screen;
            for (StateListener listener : listeners) {
                listener.onScreenChange(screenOn);
            }
        }
    }

    private boolean isScreenInteractive(Context context) {
        // A missing context or power service reports the screen as off.
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return false;
        }
        return pm.isInteractive();
    }

    private void onPowerChanged(boolean isCharging) {
        updateCharging(isCharging);
    }

    private void updateCharging(boolean charging) {
        if (this.charging != charging) {
            this.charging = charging;
            for (StateListener listener : listeners) {
                listener.onChargingChange(this.charging);
            }
        }
    }

    private boolean isCharging(Context context) {
        Intent stickyIntent;
        // Registering a null receiver only returns the last sticky battery intent and registers
        // nothing, so this probe leaves no registration to undo.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            stickyIntent = ContextCompat.registerReceiver(context, null, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            stickyIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        if (null == stickyIntent) return false;
        // A missing status yields -1, which falls to the default branch and reads as not charging.
        final int status = stickyIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING -> true;
            // A full battery counts as charging only while plugged into USB or AC; any other plug
            // type, or none, gives false.
            case BatteryManager.BATTERY_STATUS_FULL -> {
                int plugType = stickyIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = (plugType == BatteryManager.BATTERY_PLUGGED_USB);
                boolean acCharge = (plugType == BatteryManager.BATTERY_PLUGGED_AC);
                yield (usbCharge || acCharge);
            }
            default -> false;
        };
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    private void onBatteryLevelChanged(int batteryLevel) {
        notifyBatteryLevel(batteryLevel);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    private void notifyBatteryLevel(final int batteryLevel) {
        for (StateListener listener : listeners) {
            listener.onBatteryLevel(batteryLevel);
        }
    }

    public void unregister() {
        // unregisterReceiver throws when the receiver is not registered, for example on a second
        // call; the exception is logged rather than thrown on.
        try {
            TrackerConfigImpl.getInstance().getContext().unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            LogUtil.e(TAG, "unregisterReceiver battery fatal! " + e.toString());
        }
    }

    public interface StateListener {
        void onScreenChange(boolean isScreenOn);

        void onChargingChange(boolean isCharging);

        void onBatteryLevel(int batteryLevel);
    }

}
