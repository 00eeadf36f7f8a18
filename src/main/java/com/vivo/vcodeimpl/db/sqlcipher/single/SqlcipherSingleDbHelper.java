/*
 * Describes the encrypted single event store, schema version 9, for the SQLCipher base helper.
 * Each module gets a table named single_event_ plus its module id, with the thirteen columns of
 * columnArgs. Any version change in either direction empties the store by dropping its tables.
 * Both database getters hand opening over to SqlCipherUtils together with this helper.
 */
package com.vivo.vcodeimpl.db.sqlcipher.single;

import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDbHelper;

import net.sqlcipher.database.SQLiteDatabase;

import sqlcipher.SqlCipherUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.LinkedHashMap;

/**
 * Schema of the single_event_&lt;module&gt; tables of the encrypted single event store.
 */
public class SqlcipherSingleDbHelper extends SqlcipherBaseDbHelper {
    public static final String TAG = RuleUtil.genTag("SqlcipherSingleDbHelper");

    public SqlcipherSingleDbHelper() {
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeSingleEvent.db"), 9);
    }

    @Override
    public String getDBName() {
        return "VCodeSingleEvent.db";
    }

    @Override
    public String getTableName(String moduleId) {
        // For module "a1" this gives single_event_a1; the id goes into the name unquoted.
        return "single_event_" + moduleId;
    }

    @Override
    public LinkedHashMap columnArgs() {
        // A LinkedHashMap keeps insertion order, so the columns come out in the order they are put
        // here; the capacity matches the thirteen entries.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(13);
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
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "Creating new SingleDB");
    }

    /** Older stores start again empty. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropDb(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropDb(db);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Both getters pass this helper to SqlCipherUtils, which opens the store with it.
        return SqlCipherUtils.getWritableDb(mContext, this);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return SqlCipherUtils.getReadableDb(mContext, this);
    }
}
