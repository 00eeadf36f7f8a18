/*
 * Stores a batch of events for one app. Each event becomes an EventEntity, the whole batch is
 * inserted through the cache provider, write failures are counted, and results are reported
 * through the monitor. The three entity lists are instance fields reused across pooled runs and
 * cleared in reset(). At the end, delay entities are recycled and the other entities are handed to
 * the recorder.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.utils.NetworkUtils2;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.ArrayList;
import java.util.List;

/**
 * [存库]<br>
 *     存储结果, 是否限制</br>
 *
 */
public class StorageTask extends BaseTask<List<Event>, Integer> {
    final private List<EventEntity> allEntities = new ArrayList<>();
    final private List<EventEntity> cacheOnlyEntities = new ArrayList<>();
    final private List<EventEntity> immEntities = new ArrayList<>();
    /**
     * Set by TaskManager.obtainStorageTask(); execute() can dispatch a limit report only when this
     * is true.
     */
    boolean limitReported = false;

    public StorageTask(ObjectPool<BaseTask<List<Event>, Integer>> pool) {
        super(pool, "v-storage", "StorageTask");
    }

    @Override
    public void reset() {
        super.reset();
        limitReported = false;
        allEntities.clear();
        cacheOnlyEntities.clear();
        immEntities.clear();
    }

    /**
     * 缓存处理结果:
     * 存储事件, 总数达上限时通知上报数据.
     *
     * @return 事件数量
     */
    @Override
    public Integer execute(List<Event> events) {
        String sessionId = logPrefix();

        if (Logger.debugEnabled) {
            Logger.debug(tag, sessionId + "apply:" + events);
        }

        // Null or empty input returns 0 before any database work or reporting.
        if (events == null || events.size() == 0) {
            return 0;
        }

        // The DbInitTask is executed synchronously on this thread with the same events, before any
        // entity is built.
        DbInitTask dbTask = manager.obtainDbInitTask(context, session, category);
        dbTask.execute(events);
        dbTask.resultType();

        int failCount = 0;
        int cacheLimit = context.getCacheProvider().getLimit(appId);
        for (Event event : events) {
            // Every entity goes into allEntities. Non-delay events are also kept in
            // cacheOnlyEntities, and delay events in immEntities.
            EventEntity entity = context.getSource().getEventEntity(event, cacheLimit, config.getReportParams(), context.getSettings());
            allEntities.add(entity);

            if (!EventUtils.isDelayEvent(event)) {
                if (Logger.debugEnabled) {
                    Logger.info(tag, sessionId + "imm failed event add to cache: " + event);
                }
                cacheOnlyEntities.add(entity);
            } else {
                immEntities.add(entity);
            }
        }

        if(Logger.debugEnabled) {
            for (int i = 0; i < allEntities.size(); i++) {
                Logger.info(tag, sessionId + "SQL_INSERT_11111 mAppId:" + appId + " index: " + i + " EventEntity:" + allEntities.get(i));
            }
        }

        //存儲
        List<EventEntity> success = context.getCacheProvider().insertEvents(appId, allEntities, sessionId);
        int successCount = success != null ? success.size() : 0;
        // Read after the insert, so the total includes the rows just written.
        int totalCount = context.getCacheProvider().getTotalCount(appId);

        if (Logger.debugEnabled) {
            Logger.info(tag, sessionId + "insert event of count: " + successCount);
        }

        // Example: 5 entities built and 3 returned by insertEvents gives 2 write failures; a null
        // result from insertEvents counts all 5 as failed.
        failCount = allEntities.size() - successCount;
        if (failCount > 0) {
            dbHelper.addWriteFailed(failCount);
        }

        int uploadCount = context.getSettings().getUpSize();
        // A limit report needs all three conditions: the flag from obtainStorageTask, a stored
        // total of at least getUpSize(), and an available network under the no-net report setting.
        if (limitReported && totalCount >= uploadCount && NetworkUtils2.isNetworkAvailable(context.getSettings().getNoNetReport())) {
            String logDetail = null;
            if (Logger.debugEnabled) {
                logDetail = "storage totalCount = " + totalCount + ", upload data";
            }
            reporter.dispatch(ReportResult.obtain().setActionResult(appId, 300, "limitReport", logDetail));
        }

        // 300 when at least one event was stored, 301 when none were.
        int eventInfoResultCode = (successCount > 0) ? 300 : 301;
        String eventInfoMsg = (successCount > 0) ? "save data success!" : "save events data failed ! ";
        reporter.dispatch(ReportResult.obtain().setEventsResult(appId, events, eventInfoResultCode, eventInfoMsg));
        context.getRecorder().recordEntities(cacheOnlyEntities);
        recycleAll(immEntities);
        // Returns the input size, not the number actually stored.
        return events.size();
    }

    private void recycleAll(List<EventEntity> entities) {
        for (EventEntity entity : entities) {
            entity.recycle();
        }
        entities.clear();
    }
}
