/*
 * Stores file-upload events in per-module database tables and, after each insert, decides whether
 * to start an upload or trim the table. insertRow and updateRow map FileEvent fields to columns,
 * and queryRows reads rows that are due and not soft-deleted back into FileEvent objects for
 * upload. After a successful insert, notifyInserted triggers an upload through EventFileManager
 * when the device is on Wi-Fi, the screen is on, power saving is off and uploads are allowed.
 * Otherwise it calls deleteExpired to prune old and excess rows. deleteExpired refreshes the base
 * class's moduleCounts and delayCounts under its lock and tells EventDispatcher which event ids
 * were removed.
 */
package fileevent;

import android.content.ContentValues;
import android.text.TextUtils;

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
import com.vivo.vcodeimpl.db.wcdb.interf.WCDBBaseDao;
import com.vivo.vcodeimpl.db.wcdb.interf.WcdbDbHelper;

import java.util.ArrayList;
import java.util.List;

import dispatch.EventDispatcher;
import file.db.FileEvent;
import tracker.common.CommonUtils;
import tracker.common.MapUtil;
import app.upload.EventFileManager;

/**
 * Database access object for file events; the TraceDao per-table and count callbacks are
 * deliberately left empty.
 */
public final class FileDao extends WCDBBaseDao implements TraceDao {

    public FileDao () {
    }

    @Override
    public String createLogTag() {
        return RuleUtil.genTag("WCDBFileDao");
    }

    @Override
    public WcdbDbHelper createHelper() {
        // The database file name is made per process from the base name, and version 6 is the
        // schema that FileDbHelper.onUpgrade's last step, from version 5, brings the tables to.
        FileDbHelper fileDbHelper = new FileDbHelper(
                SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(),
                        "VCodeFileEvent.db"),
                6);
        LogUtil.d(FileDbHelper.TAG, "FileDBHelper 6");
        return fileDbHelper;
    }

    /**
     * Writes one event as a new row with deleted set to 0 and returns the row id narrowed to int;
     * notifyInserted treats any value not above 0, such as the -1 that insert returns when it
     * fails, as a failed insert.
     */
    public static int insertEvent(SQLiteDatabase db, String tableName, FileEvent event) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", event.getEventId());
        contentValues.put("start_time", event.getEventTime());
        contentValues.put("file_id", event.fileId);
        contentValues.put("file_retry", event.retryTimes);
        contentValues.put("url", event.url);
        contentValues.put("delay_time", event.getDelayTime());
        contentValues.put("rid", event.getRid());
        // Null or empty params are stored as an empty string rather than JSON, so a reader gets an
        // empty string back for them.
        if (event.params != null && !event.params.isEmpty()) {
            contentValues.put("params", MapUtil.toJson(event.params).toString());
        } else {
            contentValues.put("params", "");
        }
        contentValues.put("deleted", 0);
        int rowId = (int) db.insert(tableName, null, contentValues);
        contentValues.clear();
        return rowId;
    }


    /**
     * Collects event_id from every remaining cursor row without closing the cursor, and returns
     * null for a null cursor. The array is sized by getCount, so rows with an empty id leave null
     * slots at the end: 5 rows with one empty id give 4 ids followed by one null.
     */
    public static String[] queryEventIds(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        String[] eventIdArray = new String[cursor.getCount()];
        String eventId;
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIdArray[index] = eventId;
                    index++;
                }
            }
        }
        return eventIdArray;
    }

    /**
     * Writes only file_retry, matched by file_id, which the schema declares UNIQUE, so at most one
     * row per table changes; returns the number of rows updated.
     */
    public static int updateRetry(SQLiteDatabase db, String tableName, FileEvent data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_retry", data.retryTimes);
        int count = db.update(tableName, contentValues, "file_id = ? ", new String[]{data.fileId});
        return count;
    }

    /**
     * The TraceDao lifecycle and count callbacks need no action for file events.
     */
    @Override
    public void onModuleInit(String tableName) {
    }

    @Override
    public void onUploadFail(String tableName) {
    }

    @Override
    public void onModuleCountChanged(String tableName, int newVersion) {
    }

    @Override
    public void onTotalCountChanged(int newVersion) {
    }

    @Override
    public int insertRow(SQLiteDatabase db, String tableName, DbEntity data) {
        return insertEvent(db, tableName, (FileEvent) data);
    }

    @Override
    public void notifyInserted(SQLiteDatabase db, DbEntity entity, int insertId) {
        FileEvent event = (FileEvent) entity;
        // A positive row id means the insert succeeded.
        if (insertId > 0) {
            PCConnUtil.eventReport(event.getRid(), 1, null);
            // An upload is considered only when all five device and switch conditions hold;
            // otherwise the new row only triggers pruning.
            if (NetworkUtils.isWifi() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving() &&
                    CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(event.getModuleId());
                // Without a module config, nothing is uploaded or pruned.
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(event.getEventId());
                // An event with no config of its own, or one with a network limit set, is never
                // uploaded from here; only pruning runs.
                if (eventConfig == null) {
                    deleteExpired(db, event);
                    return;
                }
                if (eventConfig.getNetLimit() > 0) {
                    deleteExpired(db, event);
                    return;
                }
                String moduleId = event.getModuleId();
                ModuleConfig uploadConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
                if (uploadConfig == null) {
                    LogUtil.e(logTag, "may upload file data error, config is null");
                    return;
                }
                // 未上报的数量达到上报阈值时触发上报
                if (getModuleCount(moduleId) - getDelayCount(moduleId) >= uploadConfig.getSettings().getUploadThreshold()) {
                    // Reached when the module's stored rows minus its delayed rows meet the upload
                    // threshold: 120 rows with 20 delayed and a threshold of 100 gives 100 >= 100,
                    // so an upload starts.
                    LogUtil.d(logTag, "trigger upload data");
                    EventFileManager.getInstance().reportFileData(moduleId, false);
                }
            } else {
                deleteExpired(db, event);
            }
        } else {
            // A failed insert is reported both through PCConnUtil and to EventDispatcher as result
            // 3 for this module and event.
            LogUtil.e(logTag, "insert file error!!!");
            PCConnUtil.eventReport(event.getRid(), 4, "insert error");
            // 文件事件插入失败结果日志
            EventDispatcher.getInstance().report(3, event.getModuleId(), event.getEventId());
        }
    }

    /**
     * Reads at most selectionSize rows that are not soft-deleted and whose delay has passed,
     * newest first, and rebuilds FileEvent objects stamped with the given moduleId. Returns null
     * rather than an empty list when nothing matches.
     */
    @Override
    public List queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        List<DbEntity> dataList = null;
        Cursor cursor = null;
        try {
            int selectionSize = 100;
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            // The batch limit is never below 100: a threshold of 300 raises it to 300, while a
            // threshold of 50 leaves it at 100.
            if (config != null && selectionSize <= config.getSettings().getUploadThreshold()) {
                selectionSize = config.getSettings().getUploadThreshold();
            }
            // abs(now - start_time) >= delay_time holds once delay_time ms have passed since
            // start_time, so a delay_time of 0 makes every row due at once.
            cursor = db.query(tableName, null, "deleted =? and abs ( ? - start_time ) >= delay_time",
                    new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "start_time desc", String.valueOf(selectionSize));
            if (null != cursor && cursor.moveToFirst()) {
                LogUtil.d(logTag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                dataList = new ArrayList<>();
                FileEvent fileDbEntity;
                do {
                    fileDbEntity = new FileEvent();
                    fileDbEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    fileDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    fileDbEntity.setModuleId(moduleId);
                    fileDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    fileDbEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    fileDbEntity.retryTimes = cursor.getInt(cursor.getColumnIndex("file_retry"));
                    fileDbEntity.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
                    fileDbEntity.url = cursor.getString(cursor.getColumnIndex("url"));
                    fileDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    fileDbEntity.params = MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params")));

                    dataList.add(fileDbEntity);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed in finally even if reading a column throws.
            ResourceCloser.closeStream(cursor);
        }

        return dataList;
    }

    @Override
    public void uploadModule(String moduleId, boolean expire) {
        // Delegates the upload to EventFileManager and passes the expire flag through unchanged.
        EventFileManager.getInstance().reportFileData(moduleId, expire);
    }

    /**
     * Prunes a module's table only once its count reaches maxCount. It first removes rows older
     * than 15 days whose te is not 1, then, if the count is still at or above maxCount, removes
     * the oldest rows by _id down to 90 percent of maxCount. Any exception is logged and not
     * rethrown.
     */
    public void deleteExpired(SQLiteDatabase db, FileEvent data) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(data.getModuleId());
        if (config == null) {
            LogUtil.e(logTag, "may delete file data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] removedDataIds;
            // Counting, deleting and writing moduleCounts and delayCounts all happen under the
            // base lock, so the cached counts match the table.
            synchronized (lock) {
                // 未达到数量上限时不删除
                int curCount = getModuleCount(data.getModuleId());
                if (curCount < config.getSettings().getMaxCount()) {
                    return;
                }
                String table = ((FileDbHelper) dbHelper).getTableName(data.getModuleId());

                // 有效期删除（15 天），te=1的数据不删
                long start_time = System.currentTimeMillis() - 1296000000L;
                // Ids are read with the same selection before the delete, so that EventDispatcher
                // can be told about them afterwards.
                cursor = db.query(table, new String[]{"event_id"}, "start_time <= ? and te <> 1",
                        new String[]{String.valueOf(start_time)}, null, null, null);
                removedDataIds = queryEventIds(cursor);
                int delCount = db.delete(table, "start_time <= ? and te <> 1",
                        new String[]{String.valueOf(start_time)});
                if (delCount > 0) {
                    curCount -= delCount;
                    LogUtil.d(logTag, "del expire count = " + delCount + ", curCount = " + curCount);
                } else {
                    // If nothing was deleted, the ids are dropped so that listeners are not told
                    // about rows that still exist.
                    removedDataIds = null;
                }

                String deleteSelection;
                // 超量删除
                if (curCount >= config.getSettings().getMaxCount()) {
                    // Deletes the excess plus 10 percent of maxCount: with maxCount 1000 and 1050
                    // rows, 1050 - 1000 + 100 = 150 rows go, leaving 900.
                    int deleteCount = curCount - config.getSettings().getMaxCount() + (int)(config.getSettings().getMaxCount() * 0.1);
                    deleteSelection = "_id in" + " (select _id from " + table + " order by _id limit " + deleteCount + ")";
                    // The first cursor is closed before the variable is reused, so only the second
                    // one is left for finally to close.
                    ResourceCloser.closeStream(cursor);
                    cursor = db.query(table, new String[]{"event_id"}, deleteSelection, null, null, null, null);
                    String[] ids = queryEventIds(cursor);
                    delCount = db.delete(table, deleteSelection, null);
                    if (delCount > 0) {
                        removedDataIds = CommonUtils.concatArrays(removedDataIds, ids);
                        curCount -= delCount;
                        LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }
                // The cached counts are refreshed from the computed total and from a fresh count
                // of delayed rows.
                moduleCounts.put(data.getModuleId(), curCount);
                delayCounts.put(data.getModuleId(), countDelayed(db, data.getModuleId()));
            }
            // Runs outside the lock; removedDataIds is null when neither the expiry step nor the
            // excess step removed any row.
            EventDispatcher.getInstance().onEventsDeleted(data.getModuleId(), removedDataIds);
        } catch (Exception e) {
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    @Override
    public int updateRow(SQLiteDatabase db, String tableName, DbEntity data) {
        return updateRetry(db, tableName, (FileEvent) data);
    }

    @Override
    public void onBatchInserted(SQLiteDatabase db, String moduleId, int resultCode, List dataList) {
        // A positive result with a non-empty list reports every event with code 1; anything else,
        // including an empty list, reports code 4.
        if (resultCode > 0 && !CommonUtils.isCollectionEmpty(dataList)) {
            reportEventBatch(dataList, 1, null);
        } else {
            reportEventBatch(dataList, 4, "insert error");
        }
    }
}
