/*
 * Handles the HTTP response from an immediate upload. It records success counters and data cost,
 * tells the recorder whether the batch's entities were uploaded or failed, and dispatches a
 * ReportResult carrying the events and a response code. A pooled ImmResultCacheAssistCallback is
 * handed to the recorder so stored entities can be saved to the cache provider, and it goes back
 * to the pool before execute returns. The batch's events are returned on every path, including a
 * null response.
 */
package com.vivo.analytics.stats.task;

import android.text.TextUtils;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.cache.EventBatch;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.cache.ReportGate;
import com.vivo.analytics.dispatch2.StatsContext;
import com.vivo.analytics.http.HttpResponse;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmResultHandleTask extends BaseTask<EventBatch, List<Event>> {
    public ImmResultHandleTask(ObjectPool<BaseTask<EventBatch, List<Event>>> pool) {
        super(pool, "v-imm-result", "ImmResultHandleTask");
    }

    @Override
    public List<Event> execute(EventBatch entity) {
        HttpResponse response = entity.getResponse();
        List<Event> events = entity.getEvents();
        List<EventEntity> entities = entity.getEntities();
        String json = entity.getJson();
        int type = context.getEventType();

        // A null response is interrupted before any callback is taken from the pool, so nothing
        // needs returning.
        if (response == null) {
            interrupt("response is null");
            return events;
        }

        // Callbacks normally come from a pool of two and pooled ones are returned at the end of
        // this method, so the recorder must not keep this callback after the call returns.
        ImmResultCacheAssistCallback callback =  ImmResultCacheAssistCallback.obtain(appId, context);
        boolean pooled = callback != null;
        // When both pooled callbacks are out, obtain returns null and a fresh unpooled callback is
        // built; that one is never recycled.
        if (!pooled) {
            callback = new ImmResultCacheAssistCallback();
            callback.scheduler = context;
            callback.appId = appId;
        }
        if (Logger.debugEnabled) {
            Logger.info(tag, "AppId:" + appId + " response.result:" + response.response);
        }
        // This report is independent of the success branch below, so the same response can also
        // produce the later success or failure report.
        if (response.isEventSuccess()) {
            reporter.dispatch(ReportResult.obtain().setEventsResult(appId, events, 400, "needUpdateConfig!"));
        }
        int responseCode;
        String msg;
        if (response.isSuccess()) {
            interrupt("upload successfully! interrupt storage");
            dbHelper.addSuccess(events.size(), 1).commitAll();
            // Data cost is added only for error codes of 0 or more other than 1; codes -1 and 1
            // and other negative codes record only the success count.
            if (response.errorCode == -1||response.errorCode == 1) {

            } else if (response.errorCode >= 0) {
                dbHelper.addDataCost(response.getTotalBytes(), 10).commitAll();
            }
            msg = buildMsgJson("upload successfully! ", type, json);
            responseCode = 200;
            context.getRecorder().markUploaded(entities, callback, logPrefix());
        } else {
            if (!response.hasNoError()) {
                // The code is the error's own code offset by 200; for example, an error code of 5
                // gives 205.
                responseCode = response.error.getCode() + 200;
                msg = buildMsgJson("has occurred a network exception! ", type, json);
            } else {
                responseCode = 209;
                msg = buildMsgJson("server return exception! ", type, json);
            }
            context.getRecorder().markUploadFailed(entities, callback, logPrefix());
            reporter.dispatch(ReportResult.obtain().setResult(appId, 213, "实时埋点上报失败"));
        }
        // Sent on both branches, after the recorder has been told the outcome.
        reporter.dispatch(ReportResult.obtain().setEventsResult(appId, events, responseCode, msg));

        if (pooled) {
            callback.recycle();
        }
        return events;
    }

    private String buildMsgJson(String msg, int eventType, String j) {
        // The batch JSON is embedded only when debug logging is on and the payload is non-empty;
        // otherwise the bare message is returned.
        if (!Logger.debugEnabled || TextUtils.isEmpty(j)) {
            return msg;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("msg", msg);
            json.put("eventType", eventType);
            json.put("data", j);
            return json.toString();
        } catch (JSONException e) {
            if (Logger.debugEnabled) {
                Logger.error(tag, logPrefix() + "buildMsgJson Exception:", e);
                return msg;
            }
            Logger.error(tag, "buildMsgJson Exception:" + e.getMessage());
            return msg;
        }
    }

    /**
     * Recorder callback held in a static pool of two. Its fields are set by obtain and cleared by
     * reset, so a recycled item keeps no appId or context.
     */
    public static class ImmResultCacheAssistCallback extends ObjectPool.PoolItem<ImmResultCacheAssistCallback> implements ReportGate.ResultCallback {
        private static final ObjectPool<ImmResultCacheAssistCallback> pool = new ObjectPool<>(2, "CacheAssistCallback", new ObjectPool.Factory<ImmResultCacheAssistCallback>() {
            @Override
            public ImmResultCacheAssistCallback create() {
                return new ImmResultCacheAssistCallback();
            }
        });
        private String appId;
        private StatsContext scheduler;
        public static ImmResultCacheAssistCallback obtain(String appId, StatsContext context) {
            ImmResultCacheAssistCallback task = pool.acquire();
            if (task != null) {
                task.scheduler = context;
                task.appId = appId;
            }
            return task;
        }

        @Override
        public void reset() {
            this.scheduler = null;
            this.appId = null;
        }

        public void recycle() {
            pool.release(this);
        }

        @Override
        public void onUploadResult(boolean nextDelay, List<EventEntity> cached, String eventType) {
            if (cached != null) {
                scheduler.getCacheProvider().saveEntities(appId, cached, eventType);
            }
            if (nextDelay) {
                scheduler.setAppId("uploadDelaySchedule");
            }
        }
    }
}
