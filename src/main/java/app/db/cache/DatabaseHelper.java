/*
 * Stores tracked events in SQLite, with one table per module. Each table has an _id autoincrement
 * key plus the columns the subclass lists, in order. createTable builds a table from that column
 * map. upgradeFromVersion1 walks every table whose name starts with the name getTableName returns
 * for an empty module id, and adds any listed column a table lacks. The static helpers check,
 * list, alter and drop tables, and log failures rather than throw; hasColumn is the exception and
 * lets query errors through.
 */
package app.db.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An SQLite event store with one table per module; the subclass names the tables and their
 * columns, and each table also has an _id key.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = RuleUtil.genTag("SqliteDBHelper");
    /** Row limit of the store, 0 when the module config sets it. */
    public final int maxSize;

    /**
     * The context comes from the tracker config singleton, so that config must be set up before
     * any helper is built; no cursor factory is passed.
     */
    public DatabaseHelper(String name, int version, int maxSize) {
        super(TrackerConfigImpl.getInstance().getContext(), name, null, version);
        this.maxSize = maxSize;
    }

    /** The columns of a module's table, in order, with their SQL types. */
    public abstract LinkedHashMap getColumns();

    public abstract String getTableName(String moduleId);

    /**
     * Example: columns {event TEXT, time INTEGER} on table t1 give CREATE TABLE IF NOT EXISTS t1
     * (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, time INTEGER). An existing table is left
     * as it is, even if its columns differ.
     */
    public final void createTable(SQLiteDatabase db, String tableName) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Object entry : getColumns().entrySet()) {
            Map.Entry column = (Map.Entry) entry;
            sql.append(", ").append(column.getKey()).append(' ').append(column.getValue());
        }
        db.execSQL(sql.append(')').toString());
    }

    /** A table that fails to read is dropped; it is built again on the next insert. */
    public final void handleTableError(SQLiteDatabase db, String tableName) {
        LogUtil.w(TAG, "table " + tableName + " broken, drop it");
        dropTable(db, tableName);
    }

    /** Brings every table of an old store up to the current columns. */
    public final void upgradeFromVersion1(SQLiteDatabase db) {
        // The prefix is matched with LIKE, so any _ or % in it acts as a wildcard. If listing
        // fails, the list is empty and the upgrade changes nothing.
        ArrayList<String> tables = listTablesWithPrefix(db, getTableName(""));
        for (String table : tables) {
            // Columns are added in map order. addColumn logs a failed ALTER and goes on, so one
            // bad column does not stop the rest.
            for (Object column : getColumns().keySet()) {
                if (!hasColumn(db, table, (String) column)) {
                    addColumn(db, table, (String) column, String.valueOf(getColumns().get(column)));
                }
            }
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            // LIMIT 0 reads no rows but still gives the cursor its column names.
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    public static boolean isTableExist(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            // The name is bound as an argument. Any query error is logged and reported as the
            // table not existing.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
            return cursor.moveToFirst();
        } catch (Exception e) {
            LogUtil.e(TAG, "isTableExist error " + e.getMessage());
            return false;
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    public static ArrayList<String> listTablesWithPrefix(SQLiteDatabase db, String prefix) {
        ArrayList<String> tables = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ?", new String[]{prefix + "%"});
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "listTables error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
        return tables;
    }

    public static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        try {
            // Table, column and type are joined into the SQL as given, so each must already be a
            // valid identifier or type clause.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        } catch (Exception e) {
            LogUtil.w(TAG, "add column " + column + " to " + table + " failed: " + e.getMessage());
        }
    }

    /** Adds the column with default 0, which existing rows take. */
    public static void addColumnWithDefault(SQLiteDatabase db, String table, String column, String type) {
        // Example: type INTEGER becomes INTEGER DEFAULT 0.
        addColumn(db, table, column, type + " DEFAULT 0");
    }

    public static void dropTable(SQLiteDatabase db, String table) {
        try {
            // IF EXISTS makes dropping a missing table a no-op.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        } catch (Exception e) {
            LogUtil.w(TAG, "drop " + table + " failed: " + e.getMessage());
        }
    }
}
