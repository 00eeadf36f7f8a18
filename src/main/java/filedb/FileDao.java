package filedb;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.l_2;

import app.upload.EventFileManager;
import dispatch.EventDispatcher;
import entity.FileEvent;
import tracker.common.CommonUtils;
import tracker.common.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public final class FileDao extends com.vivo.vcodeimpl.db.sqlcipher.interf.a_2
        implements com.vivo.vcodeimpl.db.interf.c_2 {
    /**
     * Returns the new row id cast to int, or -1 if the insert fails. An empty or null params map
     * is stored as an empty string, not as JSON.
     */
    public static int insertFileEvent(SQLiteDatabase db, String moduleName, FileEvent dbEntity) {
        int id;
        ContentValues values = new ContentValues();
        values.put("event_id", dbEntity.getEventId());
        values.put("start_time", dbEntity.getEventTime());
        values.put("file_id", dbEntity.fileId);
        values.put("file_retry", dbEntity.fileRetry);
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

        id = (int) db.insert(moduleName, null, values);
        values.clear();
        return id;
    }

    @Override
    public void a(final String moduleId) {}

    @Override
    public void c(final String moduleId) {}

    @Override
    public com.vivo.vcodeimpl.db.sqlcipher.interf.b_2 b(){
        final int dbVersion = 6;
        FileDbHelper helper = new FileDbHelper(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), dbVersion);
        LogUtil.d(FileDbHelper.TAG, "FileDBHelper 6");
        return helper;
    }

    @Override
    public String c() {
        return RuleUtil.genTag("SqlcipherFileDao");
    }

    @Override
    public int a(SQLiteDatabase db, String moduleName, com.vivo.vcodeimpl.db.interf.b_2 dbEntity) {
        return insertFileEvent(db, moduleName, (FileEvent) dbEntity);
    }

    @Override
    public void a(int flag) {}

    @Override
    public void a(final String moduleId, int count) {}

    /**
     * After an insert, an upload is triggered only on Wi-Fi, when every listed condition holds and
     * the event has a config entry. When these fail, the code prunes old rows instead.
     */
    @Override
    public void a(SQLiteDatabase db, com.vivo.vcodeimpl.db.interf.b_2 dbEntity, int insertCount) {
        FileEvent fileDbEntity = (FileEvent) dbEntity;
        if (insertCount > 0) {
            PCConnUtil.eventReport(fileDbEntity.getRid(), 1, null);
            if (NetworkUtils.isWifi() && com.vivo.vcodeimpl.config.d_2.a() && !l_2.b().e() && l_2.b().f() && l_2.b().g()) {
                ModuleConfig config = com.vivo.vcodeimpl.config.b_2.c().e(fileDbEntity.getModuleId());
                if (config != null) {

                    ModuleConfig.EventConfig eventConfig = config.a(fileDbEntity.getEventId());
                    if (eventConfig == null) {
                        deleteExpiredData(db, fileDbEntity);
                        return;
                    }

                    // Events whose config value o() is positive are not uploaded straight away;
                    // the code only prunes them here.
                    if (eventConfig.o() > 0) {
                        deleteExpiredData(db, fileDbEntity);
                        return;
                    }

                    //触发事件文件上传
                    String moduleId = fileDbEntity.getModuleId();
                    ModuleConfig uploadConfig = com.vivo.vcodeimpl.config.b_2.c().e(moduleId);
                    if (uploadConfig == null) {
                        LogUtil.e(a_4, "may upload file data error, config is null");
                        return;
                    }
                    // Upload starts once the pending count, b minus f, reaches the configured
                    // batch size A().
                    if (b(moduleId) - f(moduleId) >= uploadConfig.b().A()) {
                        LogUtil.d(a_4, "trigger upload data");
                        EventFileManager.getInstance().triggerUpload(moduleId, false);
                    }
                }
            } else {
                deleteExpiredData(db, fileDbEntity);
            }
        } else {
            // A failed insert is reported with code 4, and listeners are told the event failed.
            LogUtil.e(a_4, "insert file error!!!");
            PCConnUtil.eventReport(fileDbEntity.getRid(), 4, "insert error");
            EventDispatcher.getInstance().notifyEventFailed(3, fileDbEntity.getModuleId(), fileDbEntity.getEventId());
        }
    }

    /**
     * Pruning starts only when the row count reaches the limit j(). Step 1 removes rows older than
     * 15 days; 1296000000 ms is 15 × 86400000. If the count is still at or over the limit, step 2
     * removes the oldest rows by _id, taking the excess plus 10% of j().
     */
    public void deleteExpiredData(SQLiteDatabase sqLiteDatabase, FileEvent fileDbEntity) {
        ModuleConfig config = com.vivo.vcodeimpl.config.b_2.c().e(fileDbEntity.getModuleId());
        if (config == null) {
            LogUtil.e(a_4, "may delete file data error, config is null");
            return;
        }
        int delCount;
        Cursor cursor = null;
        Cursor cursor1 = null;
        String[] successIds = null;
        String[] expireIds;
        try {
            // The lock keeps the count, the deletes and the cached counts d and e consistent with
            // each other.
            synchronized (c_3) {
                int curCount = b(fileDbEntity.getModuleId());
                //文件数超过最大值，删除过期数据
                if (curCount < config.b().j()) {
                    return;
                }

                String moduleId = fileDbEntity.getModuleId();
                String tableName = ((FileDbHelper) b).getTableName(moduleId);
                //1.15天过期的数据删除
                long passTime = System.currentTimeMillis() - 1296000000L;
                cursor1 = sqLiteDatabase.query(tableName, new String[]{"event_id"}, "start_time <= ? and te <> 1", new String[]{String.valueOf(passTime)}, null, null, null);

                // The ids are read before the matching delete, so listeners can be told which
                // events were removed.
                expireIds = readEventIds(cursor1);
                delCount = sqLiteDatabase.delete(tableName, "start_time <= ? and te <> 1", new String[]{String.valueOf(passTime)});
                if (delCount > 0) {
                    curCount = curCount - delCount;
                    LogUtil.d(a_4, "del expire count = " + delCount + ", curCount = " + curCount);
                } else {
                    // If nothing was deleted, no expired ids are reported.
                    expireIds = null;
                }

                if (curCount >= config.b().j()) {
                    //2.从时间最久远的删除，除去当前大于最大值的数据，再多删除10%
                    int delNo = (int) (config.b().j() * 0.1);
                    String where = "_id in (select _id from " + tableName + " order by _id limit " + (curCount - config.b().j() + delNo) + ")";
                    IoUtil.closeQuietly(cursor1);
                    cursor = sqLiteDatabase.query(tableName, new String[]{"event_id"}, where, null, null, null, null);
                    //返回id数组
                    successIds = readEventIds(cursor);

                    //执行删除操作
                    delCount = sqLiteDatabase.delete(tableName, where, null);
                    if (delCount > 0) {
                        expireIds = CommonUtils.concatArrays(expireIds, successIds);
                        curCount = curCount - delCount;
                        LogUtil.d(a_4, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }
                this.d.put(moduleId, curCount);
                this.e.put(moduleId, a(sqLiteDatabase, moduleId));
            }

            //通知删除
            EventDispatcher.getInstance().notifyEventsDeleted(fileDbEntity.getModuleId(), expireIds);
        } catch (Exception e) {
            LogUtil.e(a_4, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor1);
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    public void a(SQLiteDatabase db, String moduleId, int insertCount, List entities) {
        if (insertCount > 0 && !CommonUtils.isCollectionEmpty(entities)) {
            a(entities, 1, null);
        } else {
            a(entities, 4, "insert error");
        }
    }

    /**
     * Updates only the retry count, matched by file_id. Returns the number of rows changed.
     */
    public static int updateFileRetry(SQLiteDatabase db, String moduleName, FileEvent dbEntity) {
        ContentValues values = new ContentValues();
        values.put("file_retry", dbEntity.fileRetry);
        return db.update(moduleName, values, "file_id = ? ", new String[]{dbEntity.fileId});//返回更新的数量
    }

    @Override
    public int b(SQLiteDatabase db, String moduleName, com.vivo.vcodeimpl.db.interf.b_2 dbEntity) {
        return updateFileRetry(db, moduleName, (FileEvent) dbEntity);
    }

    @Override
    public List b(SQLiteDatabase db, String tableName, String moduleId) {
        Cursor cursor = null;
        List<com.vivo.vcodeimpl.db.interf.b_2> fileEntityList = null;
        try {
            ModuleConfig config = com.vivo.vcodeimpl.config.b_2.c().e(moduleId);
            // Reads at least 100 rows, or the configured batch size if that is larger.
            int queryNum = 100;
            if (config != null){
                queryNum = config.b().A();
                int maxFileUploadCount = 100;
                if(queryNum < maxFileUploadCount) {
                    queryNum = maxFileUploadCount;
                }
            }
            // Returns rows that are not deleted and whose delay has passed, newest first. If no
            // rows match, the result is null, not an empty list.
            cursor = db.query(tableName, null, "deleted =? and abs ( ? - start_time ) >= delay_time", new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "start_time desc", String.valueOf(queryNum));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(a_4, "query FileDbEntity, cursor.count = " + cursor.getCount());
                fileEntityList = new ArrayList<>();
                do {
                    FileEvent fileDbEntity = new FileEvent();
                    fileDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    fileDbEntity.setModuleId(moduleId);
                    fileDbEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    fileDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    fileDbEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    fileDbEntity.fileRetry = cursor.getInt(cursor.getColumnIndex("file_retry"));
                    fileDbEntity.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
                    fileDbEntity.url = cursor.getString(cursor.getColumnIndex("url"));
                    fileDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    fileDbEntity.params = MapUtil.fromJson(cursor.getString(cursor.getColumnIndex("params")));
                    //取到游标里的数据保存到返回对象里
                    fileEntityList.add(fileDbEntity);
                } while (cursor.moveToNext());
            }
        } finally {
            //关闭游标
            IoUtil.closeQuietly(cursor);
        }
        return fileEntityList;
    }

    /**
     * The array is sized from the row count but empty ids are skipped, so trailing slots may stay
     * null. Reading starts from the cursor's current position.
     */
    public static String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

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
    public void a(final String moduleId, final boolean isFileFilter) {
        EventFileManager.getInstance().triggerUpload(moduleId, isFileFilter);
    }
}
