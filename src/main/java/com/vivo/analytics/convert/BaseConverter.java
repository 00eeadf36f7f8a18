/*
 * Converts analytics events into cached EventEntity records and rebuilds upload JSON from those
 * records. Subclasses supply the JSON layout through getEventJson, buildEntityJson and
 * buildEntityJsonDetailed. getEventEntity takes an event's JSON, strips from "v_com" the keys
 * already carried as extended common params, wraps the result in an entity, decides whether AES
 * encryption is required and passes the entity through prepareEncryptedEntity. getCommonParams and
 * getEntityJson run stored entities through processEntity before parsing their data. Most failures
 * are logged and turned into a null result or a fallback instead of being thrown.
 */
package com.vivo.analytics.convert;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.params.impl.EventParamKeys;
import com.vivo.analytics.params.impl.ReportParams;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: getEventJson, getEventsJson and the list form of getEntityJson from Converter, plus
 * the two build methods below, must come from a subclass.
 */
abstract class BaseConverter implements Converter, EventParamKeys {
    private static final String TAG = "BaseConverter";

    public BaseConverter() {

    }

    /**
     * Final and returns the entity as given, so the data that callers parse is exactly what was
     * stored; callers still catch Exception because the signature declares it.
     */
    public final EventEntity processEntity(Context context, EventEntity entity) throws Exception {
        return entity;
    }

    /**
     * Ignores context and encryptMustAES at this level and only sets pt to (1, 0) on the same
     * entity; it is not final, so a subclass may replace it, and getEventEntity and
     * getSessionEntity2 return whatever it returns.
     */
    public EventEntity prepareEncryptedEntity(Context context, @NonNull EventEntity entity,
                                   boolean encryptMustAES) throws Exception {
        entity.setPt(1, 0);
        return entity;
    }

    /**
     * 取实体的标识值, 均为 0 时使用配置的默认值
     */
    public int resolveDefaultCode(EventEntity entity, EventEntity commonEntity, ConfigImpl config) {
        // A null entity counts as 0, and the fallback order is entity, then commonEntity, then
        // config; e.g. entity marks 0 and common marks 5 give 5, while both 0 give
        // config.getIdentifierFlags().
        int ch = entity != null ? entity.getMarks() : 0;
        if (ch == 0 && commonEntity != null) {
            ch = commonEntity.getMarks();
        }
        if (ch == 0) {
            return config.getIdentifierFlags();
        }
        return ch;
    }

    /**
     * The overseas flag picks which identifier set is read; a null event or a zero value falls
     * back to the config flags, e.g. domestic identifiers 0 with config flags 3 give 3.
     */
    public int getIdentifierValue(Event event, ConfigImpl config) {
        int ch = 0;
        if (event != null) {
            if (!config.isOverseas()) {
                ch = event.getIdentifiers();
            } else {
                ch = event.getOverseaIdentifiers();
            }
        }
        if (ch == 0) {
            ch = config.getIdentifierFlags();
        }
        return ch;
    }

    /**
     * 构建发送用例的EventEntity
     */
    @Override
    public EventEntity getEventEntity(@NonNull Event event, final int analyticsId,
                              final ReportParams reportParams, final ConfigImpl config) {
        // Stays null if preparing the entity throws, so the event is dropped; getEventEntities
        // skips null results.
        EventEntity encryptEntity = null;

        JSONObject json;
        // A JSON already attached to the event wins over building one through the subclass's
        // getEventJson.
        if (EventUtils.getParamJson(event) != null) {
            json = EventUtils.getParamJson(event);
        } else {
            json = getEventJson(event, reportParams, config);
        }
        // 处理v_com,去掉属于整条时间包含的字段
        if (json != null && json.has("v_com")) {
            try {
                // Keys shared with reportParams.getCommonMap() are sent once as "ext_com" by
                // buildCommonJson; e.g. v_com {a,b} with common key a leaves {b}. If "v_com" is
                // not an object, the JSONException is logged and the JSON is kept unchanged.
                JSONObject vComJson = json.getJSONObject("v_com");
                if (vComJson != null) {
                    Map<String, String> commonDatas = reportParams.getCommonMap();
                    for (String key : commonDatas.keySet()) {
                        if (vComJson.has(key)) {
                            vComJson.remove(key);
                        }
                    }
                    // An object emptied by the stripping is dropped entirely rather than sent as
                    // {}.
                    if (vComJson.length() <= 0) {
                        json.remove("v_com");
                    }
                }
            } catch (JSONException e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "getEventEntity Exception: ", e);
                } else {
                    Logger.error(TAG, "getEventEntity Exception: " + e.getMessage());
                }
            }
        }
        EventEntity entity = null;

        // A null JSON from getEventJson yields no entity, and the method returns null.
        if (json != null) {
            entity = EventEntity.obtain();
            final String jsonString = json.toString();
            entity.setData(jsonString);
            entity.setEventId(event.getEventId());
            entity.setDataType(1); //单条事件, 标注类型为 1
            entity.setCreatedAt(event.getCreateTime());
            // Size is the byte length of the serialized JSON in the platform default charset, not
            // the character count.
            entity.setDataSize(jsonString.getBytes(Charset.defaultCharset()).length);
            entity.setOriginType(event.getOriginType());
            entity.setParentId(analyticsId);
            // Uses the raw identifiers without the config fallback in getIdentifierValue, so marks
            // can be 0 here; resolveDefaultCode applies that fallback later.
            entity.setMarks(config.isOverseas() ? event.getOverseaIdentifiers() : event.getIdentifiers());
            entity.setPt(1, 0);
        }
        if (entity != null) {
            try {
                // 事件的加密类型
                // 0：未设置，则以配置为准
                // 1：单条时间加密
                int eventEncryptedMode = event.getEncryptedMode();
                boolean encryptedEventMustAES = false;
                // A mode other than 0 or 1 leaves the flag false, so the identifier check below
                // decides.
                if (eventEncryptedMode == 0) { // 未设置，配置为准
                    encryptedEventMustAES = config.isEncryptEnabled();
                } else if (eventEncryptedMode == 1) { // REPORT_TYPE_SINGLE_AES
                    encryptedEventMustAES = true;
                }
                boolean encryptMustAES = encryptedEventMustAES;
                if (!encryptedEventMustAES) {
                    // Bit value 4 of the identifier value (after config fallback) forces AES only
                    // if a non-empty param exists under config.resolveFileName(); e.g. identifiers
                    // 6 give 6 & 4 = 4, while 3 gives 0 and no AES.
                    if (((getIdentifierValue(event, config) & 4) != 0)
                            && !TextUtils.isEmpty(reportParams.getParamValue(config.resolveFileName()))) {
                        encryptMustAES = true;
                    } else {
                        encryptMustAES = false;
                    }
                }

                // The returned entity is the one given back by prepareEncryptedEntity, not
                // necessarily the object built above.
                encryptEntity = prepareEncryptedEntity(reportParams.getContext(), entity, encryptMustAES);
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "encryptEntity Exception:", e);
                } else {
                    Logger.error(TAG, new StringBuilder("encryptEntity Exception:").append(e).toString());
                }
            }
        } else {
            // entity is null on this branch, so null is returned.
            encryptEntity = entity;
        }
        return encryptEntity;
    }

    /**
     * 构建公共数据
     */
    public JSONObject buildCommonJson(final ReportParams reportParams, final ConfigImpl config,
                              int eventCount) {
        Map<String, String> common = reportParams.getCommonParams();
        String vals = config.getCustomPackage();
        // The custom package overrides "app_package" only when non-empty.
        if (!TextUtils.isEmpty(vals)) {
            common.put("app_package", vals);
        }
        // An eventCount of 0, as passed by getSessionEntity2, skips the indexed params.
        if (eventCount != 0) {
            Map<String, String> reportCommons = reportParams.getIndexedParams(eventCount, config.isIdTransformEnabled(), true);
            reportParams.getParamsBuilder().addAllEntries(common, reportCommons);
        }

        // 公参
        JSONObject jsonObject = reportParams.getParamsBuilder().addEntry(common, "appId", config.resolveFileName())
                .addEntryPair(common, reportParams.getParam(config.resolveFileName()))
                .toJson(common);
        // 扩展公参
        Map<String, String> commomMap = reportParams.getCommonMap();
        // "ext_com" is written only for a non-empty map; these are the keys removed from "v_com"
        // in getEventEntity.
        if (commomMap.size() > 0) {
            JSONObject outCommon = reportParams.getParamsBuilder().toJson(commomMap);
            reportParams.getParamsBuilder().putObjectField(jsonObject, "ext_com", outCommon);
        }

        return jsonObject;
    }

    /**
     * 取出公共参数
     */
    @Nullable
    public JSONObject getCommonParams(@NonNull EventEntity entity, final ReportParams reportParams,
                              final ConfigImpl config, int eventCount) {
        // Stays null when the stored data cannot be parsed or built, so callers must handle a null
        // result.
        JSONObject jsonObject = null;
        EventEntity decryptedEntity = null;
        try {
            decryptedEntity = processEntity(reportParams.getContext(), entity);
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "decryptEntity Exception: ", e);
            } else {
                Logger.error(TAG, new StringBuilder("decryptEntity Exception: ").append(e).toString());
            }
        }
        // If processing fails, fresh common params are built instead of giving up.
        if (decryptedEntity != null) {
            try {
                JSONObject jsonData = new JSONObject(decryptedEntity.getData());
                // A stored "common" object is handed to the subclass to rebuild; without it, fresh
                // common params are built from reportParams and config.
                if (jsonData.has("common")) {
                    JSONObject existsCommon = jsonData.getJSONObject("common");

                    jsonObject = buildEntityJson(existsCommon, decryptedEntity, reportParams, config);
                } else {
                    jsonObject = buildCommonJson(reportParams, config, eventCount);
                }
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "getCommonParams Exception:", e);
                } else {
                    Logger.error(TAG, new StringBuilder("getCommonParams Exception:").append(e).toString());
                }
            }
        } else {
            jsonObject = buildCommonJson(reportParams, config, eventCount);
        }
        return jsonObject;
    }

    /**
     * Returns null for a null entity, a failed processEntity, empty data, or any Throwable while
     * parsing or building.
     */
    public JSONObject getEntityJson(EventEntity entity, EventEntity commonEntity,
                                     final ReportParams reportParams, final ConfigImpl config) {
        JSONObject uploadJson = null;
        if (null != entity) {
            EventEntity decryptEntity = null;
            try {
                decryptEntity = processEntity(reportParams.getContext(), entity);
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "decryptEntity Exception:", e);
                } else {
                    Logger.error(TAG, new StringBuilder("decryptEntity Exception:").append(e).toString());
                }
            }
            if (decryptEntity == null) {
                return null;
            }
            String json = decryptEntity.getData();
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject contentJson = new JSONObject(json);
                    uploadJson = buildEntityJsonDetailed(contentJson, decryptEntity, commonEntity, reportParams, config);
                } catch (Throwable e) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "getEntityJson Exception:", e);
                    } else {
                        Logger.error(TAG, new StringBuilder("getEntityJson Exception:").append(e).toString());
                    }
                }
            }
        }
        return uploadJson;
    }

    /**
     * Subclass hooks: the first rebuilds a stored "common" object, the second the full upload JSON
     * of one entity with its common entity.
     */
    public abstract JSONObject buildEntityJson(JSONObject common, EventEntity entity,
                                               final ReportParams reportParams, final ConfigImpl config);
    public abstract JSONObject buildEntityJsonDetailed(JSONObject uploadJson, EventEntity entity,
                                                   EventEntity commonEntity, final ReportParams reportParams,
                                                   final ConfigImpl config);

    /**
     * Keeps event order but drops null entities, so the list can be shorter than events; it is
     * never null.
     */
    @Override
    public final @NonNull List<EventEntity> getEventEntities(@NonNull List<Event> events, final int analyticsId,
                                         final ReportParams reportParams, final ConfigImpl config) {
        List<EventEntity> entities = new ArrayList<>(events.size());
        for (Event event : events) {
            EventEntity entity = getEventEntity(event, analyticsId, reportParams, config);
            if (null != entity) {
                entities.add(entity);
            }
        }
        return entities;
    }

    @Override
    public EventEntity getSessionEntity2(final ReportParams reportParams, final ConfigImpl config) {
        // eventCount 0 leaves out indexed params, so only common and extended common data are
        // included.
        JSONObject jsonObject = buildCommonJson(reportParams, config, 0);
        JSONObject jsonUpload = new JSONObject();
        try {
            // If put fails, the failure is logged and the entity carries "{}".
            jsonUpload.put("common", jsonObject);
        } catch (JSONException e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "getSessionEntity Exception: ", e);
            } else {
                Logger.error(TAG, "getSessionEntity Exception: " + e.getMessage());
            }
        }
        final String jsonString = jsonUpload.toString();

        if (Logger.debugEnabled) {
            Logger.debug(TAG, "getSessionEntity(): " + jsonString);
        }

        EventEntity entity = EventEntity.obtain();
        // Fixed id, parent -1 and data type 2 set this entity apart from per-event entities, which
        // get type 1 and the analyticsId as parent.
        entity.setEventId("0000|000");
        entity.setParentId(-1);
        entity.setData(jsonString);
        entity.setDataType(2);
        entity.setCreatedAt(System.currentTimeMillis());
        entity.setDataSize(jsonString.getBytes(Charset.defaultCharset()).length);
        entity.setOriginType(11);
        // Marks come straight from config, unlike event entities, which take them from the event.
        int ch = config.getIdentifierFlags();
        entity.setMarks(ch);

        try {
            // Whether to encrypt follows only the config here; per-event modes and identifier bits
            // play no part.
            entity = prepareEncryptedEntity(reportParams.getContext(), entity, config.isEncryptEnabled());
        } catch (Exception e) {
            // entity still points at the original object because the assignment never happened, so
            // the plain JSON is restored and pt is reset with its type kept.
            entity.setData(jsonString);
            entity.setPt(entity.getPtType(), 0);
            if (Logger.debugEnabled) {
                Logger.error(TAG, "encryptEntity Exception: ", e);
            } else {
                Logger.error(TAG, new StringBuilder("encryptEntity Exception: ").append(e).toString());
            }
        }
        return entity;
    }
}
