/*
 * Singleton holding the tracker's open flag, foreground flag and device-state monitor, and the
 * entry point that starts the tracker. init must run first: it registers the modules through
 * CoreInfo, fills the shared version params, registers a background worker per module plus three
 * schedule workers, then sets open, requests each module's config and schedules two periodic jobs.
 * Events enter through handleEvent, which posts their handling onto the worker registered under
 * the module's id; reportManually and exit post upload passes the same way. The upload checks
 * combine the open flag, the app's tracker switch and the platform power-save mode.
 */
package com.vivo.vcodeimpl.core;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.JobManager;

import java.util.UUID;

import anotherday.AnotherDayManager;
import anotherday.AnotherDayManagerHolder;
import app.upload.EventFileManager;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import single.SingleManager;
import trace.upload.TraceManager;
import tracker.common.CommonParamsUtils;
import worker.BackgroundWorker;

/**
 * The tracker's running state: whether it is open, and the device states uploads depend on. It
 * starts the tracker's parts and hands each event to its manager on the module's thread.
 */
public final class CoreStatus {
    private static final String TAG = RuleUtil.genTag("CoreStatus");
    private static final CoreStatus INSTANCE = new CoreStatus();
    /**
     * Set once, near the end of init's setup; volatile so callers on other threads see the write
     * made on the tracker's thread.
     */
    private volatile boolean open;
    /**
     * Written only by pause and resume, read by isForeground.
     */
    private volatile boolean foreground;
    /**
     * Stays null until init gets past module registration, so isScreenOn and isCharging return
     * false before that or when CoreInfo.init fails.
     */
    private DeviceStateMonitor monitor;

    private CoreStatus() {
    }

    public static CoreStatus getInstance() {
        return INSTANCE;
    }

    /**
     * Starts everything the tracker needs; runs on the tracker's own thread.
     */
    public void init(Context context) {
        SystemUtil.checkProcess(context);
        // A missing or illegal module id in the manifest stops setup here: no workers, no jobs,
        // open stays false and monitor stays null, so isOpen, isScreenOn and isCharging all return
        // false.
        if (!CoreInfo.init(context)) {
            return;
        }
        // Filled before any worker is registered or job scheduled, so work started below finds the
        // version params set.
        putVersionParams(context);
        HandlerManager handlers = HandlerManager.getInstance();
        // Each module id gets an event worker; handleEvent and reportManually post to these same
        // keys.
        for (String moduleId : CoreInfo.getModuleIds()) {
            handlers.registerIfAbsent(moduleId, BackgroundWorker.TYPE_EVENT, null);
        }
        // Schedule workers are registered before scheduleNextCheck, scheduleParamsRefresh and
        // JobManager.schedule are called below, under the keys those parts use.
        handlers.registerIfAbsent("CommonParamsUtils", BackgroundWorker.TYPE_SCHEDULE, null);
        handlers.registerIfAbsent(AnotherDayManager.TAG_HANDLER, BackgroundWorker.TYPE_SCHEDULE, null);
        handlers.registerIfAbsent(JobManager.SCHEDULER, BackgroundWorker.TYPE_SCHEDULE, null);
        monitor = new DeviceStateMonitor();
        FuseManager.getInstance().init();
        AnotherDayManagerHolder.INSTANCE.scheduleNextCheck();
        CommonParamsUtils.scheduleParamsRefresh();
        // Set before the config requests and jobs below, so they already see isOpen true when the
        // app's switch is on.
        open = true;
        for (String moduleId : CoreInfo.getModuleIds()) {
            // getModuleInfo cannot be null here, since the ids come from the same map it reads.
            ConfigManager.getInstance().requestConfig(CoreInfo.getModuleInfo(moduleId), true);
        }
        // 30 * 60 * 1000 = 1,800,000 ms, a 30-minute period.
        JobManager.schedule(new Job("VCodeReport", 30 * 60 * 1000L), new VCodeReportJob());
        // 6 * 60 * 60 * 1000 = 21,600,000 ms, a 6-hour period; quality reports go under the app's
        // own module.
        JobManager.schedule(new Job("QualityReport", 6 * 60 * 60 * 1000L), new QualityReportJob(CoreInfo.getCoreModuleId()));
        LogUtil.i(TAG, "tracker open, modules " + CoreInfo.getModuleIds());
    }

    private static void putVersionParams(Context context) {
        String versionName = "";
        // When the lookup throws, versionName stays "", so implVer is stored as an empty string
        // rather than missing.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            // the package is always installed
        }
        CommonParamsUtils.versionParams.put("adro", SystemUtil.getAndroidVer());
        CommonParamsUtils.versionParams.put("prd", Build.PRODUCT);
        CommonParamsUtils.versionParams.put("model", Build.MODEL);
        CommonParamsUtils.versionParams.put("model2", Build.DEVICE);
        CommonParamsUtils.versionParams.put("cm", Build.MANUFACTURER);
        CommonParamsUtils.versionParams.put("p", context.getPackageName());
        CommonParamsUtils.versionParams.put("rom", Build.DISPLAY);
        CommonParamsUtils.versionParams.put("svs", Build.VERSION.INCREMENTAL);
        CommonParamsUtils.versionParams.put("sdk", com.vivo.vcode.Build.BUILD_TIME);
        CommonParamsUtils.versionParams.put("implVer", versionName);
        CommonParamsUtils.versionParams.put("osn", "Android");
        CommonParamsUtils.versionParams.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        CommonParamsUtils.versionParams.put("dType", "phone");
    }

    public boolean isOpen() {
        // Both conditions must hold: init finished its setup and the app has the tracker switched
        // on.
        return open && TrackerConfigImpl.getInstance().isTrackerEnabled();
    }

    public boolean isScreenOn() {
        return monitor != null && monitor.screenOn;
    }

    public boolean isCharging() {
        return monitor != null && monitor.charging;
    }

    public boolean isPowerSaving() {
        // Asks the platform on every call rather than caching; needs TrackerConfigImpl's context
        // set, and gives false when the service is unavailable.
        PowerManager pm = (PowerManager) TrackerConfigImpl.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    /** Uploads follow the app's switch (TrackerConfig.setTrackerEnable). */
    public boolean isUploadAllowed() {
        // Unlike isOpen, this ignores whether init completed.
        return TrackerConfigImpl.getInstance().isTrackerEnabled();
    }

    /** Periodic uploads wait while the tracker is closed or the device saves power. */
    public boolean isReportBlocked() {
        // Example: tracker open and switched on, but power save active, gives true, so periodic
        // uploads wait.
        return !isOpen() || isPowerSaving();
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Hands the event to its manager on the module's thread: trace and single events are sent at
     * once or stored for a batch as their config says, data events are stored with their file.
     */
    public void handleEvent(final ModuleInfo moduleInfo, final Object event) {
        // moduleInfo must not be null; its id picks the worker the event is handled on.
        final String moduleId = moduleInfo.getModuleId();
        HandlerManager.getInstance().post(moduleId, new Runnable() {
            @Override
            public void run() {
                ModuleConfig.EventConfig eventConfig;
                if (event instanceof DataEvent) {
                    DataEvent dataEvent = (DataEvent) event;
                    // A caller-supplied rid is kept; only a missing one gets a random UUID.
                    if (dataEvent.getRid() == null) {
                        dataEvent.setRid(UUID.randomUUID().toString());
                    }
                    EventFileManager.onFileDelayEvent(dataEvent, false);
                } else if (event instanceof SingleEvent) {
                    SingleEvent singleEvent = (SingleEvent) event;
                    if (singleEvent.getRid() == null) {
                        singleEvent.setRid(UUID.randomUUID().toString());
                    }
                    eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, singleEvent.getEventId());
                    if (eventConfig != null && eventConfig.isImmediate()) {
                        SingleManager.getInstance().reportSingleImmediate(singleEvent);
                    } else {
                        SingleManager.saveEvent(singleEvent);
                    }
                } else {
                    // Anything that is neither DataEvent nor SingleEvent must be a TraceEvent, or
                    // this cast throws on the worker thread.
                    TraceEvent traceEvent = (TraceEvent) event;
                    TraceDbEntity entity = new TraceDbEntity();
                    entity.setModuleId(moduleId);
                    entity.setEventId(traceEvent.getEventId());
                    // The event time is when the worker handles the event, not when it was
                    // tracked; the start time copies it.
                    entity.setEventTime(System.currentTimeMillis());
                    entity.setstartTime(entity.getEventTime());
                    // Trace rows always get a fresh rid, unlike the other two branches.
                    entity.setRid(UUID.randomUUID().toString());
                    entity.setParams(traceEvent.getParams());
                    entity.setPierceParams(traceEvent.getParams());
                    // Its return value is dropped; the module's entry is read from
                    // versionJsonCache on the next line, so this call comes first.
                    CommonParamsUtils.getVersionInfo(moduleId);
                    entity.setVersionInfo((String) CommonParamsUtils.versionJsonCache.get(moduleId));
                    eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, traceEvent.getEventId());
                    // With no config for the event, or a config that is not immediate, the trace
                    // is stored for a later batch.
                    if (eventConfig != null && eventConfig.isImmediate()) {
                        TraceManager.getInstance().reportImmediately(entity);
                    } else {
                        TraceManager.getInstance().saveTrace(entity);
                    }
                }
            }
        });
    }

    public void pause() {
        foreground = false;
    }

    public void resume() {
        foreground = true;
    }

    /** Sends what every module has stored, now. */
    public void reportManually() {
        // One upload pass per module, each posted to that module's own worker.
        for (final String moduleId : CoreInfo.getModuleIds()) {
            HandlerManager.getInstance().post(moduleId, new Runnable() {
                @Override
                public void run() {
                    TraceManager.getInstance().uploadTraceFromDb(moduleId, true);
                    SingleManager.getInstance().reportFromDb(moduleId, true);
                    EventFileManager.getInstance().reportFileData(moduleId, true);
                }
            });
        }
    }

    /** The app leaves: what is stored is sent now. */
    public void exit() {
        // Sends the stored events only; the open flag and the workers are left as they are.
        reportManually();
    }
}
