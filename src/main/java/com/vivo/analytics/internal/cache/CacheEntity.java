/*
 * Maps one warn-cache row to an object that both reads itself from a cursor and writes itself into
 * ContentValues, with instances drawn from and returned to a static pool. obtain and getReader
 * take a pooled instance, and moveTo fills it from the current cursor row. delete removes the
 * stored row by id before releasing the entity, so a caller must not touch it afterwards.
 */
package com.vivo.analytics.internal.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.database.ContentRecord;
import com.vivo.analytics.database.CursorReader;
import com.vivo.analytics.impl.cache.ApiServiceFactory;

/**
 * A row of the warn cache (data id, data key and the record's data), pooled like EventEntity.
 */
public final class CacheEntity extends ObjectPool.PoolItem<CacheEntity> implements CursorReader, ContentRecord {
    private static final ObjectPool<CacheEntity> POOL = new ObjectPool<>(8, "CacheEntity", new ObjectPool.Factory<CacheEntity>() {
        @Override
        public CacheEntity create() {
            return new CacheEntity();
        }
    });
    /**
     * -1 means the entity was not read from the database; delete only removes rows whose id is
     * above 0.
     */
    private int id = -1;
    private String dataId;
    private String dataKey;
    private String data;

    public static CacheEntity obtain() {
        return POOL.acquire();
    }

    public static CursorReader getReader() {
        return obtain();
    }

    public static void setPoolSize(int level) {
        POOL.trimToLevel(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    /**
     * Restores the unstored state, so a reused instance carries no earlier row's id or data.
     */
    @Override
    public void reset() {
        id = -1;
        dataId = null;
        dataKey = null;
        data = null;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /** The record's data (a JSON line). */
    public void setType(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /** Removes a stored row from the cache, then gives the entity back to the pool. */
    public void delete() {
        if (id > 0) {
            ApiServiceFactory.deleteRow(id);
        }
        POOL.release(this);
    }

    /**
     * The count slot of CursorReader holds the row id here: getCount returns it and setCount
     * overwrites it.
     */
    @Override
    public int getCount() {
        return id;
    }

    @Override
    public void setCount(int count) {
        id = count;
    }

    @Override
    public ContentValues withDefaults(ContentValues values) {
        // A null argument gets a fresh ContentValues; the id is not written, only the three data
        // columns.
        if (values == null) {
            values = new ContentValues();
        }
        values.put(ApiServiceFactory.DATA_ID, dataId);
        values.put(ApiServiceFactory.DATA_KEY, dataKey);
        values.put(ApiServiceFactory.DATA, data);
        return values;
    }

    @Override
    public boolean moveTo(Cursor cursor) {
        // A null or closed cursor returns false and leaves the fields as they were; a missing
        // column throws IllegalArgumentException from getColumnIndexOrThrow.
        if (cursor == null || cursor.isClosed()) {
            return false;
        }
        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        dataId = cursor.getString(cursor.getColumnIndexOrThrow(ApiServiceFactory.DATA_ID));
        dataKey = cursor.getString(cursor.getColumnIndexOrThrow(ApiServiceFactory.DATA_KEY));
        data = cursor.getString(cursor.getColumnIndexOrThrow(ApiServiceFactory.DATA));
        return true;
    }
}
