/*
 * Opens the cache database under a per-process name at version 1 and creates its single table on
 * first open. The newest constructed instance is kept in a static field, so deleteRow works
 * without a reference; before any construction, deleteRow does nothing.
 */
package com.vivo.analytics.impl.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.database.CountedDatabaseHelper;

/**
 * The warn cache database: one table of (data id, data key, data) rows that the CacheDatabase
 * service inserts, queries and counts by data key.
 */
public final class ApiServiceFactory extends CountedDatabaseHelper {
    public static final String TABLE = "cache";
    public static final String DATA_ID = "data_id";
    public static final String DATA_KEY = "data_key";
    public static final String DATA = "data";
    private static volatile ApiServiceFactory current;

    public ApiServiceFactory(Context context, DbNameProvider provider) {
        // In the main process the file is "CacheDB"; in a process named "pkg:push" it becomes
        // "CacheDB_push".
        super(context, provider.getDbName("CacheDB"), 1);
        current = this;
    }

    public static void deleteRow(int id) {
        ApiServiceFactory helper = current;
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                // Rows are matched by the autoincrement _id column, not by data_id.
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
            } finally {
                // The helper is closed even when the delete throws.
                helper.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DATA_ID + " TEXT, " + DATA_KEY + " TEXT, " + DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
