/*
 * Applies the outcome of one uploaded delay batch to storage. It deletes or updates the batch's
 * rows through the cache provider, adds successful deletes to the stats helper, and decrements the
 * shared sending count.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.cache.DelayInfo;
import com.vivo.analytics.core.utils.ObjectPool;

/**
 * [更新存库任务-》专门负责delay数据上报后更新表中标记]<br>
 *
 */
public class UpdateStorageTask extends BaseTask<DelayInfo, Object> {
    /**
     * Shared placeholder returned from execute(), because this step produces no data.
     */
    private static final Object NO_RESULT = new Object();

    public UpdateStorageTask(ObjectPool<BaseTask<DelayInfo, Object>> pool) {
        super(pool, "v-update", "UpdateStorageTask");
    }

    /**
     * 更新存库
     *
     * @param delayInfo 批次信息
     */
    @Override
    public Object execute(DelayInfo delayInfo) {
        String sessionId = logPrefix();

        if (Logger.debugEnabled) {
            Logger.debug(tag, sessionId + "apply:" + (delayInfo != null ? delayInfo.id : "@null"));
        }

        // A null DelayInfo skips storage and leaves the sending count unchanged.
        if (delayInfo != null) {
            int seq = -1;
            boolean delete = delayInfo.isDelete();
            if (delete) {
                seq = context.getCacheProvider().deleteEntity(appId, delayInfo, sessionId);
            } else {
                seq = context.getCacheProvider().updateEntity(appId, delayInfo);
            }
            // A positive return means success. Only deletes feed the statistics, using the count
            // returned by deleteEntity.
            if (seq > 0) {
                // 更新统计数据
                if (delete) {
                    dbHelper.addDelete(seq).commitAll();
                }
            } else {
                if (Logger.debugEnabled) {
                    Logger.error(tag, sessionId +  (delete ? "delete" : "update") + " data failed!! ");
                }
            }

            // Decremented once per non-null batch, whether or not the write succeeded.
            int count = context.getSendingCount().decrementAndGet();
            if (Logger.debugEnabled) {
                Logger.info(tag, sessionId + "delay upload finished ,Decrement one sending delay , current : " + count);
            }
        }

        return NO_RESULT;
    }
}
