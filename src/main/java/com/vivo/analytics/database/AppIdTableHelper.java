/*
 * Manages per-app tables whose names are a prefix, then '_', then a numeric app id, on top of the
 * reference-counted helper. createAppTable puts the '_'-prefixed id into a '%s' slot in the given
 * SQL. dropAppTable builds the same name and drops that table. queryAllAppIds scans sqlite_master
 * to find which ids have a table for a prefix. Subclasses supply dropAppTables.
 */
package com.vivo.analytics.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;


import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;


/**
 * Database helper whose tables are named by a table prefix followed by '_' and an app id.
 */
public abstract class AppIdTableHelper extends CountedDatabaseHelper {

    /**
     * Matched right after the prefix: an underscore and one or more digits, so prefix "events"
     * gives the pattern ^events_\d+.
     */
    private static final String SUFFIX_PATTERN = "_\\d+";

    protected static final String TABLE_NAME_FORMAT = "%s";

    protected final String tablePrefix;

    public AppIdTableHelper(Context ctx, String name, int version, String tablePrefix) {
        this(ctx, name, version, tablePrefix, true);
    }

    public AppIdTableHelper(Context ctx, String name, int version, String tablePrefix, boolean cacheEnabled) {
        super(ctx, name, version, cacheEnabled);
        this.tablePrefix = tablePrefix;
    }

    /**
     * The SQL must hold one %s where the table suffix goes; e.g. "CREATE TABLE events%s (...)"
     * with appId "42" creates events_42. createTable logs errors and does not throw them.
     */
    public void createAppTable(SQLiteDatabase db, String sql, String appId) {
        sql = String.format(sql, withSeparator(appId));
        createTable(db, sql);
    }

    public boolean dropAppTable(SQLiteDatabase db, String tablePrefix, String appId) {
        boolean success = false;

        // Uses the tablePrefix parameter, which hides the field of the same name.
        String tableName = new StringBuilder(tablePrefix).append(withSeparator(appId)).toString();

        if (!TextUtils.isEmpty(tableName)) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        return success;
    }

    /**
     * Returns "_" + appId, e.g. "42" gives "_42"; an empty or null id comes back unchanged, with
     * no separator.
     */
    public String withSeparator(String appId) {
        String str = appId;
        if (!TextUtils.isEmpty(appId)) {
            str = "_" + appId;
        }

        return str;
    }

    public abstract void dropAppTables(SQLiteDatabase db, String tablePrefix);

    /**
     * Returns null when sqlite_master has no rows or the query fails before any row is read. If
     * reading fails partway, the ids collected so far are returned.
     */
    public List<String> queryAllAppIds(SQLiteDatabase db, String tablePrefix) {
        Cursor cursor = null;
        List<String> result = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                result = new ArrayList<>(cursor.getCount());
                do {
                    String tableName = cursor.getString(0);
                    if (!TextUtils.isEmpty(tableName) && !"android_metadata".equals(tableName) && !"sqlite_sequence".equals(tableName)) {
                        //只拿符合当前前缀的表
                        Pattern p = Pattern.compile("^" + tablePrefix + SUFFIX_PATTERN);
                        if (p.matcher(tableName).find()) {
                            // Removes every non-digit character, so table events_42 yields "42".
                            result.add(Pattern.compile("[^0-9]").matcher(tableName).replaceAll(""));
                        }
                    }
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();

        } catch (Throwable t) {
            if (logger != null) {
                logger.logDebug("AppIdDBHelper", "queryAllAppIds exception: ", t);
            }
        } finally {
            ResourceCloser.closeCursor(cursor);
            ResourceCloser.endTransaction(db);
        }

        return result;
    }
}
