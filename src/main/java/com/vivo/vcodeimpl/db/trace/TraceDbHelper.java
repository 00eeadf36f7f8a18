/*
 * Picks the trace DAO for the storage engine in use. initDb asks DbSelector about WCDB first, then
 * SQLCipher, and otherwise falls back to the shared SQLite instance, so WCDB wins if both checks
 * were true.
 */
package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.DbBase;
import com.vivo.vcodeimpl.db.interf.DbSelector;
import com.vivo.vcodeimpl.db.interf.TraceDao;

import app.shared.SharedInstances;
import app.trace.TraceDaoHolder;
import trace.db.SqlcipherTraceDao;

/**
 * The trace event store: WCDB, SQLCipher or SQLite as DbSelector decides.
 */
public final class TraceDbHelper extends DbBase {
    private static final TraceDbHelper INSTANCE = new TraceDbHelper();
    /**
     * Made on the first SQLCipher selection and reused by later initDb calls.
     */
    private static SqlcipherTraceDao sqlcipherDao;

    public static TraceDbHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public TraceDao initDb() {
        if (DbSelector.isWcdb()) {
            LogUtil.d("VCode/TraceDb", "start init trace wcdb db!");
            return TraceDaoHolder.traceDao;
        }
        if (DbSelector.isSqlCipher()) {
            LogUtil.d("VCode/TraceDb", "start init trace sqlcipher db!");
            if (sqlcipherDao == null) {
                sqlcipherDao = new SqlcipherTraceDao();
            }
            return sqlcipherDao;
        }
        // Reached only when neither WCDB nor SQLCipher is selected.
        LogUtil.d("VCode/TraceDb", "start init trace sqlite db!");
        return SharedInstances.shared;
    }
}
