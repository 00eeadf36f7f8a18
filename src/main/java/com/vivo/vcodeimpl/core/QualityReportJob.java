/*
 * Job callback that asks for a quality report for the module it was built with, but only while the
 * device is charging. Each run reads the last battery broadcast and calls the event dispatcher
 * when it shows charging, or a full battery still on USB or AC; otherwise it logs the skip.
 */
package com.vivo.vcodeimpl.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.JobManager;
import dispatch.EventDispatcher;
import androidx.core.content.ContextCompat;

public class QualityReportJob implements JobManager.JobCallback {
    private static final String TAG = RuleUtil.genTag("JobQualityReport");
    private final String moduleId;

    public QualityReportJob(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void runJob(Context context, Job job) {
        LogUtil.i(TAG, "on QualityJobScheduled ");
        if (isCharging(TrackerConfigImpl.getInstance().getContext())) {
            // A module built with a null id is reported under "unknown".
            EventDispatcher.getInstance().reportQuality(moduleId == null ? "unknown" : moduleId);
        } else {
            LogUtil.i(TAG, "skip the QualityJobScheduled , not charging");
        }
    }

    private boolean isCharging(Context context) {
        Intent stickyIntent;
        // Registering a null receiver only fetches the last sticky battery intent and leaves
        // nothing registered; on newer versions the compat call also marks the receiver as not
        // exported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            stickyIntent = ContextCompat.registerReceiver(context, null, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            stickyIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        if (null == stickyIntent) return false;
        final int status = stickyIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING -> true;
            // Full counts only with USB or AC plugged in; a missing status (-1) or any other state
            // reads as not charging.
            case BatteryManager.BATTERY_STATUS_FULL -> {
                int plugType = stickyIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = (plugType == BatteryManager.BATTERY_PLUGGED_USB);
                boolean acCharge = (plugType == BatteryManager.BATTERY_PLUGGED_AC);
                yield (usbCharge || acCharge);
            }
            default -> false;
        };
    }

    @Override
    public boolean canRun(Job job) {
        return false;
    }
}
