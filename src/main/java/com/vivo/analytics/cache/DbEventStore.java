/*
 * Maps EventStore calls onto one SQLite helper chosen by type; any type other than 102–104 gets
 * DataReportDb. Each app id has its own table. The _id of its latest session row is cached in
 * sessionIds, so hasTable and getLimit can skip a query. Events are polled oldest first, at most
 * max per batch, wrapped in a pooled DelayInfo with their session row, and deleted by row id once
 * uploaded. Every database call closes the helper in finally, and failures are logged and become
 * -1, null or a partial result.
 */
package com.vivo.analytics.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.core.utils.VersionUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.log.Logger;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event store of one event type on its SQLite database (DataReportDB for 101, SingleEventDB
 * for 102, MonitorEventDB for 103, SelfData for 104): rows of data type 2 are session entities,
 * rows of data type 1 the events pointing at one by parent id.
 */
public final class DbEventStore implements EventStore {
    private static final String TAG = "DbEventStore";
    private final DbHelperBase helper;
    /**
     * Maps an appId to the _id of its latest session row (data_type 2). Only hasTable and
     * createTable fill it, and nothing here removes entries.
     */
    private final Map<String, Integer> sessionIds = new ConcurrentHashMap<>();

    public DbEventStore(Context context, SdkContext sdkContext, int type) {
        String version = VersionUtil.getVersionName(context);
        DbNameProvider names = sdkContext.getDbNameProvider();
        // For example, type 101, or any unknown value, falls through to DataReportDb.
        switch (type) {
            case 102:
                helper = new EventDbHelpers.SingleEventDb(context, version, names);
                break;
            case 103:
                helper = new EventDbHelpers.MonitorEventDb(context, version, names);
                break;
            case 104:
                helper = new EventDbHelpers.SelfDataDb(context, version, names);
                break;
            default:
                helper = new EventDbHelpers.DataReportDb(context, version, names);
                break;
        }
    }

    @Override
    public boolean hasTable(String appId) {
        // A cached session id already proves that the table exists and holds a session, so no
        // query is run.
        if (sessionIds.containsKey(appId)) {
            return true;
        }
        // read creates the table when it is missing, so an absent table gives null here instead of
        // an error. A table with event rows but no session row also counts as absent.
        Integer id = (Integer) read(appId, "SELECT _id FROM %s WHERE data_type = 2 ORDER BY _id DESC LIMIT 1", null, 1);
        if (id != null) {
            sessionIds.put(appId, id);
        }
        return id != null;
    }

    @Override
    public int createTable(String appId, EventEntity sessionEntity, ConfigImpl config, String logPrefix) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // The create statement uses IF NOT EXISTS, so for an existing table this call only
            // adds a new session row.
            helper.createEventTable(db, appId);
            // SQLite insert returns -1 on failure; that value is returned to the caller and is not
            // cached.
            int id = (int) db.insert(helper.tableName(appId), null, sessionEntity.withDefaults(null));
            if (id > 0) {
                sessionIds.put(appId, id);
            }
            return id;
        } catch (Exception e) {
            Logger.error(TAG, logPrefix + "createTable failed: " + e);
            return -1;
        } finally {
            // The helper is closed after every operation, so each call reopens the database.
            helper.close();
        }
    }

    @Override
    public int getLimit(String appId) {
        Integer id = sessionIds.get(appId);
        // -1 means no session id is cached yet, as before hasTable or createTable has succeeded
        // for this appId.
        return id != null ? id : -1;
    }

    @Override
    public List<EventEntity> insertEvents(String appId, List<EventEntity> entities, String logPrefix) {
        List<EventEntity> stored = new ArrayList<>(entities.size());
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            for (EventEntity entity : entities) {
                // One ContentValues is reused across rows, so it must be cleared before each
                // entity writes into it.
                values.clear();
                long id = db.insert(helper.tableName(appId), null, entity.withDefaults(values));
                if (id > 0) {
                    // The new row id is kept as the entity's count; delete uses getCount as the
                    // _id to remove, which is how uploaded events leave the table.
                    entity.setCount((int) id);
                    stored.add(entity);
                }
            }
        } catch (Exception e) {
            // There is no transaction, so rows inserted before a failure stay in the table and in
            // the returned list.
            Logger.error(TAG, logPrefix + "insertEvents failed: " + e);
        } finally {
            helper.close();
        }
        return stored;
    }

    @Override
    public int getTotalCount(String appId) {
        // Like countCache, this counts only event rows (data_type 1) and leaves session rows out.
        return countCache(appId);
    }

    @Override
    public int countCache(String appId) {
        Integer count = (Integer) read(appId, "SELECT COUNT(*) FROM %s WHERE data_type = 1", null, 1);
        return count != null ? count : 0;
    }

    @Override
    public DelayInfo pollCache(String appId, int max, String logPrefix) {
        @SuppressWarnings("unchecked")
        List<EventEntity> entities = (List<EventEntity>) read(appId,
                "SELECT * FROM %s WHERE data_type = 1 ORDER BY _id LIMIT ?", new String[]{String.valueOf(max)}, 0);
        if (entities == null || entities.isEmpty()) {
            return null;
        }
        // The session is looked up by the first event's parent id. If that row is gone, the latest
        // session row is used instead; if there is none, sessionEntity ends up null.
        @SuppressWarnings("unchecked")
        List<EventEntity> sessions = (List<EventEntity>) read(appId, "SELECT * FROM %s WHERE _id = ?",
                new String[]{String.valueOf(entities.get(0).getParentId())}, 0);
        if (sessions == null || sessions.isEmpty()) {
            sessions = (List<EventEntity>) read(appId, "SELECT * FROM %s WHERE data_type = 2 ORDER BY _id DESC LIMIT 1", null, 0);
        }
        DelayInfo info = DelayInfo.obtain();
        info.entities = entities;
        info.sessionEntity = sessions != null && !sessions.isEmpty() ? sessions.get(0) : null;
        // For example, 30 polled rows for appId "a1" whose first count is 57 give id 30 and record
        // "a1-57"=30.
        info.id = entities.size();
        info.record = new AbstractMap.SimpleEntry<>(appId + "-" + entities.get(0).getCount(), entities.size());
        return info;
    }

    @Override
    public void restoreCache(String appId, DelayInfo delayInfo) {
        // This only returns the DelayInfo to the pool. pollCache never removed the rows, so they
        // are still stored for the next poll.
        delayInfo.recycle();
    }

    @Override
    public int deleteEntity(String appId, DelayInfo delayInfo, String logPrefix) {
        return delete(appId, delayInfo.entities);
    }

    @Override
    public int updateEntity(String appId, DelayInfo delayInfo) {
        return delayInfo.entities != null ? delayInfo.entities.size() : 0;
    }

    @Override
    public void saveEntities(String appId, List<EventEntity> entities, String reason) {
        // Only the UPLOADED reason deletes rows; any other reason leaves them for a later poll.
        if (UPLOADED.equals(reason)) {
            delete(appId, entities);
        }
    }

    private int delete(String appId, List<EventEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        int deleted = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // All deletes share one transaction, which is committed only if
            // setTransactionSuccessful is reached without an exception.
            db.beginTransaction();
            for (EventEntity entity : entities) {
                deleted += db.delete(helper.tableName(appId), "_id = ?", new String[]{String.valueOf(entity.getCount())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "delete failed: " + e);
        } finally {
            ResourceCloser.endTransaction(db);
            helper.close();
        }
        return deleted;
    }

    /** Runs a query on the appId's table: a list of entities (kind 0) or the first int (kind 1). */
    private Object read(String appId, String sql, String[] args, int kind) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Creating the table first lets queries on a new appId return empty results instead of
            // failing.
            helper.createEventTable(db, appId);
            // The %s is replaced by the appId's table name, and args fill the ? placeholders.
            cursor = db.rawQuery(String.format(sql, helper.tableName(appId)), args);
            if (kind == 1) {
                // Column 0 of the first row, or null when there is no row. COUNT(*) always returns
                // a row, so countCache gets 0 rather than null for an empty table.
                return cursor.moveToFirst() ? cursor.getInt(0) : null;
            }
            List<EventEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each entity comes from a pool and is filled from the current cursor row.
                EventEntity entity = EventEntity.obtain();
                entity.moveTo(cursor);
                list.add(entity);
            }
            return list;
        } catch (Exception e) {
            Logger.error(TAG, "query failed: " + e);
            // On any error the result is null, which callers treat the same as no result.
            return null;
        } finally {
            ResourceCloser.closeCursor(cursor);
            helper.close();
        }
    }
}
