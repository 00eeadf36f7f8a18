/*
 * Defines the columns of the per-module trace_event_ tables and migrates existing databases
 * between schema versions. getTableName uses the same prefix that onUpgrade and onDowngrade use to
 * find tables. Upgrades add columns step by step, and a downgrade drops every trace table. The
 * database getters return null instead of throwing on SQLException.
 */
package app.shared;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;


import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import app.db.cache.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class TraceDbHelper extends DatabaseHelper {
    public static final String TAG = RuleUtil.genTag("SqliteTraceDbHelper");

    public TraceDbHelper(String dbName, int version, int storageStrategy) {
        super(dbName, version, storageStrategy);
    }

    /**
     * LinkedHashMap keeps the columns in the order written. Each value is the SQL type and its
     * constraints. The defaults of 0 for delay_time and te make older rows due at once and open to
     * age-based trimming.
     */
    @Override
    public final LinkedHashMap getColumns() {
        LinkedHashMap columns = new LinkedHashMap(15);
        columns.put("event_id", "TEXT NOT NULL");
        columns.put("tid", "TEXT");
        columns.put("sid", "TEXT");
        columns.put("params", "TEXT");
        columns.put("pierce_params", "TEXT");
        columns.put("pre_params", "TEXT");
        columns.put("net_limit", "INTEGER");
        columns.put("setup", "INTEGER");
        columns.put("size", "LONG");
        columns.put("no", "TEXT");
        columns.put("ms", "TEXT");
        columns.put("event_time", "LONG NOT NULL");
        columns.put("st", "LONG DEFAULT 0");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER");
        columns.put("versionInfo", "TEXT");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("te", "INTEGER DEFAULT 0");
        return columns;
    }

    /**
     * Creates no table; only logs.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "Creating new TraceDB");
    }

    /**
     * Any downgrade drops every trace_event_ table with its rows and then calls onCreate. When no
     * such table exists, nothing happens.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ArrayList tableNames = DatabaseHelper.listTablesWithPrefix(db, "trace_event_");
        if (tableNames != null && tableNames.size() != 0) {
            int curTableSize = tableNames.size();
            int i = 0;
            while (i < curTableSize) {
                DatabaseHelper.dropTable(db, (String) tableNames.get(i));
                i++;
            }
            onCreate(db);
        }
    }

    /**
     * Cases have no break, so every step from oldVersion onward runs in order. For example,
     * oldVersion 4 adds versionInfo and delay_time, then st, then te, and ends on the version-8
     * log. Each step lists the tables afresh. An oldVersion outside 1 to 7 changes nothing, and
     * newVersion is only logged.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int curTableSize, i;
        String str = TAG;
        LogUtil.i(str, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        switch (oldVersion) {
            case 1:
                // After this inherited step, control falls into the later ones.
                upgradeFromVersion1(db);
            case 2:
                LogUtil.d(str, "upgradeToVersion3");
                ArrayList traceTable = DatabaseHelper.listTablesWithPrefix(db, "trace_event_");
                if (!(traceTable == null || traceTable.size() == 0)) {
                    curTableSize = traceTable.size();
                    for (int i2 = 0; i2 < curTableSize; i2++) {
                        DatabaseHelper.addColumn(db, (String) traceTable.get(i2), "rid", "TEXT");
                    }
                }
            case 3:
                LogUtil.d(str, "upgradeToVersion4");
                ArrayList distinctTable = DatabaseHelper.listTablesWithPrefix(db, "trace_event_");
                if (!(distinctTable == null || distinctTable.size() == 0)) {
                    curTableSize = distinctTable.size();
                    for (int i3 = 0; i3 < curTableSize; i3++) {
                        DatabaseHelper.addColumn(db, (String) distinctTable.get(i3), "deleted", "INTEGER");
                    }
                }
            case 4:
                LogUtil.d(str, "upgradeToVersion5");
                ArrayList versionTable = DatabaseHelper.listTablesWithPrefix(db, "trace_event_");
                if (!(versionTable == null || versionTable.size() == 0)) {
                    curTableSize = versionTable.size();
                    for (i = 0; i < curTableSize; i++) {
                        String tableName = (String) versionTable.get(i);
                        DatabaseHelper.addColumn(db, tableName, "versionInfo", "TEXT");
                        // addColumnWithDefault is used for the columns that have a default in
                        // getColumns: delay_time here, and st and te below.
                        DatabaseHelper.addColumnWithDefault(db, tableName, "delay_time", "INTEGER");
                    }
                }
            case 5:
                LogUtil.d(str, "upgradeToVersion6");
                ArrayList voicelogTable = DatabaseHelper.listTablesWithPrefix(db, "trace_event_");
                if (!(voicelogTable == null || voicelogTable.size() == 0)) {
                    curTableSize = voicelogTable.size();
                    for (i = 0; i < curTableSize; i++) {
                        DatabaseHelper.addColumnWithDefault(db, (String) voicelogTable.get(i), "st", "LONG");
                    }
                }
            case 6:
                LogUtil.d(str, "upgradeToVersion7");
                ArrayList versionTables = DatabaseHelper.listTablesWithPrefix(db, "trace_event_");
                if (!(versionTables == null || versionTables.size() == 0)) {
                    curTableSize = versionTables.size();
                    for (i = 0; i < curTableSize; i++) {
                        DatabaseHelper.addColumnWithDefault(db, (String) versionTables.get(i), "te", "INTEGER");
                    }
                }
            // Version 8 adds no column.
            case 7:
                LogUtil.d(str, "upgradeToVersion8");
            default:
        }
    }

    @Override
    public final String getTableName(String moduleId) {
        // The prefix must match the one given to listTablesWithPrefix, or migrations skip the
        // table.
        return "trace_event_" + moduleId;
    }

    /**
     * Callers must check for null, as SqliteTraceDao.onUploadFail does.
     */
    @Override
    public final SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLException ex) {
            LogUtil.e(TAG, "SQLException: " + ex);
            return null;
        }
    }

    /**
     * Same null-on-SQLException rule as getWritableDatabase.
     */
    @Override
    public final SQLiteDatabase getReadableDatabase() {
        try {
            return super.getReadableDatabase();
        } catch (SQLException ex) {
            LogUtil.e(TAG, "SQLException: " + ex);
            return null;
        }
    }
}
