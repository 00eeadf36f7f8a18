/*
 * Stores trace events in per-module SQLCipher tables and, after each insert, either triggers an
 * upload or trims the table. A record is written by insertEntity, then notifyInserted or
 * onBatchInserted checks the network, feature, power, screen and upload-permission gates and the
 * event's net limit. An event whose limit is 0 leads to maybeUploadTraceData, which asks
 * TraceManager to upload once enough non-delayed rows exist. Most other outcomes lead to
 * maybeDeleteExpireData, which also runs after a failed upload; it drops aged rows and then the
 * oldest rows, and updates the inherited count maps under the inherited lock. queryRows reads back
 * the rows that are due for the current network.
 */
package trace.db;

import android.content.ContentValues;
import android.text.TextUtils;

import dispatch.EventDispatcher;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.TraceDao;
import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDao;
import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDbHelper;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import tracker.common.CommonUtils;
import tracker.common.MapUtil;
import trace.upload.TraceManager;

/**
 * Its helper comes from createHelper, and the inherited dbHelper is cast to SqlcipherTraceDbHelper
 * wherever a module's table name is needed.
 */
public final class SqlcipherTraceDao extends SqlcipherBaseDao implements TraceDao {
    @Override
    public void onModuleCountChanged(String moduleId, int size) {
    }

    @Override
    public int insertRow(SQLiteDatabase dbInstance, String tableName, DbEntity record) {
        // Only TraceDbEntity records are expected here; any other DbEntity subtype makes this cast
        // throw ClassCastException.
        TraceDbEntity entity = (TraceDbEntity) record;
        return insertEntity(dbInstance, tableName, entity);
    }

    @Override
    public void notifyInserted(SQLiteDatabase dbInstance, DbEntity record, int dbRowId) {
        TraceDbEntity entity = (TraceDbEntity) record;
        // insertEntity returns -1 when SQLiteDatabase.insert fails, so any non-positive id takes
        // the error branch below.
        if (dbRowId > 0) {
            PCConnUtil.eventReport(entity.getRid(), 1, null);

            // If any gate fails, no upload is attempted and the table is only trimmed when it is
            // over its maximum count.
            if (!NetworkUtils.isAvailable() || !FeatureSwitch.isEnabled() || CoreStatus.getInstance().isPowerSaving()
                    || !CoreStatus.getInstance().isScreenOn() || !CoreStatus.getInstance().isUploadAllowed()) {
                maybeDeleteExpireData(dbInstance, entity.getModuleId());
                return;
            }
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
            // With no module config the method returns without trimming, unlike the gate branch
            // above.
            if (config == null) {
                return;
            }

            ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
            if (eventConfig == null) {
                maybeDeleteExpireData(dbInstance, entity.getModuleId());
            } else if (eventConfig.getNetLimit() > 0) {
                maybeDeleteExpireData(dbInstance, entity.getModuleId());
            } else {
                maybeUploadTraceData(entity.getModuleId());
            }

        } else {
            // On a failed insert the record's rid and the module and event ids are still reported,
            // so the loss can be seen outside the database.
            LogUtil.e(logTag, "insert trace error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4,"insert error");
            EventDispatcher.getInstance().report(3, entity.getModuleId(), entity.getEventId());
        }
    }

    @Override
    public int updateRow(SQLiteDatabase dbInstance, String tableName, DbEntity entity) {
        TraceDbEntity traceEntity = (TraceDbEntity) entity;
        // No column is updated, and the result is always 0 whatever the entity holds.
        return 0;
    }

    /**
     * The ContentValues keys must match the column names in SqlcipherTraceDbHelper.columnArgs; the
     * three maps are stored as strings through MapUtil.mapToString and are read back with
     * MapUtil.fromJson in queryRows.
     */
    public static int insertEntity(SQLiteDatabase dbInstance, String tableName, TraceDbEntity entity) {
        ContentValues cv = new ContentValues();
        cv.put("event_id", entity.getEventId());
        cv.put("event_time", entity.getEventTime());
        cv.put("st", entity.getStartTime());
        cv.put("net_limit", entity.getNetLimit());
        cv.put("sid", entity.getSid());
        cv.put("setup", entity.isSetup() ? 1 : 0);
        cv.put("tid", entity.getTraceId());
        cv.put("params", MapUtil.mapToString(entity.getParams()));
        cv.put("pierce_params", MapUtil.mapToString(entity.getPierceParams()));
        cv.put("pre_params", MapUtil.mapToString(entity.getPreParams()));
        cv.put("size", entity.getSize());
        cv.put("ms", entity.getMs());
        cv.put("no", entity.getNo());
        cv.put("rid", entity.getRid());
        // Every new row starts with deleted = 0, which is what queryRows filters on.
        cv.put("deleted", 0);
        cv.put("versionInfo", entity.getVersionInfo());
        cv.put("delay_time", entity.getDelayTime());
        cv.put("te", entity.getTimeExc());
        // The long row id is narrowed to int before it reaches notifyInserted.
        int rowId = (int) dbInstance.insert(tableName, null, cv);
        cv.clear();
        return rowId;
    }

    @Override
    public void onBatchInserted(SQLiteDatabase dbInstance, String moduleId, int batchSize, List records) {
        // A positive batchSize with no records still counts as a failure and takes the else
        // branch.
        if (batchSize > 0 && !CommonUtils.isCollectionEmpty(records)) {
            reportEventBatch(records, 1, null);
            if (!NetworkUtils.isAvailable() || !FeatureSwitch.isEnabled() || CoreStatus.getInstance().isPowerSaving()
                    || !CoreStatus.getInstance().isScreenOn() || !CoreStatus.getInstance().isUploadAllowed()) {
                maybeDeleteExpireData(dbInstance, moduleId);
                return;
            }
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                return;
            }
            if (!CommonUtils.isCollectionEmpty(records)) {
                // Scanning stops at the first event whose config has net limit 0, so one such
                // event is enough to start an upload for the whole module.
                for (TraceDbEntity traceDbEntity : (List<TraceDbEntity>) records) {
                    ModuleConfig.EventConfig eventConfig = config.getEventConfig(traceDbEntity.getEventId());
                    // A single event with flag 0 sends the whole batch to upload, as in the
                    // single-insert path; otherwise the table is only trimmed.
                    if (eventConfig != null && eventConfig.getNetLimit() == 0) {
                        maybeUploadTraceData(moduleId);
                        return;
                    }
                }
            }
            // Reached only when no event in the batch has a config with net limit 0.
            maybeDeleteExpireData(dbInstance, moduleId);
        } else {
            LogUtil.e(logTag, "insert single error!!!");
            reportEventBatch(records, 4, "insert error");
            // The whole batch is dispatched as one report with a null event id and records.size()
            // as the count.
            EventDispatcher.getInstance().dispatch(records.size(), moduleId, null, 3);
        }
    }

    /**
     * Trims a module's table only when its tracked count is at or above the module's maxCount.
     * Rows older than the age cutoff are deleted first. If the table is still full, more of the
     * oldest rows are removed. The ids of all deleted events are then passed to EventDispatcher.
     */
    public void maybeDeleteExpireData(SQLiteDatabase dbInstance, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(logTag, "may delete trace data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] eventIdObjDelTime;
            // The count check, both deletes and the update of moduleCounts and delayCounts run
            // under one lock, so concurrent callers cannot trim the same table twice from a stale
            // count.
            synchronized (lock) {
                int curCount = getModuleCount(moduleId);
                // Returning here skips the onEventsDeleted call, so listeners hear nothing when
                // the table is below its limit.
                if (curCount < config.getSettings().getMaxCount()) {
                    return;
                }
                LogUtil.d(logTag, "delete expireData!!!");
                String tableName = ((SqlcipherTraceDbHelper) dbHelper).getTableName(moduleId);
                // 15 days
                long beginTime = System.currentTimeMillis() - 1296000000L;
                LogUtil.d(logTag, "delete begin time = " + beginTime);
                // The ids are read before the matching delete, with the same where clause, because
                // afterwards the rows are gone; rows with te = 1 are never removed by age.
                cursor = dbInstance.query(tableName, new String[]{"event_id"}, "event_time <= ? and te <> 1", new String[] {String.valueOf(beginTime)}, null, null, null);
                eventIdObjDelTime = readEventIds(cursor);
                int delCount = dbInstance.delete(tableName, "event_time <= ?  and te <> 1",
                        new String[]{String.valueOf(beginTime)});
                if (delCount > 0) {
                    curCount -= delCount;
                    LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                } else {
                    // If nothing was deleted, the ids just read are discarded so listeners are not
                    // told of rows that still exist.
                    eventIdObjDelTime = null;
                }
                if (curCount >= config.getSettings().getMaxCount()) {
                    LogUtil.i(logTag, "table " + moduleId + " is full! delete more!!!");
                    // The excess is removed plus a margin of 10% of maxCount, capped at 100; for
                    // example maxCount 500 and curCount 520 give 20 + min(50, 100) = 70 rows.
                    int deleteRows = curCount - config.getSettings().getMaxCount() + Math.min((int)(config.getSettings().getMaxCount() * 0.1F), 100);
                    // Choosing rows by ascending _id removes the oldest inserted rows first,
                    // whatever their event_time or te value.
                    String whereClause = "_id in (select _id from " + tableName + " order by _id limit " + deleteRows + ")";
                    // The first cursor is closed before the variable is reused, because the
                    // finally block only closes the last one assigned.
                    ResourceCloser.closeStream(cursor);
                    cursor = dbInstance.query(tableName, new String[]{"event_id"}, whereClause, null, null, null, null);
                    String[] eventIdArrDb = readEventIds(cursor);
                    delCount = dbInstance.delete(tableName, whereClause, null);
                    if (delCount > 0) {
                        String[] eventIdArr = CommonUtils.concatArrays(eventIdObjDelTime, eventIdArrDb);
                        curCount -= delCount;
                        eventIdObjDelTime = eventIdArr;
                        LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }
                // Both cached counters are refreshed from the computed count, and the delayed-row
                // count is recounted from the table, so maybeUploadTraceData sees the numbers
                // after the trim.
                moduleCounts.put(moduleId, curCount);
                delayCounts.put(moduleId, countDelayed(dbInstance, moduleId));
            }
            // Listeners are called after the lock is released, so their work does not hold up
            // other inserts.
            EventDispatcher.getInstance().onEventsDeleted(moduleId, eventIdObjDelTime);
        } catch (Exception e) {
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    /**
     * The array is sized to the full cursor count, but rows with an empty event_id are skipped
     * without advancing index, so its trailing slots stay null in that case. A null cursor gives
     * null.
     */
    public static String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIdArr = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventIdTemp = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventIdTemp)) {
                    eventIdArr[index] = eventIdTemp;
                    index++;
                }
            }
        }
        return eventIdArr;
    }

    @Override
    public void onUploadFail(String moduleId) {
        try {
            SqlcipherTraceDbHelper dbHelperTemp = (SqlcipherTraceDbHelper) dbHelper;
            SQLiteDatabase dbInstance = dbHelperTemp.getWritableDatabase();
            if (dbInstance == null) {
                LogUtil.w(logTag, "onUploadTraceFail get db null!");
                return;
            }
            maybeDeleteExpireData(dbInstance, moduleId);
        } catch (Exception e) {
            LogUtil.e(logTag, "onUploadTraceFail get db error! " + e.getMessage());
        }
    }

    /**
     * Queries pending events for the current network, at most the larger of 100
     * and the module's upload threshold.
     */
    @Override
    public List<TraceDbEntity> queryRows(SQLiteDatabase dbInstance, String tableName, String moduleId) {
        Cursor cursor = null;
        try {
            int netLimit = 0;
            // Network type 0 allows only rows with net_limit 0, type 1 allows net_limit 0 or 1,
            // and any other type makes the query return null.
            int netType = NetworkUtils.getNetWorkType();
            switch (netType) {
                case 0:
                    netLimit = 0;
                    break;
                case 1:
                    netLimit = 1;
                    break;
                default:
                    netLimit = -1;
                    break;
            }

            if (netLimit == -1) {
                LogUtil.e(logTag, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            int maxQueryCount = 100;
            // A row qualifies when it is not marked deleted, its net_limit fits the current
            // network, and at least delay_time has passed since event_time. Results come newest
            // first.
            cursor = dbInstance.query(tableName, null,
                    "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
                    new String[]{String.valueOf(netLimit), String.valueOf(0), String.valueOf(System.currentTimeMillis())},
                    null, null,
                    "event_time desc", String.valueOf(null != config && maxQueryCount <= config.getSettings().getUploadThreshold()
                            ? config.getSettings().getUploadThreshold() : maxQueryCount));

            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(logTag, "query traceEntity, cursor.count = " + cursor.getCount());
                List<TraceDbEntity> traceDbEntities = new ArrayList<>(cursor.getCount());
                do {
                    TraceDbEntity entity = new TraceDbEntity();
                    entity.setModuleId(moduleId);
                    entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    entity.setstartTime(cursor.getLong(cursor.getColumnIndex("st")));
                    entity.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    entity.setParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
                    entity.setPierceParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                    entity.setNo(cursor.getString(cursor.getColumnIndex("no")));
                    entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    entity.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                    entity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));

                    // net_limit, tid, pre_params and size are read only for setup rows; other rows
                    // keep the entity's defaults for these fields.
                    boolean isSetup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                    entity.setSetup(isSetup);
                    if (isSetup) {
                        entity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                        entity.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                        entity.setPreParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("pre_params"))));
                        entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    }

                    traceDbEntities.add(entity);
                } while (cursor.moveToNext());
                return traceDbEntities;
            }
        } finally {
            ResourceCloser.closeStream(cursor);
        }
        // null, rather than an empty list, means no rows matched; it is also returned after an
        // unavailable network.
        return null;
    }

    @Override
    public SqlcipherBaseDbHelper createHelper() {
        // The file name is made per process from the base name, and version 8 is the target of the
        // helper's onUpgrade chain.
        SqlcipherTraceDbHelper helper = new SqlcipherTraceDbHelper(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeTraceEvent.db"), 8);
        LogUtil.d(SqlcipherTraceDbHelper.TAG, "db version = 8");
        return helper;
    }

    public void maybeUploadTraceData(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(logTag, "may upload trace data error, config is null");
            return;
        }
        // Delayed rows are left out of the count; for example 120 stored, 30 delayed and threshold
        // 100 give 90, so no upload starts yet.
        if (getModuleCount(moduleId) - getDelayCount(moduleId) < config.getSettings().getUploadThreshold()) {
            return;
        }
        LogUtil.d(logTag, "trigger upload data");
        TraceManager.getInstance().uploadTraceFromDb(moduleId, false);
    }

    @Override
    public void uploadModule(String moduleId, boolean isTimeOut) {
        // Unlike maybeUploadTraceData, this uploads at once without checking counts, and it passes
        // isTimeOut on.
        TraceManager.getInstance().uploadTraceFromDb(moduleId, isTimeOut);
    }

    @Override
    public void onTotalCountChanged(int batchSize) {
    }

    @Override
    public String createLogTag() {
        return RuleUtil.genTag("SqlcipherTraceDao");
    }

}
