/*
 * Routes each app ID's analytics work to its own lazily created DataProcessor, kept in a
 * concurrent map for the life of the dispatcher. Every processor built here shares one event
 * store, one converter and one storage worker made in the constructor for this event type, plus
 * the process-wide DEFAULT_POLICY worker. The ProcessorHost passed to each public call supplies
 * the per-app config, traffic stats and listener, and hears about upload outcomes. Methods that
 * take a host create the processor on first use, while isReportAvailable, flushCache and flushAll
 * only act on processors that already exist.
 */
package com.vivo.analytics.dispatch2;

import android.content.Context;

import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.cache.DbEventStore;
import com.vivo.analytics.cache.EventStore;
import com.vivo.analytics.cache.ReportGate;
import com.vivo.analytics.callback.CallbackManager;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.convert.Converter;
import com.vivo.analytics.convert.ConverterFactory;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.report.callback.ReportResult;
import com.vivo.analytics.worker.Worker;
import com.vivo.analytics.worker.WorkerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataDispatcher {
    private static final String TAG = "DataDispatcher";
    /**
     * Limit compared in releaseIfOverLimit against the summed immediate and white queue sizes; 3 *
     * 1024 * 1024 is 3,145,728.
     */
    private static final int MAX_CACHE_BYTES = 3 * 1024 * 1024;
    /**
     * Static, so this one worker is handed to every processor of every dispatcher in the process.
     */
    private static final Worker DEFAULT_POLICY = WorkerFactory.newProcessWorker();
    /**
     * Keyed by the app ID given by callers; each value is built with that app's host config and
     * cache.
     */
    private Map<String, DataProcessor> processors = new ConcurrentHashMap<String, DataProcessor>(8);
    private int type;
    private EventStore store;
    private Converter sender;
    private SdkContext sdkContext;
    private Worker policy;
    private int cacheLimit = MAX_CACHE_BYTES;

    /**
     * 初始化各运行组件
     */
    public DataDispatcher(Context context, SdkContext sdkContext, int type) {
        this.sdkContext = sdkContext;
        store = new DbEventStore(context, sdkContext, type);
        sender = ConverterFactory.createConverter(1, type);
        policy = WorkerFactory.newStorageWorker(type);
        this.type = type;
    }

    /**
     * Returns the cached processor for appId, or builds one wired to the shared store, converter
     * and workers and registers it, so later calls for the same appId reach the same queues and
     * handler.
     */
    private DataProcessor getOrCreateProcessor(String appId, final ProcessorHost host) {
        DataProcessor processor = processors.get(appId);
        if (processor == null) {
            // Reacts to a few result codes before forwarding every result unchanged to the app's
            // listener: 2000 checks the memory limit, 400, 212 and 213 report failure, success and
            // drop to the host, and other codes only pass through.
            CallbackManager callback = new CallbackManager() {
                @Override
                public void dispatch(ReportResult data) {
                    final int code = data.getCode();
                    switch (code) {
                        case 2000:
                            releaseIfOverLimit();
                            break;
                        case 400:
                            host.onUploadFailed(appId);
                            break;
                        case 212:
                            host.onUploadSuccess(appId);
                            break;
                        case 213:
                            host.onUploadDropped(appId);
                            break;
                        default:
                            break;
                    }
                    // Looked up on each dispatch rather than captured, so it uses whatever
                    // listener the host returns at that moment.
                    CallbackManager cb = host.getListener(appId);
                    cb.dispatch(data);
                }
            };
            DataProcessor dataProcessor = new DataProcessor(sdkContext, DEFAULT_POLICY,
                    host.getConfig(appId),
                    store, sender, host.getCache(appId), type, callback, policy);
            processors.put(appId, dataProcessor);
            return dataProcessor;
        }
        return processor;
    }

    public void retryImmediate(String appId, ProcessorHost host) {
        getOrCreateProcessor(appId, host).retryImmediate();
    }

    public boolean processEvents(String appId, ProcessorHost host, List<Event> events) {
        return getOrCreateProcessor(appId, host).processEvents(events);
    }

    /**
     * Gives false when no processor has been created for appId yet or it has no report gate,
     * rather than creating one.
     */
    public boolean isReportAvailable(String appId) {
        DataProcessor pc = processors.get(appId);
        if (pc != null) {
            ReportGate recorder = pc.getRecorder();
            if (recorder != null) {
                return recorder.isAvailable();
            }
        }
        return false;
    }

    public boolean manualReport(String appId, ProcessorHost host) {
        return getOrCreateProcessor(appId, host).manualReport();
    }

    /**
     * Sums getStatus(10), the immediate plus white queue sizes, over all processors; once the
     * total reaches the limit, every processor, not only the largest, is asked to release its
     * in-memory events to storage.
     */
    private void releaseIfOverLimit() {
        int size = 0;
        for (DataProcessor p : processors.values()) {
            size += p.getStatus(10);
        }
        if (size >= MAX_CACHE_BYTES) {
            for (DataProcessor p : processors.values()) {
                p.releaseMemory();
            }
        }
    }

    public void requestPierceParams(String appId, ProcessorHost host,
                                    PierceParamsCallback callback) {
        getOrCreateProcessor(appId, host).requestPierceParams(callback);
    }

    public void requestTraceId(String appId, ProcessorHost host, TraceIdCallback callback) {
        getOrCreateProcessor(appId, host).requestTraceId(callback);
    }

    public void setIdentifiers(String appId, ProcessorHost host, String key, String value) {
        getOrCreateProcessor(appId, host).setIdentifiers2(key, value);
    }

    public void clearAppCache(String appId, ProcessorHost host, String identifier) {
        getOrCreateProcessor(appId, host).clearAppCache(identifier);
    }

    /**
     * Starts a full cache flush on every existing processor.
     */
    public void flushAll() {
        for (DataProcessor p : processors.values()) {
            p.flushAllCache();
        }
    }

    /**
     * Does nothing for an unknown appId; otherwise cancels any pending delayed flush and flushes
     * at once.
     */
    public void flushCache(String appId) {
        DataProcessor p = processors.get(appId);
        if (p != null) {
            p.scheduleFlush();
        }
    }

    /**
     * Per-app dependencies and outcome hooks that the dispatcher pulls when it builds a processor
     * or dispatches results.
     */
    public interface ProcessorHost {
        TrafficStats getCache(String appId);

        ConfigImpl getConfig(String appId);

        CallbackManager getListener(String appId);

        void onUploadSuccess(String appId);

        void onUploadFailed(String appId);

        void onUploadDropped(String appId);
    }
}
