package com.vivo.analytics.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.database.AppIdTableHelper;

import java.util.List;

/**
 * An event database of one event type: a table "event_&lt;appId&gt;" per app id (the user the
 * events belong to).
 */
public abstract class DbHelperBase extends AppIdTableHelper {
    /**
     * Each table name is this prefix plus the suffix made from the app id.
     */
    public static final String TABLE_PREFIX = "event";
    /** The event type the database keeps (101 trace, 102 single, 103 monitor, 104 self data). */
    public final int type;
    /** The app id whose table is current. */
    public String currentUserId = "";
    /** The app's version when the database was opened. */
    public final String appVersion;

    /**
     * A row of an event table.
     */
    public interface DbRecord {
        String getEventId();
    }

    public DbHelperBase(Context context, int type, String name, int version, String appVersion) {
        super(context, name, version, TABLE_PREFIX);
        this.type = type;
        this.appVersion = appVersion;
    }

    public String tableSuffix(String userId) {
        return withSeparator(userId);
    }

    public String tableName(String userId) {
        return TABLE_PREFIX + tableSuffix(userId);
    }

    public void createEventTable(SQLiteDatabase db, String userId) {
        // IF NOT EXISTS lets this run before every query without failing on an existing table.
        createAppTable(db, "CREATE TABLE IF NOT EXISTS " + TABLE_PREFIX + "%s (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event_id TEXT, data TEXT, parent_id INTEGER, data_type INTEGER, origin_type INTEGER, "
                + "created_at INTEGER, data_size INTEGER, marks INTEGER, pt_v INTEGER)", userId);
    }

    /** Makes the current app id's table; the upgrades end here. */
    public boolean applyLatestSchema(SQLiteDatabase db) {
        // A failure is reported as false instead of being thrown.
        try {
            createEventTable(db, currentUserId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public List<String> queryTableUserIds(SQLiteDatabase db, String prefix) {
        return queryAllAppIds(db, prefix);
    }

    public void dropTable(SQLiteDatabase db, String prefix, String userId) {
        dropAppTable(db, prefix, userId);
    }

    @Override
    public void dropAppTables(SQLiteDatabase db, String prefix) {
        List<String> ids = queryAllAppIds(db, prefix);
        // Null ids drop nothing.
        if (ids != null) {
            for (String id : ids) {
                dropAppTable(db, prefix, id);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets only the table of the current app id; the others are made when first
        // used.
        applyLatestSchema(db);
    }
}
