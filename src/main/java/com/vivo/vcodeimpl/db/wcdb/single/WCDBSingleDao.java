/*
 * Stores single trace events for each module in WCDB tables and decides after each insert whether
 * to trigger an upload or trim the table. insertRow writes a row; notifyInserted and
 * onBatchInserted then report the write status and, when network, feature switch, power, screen
 * and upload state allow it, may call checkAndUpload, which hands the module to SingleManager once
 * enough rows are cached. When that state blocks upload they call deleteExpiredData instead, which
 * drops rows older than fifteen days and then the oldest rows until the table fits its maximum.
 * deleteExpiredData refreshes the inherited moduleCounts and delayCounts caches under the
 * inherited lock. queryRows reads back the rows the current network type may send whose delay has
 * passed.
 */
package com.vivo.vcodeimpl.db.wcdb.single;

import android.content.ContentValues;
import android.text.TextUtils;

import dispatch.EventDispatcher;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.db.interf.TraceDao;
import com.vivo.vcodeimpl.db.wcdb.interf.WCDBBaseDao;

import entity.EventEntity;

import single.SingleManager;

import tracker.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WCDBSingleDao extends WCDBBaseDao<EventEntity, WCDBSingleDbHelper> implements TraceDao<EventEntity> {
    @Override
    public WCDBSingleDbHelper createHelper() {
        return new WCDBSingleDbHelper();
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, and the JVM
     * runs class initialization once, so every caller of getInstance gets the same DAO without
     * explicit locking.
     */
    public static class InstanceHolder {
        private static final WCDBSingleDao INSTANCE = new WCDBSingleDao();

        public static WCDBSingleDao getInstance() {
            return INSTANCE;
        }
    }

    public static WCDBSingleDao getInstance() {
        return WCDBSingleDao.InstanceHolder.getInstance();
    }

    @Override
    public void onTotalCountChanged(int newTotalCount) {
    }

    /**
     * Triggers a global single upload only when the module's cached row count minus its delayed
     * count reaches the configured upload threshold; a missing config skips the upload.
     */
    public void checkAndUpload(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (null == config) {
            LogUtil.e(logTag, "may upload single data error, config is null");
            return;
        }
        int cacheCount = getModuleCount(moduleId);
        int uploadedCount = getDelayCount(moduleId);
        // Example: 120 cached rows, 30 delayed and a threshold of 100 give diff 90, so nothing is
        // uploaded yet; at 130 cached rows diff is 100 and the upload starts.
        int diff = cacheCount - uploadedCount;
        int singleBatchCount = config.getSettings().getUploadThreshold();
        // 单条的, 只有到了批量上报条数才上报
        if (diff < singleBatchCount) {
            return;
        }

        LogUtil.d(logTag, "trigger upload data");
        SingleManager.getInstance().reportFromDb(moduleId, false); //采用全局单条上报
    }

    /**
     * 上报失败的时候尝试删除一批过期数据
     *
     * @param moduleId
     */
    @Override
    public void onUploadFail(String moduleId) {
        // deleteExpiredData only trims once the module count reaches maxCount, so a failed upload
        // frees space only for a table that is already full; any exception is logged and
        // swallowed.
        try {
            SQLiteDatabase db = null;
            db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "onUploadSingleFail get db null!");
                return;
            }
            deleteExpiredData(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(logTag, "onUploadSingleFail get db error! " + e.getMessage());
        }
    }

    @Override
    public int updateRow(SQLiteDatabase db, String moduleId, EventEntity entity) throws Exception {
        //暂不实现
        LogUtil.w(logTag, "update not impl!!");
        return 0;
    }

    /**
     * Maps the utility's network type to 0 or 1 and everything else to -1; queryRows compares this
     * value with each row's net_limit and treats -1 as no usable network.
     */
    private int getNetworkType() {
        int networkState = NetworkUtils.getNetWorkType();
        int currentNetworkState;

        switch (networkState) {
            case 0:
                currentNetworkState = 0;
                break;
            case 1:
                currentNetworkState = 1;
                break;
            default:
                currentNetworkState = -1;
                break;
        }
        return currentNetworkState;
    }

    @Override
    public String createLogTag() {
        return RuleUtil.genTag("WCDBSingleDao");
    }

    @Override
    public List<EventEntity> queryRows(SQLiteDatabase db, String tableName, String moduleId) throws Exception {
        List<EventEntity> list = null;
        Cursor cursor = null;
        try {
            int curNetwork = getNetworkType();
            if (curNetwork == -1) {
                // 如果网络不可用直接返回空
                LogUtil.e(logTag, "cur network unavailable!, query return null!");
                return null;
            }

            // The row limit never drops below 100: a threshold of 50 keeps 100, while a threshold
            // of 300 raises the limit to 300.
            int limitCount = 100;
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (config != null && 100 <= config.getSettings().getUploadThreshold()) {
                limitCount = config.getSettings().getUploadThreshold();
            }
            // Selects rows whose net_limit allows the current network (on type 0 only rows with
            // net_limit 0 or below, on type 1 also rows with 1), that are not marked deleted, and
            // whose event is at least delay_time old, newest first.
            cursor = db.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
                    new String[]{String.valueOf(curNetwork), String.valueOf(0), String.valueOf(System.currentTimeMillis())},
                    null, null, "event_time desc", String.valueOf(limitCount));
            // When the cursor is empty the list stays null, so callers get null both for no
            // network and for no matching rows.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(logTag, "query singleEntity, cursor.count = " + cursor.getCount());
                list = new ArrayList<>(cursor.getCount());
                do {
                    EventEntity entity = new EventEntity();
                    entity.setModuleId(moduleId);
                    entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    entity.size = cursor.getLong(cursor.getColumnIndex("size"));

                    // The st column is read only when the table has it; otherwise startTime keeps
                    // the entity's default.
                    int stColumnIndex = cursor.getColumnIndex("st");
                    if (stColumnIndex != -1) {
                        entity.startTime = cursor.getLong(stColumnIndex);
                    }
                    entity.no = cursor.getString(cursor.getColumnIndex("no"));
                    entity.ms = cursor.getString(cursor.getColumnIndex("ms"));
                    entity.eventJson = cursor.getString(cursor.getColumnIndex("event_json"));
                    entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entity.netLimit = cursor.getInt(cursor.getColumnIndex("net_limit"));
                    entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    entity.versionInfo = cursor.getString(cursor.getColumnIndex("versionInfo"));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    list.add(entity);
                } while (cursor.moveToNext());
            }

        } finally {
            ResourceCloser.closeStream(cursor);
        }
        return list;
    }

    @Override
    public void onBatchInserted(SQLiteDatabase db, String moduleId, int result, List<EventEntity> rowList) throws Exception {
        // The else branch covers both a non-positive result and an empty or null row list, so an
        // empty batch is reported as an insert failure.
        if (result > 0 && !CommonUtils.isCollectionEmpty(rowList)) {
            reportEventBatch(rowList, 1, null);
            if (NetworkUtils.isAvailable()) {
                if (FeatureSwitch.isEnabled()) {
                    if (!CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn()
                            && CoreStatus.getInstance().isUploadAllowed()) {
                        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
                        if (null == config) {
                            return;
                        }
                        // When any event wants immediate upload, the batch threshold decides
                        // whether to upload; otherwise only expired data is cleaned here.
                        if (shouldUploadNow(config, rowList)) {
                            checkAndUpload(moduleId);
                        } else {
                            deleteExpiredData(db, moduleId);
                        }
                    } else {
                        deleteExpiredData(db, moduleId);
                    }
                } else {
                    deleteExpiredData(db, moduleId);
                }
            } else {
                deleteExpiredData(db, moduleId);
            }
        } else {
            LogUtil.e(logTag, "insert single error!!!");
            // Status 4 marks the whole batch as failed, and the dispatcher is told how many rows
            // were lost, tagged with code 3.
            reportEventBatch(rowList, 4, "insert error");
            EventDispatcher.getInstance().dispatch(rowList.size(), moduleId, null, 3);
        }
    }

    /**
     * 是否立即上报,如果事件中在不希望延时上报的，需要立即上报
     *
     * @param config
     */
    public boolean shouldUploadNow(ModuleConfig config, List<EventEntity> eventEntityList) {
        // Only an event config with netLimit exactly 0 forces an upload; events without a config
        // or with any other netLimit leave the batch to the threshold-free cleanup path.
        if (CommonUtils.isCollectionEmpty(eventEntityList)) {
            return false;
        }
        for (EventEntity entity : eventEntityList) {
            ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
            if (eventConfig != null && eventConfig.getNetLimit() == 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void uploadModule(String moduleId, boolean isOnAppCompat) {
        // Passes the caller's flag through, whereas checkAndUpload always asks SingleManager with
        // false.
        SingleManager.getInstance().reportFromDb(moduleId, isOnAppCompat);
    }

    @Override
    public void onModuleInit(String moduleId) {
        super.onModuleInit(moduleId);
    }

    @Override
    public int insertRow(SQLiteDatabase db, String tableName, EventEntity entity) throws Exception {
        // Columns match what queryRows and deleteExpiredData read back, including te, which the
        // age-based delete uses to spare rows.
        ContentValues cv = new ContentValues();
        cv.put("event_id", entity.getEventId());
        cv.put("event_time", entity.getEventTime());
        cv.put("st", entity.startTime);
        cv.put("size", entity.size);
        cv.put("no", entity.no);
        cv.put("ms", entity.ms);
        cv.put("event_json", entity.eventJson);
        cv.put("net_limit", entity.netLimit);
        cv.put("rid", entity.getRid());
        // New rows always start as not deleted, so queryRows' deleted = 0 filter picks them up.
        cv.put("deleted", 0);
        cv.put("versionInfo", entity.versionInfo);
        cv.put("delay_time", entity.getDelayTime());
        cv.put("te", entity.getTimeExc());
        // insert returns the new row id or -1 on failure; notifyInserted treats any result above 0
        // as success.
        int row = (int) db.insert(tableName, null, cv);
        cv.clear();
        return row;
    }

    @Override
    public void notifyInserted(SQLiteDatabase db, EventEntity entity, int result) throws Exception {
        // Mirrors onBatchInserted for one row: status 1 on success, status 4 plus a dispatcher
        // report with code 3 on failure.
        if (result > 0) {
            PCConnUtil.eventReport(entity.getRid(), 1, null);
            if (NetworkUtils.isAvailable()) {
                if (FeatureSwitch.isEnabled()) {
                    if (!CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn()
                            && CoreStatus.getInstance().isUploadAllowed()) {
                        //触发单条上报
                        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
                        if (config == null) {
                            return;
                        }
                        ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
                        // Here netLimit 0 or below triggers the threshold check; when state allows
                        // upload but the event has a positive netLimit, no config, or no module
                        // config, neither upload nor cleanup runs.
                        if (eventConfig != null && eventConfig.getNetLimit() <= 0) {
                            checkAndUpload(entity.getModuleId());
                        }

                    } else {
                        deleteExpiredData(db, entity.getModuleId());
                    }
                } else {
                    deleteExpiredData(db, entity.getModuleId());
                }
            } else {
                deleteExpiredData(db, entity.getModuleId());
            }
        } else {
            LogUtil.e(logTag, "insert single error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "db error");

            EventDispatcher.getInstance().report(3, entity.getModuleId(), entity.getEventId());
        }
    }

    @Override
    public void onModuleCountChanged(String moduleId, int diff) {
        // 暂时无需额外操作
    }

    /**
     * Does nothing until the module's row count reaches maxCount; then deletes by age first and by
     * insertion order second, and reports the ids of every removed row.
     */
    private void deleteExpiredData(SQLiteDatabase db, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(logTag, "may delete single data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] eventIds;
            int curCount;
            // Counting, both deletes and the cache updates happen under the shared lock so moduleCounts
            // and delayCounts stay consistent with the table; the loss report is sent after the lock
            // is released.
            synchronized (lock) {
                curCount = getModuleCount(moduleId);
                // Returning here inside the lock skips the deletion report; the cursor is still
                // null, so the finally block has nothing to close.
                if (curCount < config.getSettings().getMaxCount()) {
                    return;
                }
                LogUtil.d(logTag, "delete expireData!!!");
                String tableName = dbHelper.getTableName(moduleId);

                String selection = "event_time <= ? and te <> 1";

                // 1296000000 ms is 15 × 86,400,000 ms, so rows at least fifteen days old are cut
                // unless te is 1.
                long cutTime = System.currentTimeMillis() - 1296000000L;

                // 删除15天之前的 单条数据
                cursor = db.query(tableName, new String[]{"event_id"}, selection,
                        new String[]{String.valueOf(cutTime)}, null, null, null);
                eventIds = readEventIds(cursor);
                final int delCount = db.delete(tableName, selection, new String[]{String.valueOf(cutTime)});
                if (delCount > 0) {
                    curCount = curCount - delCount;
                    LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                } else {
                    // Nothing was removed by age, so no ids from that query may be reported.
                    eventIds = null;
                }

                if (curCount >= config.getSettings().getMaxCount()) {
                    LogUtil.i(logTag, "table " + moduleId + " is full! delete more!!!");
                    // Example: maxCount 500 and curCount 520 give 10% = 50, capped at 100 stays
                    // 50, and deleteNum = 520 - 500 + 50 = 70, leaving 450; maxCount 5000 with
                    // curCount 5000 gives 500, capped to 100, so 100 rows go.
                    int deleteNum = (int) (config.getSettings().getMaxCount() * 0.1f);
                    deleteNum = Math.min(deleteNum, 100);
                    deleteNum = curCount - config.getSettings().getMaxCount() + deleteNum;
                    // Lowest _id values go first, so the oldest inserted rows are removed
                    // regardless of te.
                    String limitSql = "_id in (select _id from " + tableName +
                            " order by _id limit " + deleteNum + ")";

                    // The age-query cursor is closed before the variable is reused; the finally
                    // block then closes only the second cursor.
                    ResourceCloser.closeStream(cursor);
                    cursor = db.query(tableName, new String[]{"event_id"}, limitSql,
                            null, null, null, null);
                    final String[] eventIdsForLimit = readEventIds(cursor);
                    final int delByLimitCount = db.delete(tableName, limitSql, null);
                    if (delByLimitCount > 0) {
                        eventIds = CommonUtils.concatArrays(eventIds, eventIdsForLimit);
                        curCount = curCount - delByLimitCount;
                        LogUtil.d(logTag, "delCount = " + delByLimitCount + ", curCount = " + curCount);
                    }
                }
                // Both caches are rewritten from the adjusted count and a fresh delayed count
                // before the lock is released, so checkAndUpload's difference reflects the
                // deletions.
                moduleCounts.put(moduleId, curCount);
                delayCounts.put(moduleId, countDelayed(db, moduleId));
            }

            // Runs outside the lock so the dispatcher call does not hold up other database work;
            // eventIds may be null when nothing was deleted.
            EventDispatcher.getInstance().onEventsDeleted(moduleId, eventIds);
        } catch (Exception e) {
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    /**
     * The array is sized to the cursor's row count, and empty ids are skipped without shrinking
     * it, so trailing slots can stay null; it expects a fresh cursor positioned before the first
     * row.
     */
    private String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        final int count = cursor.getCount();
        String[] eventIds = new String[count];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                final String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIds[index++] = eventId;
                }
            }
        }
        return eventIds;
    }
}
