/*
 * Stores trace events in per-module SQLite tables and decides after each write whether to start an
 * upload or trim the table. insertRow maps a TraceDbEntity to one row. The insert callbacks then
 * check the upload preconditions and call either triggerUploadIfNeeded, which compares the
 * module's non-delayed row count with its upload threshold, or maybeDeleteExpired, which enforces
 * the module's max row count. queryRows reads back rows that the current network type admits and
 * whose delay has passed. The counts cached in the inherited moduleCounts and delayCounts maps are
 * refreshed under the inherited lock after trimming.
 */
package app.shared;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.TraceDao;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import app.db.cache.AbstractEventStore;
import app.db.cache.DatabaseHelper;
import dispatch.EventDispatcher;
import tracker.common.CommonUtils;
import tracker.common.MapUtil;
import trace.upload.TraceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * dbHelper, logTag, lock, moduleCounts and delayCounts are inherited from the base store.
 */
public final class SqliteTraceDao extends AbstractEventStore implements TraceDao {
    /**
     * Collects event_id from each remaining cursor row into an array sized to the row count. Rows
     * whose id is null or empty are skipped, so their slots stay null at the end. Returns null for
     * a null cursor. The cursor is advanced but not closed; callers close it.
     */
    public static String[] readEventIds(Cursor cursor) {
        int index;
        if (cursor == null) {
            return null;
        } else {
            String[] ids = new String[cursor.getCount()];
            index = 0;
            while (cursor.moveToNext()) {
                if (cursor.getColumnCount() > 0) {
                    String id = cursor.getString(cursor.getColumnIndex("event_id"));
                    if (!TextUtils.isEmpty(id)) {
                        ids[index] = id;
                        index++;
                    }
                }
            }
            return ids;
        }
    }

    /**
     * Serializes the three param maps with MapUtil and stores setup as 1 or 0. deleted always
     * starts at 0, which queryRows filters on. The row id, -1 when the insert fails, is narrowed
     * to int; notifyInserted treats any value not above 0 as failure.
     */
    @Override
    public final int insertRow(SQLiteDatabase db, String tableName, DbEntity entity) {
        int insertId;
        TraceDbEntity traceEntity = (TraceDbEntity) entity;
        ContentValues values = new ContentValues();
        values.put("event_id", traceEntity.getEventId());
        values.put("event_time", Long.valueOf(traceEntity.getEventTime()));
        values.put("st", Long.valueOf(traceEntity.getStartTime()));
        values.put("net_limit", Integer.valueOf(traceEntity.getNetLimit()));
        values.put("sid", traceEntity.getSid());
        values.put("setup", Integer.valueOf(traceEntity.isSetup() ? 1 : 0));
        values.put("tid", traceEntity.getTraceId());
        values.put("params", MapUtil.mapToString(traceEntity.getParams()));
        values.put("pierce_params", MapUtil.mapToString(traceEntity.getPierceParams()));
        values.put("pre_params", MapUtil.mapToString(traceEntity.getPreParams()));
        values.put("size", Long.valueOf(traceEntity.getSize()));
        values.put("ms", traceEntity.getMs());
        values.put("no", traceEntity.getNo());
        values.put("rid", traceEntity.getRid());
        values.put("deleted", Integer.valueOf(0));
        values.put("versionInfo", traceEntity.getVersionInfo());
        values.put("delay_time", Long.valueOf(traceEntity.getDelayTime()));
        values.put("te", Integer.valueOf(traceEntity.getTimeExc()));
        insertId = (int) db.insert(tableName, null, values);
        values.clear();
        return insertId;
    }

    /**
     * Passes immediate through unchanged to the trace upload manager.
     */
    @Override
    public final void uploadModule(String moduleId, boolean immediate) {
        TraceManager.getInstance().uploadTraceFromDb(moduleId, immediate);
    }

    /**
     * Failed uploads leave their rows in place, so the table is trimmed against the max count. The
     * database is null when TraceDbHelper caught an SQLException; other exceptions are logged and
     * swallowed.
     */
    @Override
    public final void onUploadFail(String moduleId) {
        try {
            SQLiteDatabase writableDatabase = ((TraceDbHelper) dbHelper).getWritableDatabase();
            if (writableDatabase == null) {
                LogUtil.w(logTag, "onUploadTraceFail get db null!");
                return;
            }
            maybeDeleteExpired(writableDatabase, moduleId);
        } catch (Exception e) {
            LogUtil.e(logTag, "onUploadTraceFail get db error! " + e.getMessage());
        }
    }

    /**
     * On success the event is reported with status 1. If any upload precondition fails, the table
     * is only trimmed. A module without config stops here. An event without config, or with
     * netLimit above 0, only trims. netLimit 0 or below may start an upload. On failure the event
     * is reported with status 4, and the dispatcher receives code 3.
     */
    @Override
    public final void notifyInserted(SQLiteDatabase db, DbEntity dbEntity, int insertedId) {
        TraceDbEntity event = (TraceDbEntity) dbEntity;
        if (insertedId > 0) {
            PCConnUtil.eventReport(event.getRid(), 1, null);
            if (NetworkUtils.isAvailable() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(event.getModuleId());
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(event.getEventId());
                if (eventConfig == null) {
                    maybeDeleteExpired(db, event.getModuleId());
                    return;
                } else if (eventConfig.getNetLimit() > 0) {
                    maybeDeleteExpired(db, event.getModuleId());
                    return;
                } else {
                    triggerUploadIfNeeded(event.getModuleId());
                    return;
                }
            } else {
                maybeDeleteExpired(db, event.getModuleId());
                return;
            }
        }
        LogUtil.e(logTag, "insert trace error!!!");
        PCConnUtil.eventReport(event.getRid(), 4, "insert error");
        EventDispatcher.getInstance().report(3, event.getModuleId(), event.getEventId());
    }

    @Override
    public final int updateRow(SQLiteDatabase sQLiteDatabase, String tableName, DbEntity dbEntity) {
        TraceDbEntity traceEntity = (TraceDbEntity) dbEntity;
        return 0;
    }

    /**
     * Same rules as notifyInserted, applied to a batch. If any inserted event has upload type 0,
     * the batch triggers an upload check; otherwise the table is only trimmed.
     */
    @Override
    public final void onBatchInserted(SQLiteDatabase db, String moduleId, int insertCount, List insertedDatas) {
        // Unlike notifyInserted, an event without config never starts an upload here; only a
        // netLimit of exactly 0 does, and the first such event ends the scan. A zero count or an
        // empty list takes the failure path.
        if (insertCount > 0 && !CommonUtils.isCollectionEmpty(insertedDatas)) {
            reportEventBatch(insertedDatas, 1, null);
            if (NetworkUtils.isAvailable() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
                if (config == null) {
                    return;
                }
                if (!CommonUtils.isCollectionEmpty(insertedDatas)) {
                    ModuleConfig.EventConfig eventConfig;
                    for (TraceDbEntity traceEvent : (List<TraceDbEntity>) insertedDatas) {
                        eventConfig = config.getEventConfig(traceEvent.getEventId());
                        if (eventConfig != null && eventConfig.getNetLimit() == 0) {
                            triggerUploadIfNeeded(moduleId);
                            return;
                        }
                    }
                }
                maybeDeleteExpired(db, moduleId);
                return;
            }
            maybeDeleteExpired(db, moduleId);
            return;
        }
        LogUtil.e(logTag, "insert single error!!!");
        reportEventBatch(insertedDatas, 4, "insert error");
        // The whole batch size is reported with code 3.
        EventDispatcher.getInstance().dispatch(insertedDatas.size(), moduleId, null, 3);
    }

    /**
     * Returns null when the network type is neither 0 nor 1, or when no row matches. The cursor is
     * closed on every exit, including before a rethrow.
     */
    @Override
    public final ArrayList queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        Cursor cursor = null;
        int queryLimit = 100;
        int netLimit = -1;
        // The network type sets the highest net_limit admitted. Type 0 admits net_limit 0, and
        // type 1 admits 0 and 1.
        switch (NetworkUtils.getNetWorkType()) {
            case 0:
                netLimit = 0;
                break;
            case 1:
                netLimit = 1;
                break;
        }
        try {
            if (netLimit == -1) {
                LogUtil.e(logTag, "cur network unavailable!, query return null!");
                ResourceCloser.closeStream(null);
                return null;
            }
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            String netLimitArg = String.valueOf(netLimit);
            String deletedArg = String.valueOf(0);
            String currentTimeArg = String.valueOf(System.currentTimeMillis());
            if (config != null) {
                // The upload threshold with a floor of 100: a threshold of 40 gives 100, and 250
                // gives 250.
                queryLimit = config.getSettings().getUploadThreshold() >= 100 ? config.getSettings().getUploadThreshold() : 100;
            }
            // A row is due once the distance between now and event_time reaches its delay_time, so
            // the default delay_time of 0 makes it due at once. Results are newest first.
            cursor = db.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time", new String[]{netLimitArg, deletedArg, currentTimeArg}, null, null, "event_time desc", String.valueOf(queryLimit));
            if (cursor == null || !cursor.moveToFirst()) {
                ResourceCloser.closeStream(cursor);
                return null;
            }
            LogUtil.d(logTag, "query traceEntity, cursor.count = " + cursor.getCount());
            ArrayList arrayList = new ArrayList(cursor.getCount());
            do {
                boolean setUp;
                TraceDbEntity traceEntity = new TraceDbEntity();
                traceEntity.setModuleId(moduleId);
                traceEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                traceEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                traceEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                // getColumnIndex gives -1 when st is absent, and startTime is then left unset.
                int startTimeColumnIndex = cursor.getColumnIndex("st");
                if (startTimeColumnIndex != -1) {
                    traceEntity.setstartTime(cursor.getLong(startTimeColumnIndex));
                }
                traceEntity.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                traceEntity.setParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
                traceEntity.setPierceParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                traceEntity.setNo(cursor.getString(cursor.getColumnIndex("no")));
                traceEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                traceEntity.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                traceEntity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                traceEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                if (cursor.getInt(cursor.getColumnIndex("setup")) == 1) {
                    setUp = true;
                } else {
                    setUp = false;
                }
                traceEntity.setSetup(setUp);
                // net_limit, tid, pre_params and size are copied only for setup rows; other rows
                // keep the entity defaults.
                if (setUp) {
                    traceEntity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    traceEntity.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                    traceEntity.setPreParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("pre_params"))));
                    traceEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                }
                arrayList.add(traceEntity);
            } while (cursor.moveToNext());
            ResourceCloser.closeStream(cursor);
            return arrayList;
        } catch (Throwable th) {
            ResourceCloser.closeStream(cursor);
            throw th;
        }
    }

    @Override
    public final DatabaseHelper createHelper() {
        // Per-process file name built from VCodeTraceEvent.db. Version 8 is the one that
        // TraceDbHelper.onUpgrade ends on.
        return new TraceDbHelper(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeTraceEvent.db"), 8, 0);
    }

    @Override
    public final String createLogTag() {
        return RuleUtil.genTag("SqliteTraceDao");
    }

    /**
     * Does nothing until the cached count reaches the max count. It first deletes rows at or
     * before beginTime whose te is not 1. If the count is still at or over max, it deletes the
     * oldest rows by _id. The dispatcher learns the removed ids only after the lock is released.
     * Errors are logged, not thrown.
     */
    public final void maybeDeleteExpired(SQLiteDatabase db, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(logTag, "may delete trace data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] ids;
            synchronized (lock) {
                int curCount = getModuleCount(moduleId);
                if (curCount < config.getSettings().getMaxCount()) {
                    return;
                }
                LogUtil.d(logTag, "delete expireData!!!");
                String tableName = ((TraceDbHelper) dbHelper).getTableName(moduleId);
                // rows older than 15 days
                long beginTime = System.currentTimeMillis() - 1296000000;
                LogUtil.d(logTag, "delete begin time = " + beginTime);
                cursor = db.query(tableName, new String[]{"event_id"}, "event_time <= ?  and te <> 1", new String[]{String.valueOf(beginTime)}, null, null, null);
                // Ids are read under the lock with the same where clause as the delete, so they
                // name the rows it removes.
                ids = readEventIds(cursor);
                int delCount = db.delete(tableName, "event_time <= ?  and te <> 1", new String[]{String.valueOf(beginTime)});
                if (delCount > 0) {
                    curCount -= delCount;
                    LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                } else {
                    // When nothing was deleted, the ids are dropped so the dispatcher is not told
                    // of deletions.
                    ids = null;
                }
                if (curCount >= config.getSettings().getMaxCount()) {
                    LogUtil.i(logTag, "table " + moduleId + " is full! delete more!!!");
                    // Deletes the excess over max plus a margin of 10% of max, capped at 100. For
                    // example, max 1000 with count 1005 gives 5 + 100 = 105 rows; max 200 with
                    // count 200 gives 0 + 20 = 20.
                    String where = "_id in (select _id from " + tableName + " order by _id limit " + (((curCount - config.getSettings().getMaxCount()) + Math.min((int) (((float) config.getSettings().getMaxCount()) * 0.1f), 100)) + ")");
                    // The first cursor is closed here because the finally block closes only the
                    // last one.
                    ResourceCloser.closeStream(cursor);
                    cursor = db.query(tableName, new String[]{"event_id"}, where, null, null, null, null);
                    String[] delIds = readEventIds(cursor);
                    delCount = db.delete(tableName, where, null);
                    if (delCount > 0) {
                        ids = CommonUtils.concatArrays(ids, delIds);
                        curCount -= delCount;
                        LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }
                // Refreshing both caches lets later triggerUploadIfNeeded checks see the trimmed
                // table.
                this.moduleCounts.put(moduleId, curCount);
                this.delayCounts.put(moduleId, countDelayed(db, moduleId));
            }
            EventDispatcher.getInstance().onEventsDeleted(moduleId, ids);
        } catch (Exception e) {
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    /**
     * Counts rows not held back by delay. For example, 120 rows with 30 delayed against a
     * threshold of 100 gives 90, so no upload starts. With 10 delayed it gives 110, and a
     * non-immediate upload starts.
     */
    public final void triggerUploadIfNeeded(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(logTag, "may upload trace data error, config is null");
        } else if ((getModuleCount(moduleId) - getDelayCount(moduleId)) >= config.getSettings().getUploadThreshold()) {
            LogUtil.d(logTag, "trigger upload data");
            TraceManager.getInstance().uploadTraceFromDb(moduleId, false);
        }
    }
}
