package com.vivo.analytics.internal.cache;

import com.vivo.analytics.database.Call2;

import java.util.List;

/**
 * The SDK's cache of warn records; CallConfig.createService runs these calls on the
 * ApiServiceFactory database.
 */
public interface CacheDatabase {
    Call2<Integer> insert(CacheEntity entity);

    Call2<Integer> insert(List<CacheEntity> entities);

    /**
     * Reads at most limit rows stored under dataKey; count gives how many there are in all.
     */
    Call2<List<CacheEntity>> query(String dataKey, int limit);

    Call2<Integer> count(String dataKey);
}
