/*
 * Stores file upload events in per-module SQLite tables and decides, after each insert, whether to
 * prune storage or start an upload. The inherited event store calls insertRow, then notifyInserted
 * with the new row id. notifyInserted trims old rows through maybeDeleteExpireData when uploading
 * is not possible, or asks EventFileManager to report file data once enough rows have built up.
 * queryRows feeds uploads with rows that are due, newest first. The inherited moduleCounts and
 * delayCounts maps are shared state, rewritten under the inherited lock after each prune.
 */
package file.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.cache.AbstractEventStore;
import app.db.cache.DatabaseHelper;
import app.upload.EventFileManager;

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

import file.db.FileEvent;

import tracker.common.CommonUtils;
import tracker.common.MapUtil;

import java.util.ArrayList;
import java.util.List;

public final class SqliteFileDao extends AbstractEventStore implements TraceDao {

    @Override
    public final String createLogTag() {
        return RuleUtil.genTag("SqliteFileDao");
    }

    @Override
    public final DatabaseHelper createHelper() {
        // The file name is derived per process from the base name. Version 6 is the newest step
        // that SqliteFileDbHelper.onUpgrade migrates to, and 0 is passed as maxSize.
        SqliteFileDbHelper helper = new SqliteFileDbHelper(
            SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"),
            6, 0);
        LogUtil.d(SqliteFileDbHelper.TAG, "FileDBHelper 6");
        return helper;
    }

    @Override
    public final int insertRow(final SQLiteDatabase database, final String tableName,
        final DbEntity data) {
        FileEvent event = (FileEvent) data;
        ContentValues values = new ContentValues();
        values.put("event_id", event.getEventId());
        values.put("start_time", event.getEventTime());
        values.put("file_id", event.fileId);
        values.put("file_retry", event.retryTimes);
        values.put("url", event.url);
        values.put("delay_time", (long) event.getDelayTime());
        values.put("rid", event.getRid());
        // A null or empty map is stored as an empty string rather than SQL NULL; any other map is
        // stored as JSON text.
        if (event.params != null && !event.params.isEmpty()) {
            values.put("params", MapUtil.toJson(event.params).toString());
        } else {
            values.put("params", "");
        }
        // New rows start with deleted set to 0, which queryRows requires before it will select
        // them.
        values.put("deleted", 0);
        // SQLiteDatabase.insert returns -1 on failure, including a clash on the unique file_id
        // column. The long is narrowed to int, and notifyInserted treats anything not above zero
        // as a failed insert.
        int id = (int) database.insert(tableName, null, values);
        values.clear();
        return id;
    }

    @Override
    public final void notifyInserted(final SQLiteDatabase database, final DbEntity data, final int id) {
        FileEvent event = (FileEvent) data;
        // Success path: report status 1 for this rid, then pass a chain of guards. Each failed
        // guard prunes storage and returns without uploading, except a missing module config.
        if (id > 0) {
            PCConnUtil.eventReport(event.getRid(), 1, null);
            if (!NetworkUtils.isWifi()) {
                maybeDeleteExpireData(database, event);
                return;
            }
            if (!FeatureSwitch.isEnabled() || CoreStatus.getInstance().isPowerSaving()) {
                maybeDeleteExpireData(database, event);
                return;
            }
            // ensure app status
            if (!CoreStatus.getInstance().isScreenOn() || !CoreStatus.getInstance().isUploadAllowed()) {
                maybeDeleteExpireData(database, event);
                return;
            }
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(event.getModuleId());
            if (moduleConfig == null) {
                // Returns without pruning; maybeDeleteExpireData would also stop early on a null
                // config.
                return;
            }
            ModuleConfig.EventConfig config = moduleConfig.getEventConfig(event.getEventId());
            if (config == null) {
                maybeDeleteExpireData(database, event);
                return;
            }
            // A positive net limit stops this insert from triggering an upload; it only prunes.
            if (config.getNetLimit() > 0) {
                maybeDeleteExpireData(database, event);
                return;
            }
            String moduleId = event.getModuleId();
            ModuleConfig uploadConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (uploadConfig == null) {
                LogUtil.e(logTag, "may upload file data error, config is null");
                return;
            }
            // Compares the stored count minus the delay count with the upload threshold. Example:
            // threshold 50, count 60 and delay count 15 give 45, so there is no upload. At count
            // 65 the difference reaches 50 and an upload starts with quitApp false.
            if (getModuleCount(moduleId) - getDelayCount(moduleId) >= uploadConfig.getSettings().getUploadThreshold()) {
                LogUtil.d(logTag, "trigger upload data");
                EventFileManager.getInstance().reportFileData(moduleId, false);
            }
        } else {
            // Failure path: status 4 goes to the rid and code 3 to the dispatcher, with no pruning
            // or upload.
            LogUtil.e(logTag, "insert file error!!!");
            PCConnUtil.eventReport(event.getRid(), 4, "insert error");
            EventDispatcher.getInstance().report(3, event.getModuleId(), event.getEventId());
        }
    }

    @Override
    public final void onBatchInserted(final SQLiteDatabase database, final String tableName, final int insertCount, final List events) {
        // Success needs both a positive count and a non-empty list; otherwise the whole batch is
        // reported with status 4.
        if (insertCount > 0 && !CommonUtils.isCollectionEmpty(events)) {
            reportEventBatch(events, 1, null);
        } else {
            reportEventBatch(events, 4, "insert error");
        }
    }

    @Override
    public final int updateRow(final SQLiteDatabase database, final String tableName, final DbEntity data) {
        FileEvent event = (FileEvent) data;
        ContentValues values = new ContentValues();
        values.put("file_retry", event.retryTimes);
        // Only the retry count is rewritten, matched by file_id, which the table declares UNIQUE,
        // so at most one row changes. The affected row count is returned.
        return database.update(tableName, values, "file_id = ? ", new String[]{event.fileId});
    }

    @Override
    public final void uploadModule(final String moduleId, final boolean quitApp) {
        EventFileManager.getInstance().reportFileData(moduleId, quitApp);
    }

    @Override
    public final ArrayList queryRows(final SQLiteDatabase database, final String tableName, final String moduleId) {
        ArrayList events = null;
        Cursor cursor = null;
        try {
            long ct = System.currentTimeMillis();
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            // The batch size is at least 100: a threshold of 40 still reads 100 rows, while 250
            // reads 250.
            int batchSize = 100;
            if (config != null && 100 <= config.getSettings().getUploadThreshold()) {
                batchSize = config.getSettings().getUploadThreshold();
            }
            // Selects rows not marked deleted whose delay has passed, meaning the gap between now
            // and start_time is at least delay_time. Rows come newest first, capped at the batch
            // size.
            cursor = database.query(tableName, null,
                "deleted =? and abs ( ? - start_time ) >= delay_time", new String[]{String.valueOf(0), String.valueOf(ct)},
                null, null, "start_time desc", String.valueOf(batchSize));
            // With no matching rows the method returns null, not an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(logTag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                events = new ArrayList();
                do {
                    FileEvent event = new FileEvent();
                    event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // The module id comes from the argument, because each module has its own
                    // table.
                    event.setModuleId(moduleId);
                    event.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    event.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    event.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    event.retryTimes = cursor.getInt(cursor.getColumnIndex("file_retry"));
                    event.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
                    event.url = cursor.getString(cursor.getColumnIndex("url"));
                    event.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    event.params = MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params")));
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            ResourceCloser.closeStream(cursor);
        }
        return events;
    }

    @Override
    public final void tryUpload(final String moduleId) {
        // nothing todo
    }

    @Override
    public final void onUploadFail(final String moduleId) {
        // nothing todo for file db
    }

    /**
     * 达到配置的缓存上限时，清除15天前的数据，仍超限则再清除最老的数据
     *
     * @param database the database
     * @param event the event
     */
    public final void maybeDeleteExpireData(SQLiteDatabase database, final FileEvent event) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(event.getModuleId());
        if (moduleConfig == null) {
            LogUtil.e(logTag, "may delete file data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] deleteEventIds = null;
            // Counting, both deletion passes and the count updates run as one step under the
            // shared inherited lock.
            synchronized (lock) {
                int moduleCount = getModuleCount(event.getModuleId());
                // Below the configured maximum nothing is deleted. Because this return leaves the
                // try block, no deletion is dispatched.
                if (moduleCount < moduleConfig.getSettings().getMaxCount()) {
                    return;
                }
                final String moduleId = event.getModuleId();
                final String tableName = ((SqliteFileDbHelper) dbHelper).getTableName(moduleId);
                // 15 天
                long expireTime = System.currentTimeMillis() - 1296000000L;
                // Event ids are read with the same filter before the delete, so listeners can be
                // told which events were removed.
                cursor = database.query(
                    tableName, new String[]{"event_id"},
                    "start_time <= ? and te <> 1", new String[]{String.valueOf(expireTime)},
                    null, null, null);
                int delCount = 0;
                deleteEventIds = getEventIds(cursor);

                delCount = database.delete(tableName
                    , "start_time <= ? and te <> 1", new String[]{String.valueOf(expireTime)});
                if (delCount > 0) {
                    moduleCount -= delCount;
                    LogUtil.d(logTag, "del expire count = " + delCount + ", curCount = " + moduleCount);
                } else {
                    // If nothing expired, the ids read by the query are discarded.
                    deleteEventIds = null;
                }
                if (moduleCount >= moduleConfig.getSettings().getMaxCount()) {
                    // 超过配置的存储事件限制，删除10%-动态调整值 的值老的事件
                    String whereClause = "_id in (select _id from " + tableName + " order by _id limit " + (moduleCount -
                        moduleConfig.getSettings().getMaxCount() + (int)((moduleConfig.getSettings().getMaxCount() * 0.1))) + ")";
                    // The first cursor is closed before the variable is reused, because the
                    // finally block closes only the latest one.
                    ResourceCloser.closeStream(cursor);
                    cursor = database.query(tableName, new String[]{"event_id"},
                        whereClause, null, null, null, null);
                    String[] delEventIds = getEventIds(cursor);
                    delCount = database.delete(tableName, whereClause, null);
                    if (delCount > 0) {
                        deleteEventIds = CommonUtils.concatArrays(deleteEventIds, delEventIds);
                        moduleCount -= delCount;
                        LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + moduleCount);
                    }
                }
                // The cached count comes from the arithmetic above, while the delay count is
                // recounted from the database.
                moduleCounts.put(moduleId, moduleCount);
                delayCounts.put(moduleId, countDelayed(database, moduleId));
            }
            // Runs outside the lock. deleteEventIds is null when neither pass deleted anything.
            EventDispatcher.getInstance().onEventsDeleted(event.getModuleId(), deleteEventIds);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a pruning error.
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    /**
     * Collects non-empty event_id values from the cursor's next row onward into an array sized by
     * the row count. Slots for skipped empty ids stay null at the end, and a null cursor gives
     * null.
     */
    public static String[] getEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] deleteEventIds = new String[cursor.getCount()];
        int deleteIndex = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    deleteEventIds[deleteIndex] = eventId;
                    deleteIndex++;
                }
            }
        }
        return deleteEventIds;
    }
}
