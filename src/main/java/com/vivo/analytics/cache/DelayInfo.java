package com.vivo.analytics.cache;

import com.vivo.analytics.core.utils.ObjectPool;

import java.util.List;
import java.util.Map;

/**
 * One batch of stored events polled for a delayed upload: its entities, the session entity sent as
 * their common part, the batch's key and whether the upload went through (then the rows are
 * deleted, else kept for the next time).
 */
public final class DelayInfo extends ObjectPool.PoolItem<DelayInfo> {
    private static final ObjectPool<DelayInfo> POOL = new ObjectPool<>(4, "DelayInfo", new ObjectPool.Factory<DelayInfo>() {
        @Override
        public DelayInfo create() {
            return new DelayInfo();
        }
    });
    /** The number of events in the batch. */
    public int id;
    public List<EventEntity> entities;
    public EventEntity sessionEntity;
    /** The batch's key (appId and first row) and its number of events. */
    public Map.Entry<String, Integer> record;
    private boolean success;

    public static DelayInfo obtain() {
        return POOL.acquire();
    }

    public static void setPoolSize(int level) {
        POOL.trimToLevel(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A successful upload means the batch's rows are to be deleted.
     */
    public boolean isDelete() {
        return success;
    }

    public void recycle() {
        // After release the pool resets the holder; keep no reference to it or its entities.
        POOL.release(this);
    }

    @Override
    public void reset() {
        // Every field is cleared, so a reused holder starts unsuccessful and carries nothing from
        // its last batch.
        id = 0;
        entities = null;
        sessionEntity = null;
        record = null;
        success = false;
    }

    @Override
    public String toString() {
        return "DelayInfo[" + (record != null ? record.getKey() : "-") + ", events: " + id + ", success: " + success + "]";
    }
}
