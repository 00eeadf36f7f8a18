/*
 * Gathers stored warnings for the app ids that have been recorded and uploads them as delayed
 * events. WarnHandler handles two message kinds on the given looper: adding an app id to
 * WarnUploadState, and uploading. An upload drains the init and data warnings for each recorded
 * app id, plus config and HTTP warnings from the shared WarnEmitter, hands the events to
 * TrackerImpl2 and resets the upload state. Warners for each app id are cached in concurrent maps
 * so repeated requests get the same instance. scheduleUpload is the entry point: it limits manual
 * reports to one per five minutes and queues at most one upload message.
 */
package com.vivo.analytics.warn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.internal.cache.CacheDatabase;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.dispatch.TrackerImpl2;
import com.vivo.analytics.internal.handler.ManagedHandler;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.util.throwable.ConfigWarnFactory;
import com.vivo.analytics.util.throwable.DataWarnFactory;
import com.vivo.analytics.util.throwable.HttpWarnFactory;
import com.vivo.analytics.util.throwable.InitWarnFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class WarnWorker {

    private static final String TAG = "WarnWorker";

    private static final int MSG_NONE = 0;

    private static final int MSG_ADD_APP_ID = 1;

    private static final int MSG_UPLOAD = 2;

    private final DbNameProvider dbNameProvider;

    private final WarnEmitter emitter;

    /**
     * One init warner per app id, created on first request.
     */
    private Map<String, InitWarnFactory.InitWarn> initWarns = new ConcurrentHashMap(4);

    /**
     * App id, then type, mapped to the data warner for that pair.
     */
    private Map<String, Map<Integer, DataWarnFactory.DataWarn>> dataWarns = new ConcurrentHashMap(4);

    private final Handler handler;

    private final WarnUploadState uploadState;

    /**
     * Time of the last manualReport; it starts at 0, so the first call reports.
     */
    private long lastReportTime;

    /**
     * Set after the first upload attempt whether or not anything was sent; after that,
     * scheduleUpload queues an upload only when forced.
     */
    private boolean uploaded = false;

    private Context context;

    public class WarnHandler extends ManagedHandler<WarnMessage> {
        public WarnHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean isRetained() {
            return false;
        }

        @Override
        public boolean handleMessage(int what, WarnMessage warnMessage) {
            if (what == 1) {
                // Adds the app id and saves it at once, so it survives until the next upload
                // clears the set.
                WarnWorker.this.uploadState.addAppId(warnMessage.getValue()).commitAll();
                return true;
            }
            if (what != 2) {
                return false;
            }
            WarnWorker.this.uploadWarnEvents();
            return true;
        }

        @Override
        public String getName() {
            return "WarnHandler";
        }
    }

    /**
     * Carries a message code and an optional string; sendTo puts the object itself in the message
     * so handleMessage receives it.
     */
    public static class WarnMessage {
        private String value;
        private int what;

        private WarnMessage(int what) {
            this.what = what;
        }

        public static WarnMessage create(int what) {
            return new WarnMessage(what);
        }

        public WarnMessage setValue(String value) {
            this.value = value;
            return this;
        }

        public String getValue() {
            return this.value;
        }

        public void sendTo(Handler handler) {
            Message obtainMessage = handler.obtainMessage(this.what);
            obtainMessage.obj = this;
            obtainMessage.sendToTarget();
        }
    }

    public WarnWorker(Context context, CacheDatabase cacheDatabase, Looper looper, DbNameProvider provider) {
        this.context = context;
        this.handler = new WarnHandler(looper);
        this.dbNameProvider = provider;
        // The emitter shares this worker's looper, so emitter writes and uploads run on the same
        // thread.
        this.emitter = new WarnEmitter(cacheDatabase, getLooper());
        if (Logger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("warn db emitter init: ");
            sb.append(true);
            Logger.info("WarnWorker", sb.toString());
        }
        this.uploadState = WarnUploadState.create(this.context, provider);
    }

    /**
     * When canUpload is false nothing is drained. On the very first check canUpload only stores
     * the current time, so the first real upload comes at least 24 hours later.
     */
    private void uploadWarnEvents() {
        boolean canUpload = this.uploadState.canUpload();
        if (Logger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("upload warn event. canUpload: ");
            sb.append(canUpload);
            Logger.info("WarnWorker", sb.toString());
        }
        if (canUpload) {
            List<String> appIds = this.uploadState.getAppIds();
            // For each app id, the init warnings and then data warnings of types 101, 102 and 103
            // are drained and cleared; two app ids give two init and six data drains, plus the
            // config and HTTP drains.
            int[] types = {101, 102, 103};
            ArrayList events = new ArrayList(16);
            for (String appId : appIds) {
                List initEvents = getEventEmitter(this.context, appId, "", true).post2(true);
                events.addAll(initEvents);
                for (int i = 0; i < 3; i++) {
                    List dataEvents = getTypedEmitter(this.context, appId, types[i], true).post2(true);
                    events.addAll(dataEvents);
                }
            }
            List configEvents = ConfigWarnFactory.create(this.emitter).post2(true);
            events.addAll(configEvents);
            List httpEvents = HttpWarnFactory.create(this.emitter).post2(true);
            events.addAll(httpEvents);
            if (Logger.debugEnabled) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("WarnEvent upload, size: ");
                sb2.append(events.size());
                Logger.info("WarnWorker", sb2.toString());
            }
            if (events.size() > 0) {
                TrackerImpl2.getInstance().reportDelayedEvents("65", events);
            }
            // Resets the time and clears the app ids even when no events were found, so the next
            // upload waits another 24 hours.
            this.uploadState.updateUploadTime(true).commitAll();
        }
        this.uploaded = true;
    }

    public WarnEmitter getEmitter() {
        return this.emitter;
    }

    /**
     * When disabled, returns the no-op warner. Otherwise the instance is cached per app id, and
     * the extra argument only matters when that instance is first created.
     */
    public InitWarnFactory.InitWarn getEventEmitter(Context context, String appId, String extra, boolean enabled) {
        if (!enabled) {
            return InitWarnFactory.getNoOp();
        }
        InitWarnFactory.InitWarn initWarn = this.initWarns.get(appId);
        if (initWarn != null) {
            return initWarn;
        }
        InitWarnFactory.InitWarn created = InitWarnFactory.create(context, this.dbNameProvider, appId, extra);
        this.initWarns.put(appId, created);
        return created;
    }

    public Looper getLooper() {
        return this.handler.getLooper();
    }

    /**
     * When enabled, the first request for an app id and type pair creates a warner bound to this
     * worker's handler; later requests return the cached one.
     */
    public DataWarnFactory.DataWarn getTypedEmitter(Context context, String appId, int type, boolean enabled) {
        if (!enabled) {
            return DataWarnFactory.getNoOp();
        }
        Map<Integer, DataWarnFactory.DataWarn> map = this.dataWarns.get(appId);
        if (map == null) {
            map = new ConcurrentHashMap(4);
            this.dataWarns.put(appId, map);
        }
        DataWarnFactory.DataWarn dataWarn = map.get(Integer.valueOf(type));
        if (dataWarn != null) {
            return dataWarn;
        }
        DataWarnFactory.DataWarn created = DataWarnFactory.create(context, this.dbNameProvider, appId, type, this.handler);
        map.put(Integer.valueOf(type), created);
        return created;
    }

    public void postMessage(String appId) {
        // Goes through the handler, so the app id is added and saved on the worker's thread.
        WarnMessage.create(1).setValue(appId).sendTo(this.handler);
    }

    public DataWarnFactory.DataWarn getNoOpDataWarn() {
        return DataWarnFactory.getNoOp();
    }

    public void scheduleUpload(boolean force, ConfigImpl config) {
        // Runs only when the config does not block reporting, or there is no config.
        if (config == null || !config.isReportBlocked()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Limits manual reports to one per five minutes: calls at 0, 3 and 6 minutes report at
            // 0 and 6.
            if (currentTimeMillis - this.lastReportTime > TimeUnit.MINUTES.toMillis(5)) {
                this.lastReportTime = currentTimeMillis;
                TrackerImpl2.getInstance().manualReport(WarnPoster.MODULE_ID);
            }
            // The hasMessages check keeps at most one upload message queued.
            if ((force || !this.uploaded) && !this.handler.hasMessages(2)) {
                this.handler.sendEmptyMessage(2);
            }
        }
    }
}
