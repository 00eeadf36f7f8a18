/*
 * Wraps popped events into an EventBatch together with the entities returned by the recorder's
 * loadImmEntities, ready for ImmUploadTask. A null or empty list dispatches result code 210 and
 * returns null.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.cache.EventBatch;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.List;

public class ImmMergeTask extends BaseTask<List<Event>, EventBatch> {
    public ImmMergeTask(ObjectPool<BaseTask<List<Event>, EventBatch>> pool) {
        super(pool, "v-imme-merge", "ImmMergeTask");
    }

    @Override
    public EventBatch execute(List<Event> event) {
        if (event == null || event.size() == 0) {
            interrupt("event data is null");
            reporter.dispatch(ReportResult.obtain().setEventsResult(appId, event, 210, "event data is null"));
            return null;
        }

        EventBatch entity = new EventBatch();
        // Events and recorder entities travel in the same batch, so both are serialized into one
        // upload.
        List<EventEntity> entities = context.getRecorder().loadImmEntities();
        entity.setEvents(event);
        entity.setEntities(entities);
        return entity;
    }
}
