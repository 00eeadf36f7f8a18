/*
 * Keeps events in SQLite, one table per module id, with the table name taken from
 * DatabaseHelper.getTableName. Two caches track each module: the number of rows, and the number of
 * rows with delay_time > 0. Each insert or delete adjusts these caches, and most of that work runs
 * under a single lock so the cache and the table change together. Subclasses supply the row-level
 * insert, update and query, the helper, the log tag and the upload step. Single and batch inserts
 * call notifyInserted or onBatchInserted after the lock is released. When a delete removes
 * nothing, the rows are flagged as deleted and reported.
 */
package app.db.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import app.util2.AppHolder;

import dispatch.EventDispatcher;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.db.interf.DbEntity;

import tracker.common.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * T is the entity type handed to the abstract row methods. The public methods take DbEntity and
 * cast it to T without a check, so the runtime type is only tested where a subclass uses T as its
 * concrete type.
 */
public abstract class AbstractEventStore<T extends DbEntity> {
    public final String logTag;
    public final DatabaseHelper dbHelper;
    /**
     * Maps module id to its cached row count. A stored zero is treated as "not loaded", and
     * getModuleCount reloads it from the table.
     */
    public final Map moduleCounts;
    /**
     * Maps module id to its cached count of rows with delay_time > 0, using the same
     * zero-means-reload rule as moduleCounts.
     */
    public final Map delayCounts;
    /**
     * Guards the read-modify-write of the count caches together with the matching table change in
     * the init, insert and delete paths. Update and query run without it.
     */
    public final Object lock;
    /**
     * Counts tryUpload calls that passed the network, config and row-count checks. It is reset
     * once it reaches 10.
     */
    public final AtomicInteger uploadCount;
    public AbstractEventStore() {
        // createLogTag and createHelper are called from this constructor before any subclass field
        // initializers have run, so neither may depend on subclass instance fields.
        this.logTag = createLogTag();
        this.dbHelper = createHelper();
        // The backing ConcurrentHashMap rejects null keys and values, so putting a null module id
        // throws NullPointerException.
        this.moduleCounts = Collections.synchronizedMap(new ConcurrentHashMap());
        this.delayCounts = Collections.synchronizedMap(new ConcurrentHashMap());
        this.lock = new Object();
        this.uploadCount = new AtomicInteger(0);
    }

    // Counts the rows with a delay time in the table of the given name.
    public final int countDelayed(SQLiteDatabase db, String moduleId) {
        // Returns 0 for a null db. getModuleCount and getDelayCount store that 0, so the next call
        // queries again.
        if (db == null) {
            return 0;
        }
        DatabaseHelper helper = this.dbHelper;
        String recordTbName = helper.getTableName(moduleId);
        Cursor cursor = null;
        try {
            cursor = db.query(recordTbName, new String[]{"COUNT(*)"}, "delay_time > 0", null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            LogUtil.e(DatabaseHelper.TAG, "get reguCount error from " + recordTbName + ", " + e.getMessage());
            // On any query failure the helper gets the table name through handleTableError, and
            // the caller sees 0.
            helper.handleTableError(db, recordTbName);
            return 0;
        } finally {
            // Runs on every path, including the early returns after the query, so the cursor is
            // closed whenever one was opened.
            ResourceCloser.closeStream(cursor);
        }
    }

    public final void updateEntity(DbEntity dbEntity) {
        LogUtil.d(this.logTag, "update " + dbEntity.getType() + ", moduleId = " + dbEntity.getModuleId());
        dbEntity.checkValid(this.createLogTag());
        String recordTbName = this.dbHelper.getTableName(dbEntity.getModuleId());

        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(this.logTag, "delete entity error, get db null");
                return;
            }

            // A zero count, even after reloading from the table, means the table is missing or
            // empty, so the update is skipped without touching the database. A successful update
            // does not change the row count, so the caches are left alone.
            int curCount = this.getModuleCount(dbEntity.getModuleId());
            if (curCount == 0) {
                LogUtil.i(this.logTag, "table not exist or empty");
                return;
            }

            int count = this.updateRow(db, recordTbName, (T) dbEntity);
            boolean isSuc = count > 0;
            if (isSuc) {
                LogUtil.d(this.logTag, "update success ! count = " + count);
            } else {
                LogUtil.i(this.logTag, "update fail !");
            }

            LogUtil.d(this.logTag, "update id = " + dbEntity.getId() + ", update " + isSuc + ", " + dbEntity.getModuleId() + " curCount= " + curCount);
        } catch (Exception e) {
            LogUtil.e(this.logTag, "Could not delete data in table " + recordTbName + " , id = " + dbEntity.getId(), e);
        }
    }

    public final int deleteEntity(DbEntity dbEntity) {
        SQLiteDatabase db;
        LogUtil.d(this.logTag, "delete " + dbEntity.getType() + ", " + dbEntity.getModuleId());
        dbEntity.checkValid(this.createLogTag());
        String recordTbName = this.dbHelper.getTableName(dbEntity.getModuleId());

        try {
            db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(this.logTag, "delete entity error, get db null");
                return -1;
            }

            // The count is read, the row deleted and the new count written under one lock, so a
            // concurrent insert or delete cannot overwrite this change to the cache.
            synchronized (this.lock) {
                int count = this.getModuleCount(dbEntity.getModuleId());
                if (count == 0) {
                    LogUtil.i(this.logTag, "table not exist or empty");
                    return -1;
                }

                // The delayed count is loaded only for a delayed entity. For any other entity this
                // 0 is never used.
                int delayCount = dbEntity.getDelayTime() > 0L ? this.getDelayCount(dbEntity.getModuleId()) : 0;
                // Matches on _id, which insertEntity or insertEntities set from the insertRow
                // result through setId.
                int row = db.delete(recordTbName, "_id =? ", new String[]{String.valueOf(dbEntity.getId())});
                boolean isSuc = row > 0;
                if (isSuc) {
                    // Example: cached count 5 and one row deleted gives 4. If the entity is
                    // delayed and the delayed count was 2, it becomes 1.
                    count -= row;
                    this.moduleCounts.put(dbEntity.getModuleId(), count);
                    if (dbEntity.getDelayTime() > 0L) {
                        this.delayCounts.put(dbEntity.getModuleId(), delayCount - row);
                    }
                } else {
                    // Nothing was deleted, so the row is flagged deleted (if it still exists) and
                    // the module is reported with code 16. The method then returns 0.
                    this.markDeleted(db, recordTbName, dbEntity);
                    EventDispatcher.getInstance().reportModule(16, dbEntity.getModuleId());
                }

                LogUtil.d(this.logTag, "delete id= " + row + ", del " + isSuc + ", " + dbEntity.getModuleId() + " curCount= " + count);
                return row;
            }
        } catch (Exception e) {
            LogUtil.e(this.logTag, "Could not delete data in table " + recordTbName + " , id = " + dbEntity.getId(), e);
            EventDispatcher.getInstance().reportModule(16, dbEntity.getModuleId());
            // Returns -1 for a null db, an empty or missing table, or an exception, and otherwise
            // returns the number of deleted rows, which may be 0.
            return -1;
        }
    }

    public final List queryEntities(String moduleId) {
        LogUtil.d(this.logTag, "query entities " + moduleId);

        List result = null;
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // Returns null for a null db, for a zero module count, and for an exception thrown
            // before queryRows returned.
            if (db == null) {
                LogUtil.i(this.logTag, "Get db error");
                return null;
            }

            int count = this.getModuleCount(moduleId);
            if (count == 0) {
                LogUtil.i(this.logTag, "table not exist or empty");
                return null;
            }

            String recordTbName = this.dbHelper.getTableName(moduleId);
            result = this.queryRows(db, recordTbName, moduleId);
            // The second getModuleCount call here only feeds the log line.
            LogUtil.d(this.logTag, "query entities " + moduleId + " result.size = " + (result == null ? 0 : result.size()) + ", " + moduleId + " curCount= " + this.getModuleCount(moduleId));
            return result;
        } catch (Exception e) {
            LogUtil.e(this.logTag, "query error " + moduleId + e.getMessage());
            return result;
        }
    }

    // Creates the module's table if missing, otherwise loads its cached counts.
    public final void initTable(String moduleId) {
        LogUtil.d(this.logTag, "init db " + moduleId);
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(this.logTag, "open db error!!! return.");
                return;
            }

            String recordTbName = this.dbHelper.getTableName(moduleId);
            // The existence check, the table creation and the count writes all run under the lock,
            // so they cannot interleave with the count updates done by insert or delete.
            synchronized (this.lock) {
                if (!DatabaseHelper.isTableExist(db, recordTbName)) {
                    this.dbHelper.createTable(db, recordTbName);
                    this.moduleCounts.put(moduleId, 0);
                    this.delayCounts.put(moduleId, 0);
                } else {
                    // For an existing table both caches are loaded from the rows. Flagged-deleted
                    // rows are included, because countRows does not filter on that column.
                    int count = this.countRows(db, moduleId);
                    this.moduleCounts.put(moduleId, count);
                    int delayCount = this.countDelayed(db, moduleId);
                    this.delayCounts.put(moduleId, delayCount);
                }
            }
        } catch (Exception e) {
            LogUtil.e(this.logTag, "init table error " + moduleId, e);
        }
    }

    // Removes rows flagged earlier as deleted, then flags the given entities.
    public final void clearDeletedRecords(SQLiteDatabase db, String recordTbName, String moduleId, List entities) {
        // The count is read before the purge. Example: cached 8 and 3 flagged rows purged gives 5.
        // The delayed count is not adjusted here.
        int count = this.getModuleCount(moduleId);
        int row = db.delete(recordTbName, "deleted =?", new String[]{String.valueOf(1)});
        LogUtil.d(this.logTag, "clearDeletedRecords " + row);
        if (row > 0) {
            this.moduleCounts.put(moduleId, count - row);
        }
        // The listed rows that still exist are flagged now. They stay in the row count until a
        // later call purges them. A null list throws, while null elements are skipped.
        for (DbEntity entity : (List<DbEntity>) entities) {
            if (entity != null) {
                this.markDeleted(db, recordTbName, entity);
            }
        }
    }

    public final void reportEventBatch(List entities, int code, String message) {
        // Only runs while a PC connection is reported and the list is non-empty. Each entity is
        // sent once, with its own rid.
        if (PCConnUtil.isConnection() && !CommonUtils.isCollectionEmpty(entities)) {
            for (DbEntity entity : (List<DbEntity>) entities) {
                PCConnUtil.eventReport(entity.getRid(), code, message);
            }
        }
    }

    // Counts all rows in the table of the given module.
    public final int countRows(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }
        DatabaseHelper helper = this.dbHelper;
        String recordTbName = helper.getTableName(moduleId);
        Cursor cursor = null;
        try {
            // There is no selection, so flagged-deleted rows are counted too.
            cursor = db.query(recordTbName, new String[]{"COUNT(*)"}, null, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            LogUtil.e(DatabaseHelper.TAG, "get count error from " + recordTbName + ", " + e.getMessage());
            helper.handleTableError(db, recordTbName);
            return 0;
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    // Flags a row as deleted so that a later cleanup removes it.
    public final void markDeleted(SQLiteDatabase db, String recordTbName, DbEntity dbEntity) {
        ContentValues values = new ContentValues(1);
        values.put("deleted", Integer.valueOf(1));
        // update returns the number of changed rows. A result of 0 means no row had that _id, and
        // this is only logged.
        if (db.update(recordTbName, values, "_id =?", new String[]{String.valueOf(dbEntity.getId())}) <= 0) {
            LogUtil.w(this.logTag, "markDeletedFlag fail " + dbEntity.getEventId());
        }
    }

    // Cached count of delayed rows; reloaded from the database while it is zero.
    public final int getDelayCount(String moduleId) {
        Map counts = this.delayCounts;
        // Because zero means "not loaded", a module that truly has no delayed rows is queried
        // again on every call. Example: cached 0 leads to COUNT(*) over delay_time > 0 and the
        // result, say 4, is stored and returned.
        if (CommonUtils.getIntValue(moduleId, counts).intValue() == 0) {
            counts.put(moduleId, this.countDelayed(this.dbHelper.getWritableDatabase(), moduleId));
        }
        return CommonUtils.getIntValue(moduleId, counts);
    }

    public final void insertEntity(DbEntity dbEntity) {
        boolean isSuc;
        SQLiteDatabase db;
        int delayCount;
        AppHolder.Companion.debug(this.logTag, "insert " + dbEntity.getType() + ", " + dbEntity.getModuleId() + ", " + dbEntity.getEventId());
        dbEntity.checkValid(this.createLogTag());
        try {
            db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(this.logTag, "insert get db error!!" + dbEntity.getEventId());
                // With no database the event is reported with code 4 and dispatched with code 15.
                // Nothing is thrown.
                PCConnUtil.eventReport(dbEntity.getRid(), 4, "db error");
                EventDispatcher.getInstance().report(15, dbEntity.getModuleId(), dbEntity.getEventId());
                return;
            }

            String recordTbName = this.dbHelper.getTableName(dbEntity.getModuleId());
            int insertCount;
            synchronized (this.lock) {
                int count = this.getModuleCount(dbEntity.getModuleId());
                // A zero count means either no table or an empty one. The table is created, and
                // both caches reset, only when the table is really missing.
                if (count == 0) {
                    if (!DatabaseHelper.isTableExist(db, recordTbName)) {
                        this.dbHelper.createTable(db, recordTbName);
                        this.moduleCounts.put(dbEntity.getModuleId(), 0);
                        this.delayCounts.put(dbEntity.getModuleId(), 0);
                    }
                }

                // Read before the insert so that it can be raised by one after a successful
                // insert.
                delayCount = this.getDelayCount(dbEntity.getModuleId());
                insertCount = this.insertRow(db, recordTbName, (T) dbEntity);
                isSuc = insertCount > 0;
                if (isSuc) {
                    ++count;
                    // The value insertRow returns is kept as the entity id. deleteEntity and
                    // deleteEntities later match on it as _id.
                    dbEntity.setId(insertCount);
                    this.moduleCounts.put(dbEntity.getModuleId(), count);
                    if (dbEntity.getDelayTime() > 0L) {
                        // Example: cached count 3 becomes 4. For a delayed entity, a delayed count
                        // of 1 becomes 2.
                        this.delayCounts.put(dbEntity.getModuleId(), delayCount + 1);
                    }
                }

                AppHolder.Companion.debug(this.logTag, "insert id= " + insertCount + ", insert " + isSuc + ", " + dbEntity.getModuleId() + " curCount= " + count);
            }

            // Called outside the lock after every insert attempt, including failed ones, where the
            // id is 0 or negative.
            this.notifyInserted(db, (T) dbEntity, insertCount);
        } catch (Exception e) {
            LogUtil.e(this.logTag, e.getMessage());
            PCConnUtil.eventReport(dbEntity.getRid(), 4, "db error");
            EventDispatcher.getInstance().report(3, dbEntity.getModuleId(), dbEntity.getEventId());
        }

    }

    // Cached row count of the module; reloaded from the database while it is zero.
    public final int getModuleCount(String moduleId) {
        Map counts = this.moduleCounts;
        // Same zero-means-reload rule as getDelayCount. A null db from getWritableDatabase makes
        // countRows return 0, which is stored.
        if (CommonUtils.getIntValue(moduleId, counts).intValue() == 0) {
            counts.put(moduleId, this.countRows(this.dbHelper.getWritableDatabase(), moduleId));
        }
        return CommonUtils.getIntValue(moduleId, counts);
    }

    // Adds the per-module counts of a batch insert to the cached counts.
    public final void applyBatchCounts(SQLiteDatabase db, ArrayMap insertedCounts, ArrayMap delayInsertedCounts) {
        if (insertedCounts.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(this.logTag, " batch count : " + JsonUtil.map2json(insertedCounts));
            }
            // Example: module A cached at 7 with 3 inserted in the batch becomes 10.
            for (Map.Entry entry : (Set<Map.Entry>) insertedCounts.entrySet()) {
                String key = (String) entry.getKey();
                Integer value = (Integer) entry.getValue();
                Integer current = (Integer) this.moduleCounts.get(key);
                // A module with no map entry does not get the batch value added. Instead
                // getModuleCount is called, and the table is created only if that returns zero and
                // the table does not exist.
                if (current == null) {
                    if (this.getModuleCount(key) == 0) {
                        String recordTbName = this.dbHelper.getTableName(key);
                        if (!DatabaseHelper.isTableExist(db, this.dbHelper.getTableName(key))) {
                            this.dbHelper.createTable(db, recordTbName);
                            this.moduleCounts.put(key, 0);
                            this.delayCounts.put(key, 0);
                        }
                    }
                    continue;
                }
                this.moduleCounts.put(key, value.intValue() + current);
            }
        }
        if (delayInsertedCounts.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(this.logTag, " batch count : " + JsonUtil.map2json(delayInsertedCounts));
            }
            for (Map.Entry entry : (Set<Map.Entry>) delayInsertedCounts.entrySet()) {
                String key = (String) entry.getKey();
                Integer value = (Integer) entry.getValue();
                Integer current = (Integer) this.delayCounts.get(key);
                // For a module with no delayed entry, getDelayCount is called and its result is
                // discarded.
                if (current == null) {
                    this.getDelayCount(key);
                    continue;
                }
                this.delayCounts.put(key, value.intValue() + current);
            }
        }
    }

    public final void insertEntities(List entities) {
        boolean isSuc;
        SQLiteDatabase db = null;
        // The core module id is used only for reports and dispatch. A null id becomes "".
        String coreModuleId = CoreInfo.getModuleId();
        if (coreModuleId == null) {
            coreModuleId = "";
        }

        try {
            db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(this.logTag, "insert get db error!!" + coreModuleId);
                // Without a database every entity is reported with code 4, and code 15 is
                // dispatched once for the core module.
                this.reportEventBatch(entities, 4, "db error");
                EventDispatcher.getInstance().reportModule(15, coreModuleId);
                return;
            }

            ArrayMap insertedCounts = new ArrayMap();
            ArrayMap delayInsertedCounts = new ArrayMap();
            int successCount = 0;
            synchronized (this.lock) {
                // All rows go in under one transaction, each into its own module's table. A row
                // whose insertRow result is 0 or less is skipped, and the batch carries on.
                db.beginTransaction();
                Iterator iterator = entities.iterator();

                while (iterator.hasNext()) {
                    DbEntity entity = (DbEntity) iterator.next();
                    String moduleId = entity.getModuleId();
                    String recordTbName = this.dbHelper.getTableName(moduleId);
                    int insertCount = this.insertRow(db, recordTbName, (T) entity);
                    isSuc = insertCount > 0;
                    if (isSuc) {
                        entity.setId(insertCount);
                        ++successCount;
                        // Per-module tallies of this batch. Example: three rows for module A, one
                        // of them delayed, all inserted, gives insertedCounts {A:3} and
                        // delayInsertedCounts {A:1}.
                        Integer value = (Integer) insertedCounts.get(moduleId);
                        if (value == null) {
                            value = 0;
                        }

                        insertedCounts.put(moduleId, value + 1);
                        if (entity.getDelayTime() > 0L) {
                            value = (Integer) delayInsertedCounts.get(moduleId);
                            if (value == null) {
                                value = 0;
                            }

                            delayInsertedCounts.put(moduleId, value + 1);
                        }
                    }
                }

                // The transaction is committed and ended before applyBatchCounts, so any counting
                // or table creation it does sees the committed rows.
                db.setTransactionSuccessful();
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                this.applyBatchCounts(db, insertedCounts, delayInsertedCounts);
                LogUtil.d(this.logTag, "insert count= " + entities.size() + ", success " + successCount);
            }

            // Receives the whole list, including rows that failed. The success count tells how
            // many were inserted.
            this.onBatchInserted(db, coreModuleId, successCount, entities);
        } catch (Exception e) {
            LogUtil.e(this.logTag, e.getMessage());
            this.reportEventBatch(entities, 4, "db error");
            // One dispatch carries the list size and code 3, and each entity is reported with code
            // 4.
            EventDispatcher.getInstance().dispatch(entities.size(), coreModuleId, null, 3);
        } finally {
            // If an exception left the transaction open, ending it here without
            // setTransactionSuccessful rolls back the batch.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }

    }

    public final int deleteEntities(String moduleId, List entities) {
        String recordTbName = this.dbHelper.getTableName(moduleId);

        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(this.logTag, "delete entity error, get db null");
                return -1;
            }

            int row;
            synchronized (this.lock) {
                // The delayed count is read as well, because a full delete subtracts the delayed
                // entities from it.
                int count = this.getModuleCount(moduleId);
                int delayCount = this.getDelayCount(moduleId);
                if (count == 0) {
                    LogUtil.w(this.logTag, "table not exist or empty");
                    return -1;
                }

                int size = entities.size();
                // Sized for the whole list, then trimmed by copyOf to the number of ids actually
                // collected.
                String[] ids = new String[size];
                Iterator iterator = entities.iterator();
                int index = 0;
                int delayEvent = 0;

                while (iterator.hasNext()) {
                    DbEntity entity = (DbEntity) iterator.next();
                    // Null entities and entities with id 0 are skipped. They are left out of ids
                    // and of the placeholder list.
                    if (entity != null && entity.getId() != 0) {
                        ids[index] = String.valueOf(entity.getId());
                        index++;
                        if (entity.getDelayTime() > 0L) {
                            ++delayEvent;
                        }
                    }
                }
                ids = Arrays.copyOf(ids, index);

                // Builds the "(?,?,...)" placeholder list for the id selection.
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                for (int i = 0; i < index; ++i) {
                    builder.append("?,");
                }
                // Drops the trailing comma. Example: three ids give "(?,?,?)".
                builder.delete(builder.length() - 1, builder.length());
                row = db.delete(recordTbName, "_id in " + builder.append(")").toString(), ids);
                if (row > 0) {
                    // Example: cached 10 and 4 rows deleted gives 6.
                    count -= row;
                    this.moduleCounts.put(moduleId, count);
                    // A partial delete triggers a recount of delayed rows and a purge or flag of
                    // leftover rows. The purge lowers the module count further.
                    if (entities.size() != row) {
                        // The size compared includes any null or id-0 entries that were skipped,
                        // so one skipped entry is enough to take this branch.
                        LogUtil.w(this.logTag, "some records can not be deleted!");
                        if (delayEvent > 0) {
                            int delay = this.countDelayed(db, recordTbName);
                            this.delayCounts.put(moduleId, delay);
                        }

                        this.clearDeletedRecords(db, recordTbName, moduleId, entities);
                        EventDispatcher.getInstance().reportModule(16, moduleId);
                    } else if (delayEvent > 0) {
                        // Full delete: example, a delayed count of 5 with 2 delayed entities
                        // removed becomes 3.
                        this.delayCounts.put(moduleId, delayCount - delayEvent);
                    }
                } else {
                    // Nothing was deleted, so earlier flagged rows are purged, these rows are
                    // flagged, and the module is reported with code 16.
                    this.clearDeletedRecords(db, recordTbName, moduleId, entities);
                    EventDispatcher.getInstance().reportModule(16, moduleId);
                }

                LogUtil.d(this.logTag, "deleteBatch count= " + row + ", delete " + (row > 0) + ", " + moduleId + " curCount= " + count);
            }
            // Returns the number of deleted rows, or -1 for a null db, an empty table or an
            // exception.
            return row;
        } catch (Exception e) {
            LogUtil.e(this.logTag, "Could not delete entities in table " + recordTbName + " , list size = " + entities.size(), e);
            EventDispatcher.getInstance().reportModule(16, moduleId);
            return -1;
        }
    }

    public void tryUpload(String moduleId) {
        // Without a network nothing happens, and the counter is not touched.
        if (NetworkUtils.isAvailable()) {
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                LogUtil.e(this.logTag, "onDeleteBatchComplete upload single data error, config is null");
                return;
            }

            int curCount = this.getModuleCount(moduleId);
            // A module with no cached or stored rows is not uploaded.
            if (curCount == 0) {
                LogUtil.i(this.logTag, "uploadCount is not enough or curCount is empty");
                return;
            }

            // Every tenth call resets the counter and skips the upload.
            int uploadTimes = this.uploadCount.incrementAndGet();
            if (uploadTimes >= 10) {
                this.uploadCount.set(0);
                LogUtil.i(this.logTag, "upload count is reach the limit");
            } else {
                // An upload is still requested below the threshold, but with force set to false.
                // Example: threshold 50 with 60 rows passes true, and with 20 rows passes false.
                this.uploadModule(moduleId, curCount >= config.getSettings().getUploadThreshold());
            }

        }
    }

    /**
     * Returns the new row's id, and a value of 0 or less means failure. It is called under the
     * lock, and for batches inside the open transaction.
     */
    public abstract int insertRow(SQLiteDatabase db ,String table, T entity);

    /**
     * Called after every single insert, outside the lock, with the id insertRow returned, even
     * when that id is 0 or less.
     */
    public abstract void notifyInserted(SQLiteDatabase db, T entity, int id);

    /**
     * type is the core module id, or "" when none is set. count is the number of successful
     * inserts in list.
     */
    public abstract void onBatchInserted(SQLiteDatabase db, String type, int count, List<T> list);

    /**
     * force is true when the module's row count has reached its configured upload threshold.
     */
    public abstract void uploadModule(String moduleId, boolean force);

    /**
     * A result greater than 0 counts as success. It runs without the lock and does not change the
     * caches.
     */
    public abstract int updateRow(SQLiteDatabase db, String table, T entity);

    /**
     * queryEntities returns this result unchanged.
     */
    public abstract ArrayList queryRows(SQLiteDatabase db, String table, String moduleId);

    /**
     * Called from the constructor, so it must not rely on subclass fields.
     */
    public abstract DatabaseHelper createHelper();

    /**
     * Called from the constructor, and again by each checkValid call.
     */
    public abstract String createLogTag();
}
