/*
 * Converts the tracker's beans to and from org.json text for storage and upload. Each writer
 * builds a JSONObject under short keys and returns its string, logging and returning null when
 * building fails. The readers take the same keys back, so a writer and its reader must change
 * together. Because org.json's put drops a key whose value is null, null fields are absent from
 * the output, and the readers turn absent keys back into null or 0.
 */
package com.vivo.vcodecommon;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.bean.CompatModulesId;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import tracker.common.MapUtil;

/**
 * The JSON forms of the tracker's beans, as stored and as sent.
 */
public final class JsonUtil {
    private static final String TAG = RuleUtil.genTag("JsonUtil");

    private JsonUtil() {
    }

    /**
     * The DTO already holds its body as a JSONObject, so this only renders it; a null dto throws.
     */
    public static String postEventDataDto2json(PostEventDataDto dto) {
        return dto.json.toString();
    }

    public static String requestConfigDto2json(RequestConfigDto dto) {
        return dto.json.toString();
    }

    public static String map2json(Map map) {
        return new JSONObject(map).toString();
    }

    public static String versionInfo2json(VersionInfo info) {
        try {
            JSONObject json = new JSONObject();
            // The key "svs" holds the system version; json2versionInfo reads back the same five
            // keys.
            json.put("svs", info.getSys());
            json.put("sdk", info.getSdk());
            json.put("implVer", info.getImplVer());
            json.put("mvn", info.getMvn());
            json.put("mvc", info.getMvc());
            return json.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "versionInfo2json error", e);
            return null;
        }
    }

    public static VersionInfo json2versionInfo(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        VersionInfo info = new VersionInfo();
        // optString with a null default gives null for an absent key, such as a field that was
        // null when written. Unlike the other readers, text that is not JSON throws to the caller.
        info.setSys(json.optString("svs", null));
        info.setSdk(json.optString("sdk", null));
        info.setImplVer(json.optString("implVer", null));
        info.setMvn(json.optString("mvn", null));
        info.setMvc(json.optString("mvc", null));
        return info;
    }

    public static String traceDbEntity2json(TraceDbEntity entity) {
        try {
            JSONObject json = new JSONObject();
            // "to" carries the event time and "st" the start time, next to the trace id under
            // "tid".
            json.put("mid", entity.getModuleId());
            json.put("eid", entity.getEventId());
            json.put("to", entity.getEventTime());
            json.put("st", entity.getStartTime());
            json.put("rid", entity.getRid());
            json.put("sid", entity.getSid());
            json.put("tid", entity.getTraceId());
            json.put("no", entity.getNo());
            json.put("ms", entity.getMs());
            json.put("params", MapUtil.toJson(entity.getParams()));
            json.put("preParams", MapUtil.toJson(entity.getPreParams()));
            return json.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "traceDbEntity2json error", e);
            return null;
        }
    }

    public static String singleEvent2json(SingleEvent event) {
        try {
            JSONObject json = new JSONObject();
            json.put("mid", event.getModuleId());
            json.put("eid", event.getEventId());
            json.put("st", event.getStartTime());
            json.put("du", event.getDuration());
            json.put("rid", event.getRid());
            json.put("params", MapUtil.toJson(event.getParams()));
            return json.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "singleEvent2json error", e);
            return null;
        }
    }

    /** The event stored by singleEvent2json, or null when the text cannot be read. */
    public static SingleEvent json2singleEvent(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JSONObject params = json.optJSONObject("params");
            // getString makes "mid" and "eid" required, so text lacking either ends in the catch
            // and gives null; a missing "st" or "du" reads as 0.
            SingleEvent event = new SingleEvent(json.getString("mid"), json.getString("eid"),
                    json.optLong("st"), json.optLong("du"),
                    params == null ? null : MapUtil.fromJson(params.toString()));
            event.setRid(json.optString("rid", null));
            return event;
        } catch (Exception e) {
            LogUtil.e(TAG, "json2singleEvent error", e);
            return null;
        }
    }

    public static String compatModulesId2json(CompatModulesId ids) {
        try {
            JSONObject json = new JSONObject();
            // Each list becomes a JSON array; a null list gives null, which put drops, so the key
            // is missing. Unlike the other writers, a failure here returns null without logging.
            json.put("f", toArray(ids.getfCompat()));
            json.put("n", toArray(ids.getnCompat()));
            json.put("k", toArray(ids.getkCompat()));
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONArray toArray(List<String> list) {
        return list == null ? null : new JSONArray(list);
    }
}
