/*
 * Turns a merged batch of events and recorder entities into one JSON payload and sends it through
 * the HTTP service. The response and payload text are saved on the batch for ImmResultHandleTask.
 * Missing events dispatch code 210 and return null; a null payload dispatches 211 and returns the
 * batch without a response.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.cache.EventBatch;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.http.HttpRequest;
import com.vivo.analytics.http.HttpResponse;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.HashSet;
import java.util.List;


import org.json.JSONObject;

public class ImmUploadTask extends BaseTask<EventBatch, EventBatch> {
    public ImmUploadTask(ObjectPool<BaseTask<EventBatch, EventBatch>> pool) {
        super(pool, "v-imm-upload", "ImmUploadTask");
    }

    @Override
    public EventBatch execute(EventBatch arg) {
        List<EventEntity> entities = arg.getEntities();
        List<Event> events = arg.getEvents();

        if (events == null || events.size() == 0) {
            interrupt("event data is null");
            reporter.dispatch(ReportResult.obtain().setEventsResult(appId, events, 210, "event data is null"));
            return null;
        }
        if (Logger.debugEnabled) {
            Logger.debug(tag, logPrefix() + "apply:" + EventUtils.describeEvents(events));
        }

        // Ids from both events and entities go into one set, so an id present in both is sent
        // once.
        HashSet<String> ids = new HashSet<>();
        for (Event e : events) {
            ids.add(e.getEventId());
        }
        if (entities != null) {
            for (EventEntity n : entities) {
                ids.add(n.getEventId());
            }
        }

        // Only the first event decides the upload flag for the whole request; events is known to
        // be non-empty here, so get(0) is valid.
        boolean uploadEnabled = EventUtils.isUploadEnabled(events.get(0));
        int type = context.getEventType();

        JSONObject json = context.getSource().getEventsJson(events, entities, config.getReportParams(), context.getSettings());

        if (json == null) {
            String message = "upload failed ! eventType: " + type + ", data is null!!!";
            reporter.dispatch(ReportResult.obtain().setEventsResult(appId, events, 211, message));
            interrupt(message);
            return arg;
        }
        String j = json.toString();
        if (Logger.debugEnabled) {
            Logger.info(tag, logPrefix() + "getEventJson: " + json);
        }

        HttpRequest request = config.getHttpService().buildSecondaryRequest(j, events.size(), type, uploadEnabled, ids, config,context.getSettings(),  context.getStats());
        // The JSON text is stored after the response so the result step can embed it in its debug
        // message.
        arg.setResponse((HttpResponse) config.getHttpService().createHttpCall(request, context.getSettings().isSplEnabled()).execute2());
        arg.setJson(j);

        return arg;
    }
}
