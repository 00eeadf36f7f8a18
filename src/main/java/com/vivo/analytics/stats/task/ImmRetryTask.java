/*
 * Starts the retry path by loading retry entities from the recorder and wrapping them in an
 * EventBatch that holds only retry entities, the input ImmRetryUploadTask reads. With nothing to
 * retry, it interrupts and returns null rather than an empty batch.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.cache.EventBatch;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.log.Logger;

import java.util.List;

public class ImmRetryTask extends BaseTask<String, EventBatch> {
    public ImmRetryTask(ObjectPool<BaseTask<String, EventBatch>> pool) {
        super(pool, "v-retry-imme", "ImmRetryTask");
    }

    @Override
    public EventBatch execute(String arg) {
        return popRetryEvents(arg);
    }

    public EventBatch popRetryEvents(String id) {
        List<EventEntity> retry = context.getRecorder().loadRetryEntities();
        if (retry == null || retry.size() == 0) {
            interrupt("retry events is empty!");
            if (Logger.debugEnabled) {
                Logger.info(tag, logPrefix() + "retry events is empty!!!!");
            }
            return null;
        }
        if (Logger.debugEnabled) {
            Logger.info(tag, logPrefix() + "retry events size = " + retry.size());
        }
        EventBatch entity = new EventBatch();
        // Events and regular entities stay unset; only getRetryEntities is filled.
        entity.setRetryEntities(retry);

        return entity;
    }
}
