/*
 * Coordinates an analytics SDK: it keeps per-appId configuration, callbacks, interceptors and
 * traffic statistics, and sends events and reports to one DataDispatcher per event type. Many
 * operations arrive as integer-coded MessageBean messages on the "v-dispatcher" handler thread,
 * where DispatcherHandler turns them into method calls; codes above 6 are refused until initInner
 * has completed. Initialization runs initAppInternal, then the one-time initInner, then initAppId2
 * for the literal appId "65" and for the caller's appId. Failed uploads and failed config fetches
 * feed a retry path. ConfigUpdater refreshes remote config, and a periodic executor posts message
 * 25 to re-send events that are still pending. Process lifecycle, memory, network and battery
 * callbacks post delayed or throttled messages that trigger automatic reports or flushes.
 */
package com.vivo.analytics.dispatch;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.internal.Tracker2;
import com.vivo.analytics.internal.handler.ManagedHandler;
import com.vivo.analytics.log.ExceptionHandlers;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.internal.cache.CacheDatabase;
import com.vivo.analytics.impl.cache.ApiServiceFactory;
import com.vivo.analytics.cache.DelayInfo;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.impl.cache.HttpLogger;
import com.vivo.analytics.internal.cache.CacheEntity;
import com.vivo.analytics.callback.CallbackManager;
import com.vivo.analytics.callback.VisualTransmitter;
import com.vivo.analytics.config2.ConfigApi;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.impl.config.ConfigTask;
import com.vivo.analytics.config2.ManifestParser;
import com.vivo.analytics.config2.UrlManager;
import com.vivo.analytics.database.CallConfig;
import com.vivo.analytics.database.CursorReader;
import com.vivo.analytics.dispatch2.DataDispatcher;
import com.vivo.analytics.dispatch2.TrafficStats;
import com.vivo.analytics.http.HttpService;
import com.vivo.analytics.lifecycle.ProcessLifecycle;
import com.vivo.analytics.params.impl.ReportParams;
import com.vivo.analytics.params.impl.ReportParamsFactory;
import com.vivo.analytics.report.callback.ReportResult;
import com.vivo.analytics.stats.task.TaskChain;
import com.vivo.analytics.stats.task.TaskManager;
import com.vivo.analytics.util.throwable.DataWarnFactory;
import com.vivo.analytics.warn.WarnEmitter;
import com.vivo.analytics.warn.WarnExceptionCacheManager;
import com.vivo.analytics.warn.WarnWorker;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.config.Identifier;
import com.vivo.analytics.core.crypt.CryptoUtil;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.params.identifier.ExternalIdentifier;
import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.core.utils.DeviceFeatures;
import com.vivo.analytics.core.utils.DeviceStateObserver;
import com.vivo.analytics.core.utils.NetUtils;
import com.vivo.analytics.core.utils.NetworkUtils2;
import com.vivo.analytics.core.utils.VersionUtil;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the SdkContext passed to ConfigImpl, ConfigTask, DataDispatcher and ReportParams, so
 * those objects reach shared services through it. It also registers itself as ComponentCallbacks2
 * in initInner to receive memory-pressure calls.
 */
final class Dispatcher extends Tracker2.Base implements SdkContext, ComponentCallbacks2 {
    private static final String TAG = "Dispatcher";
    /**
     * setGlobalConfig moves this from IDLE to INIT on its first call and from INIT to RUNNING on
     * its second. runConfigUpdate marks appIds only while it is IDLE, and flushPendingAppIds
     * re-sends only while it is INIT.
     */
    private final AtomicInteger globalConfigState = new AtomicInteger(ConfigState.STATE_IDLE);
    private final Map<String, Config> pendingAppConfigs = new HashMap<>(4);
    /**
     * An entry here is what marks an appId as initialized: hasConfig, rejectUninitialized and the
     * retry and report loops all rely on it.
     */
    private final Map<String, ConfigImpl> configImpls = new ConcurrentHashMap<>(4);
    /**
     * Keyed by event type and filled lazily by getDataDispatcher. The shown code never removes
     * entries, so each type keeps one dispatcher.
     */
    private final SparseArray<DataDispatcher> dataDispatchers = new SparseArray<>(4);
    /**
     * Holds at most one ConfigTask per appId. runConfigUpdate checks it to avoid starting a second
     * fetch while one is running, and the task listener removes the entry when the fetch finishes.
     */
    private final Map<String, ConfigTask> configTasks = new ConcurrentHashMap<>();
    /**
     * Used as a set, since every value is "". It lists appIds whose config fetch started before
     * any global config existed. flushPendingAppIds re-posts message 26 for each of them once the
     * global config is built.
     */
    private final Map<String, String> updatingAppIds = new ConcurrentHashMap<>();
    /**
     * 存放的是每个appId的消耗流量统计的回调
     */
    private final Map<String, TrafficStats> trafficCallbacks = new HashMap<>(4);
    /**
     * 各项功能的回调
     */
    private final Map<String, CallbackManager> appCallbacks = new ConcurrentHashMap<>();
    /**
     * Plain HashMap of copy-on-write lists. Each appId's list is created on its first
     * addInterceptor call, and getInterceptors returns null for an appId that has never had one.
     */
    private final Map<String, CopyOnWriteArrayList<Interceptor>> interceptors = new HashMap<>();
    /**
     * One-shot latch, so WarnExceptionCacheManager.checkReportException runs only on the first
     * onEvent call that passes validation.
     */
    private final AtomicBoolean networkObserved = new AtomicBoolean(false);
    /* 消息处理 */
    private final Handler handler;
    /**
     * Guards creation, shutdown and inspection of retryExecutor, which is touched from the handler
     * thread and from the retry executor's callbacks.
     */
    private final Object updateLock = new Object();
    /**
     * Counts retry periods that ended with a successful upload. It is reset to 0 when a new
     * schedule starts, and reaching ConfigImpl.getRtyCount stops the schedule.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Set by each retry executor tick and cleared by the first onUploadSuccess after it, so one
     * tick adds at most one to retryCount.
     */
    private final AtomicBoolean retryPeriodStarted = new AtomicBoolean(false);
    /**
     * A ProcessLifecycle, not a TrafficStats. isStopped delegates to it, and it delivers pause and
     * resume to processLifecycleListener.
     */
    private ProcessLifecycle trafficStats;
    private UrlManager urlManager;
    private Context appContext;
    private DeviceStateObserver networkObserver;
    private HttpService dataSaver;
    private Config config;
    private DbNameProvider identifierManager;
    private ReportParams eventSender;
    private ConfigUpdater configUpdater;
    private CallConfig callConfig;
    private ManifestParser manifestParser;
    private WarnWorker warnWorker;
    private TaskManager taskManager;
    private Looper extraLooper;
    private Timer retryTimer;
    private TimerTask retryTimerTask;
    private ScheduledThreadPoolExecutor retryExecutor;
    private Runnable retryRunnable;
    private ExternalIdentifier externalIdentifier;
    /**
     * Set only at the end of initInner. It makes later initInner calls return early and lets
     * handleMessage accept codes above 6.
     */
    private boolean initialized = false;
    /**
     * Stays false until an event has reached processEventsInternal. Until then, auto-report
     * messages 9 and 19 only log a warning.
     */
    private boolean eventProcessed = false;
    /**
     * Elapsed-realtime timestamp of the last scheduled auto report, with -1 meaning none yet.
     * Network and battery triggers share it, so one trigger's report also throttles the other.
     */
    private volatile long lastAutoReportTime = -1;
    private final ProcessLifecycle.ProcessLifecycleListener processLifecycleListener = new ProcessLifecycle.ProcessLifecycleListener() {

        // Delay before the background auto report. onAppResume2 removes message 19, so only a
        // pause that lasts the full 30 seconds reaches reportAllAppIds.
        private static final int PAUSE_DELAY_MS = 30 * 1000;
        private static final int RESUME_DELAY_MS = 3000;

        @Override
        public void onAppStart2() {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "onAppStart()");
            }
        }

        @Override
        public void onAppStop() {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "onAppStop()");
            }
            // Writes buffered file logs out when the process stops.
            Logger.flushFileLog();
        }

        @Override
        public void onAppPause() {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "onAppPause()");
            }
            // For example, a pause followed by a resume 10 seconds later removes this message
            // before it runs, so no auto report happens. A pause lasting 30 seconds runs
            // reportAllAppIds with RETRY_NORMAL.
            MessageBean.obtain(19).setFlags(RetryType.RETRY_NORMAL).sendDelayed(handler, PAUSE_DELAY_MS);
            WarnEmitter warnEmitter = getWarnEmitter();
            if (warnEmitter != null) {
                // The warn flush is delayed 5 seconds and is cancelled in onAppResume2, like the
                // report.
                warnEmitter.scheduleFlush(5000L);
            }
            // Message 16 calls flushAll on every existing DataDispatcher right away on the handler
            // thread, independent of the delayed report.
            handler.sendEmptyMessage(16);
            VisualTransmitter.getInstance().onAppPause();
        }

        @Override
        public void onAppResume2() {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "onAppResume()");
            }
            // Cancels the pending pause report so that quick background and foreground switches do
            // not trigger uploads.
            handler.removeMessages(19);
            WarnEmitter warnEmitter = getWarnEmitter();
            if (warnEmitter != null) {
                warnEmitter.cancelFlush();
            }
            VisualTransmitter.getInstance().onAppResume();
        }
    };

    /**
     * Passed into every DataDispatcher call. Upload outcomes come back through it, and dispatchers
     * look up per-appId config, traffic stats and callbacks through it.
     */
    private final DataDispatcher.ProcessorHost processorHost = new DataDispatcher.ProcessorHost() {
        @Override
        public void onUploadSuccess(String appId) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "onRetryFail appId: " + appId + " isNewRetryPeriodStart: " + retryPeriodStarted + " mCurrentRetryCount: " + retryCount.get());
            }

            // Counts only when a retry tick has fired since the last count, and only against the
            // main appId's config. For example, with getRtyCount 3, the third tick followed by a
            // success makes retryCount 3 and stops the executor.
            if (retryPeriodStarted.get()) {
                retryPeriodStarted.set(false);
                ConfigImpl config = configImpls.get(manifestParser.getAppId());
                if (config != null) {
                    int rtyCount = retryCount.incrementAndGet();
                    if (rtyCount >= config.getRtyCount()) {
                        stopImmeRetry();
                    }
                }
            }
        }

        @Override
        public TrafficStats getCache(String appId) {
            return trafficCallbacks.get(appId);
        }

        @Override
        public void onUploadFailed(String appId) {
            // Posts message 26, so the handler thread calls updateConfig(appId, true). That
            // bypasses the missing-update-time and refresh-due checks but not the recently-updated
            // check.
            MessageBean.obtain(26)
                    .setTag(appId)
                    .send(handler);
        }

        @Override
        public void onUploadDropped(String appId) {
            ConfigImpl config = configImpls.get(appId);
            if (config != null) {
                // A dropped upload starts the periodic retry schedule in NORMAL mode, which does
                // nothing if a schedule is already running.
                startImmeRetryTask(config, RetryType.RETRY_NORMAL);
            }
        }

        @Override
        public ConfigImpl getConfig(String appId) {
            return configImpls.get(appId);
        }

        @Override
        public CallbackManager getListener(String appId) {
            return getCallbacks(appId);
        }
    };

    /**
     * Runs on the handler thread when the retry executor posts message 25. It asks every
     * dispatcher of each eligible appId to retry immediately, and stops the schedule once nothing
     * is left to retry.
     */
    private void retryImmeFailedEvents() {
        // The -1 argument is passed to the same availability check that ConfigUpdater calls with
        // ConfigImpl.getNoNetReport, and a failing check skips the whole pass.
        if (!NetworkUtils2.isNetworkAvailable(-1)) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "retry upload imme failed events need to retry cancel !!!, Network is unAvailable!!!!");
            }
            return;
        }
        if (configImpls.isEmpty()) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "upload imme failed events need to retry cancel !!!, mConfigImpls isEmpty!!!!");
            }
            return;
        }
        // Becomes false as soon as any dispatcher reports that it is not available for an appId.
        // The schedule keeps running only in that case.
        boolean allSucc = true;
        for (String appId : configImpls.keySet()) {
            if (TextUtils.isEmpty(appId)) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "'retry upload failure !!!,appId is null");
                }
                continue;
            }
            ConfigImpl config = configImpls.get(appId);
            // Blocked or retry-disabled appIds are skipped, and a skipped appId leaves allSucc
            // unchanged.
            if (config.isReportBlocked()) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "upload imme failed events need to retry cancel !!!, Upload is Disable!!!!");
                }
                continue;
            }

            if (!config.isRetryEnabled()) {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "appid = " + appId + "  not open retry report!");
                }
                continue;
            }
            if (Logger.debugEnabled) {
                Logger.info(TAG, "appid = " + appId + " open retry report!!!!");
            }
            //get dataDispatchers
            int[] eventTypes = getRetryTypes(appId);
            SparseArray<DataDispatcher> dataDispatchers = getDataDispatchers(eventTypes);
            if (dataDispatchers.size() == 0) {
                continue;
            }
            int dataDispatchersSize = dataDispatchers.size();
            for (int dataDispatcherIndex = 0; dataDispatcherIndex < dataDispatchersSize; dataDispatcherIndex++) {
                DataDispatcher dataDispatcher = dataDispatchers.valueAt(dataDispatcherIndex);
                if (dataDispatcher != null && !dataDispatcher.isReportAvailable(appId)) {
                    allSucc = false;
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "upload imme failed events:appid:" + appId);
                    }
                    // Each retry is started through processorHost, so its success or failure comes
                    // back to onUploadSuccess or onUploadFailed.
                    dataDispatcher.retryImmediate(appId, processorHost);
                }
            }
        }
        // Reached when no dispatcher needed a retry, for example when every appId was blocked or
        // had retry disabled. Shutting the executor down ends the periodic message 25.
        if (allSucc) {
            this.stopImmeRetry();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        Logger.debug(TAG, "onLowMemory");
        // Message 24 clears every object pool on the handler thread.
        MessageBean.obtain(24).send(handler);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only levels above TRIM_MEMORY_UI_HIDDEN (20) pass, so the running-state levels 5, 10 and
        // 15 and UI_HIDDEN itself are ignored. The level travels in the sequence field and becomes
        // the new pool size in message 23.
        if (level > ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Logger.debug(TAG, "onTrimMemory level: " + level);
            MessageBean.obtain(23).setSequence(level).send(handler);
        }
    }

    /**
     * Reports every configured appId. For RETRY_IMMEDIATE, which comes from network recovery,
     * appIds whose config disables network-change reporting are skipped. NORMAL and the battery
     * value 3 report all of them.
     */
    private void reportAllAppIds(int retryType) {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "manualReportAllAppId()");
        }
        for (String appId : configImpls.keySet()) {
            ConfigImpl config = configImpls.get(appId);
            if (retryType == RetryType.RETRY_IMMEDIATE && config != null && !config.isNetworkChangeReportEnabled()) {
                continue;
            }
            manualReport(appId);
        }
    }

    /**
     * Decides whether a remote config fetch should start for an appId and runs at most one
     * ConfigTask per appId at a time.
     */
    public class ConfigUpdater {
        private static final int UPDATE_NONE = 0;
        private static final int UPDATE_NORMAL = 1;
        private static final int UPDATE_RETRY = 2;

        private ConfigUpdater() {
        }

        /**
         * Returns false when a task for the appId is still running. Otherwise it builds a
         * listener, runs a new task, stores it, and returns true.
         */
        private boolean runConfigUpdate(ConfigImpl configImpl, final boolean isRetry) {
            final String appId = configImpl.resolveFileName();
            ConfigTask task = configTasks.get(appId);
            if (task != null && task.isRunning()) {
                // task is running
                if (Logger.debugEnabled) {
                    Logger.info(TAG, " update config is running! NOT resend.");
                }
                return false;
            } else {
                ConfigTask.Listener listener = new ConfigTask.Listener() {

                    // Removes the appId's re-fetch mark only for a retry run made after the global
                    // config exists. The task entry is removed in every case so that the next
                    // update can start.
                    private void finishUpdate() {
                        if (isRetry && config != null && updatingAppIds.containsKey(appId)) {
                            updatingAppIds.remove(appId);
                            if (Logger.debugEnabled && updatingAppIds.size() == 0) {
                                Logger.info(TAG, "setGlobalConfig before appIds again update config finished.");
                            }
                        }
                        configTasks.remove(appId);
                    }

                    @Override
                    public void onSuccess(ConfigImpl priority) {
                        super.onSuccess(priority);
                        finishUpdate();
                    }

                    @Override
                    public void onFailure(ConfigImpl priority) {
                        super.onFailure(priority);
                        finishUpdate();
                        // A failed fetch requests an IMMEDIATE retry. startImmeRetryTask restarts
                        // the schedule only if one is already running, so this does not start a
                        // new schedule by itself.
                        startImmeRetryTask(priority, RetryType.RETRY_IMMEDIATE);
                    }
                };
                ConfigTask newTask = new ConfigTask(configImpl, Dispatcher.this, listener);
                // The appId is marked for a second fetch when the system is not an aged version,
                // no global config exists yet, the state is still IDLE, and the appId's identifier
                // type has flag 1 or 2. flushPendingAppIds later posts message 26 for it once
                // setGlobalConfig builds the config.
                if (!DeviceFeatures.isAgedSystemVersion && config == null && globalConfigState.get() == ConfigState.STATE_IDLE
                        && !updatingAppIds.containsKey(appId)) {
                    ConfigImpl impl = configImpls.get(appId);
                    int idsType = impl.getAppIdType(); // 查询标示符标记

                    if (Identifier.isIdentifiersEnable(idsType, 1) ||
                            Identifier.isIdentifiersEnable(idsType, 2)) {
                        updatingAppIds.put(appId, "");
                    }
                }
                newTask.run();
                configTasks.put(appId, newTask);
                return true;
            }
        }

        /**
         * Checks run in this order: report blocked, no network, pending re-fetch, too recent, and
         * finally the retry, missing-update-time or refresh-due condition. It returns true only
         * when runConfigUpdate started a task.
         */
        public boolean updateConfig2(ConfigImpl configImpl, boolean retry) {
            if (configImpl.isReportBlocked()) {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "disabled report event, don't update config of http!");
                }
            } else if (!NetworkUtils2.isNetworkAvailable(configImpl.getNoNetReport())) {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "network is unavailable, don't update config of http!");
                }
            } else if (config != null && updatingAppIds.containsKey(configImpl.resolveFileName())) {
                // A marked appId is fetched again as soon as a global config exists, ahead of the
                // too-frequent check. isRetry true lets finishUpdate clear its mark.
                return runConfigUpdate(configImpl, true);
            } else if (configImpl.isRecentlyUpdated()) {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "update config too frequently!");
                }
            } else if (retry || !configImpl.hasUpdateTime() || configImpl.isConfigRefreshDue()) {
                return runConfigUpdate(configImpl, false);
            }
            return false;
        }
    }

    /**
     * One-time setup shared by all appIds. It runs only after ensureIdentifierManager has set
     * manifestParser, and config may still be null if no global config has been set yet.
     */
    private boolean initInner(Context context, String protocolType) {
        if (initialized) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "initInner already init");
            }
            return true;
        }
        Logger.debug(TAG, "initInner protocolType: 1");
        appContext = context.getApplicationContext();
        long start = SystemClock.elapsedRealtime();
        // Logger is initialized first so that debugEnabled is known before the timing log and the
        // HttpLogger choice below.
        Logger.init(appContext, false);
        final boolean callSuper = Logger.debugEnabled;
        if (callSuper) {
            Logger.info(TAG, "DLog init() use time: " + (SystemClock.elapsedRealtime() - start) + " ms");
        }

        // The DbNameProvider is created before the ReportParams, CacheDatabase service, WarnWorker
        // and later ConfigImpl and TrafficStats instances, all of which take it.
        identifierManager = new DbNameProvider(appContext);
        configUpdater = new ConfigUpdater();
        // Takes whatever global config and external identifier exist at this moment. Later values
        // reach eventSender through setGlobalConfig and setExternalIdentifier.
        eventSender = ReportParamsFactory.create(appContext, config, identifierManager, this /* SdkContext */, externalIdentifier, 2);
        urlManager = new UrlManager(context);

        // Registers the lifecycle observer on the application context. From here on, pause and
        // resume reach processLifecycleListener.
        trafficStats = new ProcessLifecycle().setListener(processLifecycleListener).register(appContext);
        // The call config is bound to the main appId, and HTTP logging is attached only when debug
        // logging was on at init.
        callConfig = new CallConfig.Builder(appContext).appId(manifestParser.getAppId()).logger(callSuper ? new HttpLogger() : null).defaults().build();
        CacheDatabase service = callConfig.createService(CacheDatabase.class, new ApiServiceFactory(appContext, identifierManager), new CursorReader.Provider2() {
            @Override
            public CursorReader create() {
                return CacheEntity.getReader();
            }
        });
        // A second worker thread whose looper serves the WarnWorker and is also returned by
        // getExtraLooper.
        HandlerThread workThread = new HandlerThread("v-extra-work");
        workThread.setUncaughtExceptionHandler(ExceptionHandlers.getInstance());
        workThread.start();
        extraLooper = workThread.getLooper();
        warnWorker = new WarnWorker(appContext, service, extraLooper, identifierManager);
        dataSaver = new HttpService(appContext);
        networkObserver = new DeviceStateObserver(appContext);
        // Always registers the network callback. Screen and battery observers are set up only when
        // a global config already exists, and setGlobalConfig repeats this call later.
        observeDeviceState(config);
        taskManager = new TaskManager();
        // Registration is what makes onTrimMemory and onLowMemory post messages 23 and 24.
        appContext.registerComponentCallbacks(this);
        initialized = true;
        VisualTransmitter.getInstance().init(appContext);
        return true;
    }

    /**
     * Creates at most one TrafficStats per appId. It returns true only when a new one was stored.
     */
    private boolean initTrafficStats2(Context appContext, String appId) {
        TrafficStats trafficStats = trafficCallbacks.get(appId);
        if (trafficStats == null) {
            trafficStats = new TrafficStats(appContext, identifierManager, appId);
            trafficCallbacks.put(appId, trafficStats);
            return true;
        }
        return false;
    }

    /**
     * Binds the appId's ConfigImpl, then sets up traffic stats, report params and warn records for
     * it. An appId that was already bound returns true at once. For example, when a second appId
     * is initialized, the "65" call stops here while the new appId goes on.
     */
    private boolean initAppId2(String appId, String versionName) {
        final long initAppIdStart = SystemClock.elapsedRealtime();
        final boolean debug = Logger.debugEnabled;
        if (debug) {
            Logger.info(TAG, "starting init appId: " + appId + " detail config");
        }
        // bindAppConfig returns false for an existing ConfigImpl, which ends this method
        // successfully with no further work.
        if (!bindAppConfig(appContext, appId)) {
            return true;
        }

        if (rejectNullContext(appContext, appId)) {
            return false;
        }

        if (rejectEmptyAppId(appId, "init")) {
            return false;
        }

        boolean initResult = initTrafficStats2(appContext, appId);
        if (debug) {
            Logger.info(TAG, "initTrafficStats() of " + appId + ", result: " + initResult);
        }

        eventSender.isSameParam(appId, versionName);
        // 传感器appId不提交缓存事件
        if (!"65".equals(appId)) {
            // Message 22 commits a success record through the appId's warn event emitter. It
            // relies on the ConfigImpl bound just above.
            MessageBean.obtain(22).setTag(appId).setContext(appContext).setVersionName(versionName).send(handler);
        }
        warnWorker.postMessage(appId);
        if (debug) {
            Logger.info(TAG, "config initAppId() use time: " + (SystemClock.elapsedRealtime() - initAppIdStart) + " ms");
        }
        return true;
    }

    /**
     * 获取指定appId监听器
     */
    private CallbackManager getCallbacks(String appId) {
        // Never returns null. A missing manager is created and stored, so results dispatched
        // before registerCallback still have a target. With a null appId, ConcurrentHashMap
        // rejects the key in both calls, the exceptions are logged, and a fresh unstored manager
        // is returned.
        CallbackManager callbacks = null;
        try {
            callbacks = appCallbacks.get(appId);
        } catch (Exception ex) {
            Logger.error(TAG, "getCallbacks Exception:", ex);
        }
        if (null == callbacks) {
            callbacks = new CallbackManager();
            try {
                appCallbacks.put(appId, callbacks);
            }
            catch (Exception ex) {
                Logger.error(TAG, "putCallbacks Exception:", ex);
            }
        }
        return callbacks;
    }

    private boolean hasConfig(String appId) {
        return configImpls.get(appId) != null;
    }

    private void moveNoneCallbacks(String appId) {
        CallbackManager callbacks = appCallbacks.get("@none@");
        if (null != callbacks) {
            appCallbacks.remove("@none@");
            appCallbacks.put(appId, callbacks);
        }
    }

    /**
     * Called after each auto report so that every ConfigImpl refreshes its remote state.
     */
    private void refreshConfigs() {
        for (String appId : configImpls.keySet()) {
            ConfigImpl configImpl = configImpls.get(appId);
            if (configImpl != null) {
                configImpl.refreshRemote();
            }
        }
    }

    /**
     * Acts only for the main appId. If retry is disabled or getRtyCount is 0 or less, any schedule
     * is stopped. IMMEDIATE restarts a running schedule and resets its count, while NORMAL starts
     * one only if none is running.
     */
    private void startImmeRetryTask(ConfigImpl config, int retryType) {
        if (Logger.debugEnabled) {
            Logger.info(TAG, "startImmeRetryTask appId: " + config.resolveFileName() + " retryType: " + retryType);
        }

        if (config.resolveFileName().equals(manifestParser.getAppId())) {
            int retryCount = config.getRtyCount();
            boolean enableImmeRetry = config.isRetryEnabled() && (retryCount > 0);
            if (enableImmeRetry) {
                if (retryType == RetryType.RETRY_IMMEDIATE && isRetryRunning()) {
                    stopImmeRetry();
                    startImmeRetrySchedule(config);
                } else if (retryType == RetryType.RETRY_NORMAL) {
                    startImmeRetrySchedule(config);
                }
            } else {
                stopImmeRetry();
            }
        }
    }

    /**
     * Counts as running while an executor exists and has not been shut down.
     */
    private boolean isRetryRunning() {
        synchronized (updateLock) {
            return retryExecutor != null && !retryExecutor.isShutdown();
        }
    }

    /**
     * Shutdown stops further periodic runs. Clearing the field lets the next
     * startImmeRetrySchedule create a new executor.
     */
    private void stopImmeRetry() {
        synchronized (updateLock) {
            try {
                if (retryExecutor != null) {
                    if (!retryExecutor.isShutdown()) {
                        retryExecutor.shutdown();
                    }
                    retryExecutor = null;
                }
            } catch (Exception ex) {
                Logger.error(TAG, "stopImmeEventsRetryReportScheduled exception:" + ex);
            }
        }
    }

    /**
     * Checks connectivity, Wi-Fi only or any network, then throttles by the time since the last
     * scheduled auto report. For example, with delta 180000 ms and a network-triggered report
     * 120000 ms earlier, the interval is under delta and nothing is scheduled.
     */
    private void scheduleAutoReport(int retryType, final boolean wifiOnly, final long delta, String tag) {
        final boolean pass = wifiOnly ? NetUtils.isWiFiNetwork() : NetworkUtils2.isNetworkAvailable(-1);
        if (pass) {
            long now = SystemClock.elapsedRealtime();
            long interval = (now - lastAutoReportTime);
            if (lastAutoReportTime != -1 && (interval < delta)) {
                if (Logger.debugEnabled) {
                    Logger.warn(TAG, tag + ", but interval:" + interval + " is not satisfied:" + delta);
                }
            } else {
                // The timestamp is taken when the report is scheduled, not when it runs, so the
                // random delay does not count against the next interval.
                lastAutoReportTime = SystemClock.elapsedRealtime();
                Random random = new Random();
                int randomDelay = random.nextInt(60);
                if (Logger.debugEnabled) {
                    Logger.info(TAG, tag + ", try send data after " + randomDelay + "s");
                }
                // 随机延迟0~59秒后发送
                MessageBean.obtain(9).setFlags(retryType).sendDelayed(handler, TimeUnit.SECONDS.toMillis(randomDelay));
            }
        }
    }

    /**
     * Runs under updateLock, and the nested isRetryRunning call re-enters the same lock. A
     * schedule that is already running is left alone, and its count is not reset.
     */
    private void startImmeRetrySchedule(ConfigImpl config) {
        synchronized (updateLock) {
            if (!isRetryRunning()) {
                retryCount.set(0);
                // 创建新的重试任务
                int timeCycle = config.getRtyTimes();
                // Periods under 5 seconds are raised to 5. For example, getRtyTimes 2 gives a
                // first tick after 5 seconds and then one every 5 seconds.
                if (timeCycle < 5) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "timeCycle is less then 5s!!!!");
                    }
                    timeCycle = 5;
                }
                try {
                    retryExecutor = new ScheduledThreadPoolExecutor(1);
                    // The tick does no upload itself. It sets retryPeriodStarted and posts message
                    // 25, so retryImmeFailedEvents runs on the handler thread.
                    Runnable retryTask = new Runnable() {
                        @Override
                        public void run() {
                            retryPeriodStarted.set(true);
                            MessageBean.obtain(25).send(handler);
                            Logger.debug(TAG, "retry report schedule run...");
                        }
                    };
                    retryExecutor.scheduleAtFixedRate(retryTask, timeCycle, timeCycle, TimeUnit.SECONDS);
                } catch (Exception e) {
                    Logger.error(TAG, "startImmeEventsRetryReportScheduled exception: " + e);
                }
            } else {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "imm failure events retry report timer is running now!!!");
                }
            }
        }
    }

    /**
     * Picks identifier flags from the appId's own config, then the main app's config, then the
     * union of all configs. Only the appId's own forbid flags are removed. For example, main flags
     * 0x6 and own forbid 0x2 give 0x4. Every call also notifies the appId's callbacks.
     */
    @Override
    public int getIdentifiers(String appId) {
        final String mainAppId = manifestParser.getAppId();
        final ConfigImpl mainAppConfig = configImpls.get(mainAppId);
        final ConfigImpl appConfig = configImpls.get(appId);
        final int forbidden = (appConfig != null) ? appConfig.getParamForbidFlags() : 0;
        int ids = 0;
        if (appConfig != null && appConfig.hasIdentifiers()) {
            ids = appConfig.getIdentifierFlags();
        } else if (mainAppConfig != null && mainAppConfig.hasIdentifiers()) {
            ids = mainAppConfig.getIdentifierFlags();
            if (Logger.debugEnabled) {
                Logger.error(TAG, "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use main app(" + mainAppId + ") identifiers: 0x" + Integer.toHexString(ids));
            }
        } else {
            try {
                // The fallback ORs the flags of every config, including those without identifiers
                // set. Any Throwable is logged, and whatever bits were collected before it are
                // kept.
                for (ConfigImpl config : configImpls.values()) {
                    if (config != null) {
                        ids |= config.getIdentifierFlags();
                    }
                }
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "union of all configs", e);
                } else {
                    Logger.error(TAG, "getOwnerIdentifiers error: " + e);
                }
            }
            if (Logger.debugEnabled) {
                Logger.error(TAG, "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use all appId union identifiers: 0x" + Integer.toHexString(ids));
            }
        }
        ids = ids & ~forbidden;
        getCallbacks(appId).onIdsChanged(appId, this, ids, appConfig);
        return ids;
    }

    @Override
    public TaskManager getTaskManager() {
        return this.taskManager;
    }

    @Override
    public Looper getExtraLooper() {
        return this.extraLooper;
    }

    @Override
    public String getMainAppId() {
        return this.manifestParser.getAppId();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public CallConfig getCallConfig() {
        return this.callConfig;
    }

    /**
     * An empty appId is ignored. Otherwise every existing dispatcher flushes its cache for that
     * appId.
     */
    @Override
    public void flushToDatabase(String appId) {
        Logger.debug(TAG, "flush data to database for appId:" + appId);
        if (!TextUtils.isEmpty(appId)) {
            final int N = dataDispatchers.size();
            for (int i = 0; i < N; i++) {
                DataDispatcher dispatcher = dataDispatchers.valueAt(i);
                if (null != dispatcher) {
                    dispatcher.flushCache(appId);
                }
            }
        }
    }

    @Override
    public DbNameProvider getDbNameProvider() {
        return identifierManager;
    }

    /**
     * The eventSender call is made only when the appId's type has bit 1 set, and its result is
     * only logged.
     */
    @Override
    public void refreshIds(String appId) {
        if (rejectNullContext(appContext, appId)) {
            return;
        }
        ConfigImpl config = configImpls.get(appId);
        boolean result = false;
        if ((config != null && ((config.getAppIdType() & 1) != 0))) {
            result = eventSender.isDebug();
        }
        Logger.debug(TAG, "refresh id result: " + result);
    }

    @Override
    public ReportParams getReportParams() {
        return eventSender;
    }

    @Override
    public void init(Context context, String appId, String versionName) {
        initApp(context, appId, versionName, !"@none@".equals(appId));
    }

    /**
     * The empty check runs first, so an empty appId is never looked up in configImpls. Each
     * rejection dispatches a failure result to the appId's callbacks.
     */
    private boolean rejectInvalid(String appId, String action) {
        return rejectEmptyAppId(appId, action) || rejectUninitialized(appId, action);
    }

    @Override
    public void popTraceEvent(String appId, String traceId) {
        if (rejectInvalid(appId, "popTraceEvent")) {
            return;
        }
        // Trace, pierce-param and identifier requests always go to the dispatcher for event type
        // 101, creating it if needed.
        getDataDispatcher(101).clearAppCache(appId, processorHost, traceId);
    }

    @Override
    public boolean isStopped() {
        return trafficStats.isStopped();
    }

    @Override
    public void addInterceptor(String appId, Interceptor interceptor) {
        if (!interceptors.containsKey(appId)) {
            // A list is created on the first add for an appId. Copy-on-write lists let
            // getInterceptors callers iterate while interceptors are added or removed.
            interceptors.put(appId, new CopyOnWriteArrayList<Interceptor>());
        }
        Logger.debug(TAG, "appId[" + appId + "] add interceptor: " + (Logger.debugEnabled ? interceptor : ""));
        interceptors.get(appId).add(interceptor);
    }

    /**
     * NORMAL comes from app pause and dropped uploads, and IMMEDIATE from network recovery and
     * config fetch failure. Battery-triggered reports pass the literal 3, which matches neither.
     */
    public static final class RetryType {
        private static final int RETRY_NORMAL = 1;
        private static final int RETRY_IMMEDIATE = 2;

        private RetryType() {
        }
    }

    public static final class ConfigState {
        private static final int STATE_IDLE = 0;
        private static final int STATE_INIT = 1;
        private static final int STATE_RUNNING = 2;
        private static final int STATE_DONE = 3;

        private ConfigState() {
        }
    }

    /**
     * The handler thread starts at construction, so messages can be queued before init. Codes 1 to
     * 6 are processed even before initInner runs.
     */
    public Dispatcher() {
        super();
        HandlerThread workThread = new HandlerThread("v-dispatcher");
        workThread.setUncaughtExceptionHandler(ExceptionHandlers.getInstance());
        workThread.start();
        handler = new DispatcherHandler(workThread.getLooper());
    }

    /**
     * Event types reported and retried per appId: "65" uses only 104, and every other appId uses
     * 101, 102 and 103.
     */
    private int[] getRetryTypes(String appId) {
        if (!"65".equals(appId)) {
            return new int[] {
                101, 102, 103
            };
        } else {
            return new int[] {
                104
            };
        }
    }

    private boolean rejectEmptyAppId(String appId, String action) {
        // Null or empty appId fails with code 101, and the result is marked as an exception.
        if (TextUtils.isEmpty(appId)) {
            ReportResult result = ReportResult.obtain().setActionResult(appId, 101, action, " appId is null");
            result.markException(true);
            dispatchResult(appId, result);
            return true;
        }
        return false;
    }

    private boolean rejectNullContext(Context ctx, String appId) {
        // Rejects a null context or one whose getApplicationContext returns null, reporting code
        // 104 under action "init".
        if (ctx != null && ctx.getApplicationContext() != null) {
            return false;
        }
        ReportResult result = ReportResult.obtain().setActionResult(appId, 104, "init", "context is null!!!");
        result.markException(true);
        dispatchResult(appId, result);
        return true;
    }

    private boolean rejectUninitialized(String appId, String action) {
        // An appId without a ConfigImpl has not been bound by initAppId2 and is rejected with code
        // 102.
        if (configImpls.get(appId) == null) {
            String msg = " failed!! " + appId + " not init!!!";
            ReportResult result = ReportResult.obtain().setActionResult(appId, 102, action, msg);
            result.markException(true);
            dispatchResult(appId, result);
            return true;
        }
        return false;
    }

    private void dispatchResult(String appId, ReportResult result) {
        CallbackManager callback = getCallbacks(appId);
        callback.dispatch(result);
    }

    /**
     * True if any config has identifiers. A Throwable during iteration is logged and makes the
     * result false.
     */
    @Override
    public boolean hasAnyIdentifiers() {
        try {
            for (ConfigImpl config : configImpls.values()) {
                if (config.hasIdentifiers()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "search any identifiers", e);
            } else {
                Logger.error(TAG, "search any identifiers throwable: " + e);
            }
        }
        return false;
    }

    public class DispatcherHandler extends ManagedHandler<MessageBean> {

        private DispatcherHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean handleMessage(int what, MessageBean msg) {
            boolean handled = true;
            if (what > 6 && checkInitialized(what, "handleMessage:" + what)) {
                return false;
            }
            switch (what) {
                case 1: {
                    String appId = resolveAppId(msg);
                    registerCallback(appId, msg.getCallback());
                    break;
                }

                case 2: {
                    setGlobalConfig(msg.getConfig());
                    break;
                }

                case 3: {
                    String appId = resolveAppId(msg);
                    setConfig(appId, msg.getConfig());
                    break;
                }

                case 4: {
                    setExternalIdentifier(msg.getExternalIdentifier());
                    break;
                }

                case 5: {
                    CryptoUtil.reinitCrypto();
                    break;
                }

                case 6: {
                    Object extra = msg.getExtra();
                    String extraTxt = extra instanceof String ? (String)extra : null;
                    // The extra is used as text only when it is a String. It reaches initInner and
                    // CryptoUtil.initCrypto.
                    initAppInternal(msg.getContext(), msg.getTag(), msg.getVersionName(), msg.isFromSdk(), extraTxt);
                    break;
                }

                case 7: {
                    String appId = resolveAppId(msg);
                    int mode = msg.getMode();
                    // The message's mode is stamped as the origin type on each event before
                    // onEvent routes them.
                    List<Event> events = msg.getEvents();
                    if (events != null) {
                        for (Event event : events) {
                            EventUtils.setOriginType(event, mode);
                        }
                    }
                    onEvent(appId, events);
                    break;
                }

                case 8: {
                    final String appId = resolveAppId(msg);
                    // The timeout field carries an event type here. -1 reports all of the appId's
                    // retry types. For example, 102 reports only through the 102 dispatcher.
                    int eventType = msg.getTimeout();
                    if (eventType == -1) {
                        manualReport(appId);
                    } else {
                        manualReportTypes(appId, new int[] {
                            eventType
                        });
                    }
                    break;
                }

                case 9:
                case 19: {
                    // Codes 9 (network or battery trigger) and 19 (app pause) share this path, and
                    // the flags field carries the retry type that filters appIds in
                    // reportAllAppIds.
                    final int retryType = msg.getFlags();
                    if (eventProcessed) {
                        reportAllAppIds(retryType);
                        refreshConfigs();
                    } else {
                        Logger.warn(TAG, "auto report failed!!! type: " + retryType + ", the processedEvent is false.");
                    }
                    break;
                }

                case 10: {
                    String appId = resolveAppId(msg);
                    setUserTag(appId, msg.getAppId());
                    break;
                }

                case 11: {
                    String appId = resolveAppId(msg);
                    refreshIds(appId);
                    break;
                }

                case 12: {
                    String appId = resolveAppId(msg);
                    requestCurrentPierceParams(appId, msg.getPierceParamsCallback());
                    break;
                }

                case 13: {
                    String appId = resolveAppId(msg);
                    requestCurrentTraceId(appId, msg.getTraceIdCallback());
                    break;
                }

                case 14: {
                    String appId = resolveAppId(msg);
                    cacheTraceEvent(appId, msg.getExtraInfo(), msg.getAppKey());
                    break;
                }

                case 15: {
                    String appId = resolveAppId(msg);
                    popTraceEvent(appId, msg.getExtraInfo());
                    break;
                }

                case 16: {
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "app enter background");
                    }
                    // Background flush: each existing dispatcher writes out all buffered data.
                    for (int i = 0; i < dataDispatchers.size(); i++) {
                        DataDispatcher dataDispatcher = dataDispatchers.valueAt(i);
                        dataDispatcher.flushAll();
                    }
                    break;
                }

                case 17: {
                    String appId = resolveAppId(msg);
                    com.vivo.analytics.Callback callback = msg.getCallback();
                    unregisterCallback(appId, callback);
                    break;
                }

                case 18: {
                    String appId = resolveAppId(msg);
                    flushToDatabase(appId);
                    break;
                }

                case 20: {
                    String appId = resolveAppId(msg);
                    Interceptor interceptor = msg.getInterceptor();
                    addInterceptor(appId, interceptor);
                    break;
                }

                case 21: {
                    String appId = resolveAppId(msg);
                    Interceptor interceptor = msg.getInterceptor();
                    removeInterceptor(appId, interceptor);
                    break;
                }

                case 22: {
                    String appId = resolveAppId(msg);
                    String version = msg.getVersionName();
                    Context appContext = msg.getContext();
                    // Safe to dereference because initAppId2 binds the ConfigImpl before posting
                    // this message.
                    warnWorker.getEventEmitter(appContext, appId, version, configImpls.get(appId).isSplEnabled())
                            .recordSuccess().commitAll();
                    break;
                }

                case 23: {
                    int level = msg.getSequence();
                    // The trim level becomes the new size limit for each object pool.
                    taskManager.setPoolSize(level);
                    MessageBean.trimPool(level);
                    ReportResult.initPool(level);
                    EventEntity.setPoolSize(level);
                    CacheEntity.setPoolSize(level);
                    DelayInfo.setPoolSize(level);
                    TaskChain.setPoolSize(level);
                    break;
                }

                case 24: {
                    // Low memory empties every pool instead of shrinking it.
                    taskManager.clearPools();
                    MessageBean.clearPool();
                    ReportResult.clearPool();
                    EventEntity.clearPool();
                    CacheEntity.clearPool();
                    DelayInfo.clearPool();
                    TaskChain.clearPool();
                    break;
                }

                case 25: {
                    retryImmeFailedEvents();
                    break;
                }

                case 26: {
                    String appId = msg.getTag();
                    // Forces a retry-mode config update, which flushPendingAppIds and
                    // onUploadFailed both rely on.
                    updateConfig(appId, true);
                    handled = false;
                    break;
                }

                default:
                    handled = false;
                    break;

            }
            if (null != msg) {
                msg.recycle();
            }
            return handled;
        }

        private final String resolveAppId(MessageBean msg) {
            String appId = msg.getTag();
            if ("@none@".equals(appId) && null != manifestParser) {
                appId = manifestParser.getAppId();
            }
            return appId;
        }

        @Override
        public String getName() {
            return "DispatcherHandler";
        }
    }

    /**
     * When the network becomes available, it schedules an IMMEDIATE auto report with at least 1
     * second since the last one. A lost network or a null state schedules nothing.
     */
    private final DeviceStateObserver.StateCallback<Boolean> networkChangeListener = new DeviceStateObserver.StateCallback<Boolean>() {

        @Override
        public boolean onStateChanged(Boolean currentAvailable) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "current network available: " + currentAvailable);
            }
            if (currentAvailable != null && currentAvailable) {
                scheduleAutoReport(RetryType.RETRY_IMMEDIATE, false, TimeUnit.SECONDS.toMillis(1), "network change");
                return true;
            }
            return false;
        }

    };

    /**
     * The network callback is registered on every call. The screen receiver is registered only
     * when reporting is disabled while the screen is off, and its callback only logs. The battery
     * receiver is removed only when low-power reporting is allowed and charging is not required.
     */
    private void observeDeviceState(final Config config) {
        if (networkObserver.registerNetworkCallback(networkChangeListener, handler) && Logger.debugEnabled) {
            Logger.info(TAG, "observe network change success");
        }
        if (config != null) {
            if (!config.isReportEnableWhenScreenOff()) {
                DeviceStateObserver.StateCallback<Boolean> screenCallback = new DeviceStateObserver.StateCallback<Boolean>() {

                    @Override
                    public boolean onStateChanged(Boolean screenOn) {
                        if (Logger.debugEnabled) {
                            Logger.info(TAG, "current screenOn: " + screenOn);
                        }
                        return true;
                    }
                };
                if (networkObserver.registerScreenReceiver(screenCallback) && Logger.debugEnabled) {
                    Logger.info(TAG, "observe screen change success");
                }
            } else {
                if (networkObserver.unregisterScreenReceiver() && Logger.debugEnabled) {
                    Logger.info(TAG, "unObserve screen change success");
                }
            }
            if (config.isReportEnableWhenLowPower() && !config.isReportEnableWhenBatteryCharging()) {
                if (networkObserver.unregisterBatteryReceiver() && Logger.debugEnabled) {
                    Logger.info(TAG, "unObserve battery change success");
                }
            } else {
                DeviceStateObserver.StateCallback<DeviceStateObserver.BatteryState> batteryCallback = new DeviceStateObserver.StateCallback<DeviceStateObserver.BatteryState>() {

                    @Override
                    public boolean onStateChanged(DeviceStateObserver.BatteryState state) {
                        if (Logger.debugEnabled) {
                            Logger.info(TAG, "current battery info: " + state);
                        }
                        // A report is considered only when health is 2. Status 2 with level 50 or
                        // more, or status 5, selects a 3-minute spacing. For example, status 2 at
                        // level 40 schedules nothing.
                        if (state.health == 2) {
                            long debounceDelay = -1;
                            if (state.status == 2 && state.level >= 50) {
                                debounceDelay = TimeUnit.MINUTES.toMillis(3L);
                            } else if (state.status == 5) {
                                debounceDelay = TimeUnit.MINUTES.toMillis(3L);
                            }
                            if (debounceDelay > 0) {
                                boolean wifiOnly = config.isBatteryChargingReportOnlyWifi(); // 使用配置
                                // Uses retry type 3, so reportAllAppIds reports every appId, and
                                // the config decides whether Wi-Fi is required.
                                scheduleAutoReport(3, wifiOnly, debounceDelay, "battery charging status change");
                            }
                        }
                        return true;
                    }
                };
                if (networkObserver.registerBatteryReceiver(batteryCallback) && Logger.debugEnabled) {
                    Logger.info(TAG, "observe battery change success");
                }
            }
        }
    }

    /**
     * Sets manifestParser once from the first non-null context. Later calls keep the first
     * instance.
     */
    private void ensureIdentifierManager(Context context) {
        // manifestParser为空时在此获取实例
        if (this.manifestParser == null && null != context) {
            this.manifestParser = ManifestParser.getInstance(context.getApplicationContext());
        }
    }

    /**
     * 设置全局设置配置信息
     */
    @Override
    public void setGlobalConfig(final Config update) {
        // First call: IDLE becomes INIT. Second call: the first CAS fails and INIT becomes
        // RUNNING. Later calls leave RUNNING as it is.
        if (!globalConfigState.compareAndSet(ConfigState.STATE_IDLE, ConfigState.STATE_INIT)) {
            globalConfigState.compareAndSet(ConfigState.STATE_INIT, ConfigState.STATE_RUNNING);
        }
        // The first non-null update is rebuilt into config and then releases the pending
        // re-fetches. Later updates merge into config. A null update while config is null builds
        // nothing.
        if (null == config) {
            if (update instanceof GlobalConfig) {
                config = ((GlobalConfig)update).newBuilder().build();
                flushPendingAppIds();
            } else if (null != update) {
                config = ((Config.Builder)update.newBuilder()).build();
                flushPendingAppIds();
            }
        } else {
            config.merge(update);
        }
        // 更新各模块的配置
        for (ConfigApi configApi : configImpls.values()) {
            configApi.updateConfig(appContext, config);
        }
        if (eventSender != null) {
            eventSender.updateConfig(appContext, config);
        }
        // networkObserver is null before initInner, which makes its own observeDeviceState call.
        if (networkObserver != null) {
            observeDeviceState(config);
        }
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "setGlobalConfig: " + update);
        } else {
            Logger.debug(TAG, "setGlobalConfig, simple: " + (update == null ? "null" : update.simpleInfo()));
        }
    }

    private void flushPendingAppIds() {
        // Re-fetches happen only right after the first setGlobalConfig, while the state is INIT
        // and config exists. Each marked appId gets a message 26.
        if (config != null && globalConfigState.get() == ConfigState.STATE_INIT) {
            for (String appId : updatingAppIds.keySet()) {
                MessageBean.obtain(26).setTag(appId).send(handler);
            }
        }
    }

    @Override
    public void setExternalIdentifier(ExternalIdentifier identifier) {
        Logger.debug(TAG, "setExternalIdentifier");
        // Stored so that initInner passes it to ReportParams if init has not run yet. After init
        // it is also forwarded directly.
        externalIdentifier = identifier;
        if (eventSender != null) {
            eventSender.onIdentifier(identifier);
        }
    }

    @Override
    public void setConfig(String appId, Config config) {
        // With a ConfigImpl the config merges immediately. Otherwise it is held, and repeated
        // calls merge into the held entry until bindAppConfig consumes it. A null config with no
        // held entry stores nothing.
        ConfigImpl configImpl = configImpls.get(appId);
        if (configImpl != null) {
            configImpl.mergeConfig(config);
        } else {
            Logger.debug(TAG, "setConfig configImpl null");
            // 配置还未加载时先保存，等加载后再合并
            Config old = pendingAppConfigs.get(appId);
            if (old != null) {
                // 需要合并
                old.merge(config);
            } else if (config instanceof AppIdConfig) {
                AppIdConfig builder = ((AppIdConfig)config).newBuilder().build();
                pendingAppConfigs.put(appId, builder);
            } else if (config != null) {
                Config builder = ((Config.Builder)config.newBuilder()).build();
                pendingAppConfigs.put(appId, builder);
            }
        }
    }

    @Override
    public void setUserTag(String appId, String userTag) {
        eventSender.hasParam(appId, userTag);
        Logger.debug(TAG, "setUserTag appId: " + appId);
    }

    private void initApp(Context context, String appId, String versionName, boolean isSdk) {
        initAppInternal(context, appId, versionName, isSdk, null);
    }

    private void initAppInternal(Context context, String appId, String versionName, boolean isSdk, final String extraTxt) {
        Logger.debug(TAG, "init(context, appId, version), appId: " + appId + ", version: " + versionName);
        if (rejectNullContext(context, appId) || rejectEmptyAppId(appId, "init")) {
            return;
        }
        ensureIdentifierManager(context);
        if ("@none@".equals(appId)) {
            appId = manifestParser.getAppId();
        }
        // A second init for a bound appId returns before crypto setup and before any result is
        // dispatched.
        if (hasConfig(appId)) {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "current appId:" + appId + " is initialled!!");
            }
            return;
        }
        if (!isSdk) {
            manifestParser.setAppId(appId);
            moveNoneCallbacks(appId);
            Config noneConfig = pendingAppConfigs.get("@none@");
            if (noneConfig != null) {
                pendingAppConfigs.remove("@none@");
                pendingAppConfigs.put(appId, noneConfig);
            }
        }
        // initInner always returns true in the shown code, including on repeat calls. Success code
        // 100 is sent to the appId's callbacks only when initAppId2 succeeds.
        if (initInner(context, extraTxt)) {
            String version = TextUtils.isEmpty(versionName) ? VersionUtil.getVersionName(context) : versionName;
            initAppId2("65", "4.0.0.2");
            if (initAppId2(appId, version)) {
                String msg = "init appId " + appId + " successfully";
                Logger.debug(TAG, msg);
                dispatchResult(appId, ReportResult.obtain().setActionResult(appId, 100, "init", msg));
            } else {
                Logger.warn(TAG, "init appId " + appId + " failed");
            }
        }
        try {
            // Crypto setup runs whether or not the appId's init succeeded, and any exception is
            // logged.
            CryptoUtil.initCrypto(context, extraTxt);
        } catch (Exception e) {
            Logger.error(TAG, "CryptoUtil.initialize exception!", e);
        }
    }

    /**
     * Returns true only when it creates the ConfigImpl. The main appId also gets the manifest
     * config merged. Any held pending config is merged on every call, and removing it makes the
     * merge happen once.
     */
    public boolean bindAppConfig(Context context, String appId) {
        boolean newAdd = false;
        ConfigImpl configImpl = configImpls.get(appId);
        if (configImpl == null) {
            configImpl = new ConfigImpl(context, appId, urlManager, config, identifierManager, eventSender, this /* SdkContext */);
            newAdd = true;
            if (Logger.debugEnabled) {
                Logger.info(TAG, "old config: " + configImpl);
            }
            if (appId.equals(manifestParser.getAppId())) {
                configImpl.mergeConfig(manifestParser.getConfig());
            }
            configImpls.put(appId, configImpl);
        }
        Config pending = pendingAppConfigs.remove(appId);
        configImpl.mergeConfig(pending);
        return newAdd;
    }

    @Override
    public void manualReport(String appId) {
        // Reports every retry type for the appId through manualReportTypes.
        manualReportTypes(appId, getRetryTypes(appId));
    }

    /**
     * Rejects empty or unbound appIds, then reports through one dispatcher per requested type.
     */
    private boolean manualReportTypes(String appId, int[] eventTypes) {
        if (rejectInvalid(appId, "manualReport")) {
            return false;
        }

        SparseArray<DataDispatcher> dataDispatchers = getDataDispatchers(eventTypes);
        boolean processResult = uploadDispatchers(dataDispatchers, appId);
        if (!processResult) {
            Logger.debug(TAG, "manualReport(appId, eventTypes) process result is false!");
        }
        return processResult;
    }

    @Override
    public void requestCurrentPierceParams(String appId, PierceParamsCallback callback) {
        if (rejectInvalid(appId, "requestCurrentPierceParams")) {
            return;
        }
        // A null callback is only logged, with no result sent to the appId's callbacks.
        if (callback != null) {
            getDataDispatcher(101).requestPierceParams(appId, processorHost, callback);
        } else {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "requestCurrentPierceParams of callback is null!!!");
            }
        }
    }

    @Override
    public void requestCurrentTraceId(String appId, TraceIdCallback callback) {
        if (rejectInvalid(appId, "requestCurrentTraceId")) {
            return;
        }
        if (callback != null) {
            getDataDispatcher(101).requestTraceId(appId, processorHost, callback);
        } else {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "requestCurrentTraceId of callback is null!!!");
            }
        }
    }

    @Override
    public void cacheTraceEvent(String appId, String key, String value) {
        if (rejectInvalid(appId, "cacheTraceEvent")) {
            return;
        }
        getDataDispatcher(101).setIdentifiers(appId, processorHost, key, value);
    }

    @Override
    public void registerCallback(String appId, com.vivo.analytics.Callback callback) {
        Logger.debug(TAG, "registerCallback enter, appId = " + appId);
        if (rejectEmptyAppId(appId, "registerAppIdCallback")) {
            return;
        }
        // Creates the appId's manager on first registration, so later getCallbacks calls find it.
        CallbackManager callbacks = appCallbacks.get(appId);
        if (null == callbacks) {
            callbacks = new CallbackManager();
            appCallbacks.put(appId, callbacks);
        }
        callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(String appId, com.vivo.analytics.Callback callback) {
        Logger.debug(TAG, "unRegisterCallback enter, appId = " + appId);
        if (rejectEmptyAppId(appId, "unRegisterCallback")) {
            return;
        }
        // A null callback drops the appId's whole manager. A non-null one is removed from the
        // existing manager.
        if (null == callback) {
            appCallbacks.remove(appId);
        } else {
            CallbackManager cb = appCallbacks.get(appId);
            if (null != cb) {
                cb.unregister(callback);
            }
        }
    }

    @Override
    public void removeInterceptor(String appId, Interceptor interceptor) {
        // Removing from an appId with no list does nothing.
        if (interceptors.containsKey(appId) && interceptors.get(appId) != null) {
            Logger.debug(TAG, "appId[" + appId + "] remove interceptor: " + (Logger.debugEnabled ? interceptor : ""));
            interceptors.get(appId).remove(interceptor);
        }
    }

    @Override
    public void onEvent(String appId, List<Event> events) {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "onEvent:" + appId + ", count: " + (events == null ? 0 : events.size()) + ", events:" + events);
        }
        if (rejectInvalid(appId, "onEvent")) {
            return;
        }
        // Null or empty event lists dispatch code 210 after passing the appId checks.
        if (events == null || events.isEmpty()) {
            ReportResult result = ReportResult.obtain().setActionResult(appId, 210, "onEvent", "null event!!!");
            dispatchResult(appId, result);
            return;
        }

        // The first event's type picks the dispatcher for the whole list. For example, events of
        // types 101 and 102 all go to the 101 dispatcher. Type -1 gives null, and
        // processEventsInternal then returns false.
        DataDispatcher dataDispatcher = getDataDispatcher(events.get(0).getEventType());
        boolean processResult = processEventsInternal(dataDispatcher, appId, events);
        if (networkObserved.compareAndSet(false, true)) {
            WarnExceptionCacheManager.checkReportException(appContext, identifierManager.getDbName());
        }
        if (!processResult) {
            Logger.debug(TAG, "onEvent() process result is false!");
        }
    }

    @Override
    public List<Interceptor> getInterceptors(String appId) {
        return interceptors.get(appId);
    }

    /**
     * Before events are handed to the dispatcher, it may start a config update, runs the
     * traffic-stats check, marks eventProcessed and schedules a warn upload with the "65" config.
     */
    private boolean processEventsInternal(DataDispatcher dataDispatcher, String appId, List<Event> events) {
        if (dataDispatcher == null || events == null || events.isEmpty() || TextUtils.isEmpty(appId)) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "processEvent() failed!! appId: " + appId + ", " + EventUtils.describeEvents(events));
            }
            return false;
        }
        updateConfig(appId, false);

        TrafficStats cb = trafficCallbacks.get(appId);
        boolean trafficStatsState = checkTrafficStats(cb);
        if (trafficStatsState && Logger.debugEnabled) {
            Logger.info(TAG, "TrafficStats.reset() of appId: " + appId + ", result: " + trafficStatsState);
        }

        eventProcessed = true;
        warnWorker.scheduleUpload(this.manifestParser.isPersistentSystemApp(), this.configImpls.get("65"));
        return dataDispatcher.processEvents(appId, processorHost, events);
    }

    /**
     * Returns false only for an empty appId. Otherwise it updates config, checks traffic stats,
     * asks each dispatcher to report, and returns true.
     */
    private boolean uploadDispatchers(SparseArray<DataDispatcher> dataDispatchers, String appId) {
        final int dd = dataDispatchers.size();
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "upload:" + appId + ", dataDispatchers size: " + dd);
        }
        if (rejectEmptyAppId(appId, "manualReport")) {
            return false;
        }
        updateConfig(appId, false);

        TrafficStats cb = trafficCallbacks.get(appId);
        boolean trafficStatsState = checkTrafficStats(cb);
        if (trafficStatsState && Logger.debugEnabled) {
            Logger.info(TAG, "TrafficStats.reset() of appId: " + appId + ", result: " + trafficStatsState);
        }
        for (int i = 0; i < dd; i++) {
            DataDispatcher dataDispatcher = dataDispatchers.valueAt(i);
            if (dataDispatcher != null) {
                dataDispatcher.manualReport(appId, processorHost);
            }
        }
        return true;
    }

    /**
     * Appids without a ConfigImpl are ignored, so no config fetch starts for them.
     */
    private void updateConfig(String appId, boolean retry) {
        final ConfigImpl config = configImpls.get(appId);
        // AppId出错了，必然没有条目！
        if (config != null) {
            if (configUpdater.updateConfig2(config, retry) && Logger.debugEnabled) {
                Logger.info(TAG, "updateConfig() of appId: " + appId);
            }
        }
    }

    /**
     * Runs the TrafficStats resolveFileName call when the app is a persistent system app or
     * getCipher is false, and returns that call's result. In any other case it returns false.
     */
    private boolean checkTrafficStats(TrafficStats trafficStats) {
        boolean isProcess = false;
        if (this.manifestParser.isPersistentSystemApp() || !trafficStats.getCipher()) {
            isProcess = trafficStats.resolveFileName();
        }
        return isProcess;
    }

    /**
     * Returns null for -1. Any other type creates its dispatcher once and reuses it from then on.
     */
    private DataDispatcher getDataDispatcher(int eventType) {
        DataDispatcher dataDispatcher = null;
        if (eventType == -1) {
            return null;
        }

        dataDispatcher = dataDispatchers.get(eventType);
        if (dataDispatcher == null) {
            dataDispatcher = new DataDispatcher(appContext, this, eventType);
            if (Logger.debugEnabled) {
                Logger.info(TAG, "getDataDispatcher new DataDispatcher, eventType: " + eventType);
            }
            dataDispatchers.put(eventType, dataDispatcher);
        }
        return dataDispatcher;
    }

    /**
     * Returns a new SparseArray each call that shares the cached dispatcher instances. Types that
     * give null are left out.
     */
    private SparseArray<DataDispatcher> getDataDispatchers(int[] eventTypes) {
        SparseArray<DataDispatcher> dataDispatchers = new SparseArray<>();
        for (int eventType : eventTypes) {
            DataDispatcher dataDispatcher = getDataDispatcher(eventType);
            if (dataDispatcher != null) {
                dataDispatchers.put(eventType, dataDispatcher);
            }
        }
        return dataDispatchers;
    }

    private boolean checkInitialized(int msgType, String msg) {
        if (!initialized) {
            msg = msg + " failed!! must call after init()!!!";
            // An empty appId is sent when manifestParser has not been set yet.
            String appId = manifestParser != null ? manifestParser.getAppId() : "";
            getCallbacks("@none@").dispatch(ReportResult.obtain().setResultByType(appId, 103, msgType, msg));
            return true;
        }
        return false;
    }

    @Override
    public Context getContext() {
        return this.appContext;
    }

    @Override
    public WarnEmitter getWarnEmitter() {
        // Returns null before initInner has created warnWorker.
        if (null != warnWorker) {
            return warnWorker.getEmitter();
        }
        return null;
    }

    @Override
    public DataWarnFactory.DataWarn getDataWarn(String name, int dataType, boolean pierce) {
        return warnWorker.getTypedEmitter(appContext, name, dataType, pierce);
    }

    @Override
    public HttpService getHttpService() {
        return this.dataSaver;
    }

    @Override
    public Looper getHandlerLooper() {
        // The dispatcher thread's looper, created in the constructor and available before init.
        return handler.getLooper();
    }
}
