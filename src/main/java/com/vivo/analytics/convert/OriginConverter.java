/*
 * Turns analytics events and stored event entities into JSON report payloads. OriginConverter
 * picks one nested converter from the version it is given and forwards every Converter call to it.
 * SessionConverter and TaskConverter each build per-event JSON with their own field set. Both
 * share an "ext" block holding "foreground" and, when the log-id switch is on, log and process
 * details. VersionedConverter, their common base on top of BaseConverter, adds the session id and
 * indexed parameters to the "common" block and rewrites stored entity JSON into the current key
 * names. It also wraps event arrays under the key returned by getArrayKey, next to "common".
 */
package com.vivo.analytics.convert;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.event.BaseSingleEvent;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.cache.EventBits;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.params.impl.ParamsBuilder;
import com.vivo.analytics.params.impl.ReportParams;
import com.vivo.analytics.trace.TraceEvent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OriginConverter implements Converter {
    private static final String TAG = "OriginConverter";
    /**
     * Chosen once in the constructor and never replaced, so every call on this instance goes to
     * the same converter.
     */
    private final Converter delegate;

    /**
     * The version is passed on to the chosen converter as well, so VersionedConverter can apply
     * its version-101-only event_time rule.
     */
    public OriginConverter(int version) {
        // version 101 reports sessions, every other version reports tasks
        if (version == 101) {
            this.delegate = new SessionConverter(version);
        } else {
            this.delegate = new TaskConverter(version);
        }
    }

    @Override
    public EventEntity getSessionEntity2(ReportParams reportParams, ConfigImpl configImpl) {
        return this.delegate.getSessionEntity2(reportParams, configImpl);
    }

    @Override
    public JSONObject getEventJson(Event event, ReportParams reportParams, ConfigImpl configImpl) {
        return this.delegate.getEventJson(event, reportParams, configImpl);
    }

    @Override
    public JSONObject getEventsJson(List<Event> list, List<EventEntity> entityList, ReportParams reportParams, ConfigImpl configImpl) {
        return this.delegate.getEventsJson(list, entityList, reportParams, configImpl);
    }

    @Override
    public JSONObject getEntityJson(List<EventEntity> list, EventEntity eventEntity, ReportParams reportParams, ConfigImpl configImpl) {
        return this.delegate.getEntityJson(list, eventEntity, reportParams, configImpl);
    }

    @Override
    public EventEntity getEventEntity(Event event, int type, ReportParams reportParams, ConfigImpl configImpl) {
        return this.delegate.getEventEntity(event, type, reportParams, configImpl);
    }

    @Override
    public List<EventEntity> getEventEntities(List<Event> list, int type, ReportParams reportParams, ConfigImpl configImpl) {
        return this.delegate.getEventEntities(list, type, reportParams, configImpl);
    }

    /**
     * Writes events under the "session" array key; every event it converts must be a TraceEvent,
     * since getEventJson casts to it.
     */
    public static final class SessionConverter extends VersionedConverter {
        public SessionConverter(int version) {
            super(version);
        }

        @Override
        public String getArrayKey() {
            return "session";
        }

        @Override
        public JSONObject getEventJson(Event event, ReportParams reportParams, ConfigImpl configImpl) {
            JSONObject extJson;
            boolean includeUserId;
            // Bit 4 of the app id type decides whether the real user id is sent; for example 5 & 4
            // = 4 sends it, while 3 & 4 = 0 writes an empty "userid" instead.
            int appIdType = configImpl.getAppIdType();
            boolean logIdEnabled = true;
            if ((appIdType & 4) != 0) {
                includeUserId = true;
            } else {
                includeUserId = false;
            }
            JSONObject result = null;
            if (event != null) {
                JSONObject eventJson = new JSONObject();
                try {
                    // Here event_time is written as a long, unlike TaskConverter, which writes it
                    // as a string; "index" comes from EventUtils.getEventIdValue.
                    reportParams.getParamsBuilder().putLongField(eventJson, "event_time", event.getCreateTime()).putStringField(eventJson, "event_id", event.getEventId()).putStringField(eventJson, "trace_id", ((TraceEvent) event).getTraceId()).putStringField(eventJson, "nt", event.getNetType()).putStringField(eventJson, "nn", event.getNetName()).putStringField(eventJson, "userid", includeUserId ? event.getUserId() : "").putIntField(eventJson, "index", EventUtils.getEventIdValue(event));
                    Map<String, String> params = EventUtils.getParams(event);
                    if (params != null) {
                        eventJson.put("params", reportParams.getParamsBuilder().toJson(params));
                    }
                    // Trace pass-through parameters go under "preparams" and, like "params", are
                    // added only when present.
                    Map<String, String> commitPierceParams = ((TraceEvent) event).getCommitPierceParams();
                    if (commitPierceParams != null) {
                        eventJson.put("preparams", reportParams.getParamsBuilder().toJson(commitPierceParams));
                    }
                    // A failure inside this inner block is logged, and the event is still
                    // returned, just without "ext".
                    try {
                        if (EventUtils.getExtParams(event) != null) {
                            extJson = reportParams.getParamsBuilder().toJson(EventUtils.getExtParams(event));
                        } else {
                            extJson = null;
                        }
                        // Creating an empty object when there are no ext params ensures "ext"
                        // always carries at least "foreground".
                        if (extJson == null) {
                            extJson = new JSONObject();
                        }
                        extJson.put("foreground", String.valueOf(event.isForeground()));
                        // The log fields are added only when the switch is exactly 1; any other
                        // value, such as 0 or 2, leaves just "foreground" in ext.
                        if (configImpl.getLogIdSwitch() != 1) {
                            logIdEnabled = false;
                        }
                        if (logIdEnabled) {
                            extJson.put("log_id", event.getLogId());
                            extJson.put("original_version", String.valueOf(4002));
                            extJson.put("original_type", event.getOriginType());
                            SdkContext configHolder = reportParams.getConfigHolder();
                            // process_name is added only when the SDK context, its db name
                            // provider and a non-empty process name are all present.
                            if (!(configHolder == null || configHolder.getDbNameProvider() == null)) {
                                String processName = configHolder.getDbNameProvider().getProcessName();
                                if (!TextUtils.isEmpty(processName)) {
                                    extJson.put("process_name", processName);
                                }
                            }
                            if (Logger.debugEnabled) {
                                Logger.debug(OriginConverter.TAG, "TraceConverter eventId:" + event.getEventId() + " eventTime:" + event.getCreateTime() + "  ###extJson:" + extJson.toString());
                            }
                        }
                        eventJson.put("ext", extJson);
                    } catch (JSONException e) {
                        Logger.error(OriginConverter.TAG, "convertEvent: put PARAM_EXT Exception:" + e.toString());
                    }
                    result = eventJson;
                } catch (JSONException e) {
                    if (Logger.debugEnabled) {
                        Logger.error(OriginConverter.TAG, "getEventJson Exception:", e);
                    } else {
                        Logger.error(OriginConverter.TAG, "getEventJson Exception:" + e.getMessage());
                    }
                }
                return result;
            }
            // A null event yields null.
            return null;
        }
    }

    /**
     * Writes events under the "tasks" array key; every event must be a non-null BaseSingleEvent,
     * because it is cast and read without a null check.
     */
    public static final class TaskConverter extends VersionedConverter {
        public TaskConverter(int version) {
            super(version);
        }

        @Override
        public String getArrayKey() {
            return "tasks";
        }

        @Override
        public JSONObject getEventJson(Event event, ReportParams reportParams, ConfigImpl configImpl) {
            JSONObject extJson;
            boolean includeUserId;
            int appIdType = configImpl.getAppIdType();
            boolean logIdEnabled = true;
            if ((appIdType & 4) != 0) {
                includeUserId = true;
            } else {
                includeUserId = false;
            }
            JSONObject eventJson = new JSONObject();
            // The network fields and event_time go in first, with event_time as a decimal string;
            // duration and start_time come from the BaseSingleEvent view of the same event.
            ParamsBuilder paramsBuilder = reportParams.getParamsBuilder().putStringField(eventJson, "nt", event.getNetType()).putStringField(eventJson, "nn", event.getNetName()).putStringField(eventJson, "event_time", String.valueOf(event.getCreateTime()));
            BaseSingleEvent baseSingleEvent = (BaseSingleEvent) event;
            paramsBuilder.putStringField(eventJson, "duration", baseSingleEvent.getDuration()).putStringField(eventJson, "start_time", baseSingleEvent.getStartTime()).putStringField(eventJson, "event_id", event.getEventId()).putStringField(eventJson, "userid", includeUserId ? event.getUserId() : "").putIntField(eventJson, "index", EventUtils.getEventIdValue(event));
            if (EventUtils.getParams(event) != null) {
                JSONObject paramsJson = reportParams.getParamsBuilder().toJson(EventUtils.getParams(event));
                // A failure to attach "params" is only logged, so the event is still sent without
                // them.
                try {
                    eventJson.put("params", paramsJson);
                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        Logger.error(OriginConverter.TAG, "getEventJson Exception:", e);
                    } else {
                        Logger.error(OriginConverter.TAG, "getEventJson Exception:" + e.getMessage());
                    }
                }
            }
            // This builds the same ext block as SessionConverter: "foreground" always, then the
            // log fields when the switch is 1.
            try {
                if (EventUtils.getExtParams(event) != null) {
                    extJson = reportParams.getParamsBuilder().toJson(EventUtils.getExtParams(event));
                } else {
                    extJson = null;
                }
                if (extJson == null) {
                    extJson = new JSONObject();
                }
                extJson.put("foreground", String.valueOf(event.isForeground()));
                if (configImpl.getLogIdSwitch() != 1) {
                    logIdEnabled = false;
                }
                if (logIdEnabled) {
                    extJson.put("log_id", event.getLogId());
                    extJson.put("original_version", String.valueOf(4002));
                    extJson.put("original_type", event.getOriginType());
                    SdkContext configHolder = reportParams.getConfigHolder();
                    if (!(configHolder == null || configHolder.getDbNameProvider() == null)) {
                        String processName = configHolder.getDbNameProvider().getProcessName();
                        if (!TextUtils.isEmpty(processName)) {
                            extJson.put("process_name", processName);
                        }
                    }
                    if (Logger.debugEnabled) {
                        Logger.debug(OriginConverter.TAG, "SingleConverter eventId:" + event.getEventId() + " eventTime:" + event.getCreateTime() + "  ###extJson:" + extJson.toString());
                    }
                }
                eventJson.put("ext", extJson);
            } catch (JSONException e) {
                Logger.error(OriginConverter.TAG, "convertEvent: put PARAM_EXT Exception:" + e.toString());
            }
            // This path always returns a non-null object, even when the params or ext step failed.
            return eventJson;
        }
    }

    /**
     * Holds the shared shaping logic; subclasses supply only the array key and their own per-event
     * JSON.
     */
    public static abstract class VersionedConverter extends BaseConverter {
        /**
         * Checked in buildEntityJsonDetailed, where version 101 turns string event times into
         * numbers.
         */
        private final int version;

        public VersionedConverter(int version) {
            this.version = version;
        }

        @Override
        public JSONObject buildCommonJson(ReportParams reportParams, ConfigImpl configImpl, int appIdType) {
            // session_id is set from reportParams.getElapsedTime as a long on top of the base
            // common fields.
            JSONObject commonJson = super.buildCommonJson(reportParams, configImpl, appIdType);
            reportParams.getParamsBuilder().putLongField(commonJson, "session_id", reportParams.getElapsedTime());
            // Indexed parameters are merged only when the passed appIdType is non-zero; every
            // caller in this class passes configImpl.getAppIdType().
            if (appIdType != 0) {
                Map<String, String> indexedParams = reportParams.getIndexedParams(configImpl.getAppIdType(), configImpl.isIdTransformEnabled(), true);
                ParamsBuilder paramsBuilder = reportParams.getParamsBuilder();
                paramsBuilder.putAllFields(commonJson, indexedParams);
            }
            return commonJson;
        }

        @Override
        public JSONObject buildEntityJson(JSONObject entityJson, EventEntity eventEntity, ReportParams reportParams, ConfigImpl configImpl) {
            // Only entities whose pt type passes EventBits.hasBit2 are rewritten; all others come
            // back unchanged.
            if (EventBits.hasBit2(eventEntity.getPtType())) {
                try {
                    // the legacy "se" key carries the session id as a string
                    if (entityJson.has("se")) {
                        // The old key is always removed; it is re-added as session_id only when it
                        // was a string, e.g. "se":"42" becomes "session_id":42.
                        Object sessionId = entityJson.remove("se");
                        if (sessionId instanceof String) {
                            entityJson.put("session_id", Long.valueOf((String) sessionId));
                        }
                    }
                    Map<String, String> indexedParams = reportParams.getIndexedParams(configImpl.getAppIdType(), configImpl.isIdTransformEnabled(), true);
                    ParamsBuilder paramsBuilder = reportParams.getParamsBuilder();
                    paramsBuilder.putAllFields(entityJson, indexedParams);
                    // Removing dtype after the merge means it is dropped even if the indexed
                    // params just added one.
                    if (entityJson.has("dtype")) {
                        entityJson.remove("dtype");
                    }
                } catch (JSONException e) {
                    if (Logger.debugEnabled) {
                        Logger.error(OriginConverter.TAG, "adaptCommonParams Exception:", e);
                    } else {
                        Logger.error(OriginConverter.TAG, "adaptCommonParams Exception:" + e.getMessage());
                    }
                }
            }
            return entityJson;
        }

        @Override
        public JSONObject buildEntityJsonDetailed(JSONObject entityJson, EventEntity eventEntity, EventEntity commonEntity, ReportParams reportParams, ConfigImpl configImpl) {
            // Applies the same bit check as buildEntityJson, so only those entities get their keys
            // rewritten.
            if (EventBits.hasBit2(eventEntity.getPtType())) {
                try {
                    // If v_com is not a JSON object, the cast fails, the Throwable is logged and
                    // vCom stays null, so v_com is left off the output.
                    JSONObject vCom = null;
                    if (entityJson.has("v_com")) {
                        try {
                            vCom = (JSONObject) entityJson.remove("v_com");
                        } catch (Throwable t) {
                            if (Logger.debugEnabled) {
                                Logger.error(OriginConverter.TAG, "adaptEventParams Exception:", t);
                            } else {
                                Logger.error(OriginConverter.TAG, "adaptEventParams Exception:" + t.getMessage());
                            }
                        }
                    }
                    // The user id moves from v_com to the top level of the entity.
                    if (vCom != null && vCom.has("userid")) {
                        entityJson.put("userid", vCom.remove("userid"));
                    }
                    // The size check runs before the report-count keys are stripped. For example,
                    // {"userid":"u","a":"1"} gives top-level userid "u" and keeps v_com {"a":"1"},
                    // or an empty v_com if "a" is a report-count key. A v_com that held only
                    // userid is not put back.
                    if (vCom != null && vCom.length() > 0) {
                        for (String key : reportParams.getReportCounts().keySet()) {
                            if (vCom.has(key)) {
                                vCom.remove(key);
                            }
                        }
                        entityJson.put("v_com", vCom);
                    }
                    // The short "tr" key is renamed to trace_id, keeping its value.
                    if (entityJson.has("tr")) {
                        entityJson.put("trace_id", entityJson.remove("tr"));
                    }
                    // For version 101 a string event_time becomes a long, e.g. "123" becomes 123;
                    // a non-numeric string such as "abc" is put back unchanged and the error is
                    // logged.
                    if (this.version == 101 && entityJson.has("event_time")) {
                        Object eventTime = entityJson.remove("event_time");
                        if (eventTime instanceof String) {
                            try {
                                entityJson.put("event_time", Long.valueOf((String) eventTime));
                            } catch (NumberFormatException e) {
                                entityJson.put("event_time", eventTime);
                                if (Logger.debugEnabled) {
                                    Logger.error(OriginConverter.TAG, "rename of event_time exception", e);
                                } else {
                                    Logger.error(OriginConverter.TAG, "rename of event_time exception:" + e.getMessage());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (Logger.debugEnabled) {
                        Logger.error(OriginConverter.TAG, "adaptEventParams Exception:", e);
                    } else {
                        Logger.error(OriginConverter.TAG, "adaptEventParams Exception:" + e.getMessage());
                    }
                }
            }
            return entityJson;
        }

        /**
         * Supplies the name of the array in wrapped payloads: "session" or "tasks".
         */
        public abstract String getArrayKey();

        @Override
        public JSONObject getCommonParams(EventEntity eventEntity, ReportParams reportParams, ConfigImpl configImpl, int appIdType) {
            // Unlike buildCommonJson, this merges the indexed params whatever appIdType is, and it
            // adds no session_id here.
            JSONObject commonParams = super.getCommonParams(eventEntity, reportParams, configImpl, appIdType);
            Map<String, String> indexedParams = reportParams.getIndexedParams(configImpl.getAppIdType(), configImpl.isIdTransformEnabled(), true);
            ParamsBuilder paramsBuilder = reportParams.getParamsBuilder();
            paramsBuilder.putAllFields(commonParams, indexedParams);
            return commonParams;
        }

        @Override
        public JSONObject getEntityJson(List<EventEntity> list, EventEntity eventEntity, ReportParams reportParams, ConfigImpl configImpl) {
            // A null or empty list, or a JSON failure, gives null.
            if (list != null) {
                try {
                    if (!list.isEmpty()) {
                        JSONObject commonJson;
                        // With a common entity, the common block comes from it through
                        // getCommonParams; without one, it is built from the current report
                        // params.
                        if (eventEntity != null) {
                            commonJson = getCommonParams(eventEntity, reportParams, configImpl, configImpl.getAppIdType());
                        } else {
                            commonJson = buildCommonJson(reportParams, configImpl, configImpl.getAppIdType());
                        }
                        JSONArray entityArray = new JSONArray();
                        for (EventEntity entity : list) {
                            // Each entity goes through BaseConverter's per-entity overload, which
                            // uses the common entity; entities that convert to null are left out
                            // of the array.
                            JSONObject entityJson = getEntityJson(entity, eventEntity, reportParams, configImpl);
                            if (entityJson != null) {
                                entityArray.put(entityJson);
                            }
                        }
                        JSONObject result = new JSONObject();
                        // The result has the shape {arrayKey: [...], "common": {...}}, e.g.
                        // {"session": [...], "common": {...}} for version 101.
                        result.put(getArrayKey(), entityArray);
                        result.put("common", commonJson);
                        if (Logger.debugEnabled) {
                            Logger.verbose(OriginConverter.TAG, "getEntityJsonString:" + result);
                        }
                        return result;
                    }
                } catch (JSONException e) {
                    if (Logger.debugEnabled) {
                        Logger.error(OriginConverter.TAG, "getEntityJsonString Exception:", e);
                    } else {
                        Logger.error(OriginConverter.TAG, "getEntityJsonString Exception:" + e.getMessage());
                    }
                }
            }
            return null;
        }

        @Override
        public JSONObject getEventsJson(List<Event> list, List<EventEntity> entityList, ReportParams reportParams, ConfigImpl configImpl) {
            // An empty event list returns null even when entityList has items, so entities cannot
            // be sent alone through this method.
            if (list == null || list.size() <= 0) {
                return null;
            }
            JSONArray eventArray = new JSONArray();
            // Events are added through EventUtils.getParamJson rather than getEventJson; stored
            // entities are then added after them in the same array.
            for (Event event : list) {
                eventArray.put(EventUtils.getParamJson(event));
            }
            if (entityList != null && entityList.size() > 0) {
                for (EventEntity entity : entityList) {
                    // Entities here are converted without a common entity, and any that give null
                    // are skipped.
                    JSONObject entityJson = getEntityJson(entity, null, reportParams, configImpl);
                    if (entityJson != null) {
                        eventArray.put(entityJson);
                    }
                }
            }
            JSONObject result = new JSONObject();
            // If a put fails, the error is logged and the partly filled result is still returned,
            // never null past the empty-list check.
            try {
                result.put(getArrayKey(), eventArray);
                result.put("common", buildCommonJson(reportParams, configImpl, configImpl.getAppIdType()));
            } catch (JSONException e) {
                StringBuilder message = new StringBuilder("getEventsJson common params Exception:");
                message.append(e.toString());
                Logger.error(OriginConverter.TAG, message.toString());
            }
            return result;
        }

        @Override
        public EventEntity getSessionEntity2(ReportParams reportParams, ConfigImpl configImpl) {
            // Sets pt type 1 after the base builds the session entity, overriding whatever type
            // the base set.
            EventEntity sessionEntity = super.getSessionEntity2(reportParams, configImpl);
            sessionEntity.setPtType(1);
            return sessionEntity;
        }

        @Override
        public EventEntity prepareEncryptedEntity(Context context, EventEntity eventEntity, boolean enabled) throws Exception {
            // Sets pt with setPt(1, 0) and returns the same instance without any other change.
            eventEntity.setPt(1, 0);
            return eventEntity;
        }
    }
}
