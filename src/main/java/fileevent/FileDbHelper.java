/*
 * Defines the columns of the per-module file-event tables and migrates those tables between
 * database versions. columnArgs supplies the column definitions and getTableName builds each table
 * name from a fixed prefix. onUpgrade adds each version's new columns to every table carrying that
 * prefix, while a downgrade drops those tables instead.
 */
package fileevent;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.wcdb.interf.WcdbDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

public final class FileDbHelper extends WcdbDbHelper {

    public static final String TAG = RuleUtil.genTag("WCDBFileDBHelper");
    @Override
    public String getDBName() {
        return "VCodeFileEvent.db";
    }

    @Override
    public LinkedHashMap columnArgs() {
        // LinkedHashMap keeps the column order; because file_id is UNIQUE, a second row with the
        // same file_id fails to insert.
        LinkedHashMap<String, String> args = new LinkedHashMap<>(8);
        args.put("event_id", "TEXT");
        args.put("url", "TEXT");
        args.put("start_time", "LONG");
        args.put("file_retry", "INTEGER DEFAULT 0");
        args.put("file_id", "TEXT UNIQUE");
        args.put("delay_time", "INTEGER DEFAULT 0");
        args.put("params", "TEXT");
        args.put("rid", "TEXT");
        // 软删除标记
        args.put("deleted", "INTEGER DEFAULT 0");
        return args;
    }

    @Override
    public String getTableName(String eventName) {
        // FileDao passes a module id here, so each module gets its own table under the file_event_
        // prefix that the upgrade and downgrade steps search for.
        return "file_event_" + eventName;
    }

    public FileDbHelper(String name, int version) {
        super(name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Only logs; no table is created here.
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // The cases fall through, so an old version runs every later step. From 4, delay_time,
        // params and then rid are added; from 1, the database is dropped first and the later steps
        // then run on whatever file_event_ tables remain.
        switch (oldVersion) {
            case 1:
                dropDb(sqLiteDatabase);
                // No Break
            case 2:
            case 3:
                // 版本3 -> 版本4 升级修改
                LogUtil.d(TAG, "upgradeToVersion4");
                List<String> eventNameList = getAllTablesName(sqLiteDatabase, "file_event_");
                if (null != eventNameList && eventNameList.size() != 0) {
                    for (String tableName : eventNameList) {
                        // deleted defaults to 0 so that existing rows stay visible to queryRows.
                        appendColumn(sqLiteDatabase, tableName, "deleted", "INTEGER", "0");
                    }
                }
                // No Break
            case 4:
                LogUtil.d(TAG, "upgradeToVersion5");
                List<String> eventNameList2 = getAllTablesName(sqLiteDatabase, "file_event_");
                if (null != eventNameList2 && eventNameList2.size() != 0) {
                    for (String tableName : eventNameList2) {
                        appendColumn(sqLiteDatabase, tableName, "delay_time", "INTEGER", "0");
                        appendColumn(sqLiteDatabase, tableName, "params", "TEXT");
                    }
                }
                // No Break
            case 5:
                LogUtil.d(TAG, "upgradeToVersion6");
                List<String> eventNameList3 = getAllTablesName(sqLiteDatabase, "file_event_");
                if (null != eventNameList3 && eventNameList3.size() != 0) {
                    for (String tableName : eventNameList3) {
                        appendColumn(sqLiteDatabase, tableName, "rid", "TEXT");
                    }
                }
                // No Break
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drops every file_event_ table; onCreate runs only when at least one such table existed.
        List<String> eventNameList = getAllTablesName(sqLiteDatabase, "file_event_");
        if (null != eventNameList && eventNameList.size() != 0) {
            for (String tableName : eventNameList) {
                dropTable(sqLiteDatabase, tableName);
            }
            onCreate(sqLiteDatabase);
        }
    }
}
