/*
 * Job callback that, on a pool thread, decides whether to run a power-saving upload pass and then
 * runs it. It loads the core module's config and stops if that is missing or reporting is blocked.
 * A random pass rate applies only inside the configured screen-on busy hours, or failing that the
 * charging busy hours; outside both windows the pass always runs. The pass uploads stored data for
 * each module whose config allows power saving, requests config for "F672" until a stored flag
 * says it is loaded, and handles uninstall for the remaining uninstalled modules.
 */
package com.vivo.vcodeimpl.core;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.JobManager;
import config.ConfigSp;
import executor.TrackerThreadPool;
import config.ConfigSpManager;
import single.SingleManager;
import app.upload.EventFileManager;
import trace.upload.TraceManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

class VCodeReportJob implements JobManager.JobCallback {
    private static final Random RANDOM = new Random();
    /**
     * Assigned on each run and read by the rate and window helpers, so those helpers work only
     * after runJob has loaded it.
     */
    private ModuleConfig moduleConfig;
    /**
     * Becomes true only once the stored flag reads true, so the flag is checked again on each pass
     * until then.
     */
    private boolean f672Loaded = false;

    public VCodeReportJob() {

    }

    @Override
    public void runJob(final Context context, final Job job) {
        TrackerThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String coreModuleId = CoreInfo.getCoreModuleId();
                moduleConfig = ConfigManager.getInstance().getModuleConfig(coreModuleId);
                if (moduleConfig == null) {
                    LogUtil.w("JobVCodeReport", "VCode Report Job Skip Reason ModuleConfig is Null");
                    return;
                }
                if (CoreStatus.getInstance().isReportBlocked()) {
                    return;
                }
                // The screen window takes precedence: when both windows cover the current hour,
                // only the screen-on rate applies.
                if (isScreenWindowOpen()) {
                    if (!checkReportRate(1)) {
                        return;
                    }
                } else if (isChargingWindowOpen()) {
                    if (!checkReportRate(2)) {
                        return;
                    }
                }
                runPowerSavingSchedule();
            }
        });
    }

    private void runPowerSavingSchedule() {
        List<String> m = CoreInfo.getModuleIds();
        if (!m.isEmpty()) {
            List<String> un = CoreInfo.getUninstalledModuleIds();
            for (String item : m) {
                ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(item);
                // A module with an empty id, no config, or power saving disabled is not uploaded
                // and stays in the uninstalled list.
                if (!TextUtils.isEmpty(item) && moduleConfig != null && !moduleConfig.isPowerSavingDisabled()) {
                    LogUtil.d("JobVCodeReport", "power saving schedule " + item + " task!");
                    SingleManager.getInstance().reportFromDb(item, true);
                    EventFileManager.getInstance().reportFileData(item, true);
                    TraceManager.getInstance().uploadTraceFromDb(item, true);
                    if (null != un && un.size() > 0) {
                        // Removing uploaded ids leaves the later loop with only uninstalled
                        // modules that were not handled here.
                        un.remove(item);
                    }
                }
                if (!f672Loaded && !SystemUtil.isOversea() && "F672".equals(item)) {
                    ConfigSp configSp = ConfigSpManager.getSpStore("F672");
                    boolean loaded = false;
                    if (configSp != null) {
                        loaded = SPUtils.getBoolean(configSp.prefs, "F672_load", false);
                    }
                    f672Loaded = loaded;
                    // The config request is made only while the stored load flag is false.
                    if (!loaded) {
                        ConfigManager.getInstance().requestConfig(CoreInfo.getModuleInfo(item), true);
                    }
                }
            }
            if (!m.contains("F672")) {
                CoreInfo.getModuleInfo("F672");
            }
            // Uninstall is handled only for ids that still resolve to module info and whose config
            // allows power saving.
            if (null != un && un.size() > 0) {
                for (String target : un) {
                    if (CoreInfo.getModuleInfo(target) != null) {
                        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(target);
                        if (!TextUtils.isEmpty(target) && moduleConfig != null && !moduleConfig.isPowerSavingDisabled()) {
                            LogUtil.d("JobVCodeReport", "power saving schedule uninstall " + target + " task！");
                            ModuleUninstallHandler.getInstance().handleUninstall(target);
                        }
                    }
                }
            }
        }
    }

    private boolean checkReportRate(final int power) {
        int rate;
        switch (power) {
            case 1:
                rate = moduleConfig.getSettings().getScreenOnReportRate();
                break;
            case 2:
                rate = moduleConfig.getSettings().getChargingReportRate();
                break;
            default:
                rate = 100;
                break;
        }
        if (100 == rate) {
            return true;
        }
        // threshold is the failing share scaled to 10000: a rate of 30 gives (70/100.0)*10000 =
        // 7000, and a draw from 0 to 9999 passes when above 7000, which is 2999 of 10000 draws,
        // about 30%.
        final int threshold = (int) ((100 - rate) / 100.0 * 10000);
        final int random = RANDOM.nextInt(10000);
        LogUtil.d("JobVCodeReport", String.format(Locale.CHINA, "Report Rate %d Random %d ", threshold, random));
        return random > threshold;
    }

    private boolean isChargingWindowOpen() {
        long current = System.currentTimeMillis();
        int hour1 = moduleConfig.getSettings().getChargingBusyStart();
        int hour2 = moduleConfig.getSettings().getChargingBusyEnd();
        LogUtil.d("JobVCodeReport", String.format(Locale.CHINA, "charging busy time form %d to %d", hour1, hour2));
        return isInTimeWindow(current, hour1, hour2);
    }

    private boolean isScreenWindowOpen() {
        long current = System.currentTimeMillis();
        int hour1 = moduleConfig.getSettings().getScreenOnBusyStart();
        int hour2 = moduleConfig.getSettings().getScreenOnBusyEnd();
        LogUtil.d("JobVCodeReport", String.format(Locale.CHINA, "screen on busy time form %d to %d", hour1, hour2));
        return isInTimeWindow(current, hour1, hour2);
    }

    public static boolean isInTimeWindow(final long time, int hour1, int hour2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours are local HOUR_OF_DAY, start inclusive and end exclusive: 9 to 18 covers 9:00 to
        // 17:59. When start is not below end the window wraps past midnight: 22 to 6 covers 22, 23
        // and 0 to 5, and equal values such as 8 and 8 match every hour.
        if (hour1 < hour2) {
            return (hour >= hour1 && hour < hour2);
        } else {
            return (hour >= hour1 && hour < 24) || (hour >= 0 && hour < hour2);
        }
    }

    @Override
    public boolean canRun(Job job) {
        return false;
    }
}
