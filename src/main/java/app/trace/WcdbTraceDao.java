/*
 * Stores trace events in per-module tables and decides, after each insert, whether to ask for an
 * upload or to prune old rows. Rows are written by insertEntity, and notifyInserted or
 * onBatchInserted then report the result. When the network, feature switch, power, screen and
 * upload checks all pass, triggerUpload compares pending rows with the module's upload threshold;
 * when any check fails, deleteExpiredData trims the table. Pruning holds this.lock while it
 * deletes rows and refreshes the moduleCounts and delayCounts maps. queryRows reads rows back for
 * upload, filtered by network type, deleted flag and each row's delay.
 */
package app.trace;

import android.content.ContentValues;
import android.text.TextUtils;

import dispatch.EventDispatcher;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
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
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.db.wcdb.interf.WCDBBaseDao;
import com.vivo.vcodeimpl.db.wcdb.interf.WcdbDbHelper;
import tracker.common.CommonUtils;
import tracker.common.MapUtil;
import trace.upload.TraceManager;

import java.util.ArrayList;
import java.util.List;

public final class WcdbTraceDao extends WCDBBaseDao implements TraceDao {
    @Override
    public void onModuleCountChanged(String moduleId, int type) {
    }

    @Override
    public String createLogTag() {
        return RuleUtil.genTag("WCDBTraceDao");
    }

    @Override
    public WcdbDbHelper createHelper() {
        // Opens a per-process database file at schema version 8, the last step that
        // WcdbTraceDbHelper.onUpgrade handles.
        WcdbTraceDbHelper wcdbTraceDbHelper = new WcdbTraceDbHelper(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeTraceEvent.db"), 8);
        LogUtil.d(WcdbTraceDbHelper.TAG, "db version = 8");
        return wcdbTraceDbHelper;
    }

    @Override
    public void uploadModule(String moduleId, boolean immediate) {
        TraceManager.getInstance().uploadTraceFromDb(moduleId, immediate);
    }

    @Override
    public void onUploadFail(String moduleId) {
        try {
            // A failed upload leaves its rows stored, so the module table is pruned here; a null
            // database or any exception is only logged.
            SQLiteDatabase writableDatabase = ((WcdbTraceDbHelper) this.dbHelper).getWritableDatabase();
            if (writableDatabase == null) {
                LogUtil.w(this.logTag, "onUploadTraceFail get db null!");
            } else {
                deleteExpiredData(writableDatabase, moduleId);
            }
        } catch (Exception e) {
            LogUtil.e(this.logTag, "onUploadTraceFail get db error! " + e.getMessage());
        }
    }

    /**
     * Deletes stale rows once a module reaches its configured maximum, trims further if the table
     * is still full, and tells the event dispatcher which event ids were removed. Nothing is
     * deleted when the module has no config or its count is below the maximum.
     */
    public void deleteExpiredData(SQLiteDatabase database, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(this.logTag, "may delete trace data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] eventIds;
            Object obj = this.lock;
            // Holding this.lock keeps the count check, both deletes and the cache updates together
            // as one step for any other code that takes the same lock.
            synchronized (obj) {
                int count = getModuleCount(moduleId);
                int maxCount = config.getSettings().getMaxCount();
                // Below the maximum the method returns before any delete and before dispatching;
                // for example, count 4,999 with maximum 5,000 does nothing.
                if (count < maxCount) {
                    ResourceCloser.closeStream(null);
                    return;
                }
                LogUtil.d(this.logTag, "delete expireData!!!");
                String tableName = ((WcdbTraceDbHelper) this.dbHelper).getTableName(moduleId);
                // rows older than 15 days
                long beginTime = System.currentTimeMillis() - 1296000000L;
                LogUtil.d(this.logTag, "delete begin time = " + beginTime);
                String[] columns = {"event_id"};
                String[] selectionArgs = {String.valueOf(beginTime)};
                StringBuilder sb = new StringBuilder();
                String eventTimeColumn = "event_time";
                sb.append(eventTimeColumn);
                // Rows whose te column is 1 are never removed by this age rule, however old they
                // are.
                sb.append(" <= ?  and te <> 1");
                // Event ids are read with the same condition before the delete, so the dispatcher
                // can be told which events went away.
                cursor = database.query(tableName, columns, sb.toString(), selectionArgs, null, null, null);
                eventIds = collectEventIds(cursor);
                StringBuilder sb2 = new StringBuilder();
                sb2.append(eventTimeColumn);
                sb2.append(" <= ?  and te <> 1");
                int delete = database.delete(tableName, sb2.toString(), new String[]{String.valueOf(beginTime)});
                if (delete > 0) {
                    count -= delete;
                    LogUtil.d(this.logTag, "delCount = " + delete + ", curCount = " + count);
                } else {
                    // If the age rule removed nothing, the ids read above are dropped so they are
                    // not reported.
                    eventIds = null;
                }
                if (count >= config.getSettings().getMaxCount()) {
                    LogUtil.i(this.logTag, "table " + moduleId + " is full! delete more!!!");
                    // Deletes the excess plus a margin of 10% of the maximum, capped at 100 rows:
                    // maximum 5,000 and count 5,200 give 200 + min(500, 100) = 300 rows; maximum
                    // 500 and count 520 give 20 + 50 = 70.
                    int limit = count - config.getSettings().getMaxCount() + Math.min((int) (config.getSettings().getMaxCount() * 0.1f), 100);
                    StringBuilder sb3 = new StringBuilder();
                    // The subquery picks the rows with the lowest _id values, regardless of te or
                    // event_time.
                    sb3.append("_id in (select _id from ");
                    sb3.append(tableName);
                    sb3.append(" order by ");
                    String idColumn = "_id";
                    sb3.append(idColumn);
                    sb3.append(" limit ");
                    sb3.append(limit);
                    sb3.append(")");
                    String selection = sb3.toString();
                    // The first cursor is closed before the variable is reused for the second
                    // query.
                    ResourceCloser.closeStream(cursor);
                    cursor = database.query(tableName, new String[]{"event_id"}, selection, null, null, null, null);
                    String[] moreEventIds = collectEventIds(cursor);
                    int delete2 = database.delete(tableName, selection, null);
                    if (delete2 > 0) {
                        // Ids from both deletes are reported together.
                        eventIds = CommonUtils.concatArrays(eventIds, moreEventIds);
                        count -= delete2;
                        LogUtil.d(this.logTag, "delCount = " + delete2 + ", curCount = " + count);
                    }
                }
                // The stored count is the number read at the start minus both deletes; the
                // delayed-row count is recomputed from the table.
                this.moduleCounts.put(moduleId, count);
                this.delayCounts.put(moduleId, countDelayed(database, moduleId));
            }
            // Listeners are told after the lock is released; eventIds is null when neither delete
            // removed a row.
            EventDispatcher.getInstance().onEventsDeleted(moduleId, eventIds);
            ResourceCloser.closeStream(cursor);
        } catch (Exception e) {
            LogUtil.e(this.logTag, "maybeDeleteExpireData error " + e.getMessage());
            ResourceCloser.closeStream(cursor);
        } catch (Throwable th) {
            ResourceCloser.closeStream(cursor);
            throw th;
        }
    }

    /**
     * Asks for an upload when the module count minus the delay count reaches the upload threshold:
     * count 120, delayed 30 and threshold 80 give 90 >= 80, so an upload is requested. With no
     * config, nothing happens.
     */
    public void triggerUpload(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(this.logTag, "may upload trace data error, config is null");
        } else if (getModuleCount(moduleId) - getDelayCount(moduleId) >= config.getSettings().getUploadThreshold()) {
            LogUtil.d(this.logTag, "trigger upload data");
            TraceManager.getInstance().uploadTraceFromDb(moduleId, false);
        }
    }

    @Override
    public int updateRow(SQLiteDatabase database, String tableName, DbEntity dbEntity) {
        TraceDbEntity traceDbEntity = (TraceDbEntity) dbEntity;
        return 0;
    }

    @Override
    public int insertRow(SQLiteDatabase database, String tableName, DbEntity dbEntity) {
        return insertEntity(database, tableName, (TraceDbEntity) dbEntity);
    }

    @Override
    public void notifyInserted(SQLiteDatabase database, DbEntity dbEntity, int rowId) {
        TraceDbEntity traceDbEntity = (TraceDbEntity) dbEntity;
        if (rowId > 0) {
            PCConnUtil.eventReport(traceDbEntity.getRid(), 1, null);
            // Upload is considered only when the network is available, the feature switch is on,
            // power saving is off, the screen is on and uploads are allowed; if any check fails,
            // the table is pruned instead.
            if (NetworkUtils.isAvailable() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(traceDbEntity.getModuleId());
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(traceDbEntity.getEventId());
                // Only events whose configured net limit is 0 or less trigger the upload check;
                // other events and a missing config end here without pruning.
                if (eventConfig != null && eventConfig.getNetLimit() <= 0) {
                    triggerUpload(traceDbEntity.getModuleId());
                }
                return;
            }
            deleteExpiredData(database, traceDbEntity.getModuleId());
            return;
        }
        LogUtil.e(this.logTag, "insert trace error!!!");
        PCConnUtil.eventReport(traceDbEntity.getRid(), 4, "insert error");
        EventDispatcher.getInstance().report(3, traceDbEntity.getModuleId(), traceDbEntity.getEventId());
    }

    @Override
    public void onBatchInserted(SQLiteDatabase database, String moduleId, int insertCount, List list) {
        // A batch counts as inserted only if at least one row went in and the list is non-empty;
        // otherwise it takes the failure path.
        if (insertCount > 0 && !CommonUtils.isCollectionEmpty(list)) {
            reportEventBatch(list, 1, null);
            if (NetworkUtils.isAvailable() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
                if (config == null) {
                    return;
                }
                if (CommonUtils.isCollectionEmpty(list)) {
                    triggerUpload(moduleId);
                    return;
                }
                // If no listed event qualifies, the loop falls through to pruning below.
                for (TraceDbEntity traceDbEntity : (List<TraceDbEntity>) list) {
                    ModuleConfig.EventConfig eventConfig = config.getEventConfig(traceDbEntity.getEventId());
                    // In the list path, a priority-0 event triggers an upload check, as in the
                    // single-insert path.
                    if (eventConfig != null && eventConfig.getNetLimit() == 0) {
                        triggerUpload(moduleId);
                        return;
                    }
                }
                deleteExpiredData(database, moduleId);
                return;
            }
            // Reached when any device or upload check fails.
            deleteExpiredData(database, moduleId);
            return;
        }
        // The list is reported with code 4, and the dispatcher gets the list size with code 3.
        LogUtil.e(this.logTag, "insert single error!!!");
        reportEventBatch(list, 4, "insert error");
        // Assumes list is non-null. A null list with insertCount <= 0 throws here.
        EventDispatcher.getInstance().dispatch(list.size(), moduleId, null, 3);
    }

    /**
     * Maps each entity field to its column and returns the new row id. Maps are stored as strings
     * through MapUtil.mapToString, setup is stored as 1 or 0, and deleted always starts at 0.
     */
    public static int insertEntity(SQLiteDatabase database, String tableName, TraceDbEntity traceDbEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", traceDbEntity.getEventId());
        contentValues.put("event_time", Long.valueOf(traceDbEntity.getEventTime()));
        contentValues.put("st", Long.valueOf(traceDbEntity.getStartTime()));
        contentValues.put("net_limit", Integer.valueOf(traceDbEntity.getNetLimit()));
        contentValues.put("sid", traceDbEntity.getSid());
        contentValues.put("setup", Integer.valueOf(traceDbEntity.isSetup() ? 1 : 0));
        contentValues.put(WcdbTraceDbHelper.COLUMN_TID, traceDbEntity.getTraceId());
        contentValues.put("params", MapUtil.mapToString(traceDbEntity.getParams()));
        contentValues.put("pierce_params", MapUtil.mapToString(traceDbEntity.getPierceParams()));
        contentValues.put("pre_params", MapUtil.mapToString(traceDbEntity.getPreParams()));
        contentValues.put("size", Long.valueOf(traceDbEntity.getSize()));
        contentValues.put("ms", traceDbEntity.getMs());
        contentValues.put("no", traceDbEntity.getNo());
        contentValues.put("rid", traceDbEntity.getRid());
        contentValues.put("deleted", 0);
        contentValues.put("versionInfo", traceDbEntity.getVersionInfo());
        contentValues.put("delay_time", Long.valueOf(traceDbEntity.getDelayTime()));
        contentValues.put("te", Integer.valueOf(traceDbEntity.getTimeExc()));
        // The returned id is narrowed to int; notifyInserted treats a value of 0 or less as a
        // failed insert.
        int insert = (int) database.insert(tableName, null, contentValues);
        contentValues.clear();
        return insert;
    }

    @Override
    public List<TraceDbEntity> queryRows(SQLiteDatabase database, String tableName, String moduleId) {
        Cursor cursor = null;
        try {
            int netWorkType = NetworkUtils.getNetWorkType();
            int netLimit;
            // Network type 0 maps to net limit 0 and type 1 to limit 1; any other type ends the
            // query with null.
            if (netWorkType == 0) {
                netLimit = 0;
            } else if (netWorkType == 1) {
                netLimit = 1;
            } else {
                netLimit = -1;
            }
            if (netLimit == -1) {
                LogUtil.e(this.logTag, "cur network unavailable!, query return null!");
                ResourceCloser.closeStream(null);
                return null;
            }
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            // The last clause holds a row back until its delay has passed: now 10,000, event_time
            // 4,000 and delay_time 5,000 give 6,000 >= 5,000, so the row is included.
            String selection = "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time";
            String[] selectionArgs = {String.valueOf(netLimit), String.valueOf(0), String.valueOf(System.currentTimeMillis())};
            String orderBy = "event_time desc";
            String limit;
            // The row limit is the upload threshold, raised to at least 100: threshold 250 gives
            // 250, while threshold 50 or a missing config gives 100.
            if (config == null || 100 > config.getSettings().getUploadThreshold()) {
                limit = String.valueOf(100);
            } else {
                limit = String.valueOf(config.getSettings().getUploadThreshold());
            }
            cursor = database.query(tableName, null, selection, selectionArgs, null, null, orderBy, limit);
            // moveToFirst positions the cursor for the do-while loop, which therefore reads every
            // row, including the first.
            if (cursor == null || !cursor.moveToFirst()) {
                ResourceCloser.closeStream(cursor);
                return null;
            }
            LogUtil.d(this.logTag, "query traceEntity, cursor.count = " + cursor.getCount());
            ArrayList<TraceDbEntity> arrayList = new ArrayList<>(cursor.getCount());
            do {
                TraceDbEntity traceDbEntity = new TraceDbEntity();
                traceDbEntity.setModuleId(moduleId);
                traceDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                traceDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                traceDbEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                traceDbEntity.setstartTime(cursor.getLong(cursor.getColumnIndex("st")));
                traceDbEntity.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                traceDbEntity.setParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
                traceDbEntity.setPierceParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                traceDbEntity.setNo(cursor.getString(cursor.getColumnIndex("no")));
                traceDbEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                traceDbEntity.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                traceDbEntity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                traceDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                boolean z = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                traceDbEntity.setSetup(z);
                // Net limit, trace id, pre params and size are read only for rows with setup 1;
                // other rows keep the entity's defaults for those fields.
                if (z) {
                    traceDbEntity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    traceDbEntity.setTraceId(cursor.getString(cursor.getColumnIndex(WcdbTraceDbHelper.COLUMN_TID)));
                    traceDbEntity.setPreParams(MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("pre_params"))));
                    traceDbEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                }
                arrayList.add(traceDbEntity);
            } while (cursor.moveToNext());
            ResourceCloser.closeStream(cursor);
            return arrayList;
        } catch (Throwable th) {
            ResourceCloser.closeStream(cursor);
            throw th;
        }
    }

    /**
     * Reads the event_id column of each remaining cursor row into an array sized to the row count;
     * a null cursor gives null.
     */
    public static String[] collectEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int i = 0;
        // From a freshly returned cursor's initial position, moveToNext visits every row.
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String string = cursor.getString(cursor.getColumnIndex("event_id"));
                // Empty or null ids are skipped without advancing i, so their slots stay null at
                // the end of the array.
                if (!TextUtils.isEmpty(string)) {
                    eventIds[i] = string;
                    i++;
                }
            }
        }
        return eventIds;
    }

    @Override
    public void onTotalCountChanged(int state) {
    }
}
