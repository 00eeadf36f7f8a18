/*
 * Turns a JSON command into a TraceEvent and sends it in a second step. process fills the
 * traceEvent field from the JSON, and onFinish passes that field to VivoTracker.onDelayEvent, so
 * process must run first on the same instance.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.utils.JsonUtils;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TraceEventCommand extends BaseReportCommand {
    protected TraceEvent traceEvent;

    private static final String interceptKey = "isIntercept";

    public TraceEventCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    public void process(JSONObject jo) {
        final String eventId = JsonUtils.getString(jo, "event_id", "");
        final int eventType = JsonUtils.getInt(jo, "event_type", 0);

        Map<String, String> params = parseParamMap(jo, "params");
        Map<String, String> preParams = parseParamMap(jo, "preparams");

        traceEvent = new TraceEvent(eventId, eventType, params);
        // An empty preparams object is treated like a missing one and leaves the pierce params
        // unset.
        if (preParams != null && preParams.size() > 0) {
            traceEvent.setPierceParams(preParams);
        }
        boolean isIntercept = JsonUtils.getBoolean(jo, interceptKey, false);
        traceEvent.setInterceptPierce(isIntercept);
        // The encrypt setting is applied only when the key exists, so an absent key keeps the
        // event's own default instead of forcing false.
        if (jo.has("encrypt")) {
            boolean encryptEnable = JsonUtils.getBoolean(jo, "encrypt", false);
            traceEvent.setEncryptEnable(encryptEnable);
        }
        int identifiers = parseFlags(jo);
        traceEvent.setIdentifiers(identifiers);
    }

    /**
     * Copies each key of the nested object named by key into a String map, and returns null when
     * that object is absent; for example {"params":{"a":"x"}} yields {a=x}.
     */
    private Map<String, String> parseParamMap(JSONObject jo, String key) {
        JSONObject object = JsonUtils.getJsonObject(jo, key);
        if (object == null) {
            return null;
        }
        Iterator<String> keys = object.keys();
        Map<String, String> map = null;
        if (keys != null) {
            map = new HashMap<>();
            while (keys.hasNext()) {
                String pairKey = keys.next();
                String value = JsonUtils.getString(object, pairKey, "");
                map.put(pairKey, value);
            }
        }
        return map;
    }

    @Override
    public void onFinish() {
        VivoTracker.onDelayEvent(traceEvent);
    }
}
