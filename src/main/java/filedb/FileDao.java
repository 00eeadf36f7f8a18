/*
 * Stores file-upload events as rows in per-module SQLCipher tables, reads them back for upload,
 * and after each insert decides whether to start an upload or prune the table. The insertRow,
 * updateRow and queryRows overrides map FileEvent fields to and from the columns defined in
 * FileDbHelper. notifyInserted checks Wi-Fi, the feature switch, power saving, screen state and
 * upload permission, then either calls EventFileManager to upload or falls back to
 * deleteExpiredData. deleteExpiredData and the upload threshold use the inherited lock,
 * moduleCounts and delayCounts, so the cached counts stay in step with the rows actually deleted.
 */
package filedb;

import android.content.ContentValues;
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
import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDao;
import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDbHelper;

import app.upload.EventFileManager;
import dispatch.EventDispatcher;
import file.db.FileEvent;
import tracker.common.CommonUtils;
import tracker.common.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public final class FileDao extends SqlcipherBaseDao implements TraceDao {
    /**
     * Builds one row from the entity; a null or empty params map is stored as an empty string
     * instead of JSON. deleted starts at 0, which queryRows requires before it will select the
     * row.
     */
    public static int insertFileEvent(SQLiteDatabase db, String moduleName, FileEvent dbEntity) {
        int id;
        ContentValues values = new ContentValues();
        values.put("event_id", dbEntity.getEventId());
        values.put("start_time", dbEntity.getEventTime());
        values.put("file_id", dbEntity.fileId);
        values.put("file_retry", dbEntity.retryTimes);
        values.put("url", dbEntity.url);
        values.put("delay_time", dbEntity.getDelayTime());
        values.put("rid", dbEntity.getRid());
        Map paramsMap = dbEntity.params;
        if (paramsMap == null || paramsMap.isEmpty()) {
            values.put("params", "");
        } else {
            values.put("params", MapUtil.toJson(dbEntity.params).toString());
        }
        values.put("deleted", 0);

        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; the cast keeps
        // only the low 32 bits.
        id = (int) db.insert(moduleName, null, values);
        values.clear();
        return id;
    }

    @Override
    public void onModuleInit(final String moduleId) {}

    @Override
    public void onUploadFail(final String moduleId) {}

    @Override
    public SqlcipherBaseDbHelper createHelper(){
        // Version 6 matches upgradeToVersion6, the last migration step in FileDbHelper.onUpgrade.
        final int dbVersion = 6;
        FileDbHelper helper = new FileDbHelper(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), dbVersion);
        LogUtil.d(FileDbHelper.TAG, "FileDBHelper 6");
        return helper;
    }

    @Override
    public String createLogTag() {
        return RuleUtil.genTag("SqlcipherFileDao");
    }

    @Override
    public int insertRow(SQLiteDatabase db, String moduleName, DbEntity dbEntity) {
        // The entity must be a FileEvent; any other DbEntity type throws ClassCastException here.
        return insertFileEvent(db, moduleName, (FileEvent) dbEntity);
    }

    @Override
    public void onTotalCountChanged(int flag) {}

    @Override
    public void onModuleCountChanged(final String moduleId, int count) {}

    @Override
    public void notifyInserted(SQLiteDatabase db, DbEntity dbEntity, int insertCount) {
        FileEvent fileDbEntity = (FileEvent) dbEntity;
        // A positive insertCount counts as success and reports the rid with status 1; zero or a
        // negative value takes the error branch at the end.
        if (insertCount > 0) {
            PCConnUtil.eventReport(fileDbEntity.getRid(), 1, null);
            // All five conditions must hold for an upload to be considered; if any one fails, the
            // else branch only prunes.
            if (NetworkUtils.isWifi() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(fileDbEntity.getModuleId());
                // With no module config, neither pruning nor upload happens on this path.
                if (config != null) {

                    ModuleConfig.EventConfig eventConfig = config.getEventConfig(fileDbEntity.getEventId());
                    // An event with no event-level config is pruned and never triggers an upload.
                    if (eventConfig == null) {
                        deleteExpiredData(db, fileDbEntity);
                        return;
                    }

                    // Wi-Fi-only events are not uploaded straight away; the code only prunes them
                    // here.
                    if (eventConfig.getNetLimit() > 0) {
                        deleteExpiredData(db, fileDbEntity);
                        return;
                    }

                    //触发事件文件上传
                    String moduleId = fileDbEntity.getModuleId();
                    // The same module config is looked up a second time; if it is null now, the
                    // method logs and returns without pruning.
                    ModuleConfig uploadConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
                    if (uploadConfig == null) {
                        LogUtil.e(logTag, "may upload file data error, config is null");
                        return;
                    }
                    // Upload starts once the pending count reaches the configured batch size.
                    if (getModuleCount(moduleId) - getDelayCount(moduleId) >= uploadConfig.getSettings().getUploadThreshold()) {
                        LogUtil.d(logTag, "trigger upload data");
                        // The false argument is passed as isFileFilter, the same flag that
                        // uploadModule forwards.
                        EventFileManager.getInstance().reportFileData(moduleId, false);
                    }
                }
            } else {
                deleteExpiredData(db, fileDbEntity);
            }
        } else {
            // Failure is reported twice: the rid gets status 4 with a reason, and the dispatcher
            // gets code 3 with the module and event ids.
            LogUtil.e(logTag, "insert file error!!!");
            PCConnUtil.eventReport(fileDbEntity.getRid(), 4, "insert error");
            EventDispatcher.getInstance().report(3, fileDbEntity.getModuleId(), fileDbEntity.getEventId());
        }
    }

    /**
     * Pruning starts only when the row count reaches the module's limit. Step 1 removes rows older than
     * 15 days; 1296000000 ms is 15 × 86400000. If the count is still at or over the limit, step 2
     * removes the oldest rows by _id, taking the excess plus 10% of the limit.
     */
    public void deleteExpiredData(SQLiteDatabase sqLiteDatabase, FileEvent fileDbEntity) {
        // Without a module config the max count is unknown, so nothing is deleted.
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(fileDbEntity.getModuleId());
        if (config == null) {
            LogUtil.e(logTag, "may delete file data error, config is null");
            return;
        }
        int delCount;
        Cursor cursor = null;
        Cursor cursor1 = null;
        String[] successIds = null;
        String[] expireIds;
        try {
            // The lock keeps the count, the deletes and the cached counts consistent with each
            // other.
            synchronized (lock) {
                // The count comes from the inherited per-module cache, not from a fresh COUNT
                // query.
                int curCount = getModuleCount(fileDbEntity.getModuleId());
                //文件数超过最大值，删除过期数据
                if (curCount < config.getSettings().getMaxCount()) {
                    // Returning inside the try still runs the finally block, which closes the two
                    // cursors; both are still null here.
                    return;
                }

                String moduleId = fileDbEntity.getModuleId();
                String tableName = ((FileDbHelper) dbHelper).getTableName(moduleId);
                //1.15天过期的数据删除
                long passTime = System.currentTimeMillis() - 1296000000L;
                // The ids are read with the same filter the delete uses, so expireIds lists the
                // rows removed in step 1.
                cursor1 = sqLiteDatabase.query(tableName, new String[]{"event_id"}, "start_time <= ? and te <> 1", new String[]{String.valueOf(passTime)}, null, null, null);

                expireIds = readEventIds(cursor1);
                delCount = sqLiteDatabase.delete(tableName, "start_time <= ? and te <> 1", new String[]{String.valueOf(passTime)});
                if (delCount > 0) {
                    curCount = curCount - delCount;
                    LogUtil.d(logTag, "del expire count = " + delCount + ", curCount = " + curCount);
                } else {
                    // When step 1 deletes nothing, the ids read above are dropped so no rows are
                    // reported as deleted.
                    expireIds = null;
                }

                if (curCount >= config.getSettings().getMaxCount()) {
                    //2.从时间最久远的删除，除去当前大于最大值的数据，再多删除10%
                    int delNo = (int) (config.getSettings().getMaxCount() * 0.1);
                    // Lower _id values were inserted earlier, so ordering by _id removes the
                    // oldest rows first; the limit uses curCount as already reduced by step 1.
                    String where = "_id in (select _id from " + tableName + " order by _id limit " + (curCount - config.getSettings().getMaxCount() + delNo) + ")";
                    // cursor1 is closed early here because it is no longer needed; the finally
                    // block also closes it.
                    ResourceCloser.closeStream(cursor1);
                    cursor = sqLiteDatabase.query(tableName, new String[]{"event_id"}, where, null, null, null, null);
                    //返回id数组
                    successIds = readEventIds(cursor);

                    //执行删除操作
                    delCount = sqLiteDatabase.delete(tableName, where, null);
                    if (delCount > 0) {
                        // expireIds may still be null from step 1, so the merged array holds the
                        // ids from both steps.
                        expireIds = CommonUtils.concatArrays(expireIds, successIds);
                        curCount = curCount - delCount;
                        LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }
                // The cache gets the computed count, while the delayed count is fetched again from
                // the table, because either step may have removed delayed rows.
                this.moduleCounts.put(moduleId, curCount);
                this.delayCounts.put(moduleId, countDelayed(sqLiteDatabase, moduleId));
            }

            //通知删除
            EventDispatcher.getInstance().onEventsDeleted(fileDbEntity.getModuleId(), expireIds);
        } catch (Exception e) {
            // Any failure is only logged, so the cached counts keep their earlier values.
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor1);
            ResourceCloser.closeStream(cursor);
        }
    }

    @Override
    public void onBatchInserted(SQLiteDatabase db, String moduleId, int insertCount, List entities) {
        // Success needs both a positive count and a non-empty list; an empty list is reported with
        // status 4 even when insertCount is positive.
        if (insertCount > 0 && !CommonUtils.isCollectionEmpty(entities)) {
            reportEventBatch(entities, 1, null);
        } else {
            reportEventBatch(entities, 4, "insert error");
        }
    }

    /**
     * Only file_retry is written; file_id is declared UNIQUE in the schema, so at most one row
     * matches.
     */
    public static int updateFileRetry(SQLiteDatabase db, String moduleName, FileEvent dbEntity) {
        ContentValues values = new ContentValues();
        values.put("file_retry", dbEntity.retryTimes);
        return db.update(moduleName, values, "file_id = ? ", new String[]{dbEntity.fileId});//返回更新的数量
    }

    @Override
    public int updateRow(SQLiteDatabase db, String moduleName, DbEntity dbEntity) {
        return updateFileRetry(db, moduleName, (FileEvent) dbEntity);
    }

    @Override
    public List queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        Cursor cursor = null;
        List<DbEntity> fileEntityList = null;
        try {
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            // The batch size defaults to 100 without a config; with one, the upload threshold is
            // used but raised to at least 100. For example, a threshold of 50 gives 100, and 300
            // stays 300.
            int queryNum = 100;
            if (config != null){
                queryNum = config.getSettings().getUploadThreshold();
                int maxFileUploadCount = 100;
                if(queryNum < maxFileUploadCount) {
                    queryNum = maxFileUploadCount;
                }
            }
            // Returns rows that are not deleted and whose delay has passed, newest first. Example:
            // start_time 1000, delay_time 500, now 1400 gives 400 < 500, so the row is skipped.
            cursor = db.query(tableName, null, "deleted =? and abs ( ? - start_time ) >= delay_time", new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "start_time desc", String.valueOf(queryNum));
            // When no rows match, the method returns null, not an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(logTag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                fileEntityList = new ArrayList<>();
                do {
                    FileEvent fileDbEntity = new FileEvent();
                    fileDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // moduleId is not stored in the row, so it is filled in from the argument.
                    fileDbEntity.setModuleId(moduleId);
                    fileDbEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    fileDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    fileDbEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    fileDbEntity.retryTimes = cursor.getInt(cursor.getColumnIndex("file_retry"));
                    fileDbEntity.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
                    fileDbEntity.url = cursor.getString(cursor.getColumnIndex("url"));
                    fileDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    // params holds the JSON written by insertFileEvent, or an empty string when
                    // the map was null or empty.
                    fileDbEntity.params = MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params")));
                    //取到游标里的数据保存到返回对象里
                    fileEntityList.add(fileDbEntity);
                } while (cursor.moveToNext());
            }
        } finally {
            //关闭游标
            ResourceCloser.closeStream(cursor);
        }
        return fileEntityList;
    }

    /**
     * Reads from the cursor's current position onward, so it must receive a fresh cursor that sits
     * before the first row. Returns null for a null cursor.
     */
    public static String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        // The array is sized to the full row count; rows with an empty event_id are skipped, which
        // leaves null entries at the end.
        String[] ids = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String id = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(id)) {
                    ids[i++] = id;
                }
            }
        }

        return ids;
    }

    @Override
    public void uploadModule(final String moduleId, final boolean isFileFilter) {
        // Manual upload requests go straight to EventFileManager, skipping the Wi-Fi and threshold
        // checks that notifyInserted applies.
        EventFileManager.getInstance().reportFileData(moduleId, isFileFilter);
    }
}
