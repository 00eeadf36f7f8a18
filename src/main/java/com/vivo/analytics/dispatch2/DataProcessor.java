/*
 * Runs one app's event pipeline for one event type, turning each operation into a TaskChain of
 * tasks from the shared TaskManager, each step given the worker it runs on. Incoming events pass
 * check, init and filter tasks; the chain's result code then either starts an immediate upload or
 * schedules a delayed report and a cache flush through a Handler on the SDK's extra looper.
 * Delayed reporting pops stored events, queries, uploads after a random delay and reschedules
 * itself, guarded by the delay sending counter. The chain tasks reach the queues, counters, store
 * and trace holder through the StatsContext methods implemented here, and every result is finally
 * passed on to the listener given by the dispatcher.
 */
package com.vivo.analytics.dispatch2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.internal.handler.ManagedHandler;
import com.vivo.analytics.cache.DelayInfo;
import com.vivo.analytics.cache.EventQueue;
import com.vivo.analytics.cache.EventStore;
import com.vivo.analytics.cache.ReportGate;
import com.vivo.analytics.callback.CallbackManager;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.convert.Converter;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.utils.CommonUtils;
import com.vivo.analytics.core.utils.NetworkUtils2;
import com.vivo.analytics.dispatch.TrackerImpl2;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.report.callback.ReportResult;
import com.vivo.analytics.stats.task.TaskChain;
import com.vivo.analytics.stats.task.TaskManager;
import com.vivo.analytics.trace.stash.EmptyTraceStash;
import com.vivo.analytics.trace.stash.TraceStash;
import com.vivo.analytics.trace.stash.TraceStashImpl;
import com.vivo.analytics.util.throwable.DataWarnFactory;
import com.vivo.analytics.util.throwable.DataWarnFactory.DataWarn;
import com.vivo.analytics.worker.Worker;
import com.vivo.analytics.worker.WorkerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class DataProcessor implements StatsContext {
    /**
     * Message codes handled by ProcessorHandler; the callbacks check hasMessages on them so at
     * most one of each is pending.
     */
    private static final int MSG_IMME_REPORT = 1;
    private static final int MSG_DELAY_REPORT = 2;
    private static final int MSG_FLUSH_CACHE = 3;
    private static final int MSG_UPLOAD_DELAY = 4;
    /**
     * Wait before a scheduled flush, so events arriving within 500 ms share one flush.
     */
    private static final int FLUSH_DELAY_MS = 500;

    private final SdkContext sdkContext;
    private final ReportGate reportGate;
    private final TrafficStats cache;
    private final EventStore store;
    private final Converter sender;
    private final Worker executor;
    private final Worker policy;
    private final ConfigImpl config;
    private final TaskManager uploadParams;
    /**
     * Source of chain IDs; each new chain takes the next value, and callbacks reuse the ID so
     * follow-up chains share it in their names and logs.
     */
    private final AtomicInteger chainIds = new AtomicInteger(0);
    private final AtomicInteger pendingCount = new AtomicInteger(0);

    private final String tag;
    private final String appId;

    private int type;
    private Handler handler;
    private CallbackManager listener;
    private EventQueue<Event> immeQueue;
    private EventQueue<Event> delayQueue;
    private EventQueue<Event> whiteQueue;
    private TraceStash identifierHolder;

    /**
     * Returned by getCounter for 10 and any unknown value; starts at CommonUtils.POOL_SIZE rather
     * than zero.
     */
    private AtomicInteger immeSendingCount = new AtomicInteger(CommonUtils.POOL_SIZE);  // 立即批次任务计数
    private AtomicInteger delayConnectionCount = new AtomicInteger(0); //延时批次任务连接数。
    private AtomicInteger delaySendingCount = new AtomicInteger(0); //延时批次任务发送中计数

    public DataProcessor(SdkContext context, Worker executor, ConfigImpl settings,
                         EventStore source,
                         Converter sender,
                         TrafficStats stats,
                         int type,
                         CallbackManager callback,
                         Worker policy) {
        this.sdkContext = context;
        this.store = source;
        this.sender = sender;
        this.cache = stats;
        this.executor = executor;
        this.config = settings;
        // Derived from the config, not from the dispatcher's map key; used for queue names, the
        // tag and shared reporting.
        this.appId = settings.resolveFileName();
        this.type = type;
        this.uploadParams = context.getTaskManager();
        // All delayed flushes, reports and upload retries of this processor run on this looper,
        // one message at a time.
        this.handler = new ProcessorHandler(context.getExtraLooper());
        this.listener = callback;
        this.immeQueue = new EventQueue<>(appId, CommonUtils.getModeName(type) + "-imme");
        this.delayQueue = new EventQueue<>(appId, CommonUtils.getModeName(type) + "-delay");
        this.whiteQueue = new EventQueue<>(appId, CommonUtils.getModeName(type) + "-white");
        this.policy = policy;
        this.reportGate = new ReportGate(settings);
        // Only type 101 gets a real trace holder; for every other type the trace, pierce and
        // identifier requests go to an empty one.
        if (type == 101) {
            this.identifierHolder = new TraceStashImpl();
        } else {
            this.identifierHolder = new EmptyTraceStash();
        }
        this.tag = "DataProcessor-" + TaskChain.typeCodeOf(this) + "-" + appId;
    }

    /**
     * Gives a no-op warning object when SPL is off; otherwise asks the SDK context for one, always
     * passing true since that branch is only reached when enabled.
     */
    private DataWarn createConnection() {
        if (!config.isSplEnabled()) {
            return DataWarnFactory.getNoOp();
        } else {
            return sdkContext.getDataWarn(appId, type, config.isSplEnabled());
        }
    }

    private void flushCacheNewChain() {
        flushCacheWithChain(chainIds.incrementAndGet());
    }

    /**
     * 取消待处理的冲洗消息，并立即开启冲洗缓存任务
     */
    public void scheduleFlush() {
        // Removing the pending flush stops a second flush from running 500 ms after this immediate
        // one.
        if (handler.hasMessages(MSG_FLUSH_CACHE)) {
            handler.removeMessages(MSG_FLUSH_CACHE);
        }
        flushCacheNewChain();
    }

    /**
     * Drains both the immediate and white queues, returning early when both are null or empty, and
     * hands the combined list to a storage chain; the LimitReportCallback lets a resulting
     * "limitReport" action start a delayed report.
     */
    public void releaseMemory() {
        List<Event> immeCache = immeQueue.popAll();
        int size = 0;
        if (immeCache != null) {
            size = immeCache.size();
        }
        List<Event> whiteCache = whiteQueue.popAll();
        if (whiteCache != null) {
            size += whiteCache.size();
        }
        if (size <= 0) {
            return; // 没有可用的缓存
        }
        List<Event> released = new ArrayList<>(size);
        if (immeCache != null) {
            released.addAll(immeCache);
        }
        if (whiteCache != null) {
            released.addAll(whiteCache);
        }
        // Example: immediate holds 3 events and white holds 2, so size is 5 and one chain named
        // like "releaseMem_8" stores all five.
        int chainId = chainIds.incrementAndGet();
        LimitReportCallback callback = new LimitReportCallback().setChainId(chainId);
        final DataWarn connection = createConnection();
        TaskChain.obtain(sdkContext, this, connection, callback)
                .setAppIdValue("releaseMem_" + chainId)
                .append(uploadParams.obtainStorageTask(true), policy, true)
                .setData(released)
                .start();
    }

    public boolean manualReport() {
        return triggerReport("manualReport");
    }

    /**
     * Retry first runs on the policy worker, then the network step moves to the shared worker and
     * the follow-up comes back to the policy worker.
     */
    public void retryImmediate() {
        int chainId = chainIds.incrementAndGet();
        final DataWarn connection = createConnection();
        TaskChain.obtain(sdkContext, this, connection, listener)
                .setAppIdValue("retry-immeUp_" + chainId)
                .append(uploadParams.obtainImmRetryTask(), policy)
                .append(uploadParams.obtainImmRetryUploadTask(), WorkerFactory.getSharedWorker(), true)
                .append(uploadParams.obtainImmRetryUploadTask2(), policy, true)
                .setData("")
                .start();
    }

    /**
     * Queued on the executor, like the other trace holder operations, instead of run on the
     * caller's thread.
     */
    public void clearAppCache(final String traceKey) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                identifierHolder.removeCachedTrace(traceKey);
            }
        });
    }

    /**
     * Passing -1 makes queryDelay2 take a fresh chain ID; the result is false when no identifiers
     * are set or a delayed send is in flight.
     */
    public boolean triggerReport(String action) {
        return queryDelay2(action, -1);
    }

    @Override
    public int getEventType() {
        return type;
    }

    /**
     * Read by queryDelay2, which refuses new delayed reports while this is nonzero; the chain
     * tasks reach it through StatsContext.
     */
    @Override
    public AtomicInteger getSendingCount() {
        return delaySendingCount;
    }

    @Override
    public ReportGate getRecorder() {
        return reportGate;
    }

    @Override
    public Worker getSender() {
        return executor;
    }

    @Override
    public Converter getSource() {
        return sender;
    }

    @Override
    public ConfigImpl getSettings() {
        return config;
    }

    /**
     * Full flush: pops the caches with true, then stores with false, reporting to the plain
     * listener.
     */
    public void flushAllCache() {
        int chainId = chainIds.incrementAndGet();
        final DataWarn connection = createConnection();
        TaskChain.obtain(sdkContext, this, connection, listener)
                .setAppIdValue("flushAllCache_" + chainId)
                .append(uploadParams.obtainPopAllCacheTask(true), executor)
                .append(uploadParams.obtainStorageTask(false), policy, true)
                .setData("")
                .start();
    }

    /**
     * Partial flush: pops with false and stores with true, and uses LimitReportCallback so a
     * "limitReport" result triggers a delayed query under the same chain ID.
     */
    private void flushCacheWithChain(int chainId) {
        CallbackManager callback = new LimitReportCallback().setChainId(chainId);
        final DataWarn connection = createConnection();
        TaskChain.obtain(sdkContext, this, connection, callback)
                .setAppIdValue("flushCache_" + chainId)
                .append(uploadParams.obtainPopAllCacheTask(false), executor)
                .append(uploadParams.obtainStorageTask(true), policy, true)
                .setData("")
                .start();
    }

    @Override
    public TrafficStats getStats() {
        return cache;
    }

    @Override
    public EventStore getCacheProvider() {
        return store;
    }

    /**
     * Returns true as soon as the chain is started, not when the events are handled; null or empty
     * input returns false and starts nothing.
     */
    public boolean processEvents(final List<Event> events) {
        if (events == null || events.size() == 0) {
            return false;
        }
        final int chainId = chainIds.incrementAndGet();
        if (Logger.debugEnabled) {
            Logger.debug(tag, "processEvent appId " + appId + ", chainId: " + chainId + ", events:"
                    + EventUtils.describeEvents(events));
        }
        CallbackManager cb = new CallbackManager() {
            @Override
            public void dispatch(ReportResult data) {
                // 2000 leads to an immediate upload when the network check, which takes the
                // no-network config, passes; otherwise the events wait for a flush 500 ms later.
                if (2000 == data.getCode()) {
                    if (NetworkUtils2.isNetworkAvailable(config.getNoNetReport())) {
                        immeUpload(false, chainId);
                    } else {
                        if (Logger.debugEnabled) {
                            Logger.debug(tag, "onCbSaveImmeCache, " + "network report is unavailable");
                        }
                        if (!handler.hasMessages(MSG_FLUSH_CACHE)) {
                            Message msg = handler.obtainMessage(MSG_FLUSH_CACHE, chainId);
                            handler.sendMessageDelayed(msg, FLUSH_DELAY_MS);
                        }
                    }
                } else if (1000 == data.getCode()) {
                    // 1000 means the events went to the delay path: a report is scheduled after
                    // the configured delay and a flush after 500 ms, each only if none is already
                    // pending.
                    StringBuilder sb = new StringBuilder();
                    sb.append("onCbSaveDelayCache. ");
                    if (!handler.hasMessages(MSG_DELAY_REPORT)) {
                        Message msg = handler.obtainMessage(MSG_DELAY_REPORT, chainId);
                        long reportDelay = config.getDelayMillis();
                        handler.sendMessageDelayed(msg, reportDelay);
                        sb.append(" Send report message delay:").append(reportDelay);
                    } else {
                        sb.append(" Has pending report delay message, do NOT resend!");
                    }
                    if (!handler.hasMessages(MSG_FLUSH_CACHE)) {
                        Message msg = handler.obtainMessage(MSG_FLUSH_CACHE, chainId);
                        handler.sendMessageDelayed(msg, FLUSH_DELAY_MS);
                        sb.append(" Send flush message delay:").append(FLUSH_DELAY_MS);
                    }
                    if (Logger.debugEnabled) {
                        Logger.debug(tag, sb.toString());
                    }
                }
                // Every code, handled or not, still reaches the listener.
                listener.dispatch(data);
            }
        };
        final DataWarn connection = createConnection();
        TaskChain.obtain(sdkContext, this, connection, cb)
                .setAppIdValue("procEvent_" + chainId)
                .append(uploadParams.obtainCheckForbidTask(), executor)
                .append(uploadParams.obtainEventInitTask(), executor)
                .append(uploadParams.obtainFilterTask(), executor)
                .setData(events)
                .start();
        return true;
    }

    /**
     * Starts a delayed-event query chain; callers pass a chain ID, with 0 or less meaning take a
     * new one.
     */
    private boolean queryDelay2(String action, int chainId) {
        // Nothing is queried until identifiers are set; the error log is written only in debug
        // mode.
        if (!sdkContext.hasAnyIdentifiers()) {
            if (Logger.debugEnabled) {
                Logger.error(tag, "queryDelay() failed!!!"
                        + " has not setIdentifiers() or setOverseaIdentifiers()"
                        + ", eventType: " + type
                        + ", appId: " + appId
                        + ", chainId: " + chainId);
            }
            return false;
        }

        if (chainId <= 0) {
            chainId = chainIds.incrementAndGet();
        }
        final int cacheDelayCount = delayConnectionCount.get();

        final int sendingCount = delaySendingCount.get();

        // Only the continuation action may start while a delayed send is counted, so manual,
        // scheduled and limit reports cannot overlap one in flight.
        if (sendingCount != 0 && !"uploadDelayContinue".equals(action)) {
            if (Logger.debugEnabled) {
                Logger.info(tag, "queryDelay , action : " + action + ", appId " + appId + ", chainId: " + chainId
                        + " , eventType :  " + type
                        + " ,this action ignore , still has delay sending count :" + sendingCount);
            }
            return false;
        }

        if (Logger.debugEnabled) {
            Logger.info(tag, "queryDelay , action : " + action + ", appId " + appId + ", chainId: " + chainId
                    + " , eventType :  " + type
                    + " current has delay connection : " + cacheDelayCount);
        }

        // Captured so a continuation or upload keeps the same chain ID, even when a new one was
        // taken above.
        int delayChainId = chainId;
        CallbackManager callback = new CallbackManager() {
            @Override
            public void dispatch(ReportResult data) {
                // 1001 on a continuation repeats the query under the same chain ID; 1004 carrying
                // DelayInfo moves on to uploading those events.
                if ("uploadDelayContinue".equals(data.getAction()) && data.getCode() == 1001) {
                    queryDelay2("uploadDelayContinue", delayChainId);
                } else if (data.getCode() == 1004 && data.getData() instanceof DelayInfo) {
                    uploadDelayEvents(action, delayChainId, (DelayInfo) data.getData());

                }
                listener.dispatch(data);
            }
        };

        final DataWarn connection = createConnection();
        // Pop runs on the executor, then storing and the query run on the policy worker; the
        // configured upload size is the chain's input.
        TaskChain.obtain(sdkContext, this, connection, callback)
                .setAppIdValue("queryDelay_" + chainId)
                .append(uploadParams.obtainDelayEventPopTask(), executor)
                .append(uploadParams.obtainStorageTask(false), policy, true)
                .append(uploadParams.obtainQueryTask(action), policy, true)
                .setData(config.getUpSize())
                .start();
        return true;
    }

    /**
     * Posts the upload chain to the handler after a delay instead of starting it now; the chain
     * and its warning object are built only when the runnable runs.
     */
    private void uploadDelayEvents(String action, int chainId, DelayInfo delayInfo) {

        CallbackManager callback = new CallbackManager() {
            @Override
            public void dispatch(ReportResult data) {
                // A 200 result schedules one more report after the configured delay unless one is
                // pending; that message ends in triggerReport("uploadDelaySchedule").
                if (data.getCode() == 200) {
                    if (!handler.hasMessages(MSG_UPLOAD_DELAY)) {
                        Message msg = handler.obtainMessage(MSG_UPLOAD_DELAY, chainId);
                        handler.sendMessageDelayed(msg, config.getDelayMillis());
                    }
                }
                listener.dispatch(data);
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final DataWarn connection = createConnection();
                TaskChain.obtain(sdkContext, DataProcessor.this, connection, callback)
                        .setAppIdValue("uploadDelay_" + chainId)
                        .append(uploadParams.obtainDelayUploadTask(action), WorkerFactory.getSharedWorker(), true)
                        .append(uploadParams.obtainUpdateStorageTask(action), policy, true)
                        .setData(delayInfo)
                        .start();
            }
        };
        // The random delay comes from the entities and config; 0 or a negative value falls back to
        // config.getCipher().
        long delay = EventUtils.getRandomDelay(delayInfo.entities, config);
        if (delay <= 0) {
            // 未得到有效延时则使用配置值
            delay = config.getCipher();
        }

        if (Logger.debugEnabled) {
            Logger.info(tag, "post uploadDelayEvents after random:" + delay);
        }
        handler.postDelayed(runnable, delay);
    }

    /**
     * Uploads immediate events; bySelf is false for the first round started from processEvents and
     * true for the rounds it starts itself.
     */
    private void immeUpload(final boolean bySelf, final int chainId) {
        CallbackManager callback = new CallbackManager() {
            @Override
            public void dispatch(ReportResult data) {
                final int code = data.getCode();
                // Success or 201 to 209 starts another round with the same chain ID, so uploads go
                // on until some other code comes back; for example 205 loops again, 210 stops.
                if (200 == code || code >= 201 && code <= 209) {
                    immeUpload(true, chainId);
                }
                listener.dispatch(data);
            }
        };
        final DataWarn connection = createConnection();
        // Upload runs on the shared worker while merge, result handling and storage stay on the
        // policy worker.
        TaskChain.obtain(sdkContext, this, connection, callback)
                .setAppIdValue("immeUpload_" + chainId)
                .append(uploadParams.obtainImmEventPopTask(bySelf), executor)
                .append(uploadParams.obtainImmMergeTask(), policy)
                .append(uploadParams.obtainImmUploadTask(), WorkerFactory.getSharedWorker(), true)
                .append(uploadParams.obtainImmResultHandleTask(), policy, true)
                .append(uploadParams.obtainStorageTask(false), policy, true)
                .setData("")
                .start();
    }

    /**
     * The callback, if not null, is called on the executor's thread, not the caller's.
     */
    public void requestPierceParams(final PierceParamsCallback pierceCallback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = identifierHolder.getCommitPierceParams2();
                if (pierceCallback != null) {
                    pierceCallback.onPierceParams(params);
                }
            }
        });
    }

    /**
     * Passes true to getTraceId2; as above, a null callback is skipped but the lookup still runs.
     */
    public void requestTraceId(final TraceIdCallback traceCallback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String traceId = identifierHolder.getTraceId2(true);
                if (traceCallback != null) {
                    traceCallback.onTraceId(traceId);
                }
            }
        });
    }

    public void setIdentifiers2(final String key, final String value) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                identifierHolder.cacheTraceEvent(key, value);
            }
        });
    }

    @Override
    public TraceStash getDispatcher() {
        return identifierHolder;
    }

    /**
     * 10 maps to the immediate counter and 11 to the delay connection counter; any other value
     * also gets the immediate counter.
     */
    @Override
    public AtomicInteger getCounter(int which) {
        switch (which) {
            case 10:
                return immeSendingCount;
            case 11:
                return delayConnectionCount;
            default:
                return immeSendingCount;
        }
    }

    /**
     * Ignores its argument: drops any pending upload-delay message and posts one now, which runs
     * triggerReport("uploadDelaySchedule") on the handler.
     */
    @Override
    public void setAppId(String appId) {
        if (handler.hasMessages(MSG_UPLOAD_DELAY)) {
            handler.removeMessages(MSG_UPLOAD_DELAY);
        }
        handler.sendEmptyMessage(MSG_UPLOAD_DELAY);
    }

    /**
     * The white flag wins over which; without it, 10 picks the immediate queue and every other
     * value the delay queue.
     */
    @Override
    public EventQueue<Event> getCache(int which, boolean white) {
        if (white) {
            return whiteQueue;
        } else if (which == 10) {
            return immeQueue;
        } else {
            return delayQueue;
        }
    }

    /**
     * Queue sizes as event counts: 10 gives immediate plus white, 11 gives delay, anything else 0.
     */
    @Override
    public int getStatus(int which) {
        switch (which) {
            case 10:
                return immeQueue.size() + whiteQueue.size();
            case 11:
                return delayQueue.size();
            default:
                return 0;
        }
    }

    /**
     * Handles the processor's three timed messages on the extra looper; unknown codes return
     * false.
     */
    public class ProcessorHandler extends ManagedHandler<Object> {

        private ProcessorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public String getName() {
            return "ProcessorHandler";
        }

        @Override
        public boolean handleMessage(int what, Object obj) {
            int chainId;
            switch (what) {
                case MSG_DELAY_REPORT:
                    // With shared reporting on, the tracker's manualReport for this appId replaces
                    // the local query.
                    boolean isSharedReport = config.isSharedReport();
                    if (isSharedReport){
                        if (Logger.debugEnabled) {
                            Logger.debug(tag, "delay report, manualReport from cross report");
                        }
                       TrackerImpl2.getInstance().manualReport(appId);
                    }else {
                        // A message without an Integer gives 0, so queryDelay2 then takes a fresh
                        // chain ID.
                        chainId = (obj instanceof Integer) ? (int) obj : 0;
                        queryDelay2("delayReport", chainId);
                    }
                    return true;
                case MSG_FLUSH_CACHE:
                    // Unlike queryDelay2, a 0 chain ID is kept here and only shows up in the chain
                    // name.
                    chainId = (obj instanceof Integer) ? (int) obj : 0;
                    flushCacheWithChain(chainId);
                    return true;
                case MSG_UPLOAD_DELAY:
                    triggerReport("uploadDelaySchedule");
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Result callback for flush and memory-release chains; turns a "limitReport" action into a
     * delayed report, locally or through shared reporting, like MSG_DELAY_REPORT.
     */
    public class LimitReportCallback extends CallbackManager {

        /**
         * Stays 0 unless setChainId is called; queryDelay2 then takes a new ID.
         */
        int chainId = 0;

        public LimitReportCallback setChainId(int chainId) {
            this.chainId = chainId;
            return this;
        }

        @Override
        public void dispatch(ReportResult data) {
            String action = data.getAction();

            if ("limitReport".equals(action)) {
                boolean isSharedReport = config.isSharedReport();
                if (isSharedReport){
                    if (Logger.debugEnabled) {
                        Logger.debug(tag, "limitReport, manualReport from cross report");
                    }
                    TrackerImpl2.getInstance().manualReport(appId);
                }else {
                    queryDelay2(action, this.chainId);
                }
            }
            // Every result is forwarded whatever its action.
            listener.dispatch(data);
        }
    }
}
