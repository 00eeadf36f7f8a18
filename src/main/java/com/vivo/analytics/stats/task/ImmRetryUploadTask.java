/*
 * Serializes a batch's retry entities with a session header entity and sends them through the HTTP
 * service. The response and JSON text are stored back on the same batch for
 * ImmRetryResultHandleTask. An empty retry list dispatches code 210 and returns null; a null JSON
 * dispatches 211 and returns the batch with no response set.
 */
package com.vivo.analytics.stats.task;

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

public class ImmRetryUploadTask extends BaseTask<EventBatch, EventBatch> {
    public ImmRetryUploadTask(ObjectPool<BaseTask<EventBatch, EventBatch>> pool) {
        super(pool, "v-retry-imme", "ImmRetryUploadTask");
    }

    @Override
    public EventBatch execute(EventBatch arg) {
        List<EventEntity> retry = arg.getRetryEntities();
        if (retry == null || retry.size() == 0) {
            interrupt("retry cache data is null");
            reporter.dispatch(ReportResult.obtain().setResultByType(appId, 0, 210, "retry cache data is null"));
            if (Logger.debugEnabled) {
                Logger.info(tag, logPrefix() + "retryCache is empty!!!!");
            }
            return null;
        }

        if (Logger.debugEnabled) {
            Logger.info(tag, logPrefix() + "retryCache size = " + retry.size());
        }
        // Duplicate event ids collapse in the set, so the request gets each id once even if
        // several entities share it.
        HashSet<String> ids = new HashSet<>();
        for (EventEntity ee : retry) {
            ids.add(ee.getEventId());
        }

        int type = context.getEventType();

        EventEntity header = context.getSource().getSessionEntity2(config.getReportParams(), context.getSettings());
        JSONObject json = context.getSource().getEntityJson(retry, header, config.getReportParams(), context.getSettings());
        if (json == null) {
            reporter.dispatch(ReportResult.obtain().setResultByType(appId, 0, 211, "Retry upload failed !!!, Retry data is null!!!"));
            interrupt("Retry upload failed !!!, Retry data is null!!!");
            return arg;
        }
        String j = json.toString();

        if (Logger.debugEnabled) {
            Logger.info(tag, logPrefix() + "getEventJson: " + json);
        }
        // The false argument sits where ImmUploadTask passes the first event's upload flag;
        // retries always pass false.
        HttpRequest request = config.getHttpService().buildSecondaryRequest(j, retry.size(), type, false, ids,  config, context.getSettings(), context.getStats());

        // The result of execute2 is cast to HttpResponse and stored, and the JSON is set next, so
        // both reach the result step together.
        arg.setResponse((HttpResponse) config.getHttpService().createHttpCall(request, context.getSettings().isSplEnabled()).execute2());
        arg.setJson(j);

        return arg;
    }
}
