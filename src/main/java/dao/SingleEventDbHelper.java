/*
 * Describes the per-module single_event tables for DatabaseHelper: their columns, the table name
 * of a module, and the create, upgrade and downgrade hooks. onCreate makes no table and only logs,
 * and getWritableDatabase returns null instead of throwing on an SQL error.
 */
package dao;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.LinkedHashMap;

import app.db.cache.DatabaseHelper;

/**
 * Schema of the single_event_&lt;module&gt; tables.
 */
public final class SingleEventDbHelper extends DatabaseHelper {
    public static final String TAG = RuleUtil.genTag("SqliteSingleDbHelper");

    public SingleEventDbHelper(String dbName, int version, int maxSize) {
        super(dbName, version, maxSize);
    }

    @Override
    public LinkedHashMap getColumns() {
        // A LinkedHashMap keeps insertion order, so the columns keep this order; the initial
        // capacity matches the 13 entries.
        LinkedHashMap columns = new LinkedHashMap(13);
        columns.put("event_id", "TEXT NOT NULL");
        columns.put("event_time", "LONG NOT NULL");
        columns.put("st", "LONG DEFAULT 0");
        columns.put("size", "LONG");
        columns.put("no", "TEXT");
        columns.put("ms", "TEXT");
        columns.put("event_json", "TEXT");
        columns.put("net_limit", "INTEGER");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER");
        columns.put("versionInfo", "TEXT");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("te", "INTEGER DEFAULT 0");
        return columns;
    }

    @Override
    public String getTableName(String moduleId) {
        // Module id "abc" maps to the table single_event_abc.
        return "single_event_" + moduleId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "Creating new SingleDB");
    }

    /** Older stores get the columns they lack. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same step whatever oldVersion and newVersion are.
        upgradeFromVersion1(db);
    }

    /** A downgrade drops the tables; they are built again on demand. */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : listTablesWithPrefix(db, "single_event_")) {
            dropTable(db, table);
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Callers must check for null, since the error is only logged.
        try {
            return super.getWritableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }
}
