/*
 * Chooses a Converter from a report type. Types 0, 1 and 2 get an OriginConverter built with the
 * given origin type. Any other value still gets a non-null Converter, but every one of its six
 * methods throws UnsupportedException, so an unsupported type fails when the converter is first
 * used, not when it is created.
 */
package com.vivo.analytics.convert;

import androidx.annotation.NonNull;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.exception.UnsupportedException;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.params.impl.ReportParams;

import java.util.List;

import org.json.JSONObject;

public class ConverterFactory {

    /**
     * Never returns null; for a type outside 0 to 2 the originType argument is not used.
     */
    public static Converter createConverter(final int reportType, final int originType) {
            switch (reportType) {
                case 0:
                case 1:
                case 2:
                    // The three report types share one converter class and differ only through
                    // originType.
                    return new OriginConverter(originType);
                default:
                    // A fresh anonymous stub is created on each call with an unsupported type; it
                    // holds no state.
                    return new Converter() {

                        @Override
                        public List<EventEntity> getEventEntities(@NonNull List<Event> events, int analyticsId,
                                                                  ReportParams reportParams, ConfigImpl config) {
                            // Each stub method throws on call, so callers that cannot handle
                            // UnsupportedException must check the report type first.
                            throw new UnsupportedException("getEventEntities()");
                        }

                        @Override
                        public EventEntity getEventEntity(@NonNull Event event, int analyticsId,
                                                          ReportParams reportParams, ConfigImpl config) {
                            throw new UnsupportedException("getEventEntity()");
                        }

                        @Override
                        public JSONObject getEntityJson(List<EventEntity> entities, EventEntity commonEntity,
                                                        ReportParams reportParams, ConfigImpl config) {
                            throw new UnsupportedException("getEntityJson()");
                        }

                        @Override
                        public JSONObject getEventsJson(List<Event> events, List<EventEntity> entitiesFromDB,
                                                        ReportParams reportParams, ConfigImpl config) {
                            throw new UnsupportedException("getEventsJson()");
                        }

                        @Override
                        public JSONObject getEventJson(Event event, ReportParams reportParams, ConfigImpl config) {
                            throw new UnsupportedException("getEventJson()");
                        }

                        @Override
                        public EventEntity getSessionEntity2(ReportParams reportParams, ConfigImpl config) {
                            throw new UnsupportedException("getSessionEntity()");
                        }
                    };
            }
    }
}
