/*
 * Defines the schema for trace tables, one per module, all named with a shared prefix, and
 * migrates them between database versions. columnArgs gives column names and types in insertion
 * order, and getTableName builds each module's table name. onUpgrade adds columns step by step,
 * while onDowngrade drops every prefixed table.
 */
package app.trace;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodeimpl.db.wcdb.interf.WcdbDbHelper;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.LinkedHashMap;
import java.util.List;

public final class WcdbTraceDbHelper extends WcdbDbHelper {
    /**
     * Shared with the DAO, which writes and reads this column through this constant.
     */
    static final String COLUMN_TID = "tid";
    public static final String TAG = RuleUtil.genTag("WCDBTraceDbHelper");
    /**
     * Every module table, and every migration loop, finds its tables through this prefix.
     */
    private static final String TABLE_NAME_PREFIX = "trace_event_";

    @Override
    public String getDBName() {
        return "VCodeTraceEvent.db";
    }

    @Override
    public LinkedHashMap<String, String> columnArgs() {
        // LinkedHashMap keeps the column order as written; event_id and event_time are the only
        // NOT NULL columns.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(15);
        linkedHashMap.put("event_id", "TEXT NOT NULL");
        linkedHashMap.put(COLUMN_TID, "TEXT");
        linkedHashMap.put("sid", "TEXT");
        linkedHashMap.put("params", "TEXT");
        linkedHashMap.put("pierce_params", "TEXT");
        linkedHashMap.put("pre_params", "TEXT");
        linkedHashMap.put("net_limit", "INTEGER");
        linkedHashMap.put("setup", "INTEGER");
        linkedHashMap.put("size", "LONG");
        linkedHashMap.put("no", "TEXT");
        linkedHashMap.put("ms", "TEXT");
        linkedHashMap.put("event_time", "LONG NOT NULL");
        linkedHashMap.put("st", "LONG DEFAULT 0");
        linkedHashMap.put("rid", "TEXT");
        linkedHashMap.put("deleted", "INTEGER");
        linkedHashMap.put("versionInfo", "TEXT");
        linkedHashMap.put("delay_time", "INTEGER DEFAULT 0");
        linkedHashMap.put("te", "INTEGER DEFAULT 0");
        return linkedHashMap;
    }

    @Override
    public String getTableName(String moduleId) {
        // Example: module id abc maps to table trace_event_abc; the id is appended unchanged.
        return TABLE_NAME_PREFIX + moduleId;
    }

    public WcdbTraceDbHelper(String name, int version) {
        super(name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.d(TAG, "Creating new TraceDB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        List<String> allTablesName = getAllTablesName(database, TABLE_NAME_PREFIX);
        if (allTablesName == null || allTablesName.size() == 0) {
            return;
        }
        for (String tableName : allTablesName) {
            dropTable(database, tableName);
        }
        onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // each step falls through to the next one
        switch (oldVersion) {
            case 1:
                // Version 1 first calls dropDb, then continues into the column additions for
                // whatever prefixed tables remain.
                dropDb(database);
            case 2:
                LogUtil.d(TAG, "upgradeToVersion3");
                List<String> allTablesName = getAllTablesName(database, TABLE_NAME_PREFIX);
                if (allTablesName != null && allTablesName.size() != 0) {
                    for (String tableName : allTablesName) {
                        appendColumn(database, tableName, "rid", "TEXT");
                    }
                }
            case 3:
                LogUtil.d(TAG, "upgradeToVersion4");
                List<String> allTablesName2 = getAllTablesName(database, TABLE_NAME_PREFIX);
                if (allTablesName2 != null && allTablesName2.size() != 0) {
                    for (String tableName2 : allTablesName2) {
                        // Existing rows get deleted = 0, the value insertEntity writes and
                        // queryRows filters on.
                        appendColumn(database, tableName2, "deleted", "INTEGER", "0");
                    }
                }
            case 4:
                LogUtil.d(TAG, "upgradeToVersion5");
                List<String> allTablesName3 = getAllTablesName(database, TABLE_NAME_PREFIX);
                if (allTablesName3 != null && allTablesName3.size() != 0) {
                    for (String tableName3 : allTablesName3) {
                        appendColumn(database, tableName3, "versionInfo", "TEXT");
                        // delay_time defaults to 0 for existing rows, so queryRows does not hold
                        // them back.
                        appendColumn(database, tableName3, "delay_time", "INTEGER", "0");
                    }
                }
            case 5:
                LogUtil.d(TAG, "upgradeToVersion6");
                List<String> allTablesName4 = getAllTablesName(database, TABLE_NAME_PREFIX);
                if (allTablesName4 != null && allTablesName4.size() != 0) {
                    for (String tableName4 : allTablesName4) {
                        appendColumn(database, tableName4, "st", "LONG", "0");
                    }
                }
            case 6:
                LogUtil.d(TAG, "upgradeToVersion7");
                List<String> allTablesName5 = getAllTablesName(database, TABLE_NAME_PREFIX);
                if (allTablesName5 != null && allTablesName5.size() != 0) {
                    for (String tableName5 : allTablesName5) {
                        appendColumn(database, tableName5, "te", "INTEGER", "0");
                    }
                }
            case 7:
                LogUtil.d(TAG, "upgradeToVersion8");
                return;
            default:
                return;
        }
    }
}
