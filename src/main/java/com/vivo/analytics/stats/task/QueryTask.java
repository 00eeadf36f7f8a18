/*
 * Decides whether a delayed upload may start and, if so, pulls the next batch of stored entities
 * for one appId. It passes a counter gate, then identifier, report, network type and traffic
 * checks; each failure interrupts, dispatches an action result code and returns null. It then runs
 * a DbInitTask, counts and polls the cache provider, and hands the batch to the reporter with code
 * 1004. While entities remain, it asks for another round with uploadDelayContinue. Batches already
 * being merged or retried go back to the cache.
 */
package com.vivo.analytics.stats.task;


import com.vivo.analytics.core.utils.CommonUtils;
import com.vivo.analytics.core.utils.NetUtils;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.cache.DelayInfo;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.concurrent.atomic.AtomicInteger;


public class QueryTask extends BaseTask<Integer, DelayInfo> {
    public QueryTask(ObjectPool<BaseTask<Integer, DelayInfo>> pool) {
        super(pool, "v-query", "QueryTask");
    }

    @Override
    public DelayInfo execute(Integer size) {
        int type = context.getEventType();
        String lp = logPrefix();

        AtomicInteger concurrentCount = context.getCounter(11);
        // The counter from getCounter(11) is set to 0 once it reaches CommonUtils.POOL_SIZE. The
        // query then stops only if sends are still in flight or this run is itself a continuation.
        if (concurrentCount.get() >= CommonUtils.POOL_SIZE) {//重置归零
            concurrentCount.set(0);

            boolean interrupt = false;
            int count = context.getSendingCount().get();
            if (count != 0 || "uploadDelayContinue".equals(category)) {
                interrupt = true;
            }
            if (Logger.debugEnabled) {
                Logger.info(tag, new StringBuilder(lp).append("no delay connection can use,  appId: ")
                        .append(appId)
                        .append(", eventType: ")
                        .append(type)
                        .append(" , action")
                        .append(category)
                        .append(", still sending delay count : ")
                        .append(context.getSendingCount().get())
                        .append(interrupt ? " can not send ": "")
                        .toString());
            }
            if (interrupt) {
                interrupt("no delay connection can use");
                return null;
            }
        }
        boolean debug = Logger.debugEnabled;
        if (debug) {
            Logger.debug(tag, new StringBuilder(lp).append("apply upSize:50, appId: ")
                    .append(appId)
                    .append(", eventType: ")
                    .append(type)
                    .toString());
        }
        int netType = NetUtils.getNetWorkType(config.getContext()).type;

        // A true result aborts with code 404 before any database or cache work is done.
        if (config.getReportParams().isIndexEnabled(
                context.getSettings().getAppIdType(),
                context.getSettings().isDefaultIdentifiersEnabled())) {
            abortWithReport(appId, type, "intercept upload data for invalid identifier: ", 404);
            return null;
        }

        if (context.getSettings().isReportBlocked()) {
            String message = "intercept upload data for disable report: " + appId + "," + type;
            interrupt(message);
            reporter.dispatch(ReportResult.obtain().setActionResult(appId, 406, category, message));
            return null;
        }

        // Either the net-type block or the buildEditor check is enough to stop the upload with
        // code 401.
        if (context.getSettings().isNetTypeBlocked(netType) || context.getSettings().buildEditor(netType)) {
            String message = new StringBuilder("limit by netType:").append(netType).append(",")
                    .append(appId)
                    .append(",")
                    .append(type)
                    .toString();
            interrupt(message);
            reporter.dispatch(ReportResult.obtain().setActionResult(appId, 401, category, message));
            return null;
        }

        if (context.getStats().checkLimit(0, context.getSettings(), netType)) {
            interrupt("upload failed for traffic status limit !");
            reporter.dispatch(ReportResult.obtain().setActionResult(appId, 407, category, "upload failed for traffic status limit !"));
            return null;
        }

        // Run directly rather than scheduled, and before countCache, so the count is taken after
        // it finishes.
        DbInitTask dbTask = manager.obtainDbInitTask(context, session, category);
        dbTask.execute(50);
        dbTask.resultType();

        int count = context.getCacheProvider().countCache(appId);
        if (count <= 0) {
            onNullData(appId, type);
            return null;
        }

        // The polled batch may hold fewer entities than count; the difference decides whether
        // another round is requested.
        DelayInfo entity = context.getCacheProvider().pollCache(appId, 50, lp);
        // Here the entity may be non-null with no entities, and it is returned as is after the 210
        // report.
        if (entity == null || entity.entities == null || entity.entities.isEmpty()) {
            onNullData(appId, type);
            return entity;
        }

        // Entities the recorder shows as merging or retrying are put back with restoreCache. The
        // entity is still returned, without raising the sending count.
        if (context.getRecorder().isMerging(entity.entities) || context.getRecorder().isRetrying(entity.entities)) {
            interrupt(" delayUpload interrupt for imm merge or retry task");
            context.getCacheProvider().restoreCache(appId, entity);
            if (debug) {
            Logger.info(tag, new StringBuilder(lp).append(" appId: ")
                      .append(appId)
                      .append(", eventType: ")
                      .append(type)
                      .append(" delayUpload interrupt for imm merge or retry task")
                      .toString());
            }
        } else {
            // Marking happens before the counters rise, so the recorder knows these entities are
            // in flight when the 1004 result is dispatched.
            if (entity.record != null) {
                context.getRecorder().markUploading(entity.record.getKey(), entity.entities);
            }
            int sendingCount = context.getSendingCount().incrementAndGet();
            concurrentCount.getAndIncrement();
            // Example: a count of 120 with 50 polled leaves a remainder of 70, so code 1001 with
            // uploadDelayContinue is also dispatched; 50 of 50 leaves 0 and no follow-up.
            int remainder = count -entity.entities.size();
            if (debug) {
            Logger.info(tag, new StringBuilder(lp).append("query appId: ")
                      .append(appId)
                      .append(", eventType: ")
                      .append(type)
                      .append(" add delay connection: ")
                      .append(concurrentCount.get())
                      .append(" , ")
                      .append(sendingCount)
                      .append(" is sending, events:")
                      .append(entity.entities.size())
                      .append(", remainder:")
                      .append(remainder)
                      .toString());
            }
            ReportResult result = ReportResult.obtain().setResult(appId, 1004, "");
            result.setData(entity);
            reporter.dispatch(result);
            if (remainder > 0) {
                reporter.dispatch(ReportResult.obtain().setActionResult(appId, 1001, "uploadDelayContinue", ""));
            }
        }
        return entity;
    }

    /**
     * Reports code 210 through abortWithReport, with the appId and type in the message.
     */
    private void onNullData(String appId, int type) {
        abortWithReport(appId, type, "null data: " + appId + "," + type, 210);
    }

    /**
     * Interrupts with the message, then dispatches it under the given code and the current
     * category.
     */
    private void abortWithReport(String appId, int eventType, String message, int resultCode) {
        super.interrupt(message);
        reporter.dispatch(ReportResult.obtain().setActionResult(appId, resultCode, category, message));
    }
}
