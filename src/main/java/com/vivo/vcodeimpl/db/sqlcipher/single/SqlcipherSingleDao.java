/*
 * Stores single trace events in per-module SQLCipher tables and, after each insert or failed
 * upload, decides whether to start an upload or trim the table. Rows go in through insertRow, then
 * notifyInserted or onBatchInserted check network, feature switch, power saving, screen and upload
 * permission. When all of these hold and an event's config has net limit 0, maybeUploadData
 * compares the pending count with the module's upload threshold; otherwise deleteExpireData prunes
 * old or overflowing rows. queryRows reads back the rows an upload may send on the current
 * network, and row counts, lock and helper come from the base DAO.
 */
package com.vivo.vcodeimpl.db.sqlcipher.single;

import android.content.ContentValues;
import android.text.TextUtils;

import dispatch.EventDispatcher;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.db.interf.TraceDao;
import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDao;

import entity.EventEntity;

import single.SingleManager;

import tracker.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class SqlcipherSingleDao extends SqlcipherBaseDao<EventEntity, SqlcipherSingleDbHelper> implements TraceDao<EventEntity> {
    public static SqlcipherSingleDao getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The single instance is built once, when this holder class is first initialized by a
     * getInstance call, not when the DAO class loads.
     */
    public static class InstanceHolder {
        private static final SqlcipherSingleDao INSTANCE = new SqlcipherSingleDao();

        public static SqlcipherSingleDao getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public SqlcipherSingleDbHelper createHelper() {
        return new SqlcipherSingleDbHelper();
    }

    @Override
    public String createLogTag() {
        return RuleUtil.genTag("SqlcipherSingleDao");
    }

    // 0 for network type 0, 1 for network type 1, -1 otherwise
    private int getNetType() {
        switch (NetworkUtils.getNetWorkType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public int insertRow(SQLiteDatabase db, String moduleId, EventEntity data) throws Exception {
        ContentValues values = new ContentValues();
        values.put("event_id", data.getEventId());
        values.put("event_time", data.getEventTime());
        values.put("st", data.startTime);
        values.put("size", data.size);
        values.put("no", data.no);
        values.put("ms", data.ms);
        values.put("event_json", data.eventJson);
        values.put("net_limit", data.netLimit);
        values.put("rid", data.getRid());
        // New rows start as not deleted, which is the only state queryRows selects.
        values.put("deleted", 0);
        values.put("versionInfo", data.versionInfo);
        values.put("delay_time", (long) data.getDelayTime());
        values.put("te", data.getTimeExc());
        // The row id returned by insert is cast to int and passed on as the affects count, so a
        // failed insert (-1) takes the error branch in notifyInserted.
        int ret = (int) db.insert(moduleId, null, values);
        values.clear();
        return ret;
    }

    /**
     * Handles the result of a single insert.
     *
     * @param db      the object of SQLiteDatabase
     * @param data    the object of the entity that is inserted just now
     * @param affects if the value great than 0, means success!
     * @throws Exception
     */
    @Override
    public void notifyInserted(SQLiteDatabase db, EventEntity data, int affects) throws Exception {
        if (affects > 0) {
            // insert ok
            PCConnUtil.eventReport(data.getRid(), 1, null);
            // All five conditions must hold to consider an upload; if any fails the table is only
            // trimmed.
            if (NetworkUtils.isAvailable() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving()
                    && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                // network is avaibale
                ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(data.getModuleId());
                // With no module config the method returns without uploading or trimming.
                if (moduleConfig == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(data.getEventId());
                if (eventConfig == null) {
                    deleteExpireData(db, data.getModuleId());
                    return;
                }
                // Only events whose config has net limit 0 trigger an upload attempt; any positive
                // limit falls back to trimming.
                if (eventConfig.getNetLimit() > 0) {
                    deleteExpireData(db, data.getModuleId());
                    return;
                } else {
                    // upload data immediately
                    maybeUploadData(data.getModuleId());
                }
            } else {
                // network is unavailable
                deleteExpireData(db, data.getModuleId());
            }
        } else {
            // insert error
            PCConnUtil.eventReport(data.getRid(), 4, "insert error");
            LogUtil.e(logTag, "insert single error!!!");
            EventDispatcher.getInstance().report(3, data.getModuleId(), data.getEventId());
        }
    }

    @Override
    public void onBatchInserted(SQLiteDatabase db, String moduleId, int affects, List<EventEntity> list) throws Exception {
        // An empty or null list counts as a failed batch even when affects is positive.
        if (affects > 0 && !CommonUtils.isCollectionEmpty(list)) {
            // insert ok
            reportEventBatch(list, 1, null);
            if (NetworkUtils.isAvailable() && FeatureSwitch.isEnabled() && !CoreStatus.getInstance().isPowerSaving()
                    && CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
                // network is avaibale
                ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
                if (moduleConfig == null) {
                    return;
                }
                // Batch rule: if any event can be sent at once (retry count 0), an upload is tried;
                // otherwise only the table is trimmed. This matches the single-insert branch.
                if (!hasUploadableEvent(moduleConfig, list)) {
                    deleteExpireData(db, moduleId);
                    return;
                } else {
                    // upload data immediately
                    maybeUploadData(moduleId);
                }
            } else {
                // network is unavailable
                deleteExpireData(db, moduleId);
            }
        } else {
            // insert error
            LogUtil.e(logTag, "insert single error!!!");
            reportEventBatch(list, 4, "insert error");
            // The failure is sent to the dispatcher once for the whole batch, with the list size
            // as count and no event id.
            EventDispatcher.getInstance().dispatch(list.size(), moduleId, null, 3);
        }
    }

    /**
     * Returns true as soon as one event in the list has a config with net limit 0; events without
     * a config are skipped, and an empty list gives false.
     */
    public boolean hasUploadableEvent(ModuleConfig moduleConfig, List<EventEntity> list) {
        if (CommonUtils.isCollectionEmpty(list)) {
            return false;
        }
        for (EventEntity entity : list) {
            ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
            if (eventConfig != null && eventConfig.getNetLimit() == 0) {
                // can upload single data at the moment
                return true;
            }
        }
        return false;
    }

    @Override
    public int updateRow(SQLiteDatabase db, String moduleId, EventEntity item) throws Exception {
        // No row is changed; callers always get 0 affected rows.
        LogUtil.w(logTag, "update not impl!!");
        return 0;
    }

    // delete the data that is overdue (15 days), and more when the table is still full
    private void deleteExpireData(SQLiteDatabase db, String moduleId) {
        // A missing module config is logged, and nothing is deleted.
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(logTag, "may delete single data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] ids = null;
            // Counting, both delete passes and the cached count updates run under the shared lock
            // so the cached counts match the rows left.
            synchronized (lock) {
                int curCount = getModuleCount(moduleId);
                int maxCount = moduleConfig.getSettings().getMaxCount();
                // Pruning starts only once the cached count has reached the module's max count;
                // below it nothing is deleted, even old rows.
                if (curCount < maxCount) {
                    // nothing to be done
                    return;
                }
                LogUtil.d(logTag, "delete expireData!!!");
                String tableName = dbHelper.getTableName(moduleId);
                // Rows with te equal to 1 are kept by this age cut, however old they are.
                long earliestTime = System.currentTimeMillis() - 1296000000L;
                String whereClause = "event_time <= ? and te <> 1";
                // Event ids are read before deleting, because the rows are gone afterwards and the
                // ids are needed for the dispatcher.
                cursor = db.query(tableName, new String[]{"event_id"}, whereClause, new String[]{String.valueOf(earliestTime)},
                        null, null, null);
                ids = collectEventIds(cursor);
                int delCount = db.delete(tableName, whereClause, new String[]{String.valueOf(earliestTime)});
                if (delCount > 0) {
                    curCount -= delCount;
                    LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                } else {
                    // If nothing expired, no ids are reported from this pass.
                    ids = null;
                }
                if (curCount >= moduleConfig.getSettings().getMaxCount()) {
                    // table overflow, delete more!!!
                    LogUtil.i(logTag, "table " + moduleId + " is full! delete more!!!");
                    int more = (int) (moduleConfig.getSettings().getMaxCount() * 0.1F);
                    // The oldest rows by _id are removed down to max count, plus a margin of 10%
                    // of max count capped at 100; for max 1000 and 1005 rows left, 1005 - 1000 +
                    // 100 = 105 rows go, leaving 900.
                    int deleteCount = curCount - moduleConfig.getSettings().getMaxCount() + Math.min(more, 100);
                    whereClause = "_id in (select _id from " + tableName + " order by _id limit " + deleteCount + ")";
                    // The first cursor is closed before the variable is reused, since only the
                    // last one is closed in finally.
                    ResourceCloser.closeStream(cursor);
                    cursor = db.query(tableName, new String[]{"event_id"}, whereClause, null, null, null, null);
                    String[] moreids = collectEventIds(cursor);
                    delCount = db.delete(tableName, whereClause, null);
                    if (delCount > 0) {
                        // The second pass ignores te, so rows the age cut kept can still be
                        // removed here.
                        ids = CommonUtils.concatArrays(ids, moreids);
                        curCount -= delCount;
                        LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }
                // The cached count is lowered by the deleted amount rather than recounted, while
                // the delay count is recounted from the table.
                moduleCounts.put(moduleId, curCount);
                delayCounts.put(moduleId, countRows(db, moduleId));
            }
            // Listeners are told about deleted ids outside the lock; ids may be null when nothing
            // was removed.
            EventDispatcher.getInstance().onEventsDeleted(moduleId, ids);
        } catch (Exception e) {
            // Any database error is logged and swallowed, so callers never see it.
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    /**
     * Deletes expired or overflowing data of the module after an upload failure.
     *
     * @param moduleId the module id
     */
    @Override
    public void onUploadFail(String moduleId) {
        try {
            // Trimming after a failed upload keeps the table from growing while uploads keep
            // failing.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "onUploadSingleFail get db null!");
                return;
            }
            deleteExpireData(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(logTag, "onUploadSingleFail get db error! " + e.getMessage());
        }
    }

    @Override
    public void onTotalCountChanged(int count) {
        // nothing to do
    }

    @Override
    public void onModuleCountChanged(String moduleId, int count) {
        // nothing to do
    }

    private String[] collectEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // The array is sized by the cursor's row count, and rows with an empty event id are
        // skipped, so trailing entries can stay null.
        String[] ids = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String id = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(id)) {
                    ids[index++] = id;
                }
            }
        }
        return ids;
    }

    @Override
    public void onModuleInit(String moduleId) {
        super.onModuleInit(moduleId);
    }

    public void maybeUploadData(String moduleId) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(logTag, "may upload single data error, config is null");
            return;
        }
        // Rows still in their delay window are not counted; for 120 rows, 30 delayed and threshold
        // 100, 90 < 100 so no upload is started.
        if (getModuleCount(moduleId) - getDelayCount(moduleId) < moduleConfig.getSettings().getUploadThreshold()) {
            return;
        }
        LogUtil.d(logTag, "trigger upload data");
        // Passes false for firstProcess, unlike uploadModule, which forwards its caller's flag.
        SingleManager.getInstance().reportFromDb(moduleId, false);
    }

    @Override
    public List<EventEntity> queryRows(SQLiteDatabase db, String tableName, String moduleId) throws Exception {
        Cursor cursor = null;
        try {
            int netType = getNetType();
            // On any network type other than 0 or 1, null is returned and the table is not
            // queried.
            if (netType == -1) {
                LogUtil.e(logTag, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            // net_limit <= netType means type 0 only picks rows with limit 0 or less, while type 1
            // also picks limit 1; a row is taken only once at least delay_time has passed since
            // its event time.
            cursor = db.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
                    new String[]{String.valueOf(netType),
                            String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null,
                    "event_time desc", String.valueOf(moduleConfig != null
                            && 100 <= moduleConfig.getSettings().getUploadThreshold() ? moduleConfig.getSettings().getUploadThreshold() : 100));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(logTag, "query singleEntity, cursor.count = " + cursor.getCount());
                List<EventEntity> data = new ArrayList<EventEntity>(cursor.getCount());
                do {
                    EventEntity entity = new EventEntity();
                    entity.setModuleId(moduleId);
                    entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    entity.size = cursor.getLong(cursor.getColumnIndex("size"));
                    // The st column is read only if present, so tables without it still load, with
                    // startTime left unset.
                    if (cursor.getColumnIndex("st") != -1) {
                        entity.startTime = cursor.getLong(cursor.getColumnIndex("st"));
                    }
                    entity.no = cursor.getString(cursor.getColumnIndex("no"));
                    entity.ms = cursor.getString(cursor.getColumnIndex("ms"));
                    entity.eventJson = cursor.getString(cursor.getColumnIndex("event_json"));
                    entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entity.netLimit = cursor.getInt(cursor.getColumnIndex("net_limit"));
                    entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    entity.versionInfo = cursor.getString(cursor.getColumnIndex("versionInfo"));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    data.add(entity);
                } while (cursor.moveToNext());
                return data;
            }
        } finally {
            ResourceCloser.closeStream(cursor);
        }
        // An empty result also returns null rather than an empty list.
        return null;
    }

    @Override
    public void uploadModule(String moduleId, boolean firstProcess) {
        SingleManager.getInstance().reportFromDb(moduleId, firstProcess);
    }

}
