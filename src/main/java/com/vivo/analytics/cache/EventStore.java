package com.vivo.analytics.cache;

import com.vivo.analytics.config2.ConfigImpl;

import java.util.List;

/**
 * The stored events of one event type, a table per appId: the session entity (the common part)
 * first, then the events that point at it.
 */
public interface EventStore {
    /** saveEntities' reason: the rows went out with an immediate upload. */
    String UPLOADED = "uploaded";

    boolean hasTable(String appId);

    /** Makes the appId's table and stores its session entity; returns the session row id. */
    int createTable(String appId, EventEntity sessionEntity, ConfigImpl config, String logPrefix);

    /** The session row id new events point at. */
    int getLimit(String appId);

    List<EventEntity> insertEvents(String appId, List<EventEntity> entities, String logPrefix);

    int getTotalCount(String appId);

    int countCache(String appId);

    /**
     * restoreCache, deleteEntity and updateEntity each take back a DelayInfo of the kind pollCache
     * returns.
     */
    DelayInfo pollCache(String appId, int max, String logPrefix);

    void restoreCache(String appId, DelayInfo delayInfo);

    int deleteEntity(String appId, DelayInfo delayInfo, String logPrefix);

    int updateEntity(String appId, DelayInfo delayInfo);

    void saveEntities(String appId, List<EventEntity> entities, String reason);
}
