/*
 * Defines the columns and version migrations for per-module file event tables, each named with the
 * prefix file_event_ followed by the module id. getColumns supplies the column map to the
 * inherited DatabaseHelper. onUpgrade adds the columns introduced after version 1 to every
 * existing file_event_ table, and onDowngrade drops those tables. Both database getters turn an
 * SQLException into a null return, so callers must check for null.
 */
package file.sqlite;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.db.cache.DatabaseHelper;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class SqliteFileDbHelper extends DatabaseHelper {

    public static final String TAG = RuleUtil.genTag("SqliteFileDBHelper");

    public SqliteFileDbHelper(final String dbName, final int dbVersion, final int maxSize) {
        super(dbName, dbVersion, maxSize);
    }

    @Override
    public final String getTableName(final String moduleId) {
        // Example: module id 42 maps to the table file_event_42.
        return "file_event_" + moduleId;
    }

    @Override
    public final LinkedHashMap getColumns() {
        // LinkedHashMap keeps this insertion order for whoever iterates it. Because file_id is
        // UNIQUE, a duplicate file id makes insertRow fail and lets updateRow match at most one
        // row.
        LinkedHashMap columnMap = new LinkedHashMap(8);
        columnMap.put("event_id", "TEXT");
        columnMap.put("url", "TEXT");
        columnMap.put("start_time", "LONG");
        columnMap.put("file_retry", "INTEGER DEFAULT 0");
        columnMap.put("file_id", "TEXT UNIQUE");
        columnMap.put("delay_time", "INTEGER DEFAULT 0");
        columnMap.put("params", "TEXT");
        columnMap.put("rid", "TEXT");
        columnMap.put("deleted", "INTEGER DEFAULT 0");
        return columnMap;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        LogUtil.d(TAG, StringUtil.concat(
            "onUpgrade oldVersion :", oldVersion, ", newVersion: ", newVersion));
        // No case breaks before version 5, so each step from the old version up to 6 runs in
        // order. Old version 4 runs the version 5 and 6 steps, and old version 1 runs every step.
        // newVersion is not consulted, and any other old version does nothing.
        switch (oldVersion) {
            case 1:
                upgradeFromVersion1(db);
            case 2:
            case 3: {
                LogUtil.d(TAG, "upgradeToVersion4");
                ArrayList<String> tables = listTablesWithPrefix(db, "file_event_");
                // A null or empty table list skips this step.
                if (tables != null && tables.size() != 0) {
                    for (final String tableName : tables) {
                        addColumn(db, tableName, "deleted", "INTEGER");
                    }
                }
            }
            case 4: {
                LogUtil.d(TAG, "upgradeToVersion5");
                ArrayList<String> tables = listTablesWithPrefix(db, "file_event_");
                if (tables != null && tables.size() != 0) {
                    for (final String tableName : tables) {
                        addColumnWithDefault(db, tableName, "delay_time", "INTEGER");
                        addColumn(db, tableName, "params", "TEXT");
                    }
                }
            }
            case 5: {
                LogUtil.d(TAG, "upgradeToVersion6");
                ArrayList<String> tables = listTablesWithPrefix(db, "file_event_");
                if (tables != null && tables.size() != 0) {
                    for (final String tableName : tables) {
                        addColumn(db, tableName, "rid", "TEXT");
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onDowngrade(final SQLiteDatabase db, final int oldVersion,
        final int newVersion) {
        // Downgrading discards all file event data: every file_event_ table is dropped, and
        // onCreate here only logs, so no tables are rebuilt in this method.
        ArrayList<String> tables = listTablesWithPrefix(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (final String tableName : tables) {
            dropTable(db, tableName);
        }
        onCreate(db);
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database;
        try {
            // An SQLException is caught and null is returned, so a failed open reaches callers as
            // null rather than as an exception.
            database = super.getReadableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            database = null;
        }
        return database;
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database;
        try {
            // Same as the readable getter: a failed open returns null instead of throwing.
            database = super.getWritableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            database = null;
        }
        return database;
    }

    @Override
    public final void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        LogUtil.d(TAG, "onOpen");
    }
}
