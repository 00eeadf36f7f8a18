/*
 * Describes the SQLCipher trace database that the trace DAO uses, with one table per module named
 * with the prefix trace_event_ followed by the module id, and the columns those tables carry.
 * onUpgrade brings older tables up to version 8 by adding columns, and onDowngrade drops every
 * trace table. Databases are opened through SqlCipherUtils, and a SQLException yields null instead
 * of an exception.
 */
package trace.db;


import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.LinkedHashMap;
import java.util.List;

import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDbHelper;
import sqlcipher.SqlCipherUtils;

public final class SqlcipherTraceDbHelper extends SqlcipherBaseDbHelper {
	public static final String TAG = RuleUtil.genTag("SqlcipherTraceDbHelper");

	@Override
	public String getDBName() {
		return "VCodeTraceEvent.db";
	}

	@Override
	public String getTableName(String moduleId) {
		// getAllTablesName in the upgrade and downgrade paths finds tables by this same prefix, so
		// the two must stay in step.
		return "trace_event_" + moduleId;
	}

	@Override
	public LinkedHashMap columnArgs() {
		// The LinkedHashMap keeps the columns in insertion order. Each key must match a
		// ContentValues key written by SqlcipherTraceDao.insertEntity.
		LinkedHashMap<String, String> args = new LinkedHashMap<>(15);
		args.put("event_id", "TEXT NOT NULL");
		args.put("tid", "TEXT");
		args.put("sid", "TEXT");
		args.put("params", "TEXT");
		args.put("pierce_params", "TEXT");
		args.put("pre_params", "TEXT");
		args.put("net_limit", "INTEGER");
		args.put("setup", "INTEGER");
		args.put("size", "LONG");
		args.put("no", "TEXT");
		args.put("ms", "TEXT");
		args.put("event_time", "LONG NOT NULL");
		args.put("st", "LONG DEFAULT 0");
		args.put("rid", "TEXT");
		args.put("deleted", "INTEGER");
		args.put("versionInfo", "TEXT");
		args.put("delay_time", "INTEGER DEFAULT 0");
		args.put("te", "INTEGER DEFAULT 0");
		return args;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only logs; it creates no table itself.
		LogUtil.d(TAG, "Creating new TraceDB");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		List<String> tables = getAllTablesName(db, "trace_event_");
		// With no trace tables there is nothing to drop, and onCreate is skipped.
		if ((null == tables) || (tables.size() == 0)) {
			return;
		}
		for (String table : tables) {
			dropTable(db, table);
		}
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
		// The cases deliberately fall through, so each step from oldVersion onward runs in turn
		// until the break in case 6. For example, oldVersion 4 adds versionInfo, delay_time, st
		// and te. A new step must go before that break, and an unknown oldVersion returns without
		// the final log.
		switch (oldVersion) {
			case 1:
				// After the database is dropped, control falls into case 2, which appends rid to
				// any trace tables that remain.
				dropDb(db);
			case 2: {
                LogUtil.d(TAG, "upgradeToVersion3");
                List<String> tables = getAllTablesName(db, "trace_event_");
                if ((null != tables) && (tables.size() != 0)) {
                    for (String table : tables)
                        appendColumn(db, table, "rid", "TEXT");
                }
            }
			case 3: {
                LogUtil.d(TAG, "upgradeToVersion4");
                List<String> tables = getAllTablesName(db, "trace_event_");
                if ((null != tables) && (tables.size() != 0)) {
                    for (String table : tables) {
                        appendColumn(db, table, "deleted", "INTEGER", "0");
                    }
                }
            }
			// Both columns are added to each table in one pass, and delay_time defaults to 0 so
			// older rows are due at once in queryRows.
			case 4: {
                LogUtil.d(TAG, "upgradeToVersion5");
                List<String> tables = getAllTablesName(db, "trace_event_");
                if ((null != tables) && (tables.size() != 0)) {
                    for (String table : tables) {
                        appendColumn(db, table, "versionInfo", "TEXT");
                        appendColumn(db, table, "delay_time", "INTEGER", "0");
                    }
                }
            }
			case 5: {
                LogUtil.d(TAG, "upgradeToVersion6");
                List<String> tables = getAllTablesName(db, "trace_event_");
                if ((null != tables) && (tables.size() != 0)) {
                    for (String table : tables) {
                        appendColumn(db, table, "st", "LONG", "0");
                    }
                }
            }
			case 6: {
                LogUtil.d(TAG, "upgradeToVersion7");
                List<String> tables = getAllTablesName(db, "trace_event_");
                if ((null != tables) && (tables.size() != 0)) {
                    for (String table : tables) {
                        appendColumn(db, table, "te", "INTEGER", "0");
                    }
                }
                break;
            }
			// A version 7 database already has every column, so only the final log runs.
			case 7:
				break;
			default:
				return;
		}
		LogUtil.d(TAG, "upgradeToVersion8");
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		try {
			// A failure to open surfaces as null, and callers such as
			// SqlcipherTraceDao.onUploadFail check for it.
			return SqlCipherUtils.getReadableDb(mContext, this);
		} catch (SQLException e) {
			LogUtil.e(TAG, "SQLException: " + e);
		}
		return null;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		try {
			// Same null-on-SQLException rule as the readable path; this is the database used for
			// trims after a failed upload.
			return SqlCipherUtils.getWritableDb(mContext, this);
		} catch (SQLException e) {
			LogUtil.e(TAG, "SQLException: " + e);
		}
		return null;
	}

	/**
	 * Constructor.
	 * @param name database name
	 * @param version database version
	 */
	public SqlcipherTraceDbHelper(String name, int version)
	{
		// SqlcipherTraceDao.createHelper passes a per-process file name and version 8, which
		// drives onUpgrade or onDowngrade.
		super(name, version);
	}

}
