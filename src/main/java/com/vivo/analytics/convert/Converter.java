/*
 * Contract for turning events into cached entities and upload JSON: single and batch entity
 * creation, per-event JSON, batch JSON from cache and database, entity JSON with a common entity,
 * and a session entity. Every method receives the ReportParams and ConfigImpl it needs instead of
 * holding state.
 */
package com.vivo.analytics.convert;

import androidx.annotation.NonNull;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.params.impl.ReportParams;

import java.util.List;

import org.json.JSONObject;

/**
 * Implemented by BaseConverter and by the stub in ConverterFactory, where every method throws.
 */
public interface Converter {
    /**
     * 获取event标准化json
     */
    JSONObject getEventJson(Event event, ReportParams reportParams, ConfigImpl config);

    /**
     * 组合上传json
     * @param events 从缓存中读取的事件
     * @param entitiesFromDB 从数据库读取的事件
     */
    JSONObject getEventsJson(List<Event> events, final List<EventEntity> entitiesFromDB,
                             final ReportParams reportParams, final ConfigImpl config);

    /**
     * 返回缓存实体对应的 json
     */
    JSONObject getEntityJson(final List<EventEntity> entities, EventEntity commonEntity,
                             final ReportParams reportParams, final ConfigImpl config);

    /**
     * 返回事件缓存实体
     */
    EventEntity getEventEntity(@NonNull Event event, final int analyticsId,
                               final ReportParams reportParams, final ConfigImpl config);

    /**
     * 通过实际event List<Event> 获取 List<EventEntity>
     */
    List<EventEntity> getEventEntities(@NonNull List<Event> events, final int analyticsId, final ReportParams reportParams, final ConfigImpl config);

    /**
     * 获取session entity
     */
    EventEntity getSessionEntity2(final ReportParams reportParams, final ConfigImpl config);
}
