/*
 * Handles the response to a retry upload. On success it records the retry count and data cost and
 * marks the retry entities uploaded; on failure it dispatches result code 212 and marks them
 * failed. A pooled ImmRetryCacheAssistCallback lets the recorder save entities and request a
 * delayed schedule, and it is returned to the pool before execute ends. The same batch is always
 * returned, even when the response is null.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.cache.EventBatch;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.cache.ReportGate;
import com.vivo.analytics.dispatch2.StatsContext;
import com.vivo.analytics.http.HttpResponse;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.List;

public class ImmRetryResultHandleTask extends BaseTask<EventBatch, EventBatch> {
    public ImmRetryResultHandleTask(ObjectPool<BaseTask<EventBatch, EventBatch>> pool) {
        super(pool, "v-retry-imme", "ImmRetryResultHandleTask");
    }

    @Override
    public EventBatch execute(EventBatch entity) {
        HttpResponse response = entity.getResponse();
        List<EventEntity> retry = entity.getRetryEntities();
        String json = entity.getJson();
        int type = context.getEventType();

        // The callback is taken before the null-response check so that every path ends by
        // returning a pooled one to the pool.
        ImmRetryCacheAssistCallback callback = ImmRetryCacheAssistCallback.obtain(appId, context);
        // Both pooled items may be in use; in that case a new unpooled callback is made and not
        // recycled.
        boolean pooled = callback != null;
        if (!pooled) {
            callback = new ImmRetryCacheAssistCallback();
            callback.appId = appId;
            callback.scheduler = context;
        }
        String lp = logPrefix();

        // The recorder is not told anything on this path; only the interrupt and the callback
        // release follow.
        if (response == null) {
            if (Logger.debugEnabled) {
                Logger.info(tag, lp + "response is exception!!!,interrupt");
            }
            interrupt("retry response is null");
        } else {
            if (response.isSuccess()) {
                // Counts the retried entities, not events, as the success amount.
                dbHelper.addSuccess(retry.size(), 1).commitAll();
                // As with immediate uploads, data cost is skipped for codes -1 and 1 and for other
                // negative codes.
                if (response.errorCode == -1||response.errorCode == 1) {

                } else if (response.errorCode >= 0) {
                    dbHelper.addDataCost(response.getTotalBytes(), 10).commitAll();
                }
                context.getRecorder().markRetryUploaded(retry, callback, lp);

                if (Logger.debugEnabled) {
                    Logger.info(tag, lp + "retry events upload success!");
                }
            } else {
                reporter.dispatch(ReportResult.obtain().setResult(appId, 212, "重试上报失败"));

                context.getRecorder().markRetryFailed(retry, callback, lp);

                if (Logger.debugEnabled) {
                    Logger.info(tag, lp + "retry events upload failure!!!");
                }
            }
        }

        if (pooled) {
            callback.recycle();
        }
        return entity;
    }

    /**
     * Same pooling scheme as the immediate callback, with its own static pool of two.
     */
    public static class ImmRetryCacheAssistCallback extends ObjectPool.PoolItem<ImmRetryCacheAssistCallback> implements ReportGate.ResultCallback {
        private static final ObjectPool<ImmRetryCacheAssistCallback> pool = new ObjectPool<>(2, "CacheAssistCallback", new ObjectPool.Factory<ImmRetryCacheAssistCallback>() {
            @Override
            public ImmRetryCacheAssistCallback create() {
                return new ImmRetryCacheAssistCallback();
            }
        });
        private String appId;
        private StatsContext scheduler;
        public static ImmRetryCacheAssistCallback obtain(String appId, StatsContext context) {
            ImmRetryCacheAssistCallback task = pool.acquire();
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
            // Unlike the immediate callback, the delay request is made before the cached entities
            // are saved.
            if (nextDelay) {
                scheduler.setAppId("uploadDelaySchedule");
            }

            if (cached != null) {
                scheduler.getCacheProvider().saveEntities(appId, cached, eventType);
            }
        }
    }
}
