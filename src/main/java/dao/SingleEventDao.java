/*
 * Stores single tracked events in per-module SQLite tables and decides, after each insert, whether
 * to start an upload or trim the table. The insert hooks notifyInserted and onBatchInserted check
 * network, feature switch, power saving, screen and upload permission, then call maybeUploadData
 * for events whose configured net limit is zero and maybeDeleteExpireData otherwise. queryRows
 * reads back the rows that the current network type admits. maybeDeleteExpireData removes expired
 * rows, then the oldest rows beyond the module's maximum count, and refreshes the cached module
 * and delayed counts under the shared lock. Afterwards it passes the dropped event ids to the
 * EventDispatcher.
 */
package dao;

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
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.db.interf.TraceDao;

import app.db.cache.AbstractEventStore;
import app.db.cache.DatabaseHelper;
import dispatch.EventDispatcher;
import entity.EventEntity;
import single.SingleManager;
import tracker.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class SingleEventDao extends AbstractEventStore<EventEntity> implements TraceDao<EventEntity> {
    /**
     * Collects the event_id column of every remaining row; the array is sized to the cursor's row
     * count, so rows with an empty id leave null entries at the end, and a null cursor yields null
     * rather than an empty array.
     */
    public static String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String string = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(string)) {
                    eventIds[i] = string;
                    i++;
                }
            }
        }
        return eventIds;
    }

    /**
     * Maps every persisted EventEntity field to its column; deleted is always written as 0, so
     * queryRows can see the new row, and the row id from SQLiteDatabase.insert is narrowed to int,
     * staying -1 when the insert fails.
     */
    @Override
    public final int insertRow(SQLiteDatabase database, String table, EventEntity entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", entity.getEventId());
        contentValues.put("event_time", Long.valueOf(entity.getEventTime()));
        contentValues.put("st", Long.valueOf(entity.startTime));
        contentValues.put("size", Long.valueOf(entity.size));
        contentValues.put("no", entity.no);
        contentValues.put("ms", entity.ms);
        contentValues.put("event_json", entity.eventJson);
        contentValues.put("net_limit", Integer.valueOf(entity.netLimit));
        contentValues.put("rid", entity.getRid());
        contentValues.put("deleted", (Integer) 0);
        contentValues.put("versionInfo", entity.versionInfo);
        contentValues.put("delay_time", Long.valueOf(entity.getDelayTime()));
        contentValues.put("te", Integer.valueOf(entity.getTimeExc()));
        int rowId = (int) database.insert(table, null, contentValues);
        contentValues.clear();
        return rowId;
    }

    /**
     * Does not retry the upload after a failure; it only checks whether the module's table has
     * grown past its limit and trims it, logging and returning when no writable database is
     * available.
     */
    @Override
    public final void onUploadFail(String moduleId) {
        String tag = this.logTag;
        try {
            SQLiteDatabase writableDatabase = ((SingleEventDbHelper) this.dbHelper).getWritableDatabase();
            if (writableDatabase == null) {
                LogUtil.w(tag, "onUploadSingleFail get db null!");
                return;
            }
            maybeDeleteExpireData(writableDatabase, moduleId);
        } catch (Exception e) {
            LogUtil.e(tag, "onUploadSingleFail get db error! " + e.getMessage());
        }
    }

    /**
     * A positive result is the new row id; zero or -1 takes the failure branch at the end, which
     * reports status 4 for the record id and dispatch code 3 for the module and event.
     */
    @Override
    public final void notifyInserted(SQLiteDatabase database, EventEntity entity, int result) {
        if (result > 0) {
            PCConnUtil.eventReport(entity.getRid(), 1, null);
            // Every device condition must hold before an upload is considered; if any fails, the
            // table is only trimmed below.
            if (NetworkUtils.isAvailable() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
                if (moduleConfig == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
                // Events without their own config, or with a net limit above zero, never start an
                // upload from here; the table is only trimmed.
                if (eventConfig == null) {
                    maybeDeleteExpireData(database, entity.getModuleId());
                    return;
                } else if (eventConfig.getNetLimit() > 0) {
                    maybeDeleteExpireData(database, entity.getModuleId());
                    return;
                } else {
                    // Net limit 0 means the event may go out on any network, so the pending count
                    // is compared with the upload threshold.
                    maybeUploadData(entity.getModuleId());
                    return;
                }
            }
            maybeDeleteExpireData(database, entity.getModuleId());
            return;
        }
        LogUtil.e(this.logTag, "insert single error!!!");
        PCConnUtil.eventReport(entity.getRid(), 4, "db error");
        EventDispatcher.getInstance().report(3, entity.getModuleId(), entity.getEventId());
    }

    /**
     * Batch counterpart of notifyInserted: success is reported for every entity, and one entity
     * with a config and net limit 0 is enough to try an upload for the whole module.
     */
    @Override
    public final void onBatchInserted(SQLiteDatabase database, String moduleId, int result, List<EventEntity> list) {
        if (result > 0 && !CommonUtils.isCollectionEmpty(list)) {
            reportEventBatch(list, 1, null);
            if (NetworkUtils.isAvailable() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
                if (moduleConfig != null) {
                    if (!CommonUtils.isCollectionEmpty(list)) {
                        for (EventEntity eventEntity : list) {
                            ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(eventEntity.getEventId());
                            if (eventConfig != null && eventConfig.getNetLimit() == 0) {
                                maybeUploadData(moduleId);
                                return;
                            }
                        }
                    }
                    // Reached when no entity in the batch qualifies for upload; the module table
                    // is trimmed instead.
                    maybeDeleteExpireData(database, moduleId);
                    return;
                }
                // With no module config, neither an upload nor a trim happens for this batch.
                return;
            }
            // Device conditions were not met, so the batch stays stored and only the size limit is
            // enforced.
            maybeDeleteExpireData(database, moduleId);
            if (PCConnUtil.isConnection() && !CommonUtils.isCollectionEmpty(list)) {
                for (EventEntity eventEntity : list) {
                    PCConnUtil.eventReport(eventEntity.getRid(), 4, "db error");
                }
            }
            return;
        }
        // A non-positive result or an empty list is treated as an insert failure; each entity is
        // reported with status 4 and one dispatch with the list size and code 3 is sent.
        LogUtil.e(this.logTag, "insert single error!!!");
        reportEventBatch(list, 4, "insert error");
        EventDispatcher.getInstance().dispatch(list.size(), moduleId, null, 3);
    }

    @Override
    public final void uploadModule(String moduleId, boolean force) {
        SingleManager.getInstance().reportFromDb(moduleId, force);
    }

    /**
     * Rows are never updated; the call logs a warning and returns 0 without touching the database.
     */
    @Override
    public final int updateRow(SQLiteDatabase database, String table, EventEntity entity) {
        LogUtil.w(this.logTag, "update not impl!!");
        return 0;
    }

    /**
     * Returns up to the upload batch size of rows for the module, newest first, or null when the
     * network is unusable, the query fails to open, or no row matches; the cursor is closed on
     * every path.
     */
    @Override
    public final ArrayList queryRows(SQLiteDatabase database, String table, String moduleId) {
        Cursor cursor = null;
        try {
            int netWorkType = NetworkUtils.getNetWorkType();
            int netLimit;
            // Network type 0 admits only rows with net_limit 0, type 1 admits net_limit 0 or 1,
            // and any other type gives -1, which ends the query.
            if (netWorkType != 0) {
                netLimit = 1;
                if (netWorkType != 1) {
                    netLimit = -1;
                }
            } else {
                netLimit = 0;
            }
            String tag = this.logTag;
            if (netLimit == -1) {
                LogUtil.e(tag, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            // A row matches once its delay has passed, for example event_time 1000, delay_time 500
            // and now 1600 gives 600 >= 500; the limit is the module's upload threshold but never
            // below 100, so a threshold of 250 reads 250 rows and 50 still reads 100.
            cursor = database.query(table, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time", new String[]{String.valueOf(netLimit), String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc", String.valueOf((moduleConfig != null && 100 <= moduleConfig.getSettings().getUploadThreshold()) ? moduleConfig.getSettings().getUploadThreshold() : 100));
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            LogUtil.d(tag, "query singleEntity, cursor.count = " + cursor.getCount());
            ArrayList arrayList = new ArrayList(cursor.getCount());
            do {
                EventEntity eventEntity = new EventEntity();
                eventEntity.setModuleId(moduleId);
                // Each row becomes a fresh entity tagged with the requested module id; the te and
                // deleted columns are not read back.
                eventEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                // The st column is looked up defensively; when it is absent, startTime keeps its
                // default.
                int columnIndex = cursor.getColumnIndex("st");
                if (columnIndex != -1) {
                    eventEntity.startTime = cursor.getLong(columnIndex);
                }
                eventEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                eventEntity.size = cursor.getLong(cursor.getColumnIndex("size"));
                eventEntity.no = cursor.getString(cursor.getColumnIndex("no"));
                eventEntity.ms = cursor.getString(cursor.getColumnIndex("ms"));
                eventEntity.eventJson = cursor.getString(cursor.getColumnIndex("event_json"));
                eventEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                eventEntity.netLimit = cursor.getInt(cursor.getColumnIndex("net_limit"));
                eventEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                eventEntity.versionInfo = cursor.getString(cursor.getColumnIndex("versionInfo"));
                eventEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                arrayList.add(eventEntity);
            } while (cursor.moveToNext());
            return arrayList;
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    @Override
    public final DatabaseHelper createHelper() {
        // Each process opens its own database file derived from the base name, at schema version
        // 9.
        SingleEventDbHelper helper = new SingleEventDbHelper(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeSingleEvent.db"), 9, 0);
        LogUtil.d(SingleEventDbHelper.TAG, "db version = 9");
        return helper;
    }

    @Override
    public final String createLogTag() {
        return RuleUtil.genTag("SqliteSingleDao");
    }

    /**
     * Trims the module table only once its cached count reaches the configured maximum; counting,
     * deleting and refreshing the caches all run inside the shared lock so concurrent inserts see
     * consistent counts.
     */
    public final void maybeDeleteExpireData(SQLiteDatabase database, String moduleId) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(this.logTag, "may delete single data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] deletedIds;
            synchronized (this.lock) {
                int count = getModuleCount(moduleId);
                // Below the maximum nothing is deleted and the caches are left as they are.
                if (count < moduleConfig.getSettings().getMaxCount()) {
                    return;
                }
                LogUtil.d(this.logTag, "delete expireData!!!");
                String tableName = ((SingleEventDbHelper) this.dbHelper).getTableName(moduleId);
                // Rows older than 15 days, except those marked te = 1
                long expireTime = System.currentTimeMillis() - 1296000000L;
                cursor = database.query(tableName, new String[]{"event_id"}, "event_time <= ? and te <> 1", new String[]{String.valueOf(expireTime)}, null, null, null);
                // Ids are read with the same selection just before the delete so the dispatcher
                // can be told which events were dropped.
                String[] expiredIds = readEventIds(cursor);
                int deleteCount = database.delete(tableName, "event_time <= ? and te <> 1", new String[]{String.valueOf(expireTime)});
                // Expired ids are kept only if rows were actually removed; otherwise deletedIds
                // stays null until the overflow step.
                if (deleteCount > 0) {
                    count -= deleteCount;
                    LogUtil.d(this.logTag, "delCount = " + deleteCount + ", curCount = " + count);
                    deletedIds = expiredIds;
                } else {
                    deletedIds = null;
                }
                // If expiry did not free enough room, the oldest rows by _id are removed: with a
                // maximum of 500 and 520 rows left, 20 + min(50, 100) = 70 rows go, leaving 450;
                // with a maximum of 2000 the margin is capped at 100.
                if (count >= moduleConfig.getSettings().getMaxCount()) {
                    LogUtil.i(this.logTag, "table " + moduleId + " is full! delete more!!!");
                    // Oldest rows above the limit plus a margin of 10% of it, at most 100
                    String selection = "_id in (select _id from " + tableName + " order by _id limit " + (count - moduleConfig.getSettings().getMaxCount() + Math.min((int) (moduleConfig.getSettings().getMaxCount() * 0.1F), 100)) + ")";
                    // The first cursor is closed before the variable is reused; the finally block
                    // closes only the last one.
                    ResourceCloser.closeStream(cursor);
                    cursor = database.query(tableName, new String[]{"event_id"}, selection, null, null, null, null);
                    String[] overflowIds = readEventIds(cursor);
                    int overflowDeleteCount = database.delete(tableName, selection, null);
                    if (overflowDeleteCount > 0) {
                        // Overflow ids are appended to any expired ids so one notification covers
                        // both deletions.
                        deletedIds = CommonUtils.concatArrays(deletedIds, overflowIds);
                        count -= overflowDeleteCount;
                        LogUtil.d(this.logTag, "delCount = " + overflowDeleteCount + ", curCount = " + count);
                    }
                }
                // Both caches are refreshed with the recomputed count and a fresh count of delayed
                // rows so later threshold checks use current numbers.
                this.moduleCounts.put(moduleId, count);
                this.delayCounts.put(moduleId, countDelayed(database, moduleId));
            }
            // The dispatcher is notified outside the lock; deletedIds may be null when nothing was
            // removed.
            EventDispatcher.getInstance().onEventsDeleted(moduleId, deletedIds);
        } catch (Exception e) {
            LogUtil.e(this.logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    /**
     * Uploads only when the rows not held back by a delay reach the threshold: 120 stored with 30
     * delayed against a threshold of 100 gives 90, so nothing is sent.
     */
    public final void maybeUploadData(String moduleId) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(this.logTag, "may upload single data error, config is null");
        } else if (getModuleCount(moduleId) - getDelayCount(moduleId) < moduleConfig.getSettings().getUploadThreshold()) {
        } else {
            LogUtil.d(this.logTag, "trigger upload data");
            SingleManager.getInstance().reportFromDb(moduleId, false);
        }
    }
}
