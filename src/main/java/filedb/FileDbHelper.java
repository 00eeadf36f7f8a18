/*
 * Opens the SQLCipher file-event database through SqlCipherUtils and defines the column layout of
 * per-module tables named file_event_ followed by the module id. onCreate creates no tables.
 * onUpgrade adds columns cumulatively by falling through a switch from the old version, ending
 * with version 6. onDowngrade drops every file_event_ table.
 */
package filedb;


import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import sqlcipher.SqlCipherUtils;

/**
 * 文件事件表数据库
 */
public final class FileDbHelper extends SqlcipherBaseDbHelper {
    public static final String TAG = RuleUtil.genTag("SqlcipherFileDBHelper");

    public FileDbHelper(String name, int version) {
        super(name, version);
    }

    @Override
    public String getDBName() {
        return "VCodeFileEvent.db";
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // A SQLException is logged and null is returned, so callers must handle a null database.
        try {
            return SqlCipherUtils.getReadableDb(mContext, this);
        } catch (SQLException exception) {
            LogUtil.e(TAG, "SQLException: " + exception);
        }
        return null;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Same handling as the readable case: on SQLException the writable database comes back as
        // null.
        try {
            return SqlCipherUtils.getWritableDb(mContext, this);
        } catch (SQLException exception) {
            LogUtil.e(TAG, "SQLException: " + exception);
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrading drops every table with the file_event_ prefix, so all stored events are
        // lost; if no such tables exist, nothing is done.
        List<String> list = getAllTablesName(db, "file_event_");
        if (null == list || 0 == list.size()) {
            return;
        }
        for (String tableName : list) {
            dropTable(db, tableName);
        }
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", Integer.valueOf(oldVersion),
                ", newVersion: " + newVersion));
        // Cases fall through on purpose. Old version 1 drops the database and then runs steps 4, 5
        // and 6; versions 2 or 3 run 4, 5 and 6; version 4 runs 5 and 6; version 5 runs only 6;
        // any other value returns with no changes.
        switch (oldVersion) {
            case 1:
                dropDb(db);
            case 2:
            case 3:
                upgradeToVersion4(db);
            case 4:
                upgradeToVersion5(db);
            case 5:
                break;
            default:
                return;
        }
        upgradeToVersion6(db);
    }

    @Override
    public LinkedHashMap columnArgs() {
        // LinkedHashMap keeps the columns in insertion order. The UNIQUE constraint on file_id is
        // what lets updateFileRetry match a single row.
        LinkedHashMap<String, Object> columns = new LinkedHashMap<>(8);
        columns.put("event_id", "TEXT");
        columns.put("url", "TEXT");
        columns.put("start_time", "LONG");
        columns.put("file_retry", "INTEGER DEFAULT 0");
        columns.put("file_id", "TEXT UNIQUE");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("params", "TEXT");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER DEFAULT 0");
        return columns;
    }

    private void upgradeToVersion4(SQLiteDatabase database) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> fileTables = getAllTablesName(database, "file_event_");
        if (fileTables != null && fileTables.size() != 0) {
            for (String tableName : fileTables) {
                // Existing rows get deleted = 0, so after the upgrade they still match the deleted
                // = 0 filter in FileDao.queryRows.
                appendColumn(database, tableName, "deleted", "INTEGER", "0");
            }
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> fileTables = getAllTablesName(db, "file_event_");
        if (fileTables != null && fileTables.size() != 0) {
            for (String tableName : fileTables) {
                // delay_time defaults to 0, so older rows pass the delay check in
                // FileDao.queryRows straight away; params gets no default value.
                appendColumn(db, tableName, "delay_time", "INTEGER", "0");
                appendColumn(db, tableName, "params", "TEXT");
            }
        }
    }

    private void upgradeToVersion6(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion6");
        List<String> fileTables = getAllTablesName(db, "file_event_");
        if (fileTables != null && fileTables.size() != 0) {
            for (String tableName : fileTables) {
                appendColumn(db, tableName, "rid", "TEXT");
            }
        }
    }

    @Override
    public String getTableName(String moduleId) {
        // The module id is joined to the prefix without any escaping.
        return "file_event_" + moduleId;
    }
}
