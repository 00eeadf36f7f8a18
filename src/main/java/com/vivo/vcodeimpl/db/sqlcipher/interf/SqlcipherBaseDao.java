/*
 * Stores events in one table per module through a SQLCipher helper that the subclass supplies,
 * with subclass hooks for writing, reading and reacting to counts. Insert and delete run their
 * count check, table creation, write and count update under one lock, then report the new count
 * through onModuleCountChanged. The in-memory counts are only a cache: a zero or missing entry is
 * re-counted from the table, so an empty or unknown module costs a COUNT query on every read.
 * Failures are logged and reported to the event dispatcher rather than thrown.
 */
package com.vivo.vcodeimpl.db.sqlcipher.interf;

import android.content.ContentValues;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.DbEntity;
import com.vivo.vcodeimpl.db.interf.TraceDao;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dispatch.EventDispatcher;

/**
 * An event store on SQLCipher. One table per module; row and delayed-row counts are kept in memory
 * and read from the table while they are zero.
 */
public abstract class SqlcipherBaseDao<T extends DbEntity, H extends SqlcipherBaseDbHelper> implements TraceDao<T> {
    public final String logTag;
    public final H dbHelper;
    public final Map<String, Integer> moduleCounts = new ConcurrentHashMap<>();
    public final Map<String, Integer> delayCounts = new ConcurrentHashMap<>();
    public final Object lock = new Object();

    /**
     * createLogTag and createHelper run during construction, before the subclass's own fields are
     * set, so they must not rely on those fields.
     */
    public SqlcipherBaseDao() {
        this.logTag = createLogTag();
        this.dbHelper = createHelper();
    }

    public abstract H createHelper();

    public abstract String createLogTag();

    /** Writes the row and returns its new id, 0 or less on failure. */
    public abstract int insertRow(SQLiteDatabase db, String table, T entity) throws Exception;

    public abstract void notifyInserted(SQLiteDatabase db, T entity, int id) throws Exception;

    public abstract void onBatchInserted(SQLiteDatabase db, String moduleId, int count, List<T> list) throws Exception;

    public abstract int updateRow(SQLiteDatabase db, String table, T entity) throws Exception;

    public abstract List queryRows(SQLiteDatabase db, String table, String moduleId) throws Exception;

    public abstract void uploadModule(String moduleId, boolean force);

    /** The rows of all modules changed to count. */
    public abstract void onTotalCountChanged(int count);

    /** The module's rows changed to count. */
    public abstract void onModuleCountChanged(String moduleId, int count);

    /** The module's table was just made. */
    public void onModuleInit(String moduleId) {
    }

    @Override
    public void insertEntity(DbEntity entity) {
        entity.checkValid(logTag);
        String moduleId = entity.getModuleId();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Without a database nothing is written; the rid gets code 4 and the dispatcher gets
            // code 15.
            if (db == null) {
                PCConnUtil.eventReport(entity.getRid(), 4, "db error");
                EventDispatcher.getInstance().report(15, moduleId, entity.getEventId());
                return;
            }
            String table = dbHelper.getTableName(moduleId);
            int id;
            synchronized (lock) {
                int count = getModuleCount(moduleId);
                // A cached zero has just been re-counted, so the table is created only when it is
                // also missing from the database.
                if (count == 0 && !SqlcipherBaseDbHelper.isTableExist(db, table)) {
                    dbHelper.createTable(db, table);
                    onModuleInit(moduleId);
                }
                // Read before the insert, so the increment below starts from the old value.
                int delayCount = getDelayCount(moduleId);
                id = insertRow(db, table, (T) entity);
                // Counts move only on success: 5 rows become 6, and the delayed count rises only
                // for an entity with a delay time.
                if (id > 0) {
                    entity.setId(id);
                    moduleCounts.put(moduleId, count + 1);
                    if (entity.getDelayTime() > 0) {
                        delayCounts.put(moduleId, delayCount + 1);
                    }
                    onModuleCountChanged(moduleId, count + 1);
                }
            }
            // Runs outside the lock, and also when the insert failed with an id of 0 or less.
            notifyInserted(db, (T) entity, id);
        } catch (Exception e) {
            LogUtil.e(logTag, "insert error " + e.getMessage());
            PCConnUtil.eventReport(entity.getRid(), 4, "db error");
            // Exceptions report code 4 for the rid and code 3 to the dispatcher, and are not
            // rethrown.
            EventDispatcher.getInstance().report(3, moduleId, entity.getEventId());
        }
    }

    @Override
    public void updateEntity(DbEntity entity) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Updates are skipped for a module with no rows; getModuleCount re-counts the module
            // first.
            if (db != null && getModuleCount(entity.getModuleId()) > 0) {
                updateRow(db, dbHelper.getTableName(entity.getModuleId()), (T) entity);
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "update error " + e.getMessage());
        }
    }

    @Override
    public int deleteEntity(DbEntity entity) {
        String moduleId = entity.getModuleId();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                return -1;
            }
            synchronized (lock) {
                int count = getModuleCount(moduleId);
                // No rows, no database and exceptions all return -1; a return of 0 means no row
                // matched.
                if (count == 0) {
                    return -1;
                }
                int delayCount = entity.getDelayTime() > 0 ? getDelayCount(moduleId) : 0;
                // Deletes by _id; a count of 6 minus 1 deleted row leaves 5.
                int rows = db.delete(dbHelper.getTableName(moduleId), "_id =? ", new String[]{String.valueOf(entity.getId())});
                if (rows > 0) {
                    moduleCounts.put(moduleId, count - rows);
                    if (entity.getDelayTime() > 0) {
                        delayCounts.put(moduleId, delayCount - rows);
                    }
                    onModuleCountChanged(moduleId, count - rows);
                } else {
                    // When nothing was deleted, rows with that _id get deleted = 1 and module code
                    // 16 is reported; the method returns 0.
                    ContentValues values = new ContentValues(1);
                    values.put("deleted", 1);
                    db.update(dbHelper.getTableName(moduleId), values, "_id =?", new String[]{String.valueOf(entity.getId())});
                    EventDispatcher.getInstance().reportModule(16, moduleId);
                }
                return rows;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "delete error " + e.getMessage());
            EventDispatcher.getInstance().reportModule(16, moduleId);
            return -1;
        }
    }

    @Override
    public List queryEntities(String moduleId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Returns null, not an empty list, when there is no database or the module is empty.
            if (db == null || getModuleCount(moduleId) == 0) {
                return null;
            }
            return queryRows(db, dbHelper.getTableName(moduleId), moduleId);
        } catch (Exception e) {
            LogUtil.e(logTag, "query error " + moduleId + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Also read outside the lock by the update and query paths; a cached 0 is never trusted and is
     * always re-counted.
     */
    public int getModuleCount(String moduleId) {
        Integer count = moduleCounts.get(moduleId);
        if (count == null || count == 0) {
            count = countRows(dbHelper.getWritableDatabase(), moduleId);
            moduleCounts.put(moduleId, count);
        }
        return count;
    }

    public int getDelayCount(String moduleId) {
        Integer count = delayCounts.get(moduleId);
        if (count == null || count == 0) {
            count = countDelayed(dbHelper.getWritableDatabase(), moduleId);
            delayCounts.put(moduleId, count);
        }
        return count;
    }

    public int countRows(SQLiteDatabase db, String moduleId) {
        return count(db, moduleId, null);
    }

    /** Rows that wait for their delay time before they may be uploaded. */
    public int countDelayed(SQLiteDatabase db, String moduleId) {
        return count(db, moduleId, "delay_time > 0");
    }

    /**
     * Any query error, such as a missing table, counts as 0, and a null database also gives 0; the
     * cursor is closed in finally.
     */
    private int count(SQLiteDatabase db, String moduleId, String where) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + dbHelper.getTableName(moduleId) + (where == null ? "" : " WHERE " + where), null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    public void reportEventBatch(List entities, int code, String message) {
        // Reports each entity only while the PC connection is up; every entry must be a DbEntity.
        if (PCConnUtil.isConnection() && entities != null) {
            for (Object entity : entities) {
                PCConnUtil.eventReport(((DbEntity) entity).getRid(), code, message);
            }
        }
    }
}
