/*
 * Stores one marker row per warning and later turns the stored rows for a data key back into
 * events. commitAll hands the poster to the shared WarnEmitter, which calls toEntity to build the
 * row from the data id, the data key and the subclass type. post2 reads up to 1000 rows for the
 * data key, converts them with the subclass's toWarnEvent and, when asked, deletes them.
 */
package com.vivo.analytics.warn;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.internal.cache.CacheEntity;
import com.vivo.analytics.log.Logger;

import java.util.Collections;
import java.util.List;

public abstract class AbstractWarnPoster implements WarnPoster {

    private static final String TAG = "DBWarn";

    private final WarnEmitter emitter;

    /**
     * When true, the emitter parks this poster in its pending list and writes it with a later
     * batch flush instead of inserting it at once.
     */
    private final boolean deferred;

    private final String dataId;

    private final String dataKey;

    public abstract List<Event> toWarnEvent(List<CacheEntity> list);

    public abstract String getType();

    public AbstractWarnPoster(WarnEmitter warnEmitter, boolean deferred, String dataId, String dataKey) {
        this.emitter = warnEmitter;
        this.deferred = deferred;
        this.dataId = dataId;
        this.dataKey = dataKey;
    }

    @Override
    public final boolean commitAll() {
        // Only enqueues a message on the emitter's handler, so a true result means queued, not
        // stored.
        return this.emitter.add2(this);
    }

    public boolean isDeferred() {
        return this.deferred;
    }

    public final CacheEntity toEntity() {
        CacheEntity entity = CacheEntity.obtain();
        entity.setDataId(this.dataId);
        entity.setDataKey(this.dataKey);
        entity.setType(getType());
        return entity;
    }

    @Override
    public List<Event> post2(boolean clear) {
        List<Event> events;
        List<CacheEntity> queryEntities = this.emitter.queryEntities(this.dataKey);
        if (queryEntities.size() > 0) {
            events = toWarnEvent(queryEntities);
            if (clear) {
                // The query returns at most 1000 rows, so when the key holds more than that, only
                // the queried rows are deleted and the mismatch is just logged in debug builds.
                if (this.emitter.countByKey(this.dataKey) != queryEntities.size() && Logger.debugEnabled) {
                    Logger.warn(TAG, "post() & query entity & delete entity failed!!");
                }
                for (CacheEntity entity : queryEntities) {
                    entity.delete();
                }
            }
        } else {
            events = null;
        }
        // No stored rows gives an empty list, so callers can add the result without a null check.
        return events == null ? Collections.EMPTY_LIST : events;
    }
}
