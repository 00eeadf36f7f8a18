/*
 * Base for SQLCipher event stores: the subclass supplies the store name, per-module table naming,
 * the column layout and the opened databases. createTable builds a module's table from columnArgs;
 * the other helpers query sqlite_master to find tables, add columns, drop tables or delete the
 * file. The context comes from TrackerConfigImpl, so it must be set before any store is
 * constructed.
 */
package com.vivo.vcodeimpl.db.sqlcipher.interf;

import android.content.Context;

import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A SQLCipher event store with one table per module. The subclass opens it with
 * SqlCipherUtils, which holds the key.
 */
public abstract class SqlcipherBaseDbHelper extends SQLiteOpenHelper {
    public final Context mContext;

    public SqlcipherBaseDbHelper(String name, int version) {
        // No cursor factory; the version goes to SQLiteOpenHelper, which compares it with the
        // stored one to run create or upgrade callbacks.
        super(TrackerConfigImpl.getInstance().getContext(), name, null, version);
        this.mContext = TrackerConfigImpl.getInstance().getContext();
    }

    /** The store's file name, as SqlCipherUtils knows it. */
    public abstract String getDBName();

    public abstract String getTableName(String moduleId);

    /** The columns of a module's table, in order, with their SQL types. */
    public abstract LinkedHashMap columnArgs();

    public abstract SQLiteDatabase getWritableDatabase();

    public abstract SQLiteDatabase getReadableDatabase();

    public void createTable(SQLiteDatabase db, String tableName) {
        // Example: columns moduleId TEXT, eventTime INTEGER and table t_1 give "CREATE TABLE IF
        // NOT EXISTS t_1 (_id INTEGER PRIMARY KEY AUTOINCREMENT, moduleId TEXT, eventTime
        // INTEGER)"; the LinkedHashMap keeps column order, and IF NOT EXISTS makes repeat calls
        // harmless.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Object entry : columnArgs().entrySet()) {
            Map.Entry column = (Map.Entry) entry;
            sql.append(", ").append(column.getKey()).append(' ').append(column.getValue());
        }
        db.execSQL(sql.append(')').toString());
    }

    public static boolean isTableExist(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            // Any query error also gives false, so a failing lookup reads as an absent table.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
            return cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            ResourceCloser.closeStream(cursor);
        }
    }

    public List<String> getAllTablesName(SQLiteDatabase db, String prefix) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = null;
        try {
            // An empty prefix matches every table; in SQLite LIKE an underscore in the prefix
            // matches any single character. On error the tables read so far are returned.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ?", new String[]{prefix + "%"});
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtil.e(getDBName(), "list tables error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(cursor);
        }
        return tables;
    }

    public void appendColumn(SQLiteDatabase db, String table, String column, String type) {
        try {
            // Failures, such as a column that already exists, are logged and not thrown, so
            // upgrade steps can run again.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        } catch (Exception e) {
            LogUtil.w(getDBName(), "add column " + column + " to " + table + " failed: " + e.getMessage());
        }
    }

    public void appendColumn(SQLiteDatabase db, String table, String column, String type, String defValue) {
        // defValue goes into the SQL as is, so a text default must carry its own quotes; "0" gives
        // "INTEGER DEFAULT 0".
        appendColumn(db, table, column, type + " DEFAULT " + defValue);
    }

    public void dropTable(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /** Drops every table of the store; they are built again on demand. */
    public void dropDb(SQLiteDatabase db) {
        for (String table : getAllTablesName(db, "")) {
            // Internal tables like sqlite_sequence, which AUTOINCREMENT creates, cannot be
            // dropped, so they are skipped.
            if (!table.startsWith("sqlite_")) {
                dropTable(db, table);
            }
        }
    }

    public void deleteDatabase() {
        // Deletes the file under the name given to the constructor, through the context.
        mContext.deleteDatabase(getDatabaseName());
    }
}
