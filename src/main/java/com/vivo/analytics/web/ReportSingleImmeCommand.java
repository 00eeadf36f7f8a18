/*
 * Parses a single-event command and hands it to the tracker's immediate-reporting call. process
 * reads "event_id" (default ""), "start_time" and "duration" (default "0"), every key of the
 * "params" object, the optional "encrypt" flag and the flags from the inherited parseFlags, and
 * stores one SingleEvent. onFinish reads that field, so process must run first; a later process
 * call replaces the stored event.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.utils.JsonUtils;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.single.SingleEvent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ReportSingleImmeCommand extends BaseReportCommand {
    private static final String TAG10 = "ReportSingleImmeCommand";
    /**
     * Stays null when process never ran or received null JSON; onFinish then only logs when debug
     * logging is on and reports nothing.
     */
    private SingleEvent singleEvent;

    public ReportSingleImmeCommand(Context ctx, OnCommandExcuteCallback callback) {
        super(ctx, callback);
        if (Logger.debugEnabled) {
            Logger.debug(TAG10, "ReportSingleImmeCommand() enter");
        }

    }

    @Override
    public void process(JSONObject commandJson) {
        if (commandJson != null) {
            String eId = JsonUtils.getString(commandJson, "event_id", "");
            String startTime = JsonUtils.getString(commandJson, "start_time", "0");
            String duration = JsonUtils.getString(commandJson, "duration", "0");
            // Each params value is read as a string with "" as fallback, so the map holds only
            // strings.
            HashMap params = new HashMap();
            JSONObject paramJson = JsonUtils.getJsonObject(commandJson, "params");
            Iterator paramKeys = null;
            if (paramJson != null) {
                paramKeys = paramJson.keys();
            }

            // A missing or non-object "params" leaves paramKeys null and the map empty.
            if (paramKeys != null) {
                while(paramKeys.hasNext()) {
                    String key = (String)paramKeys.next();
                    String value = JsonUtils.getString(paramJson, key, "");
                    params.put(key, value);
                }
            }

            this.singleEvent = new SingleEvent(eId, startTime, duration, params);
            // The encrypt flag is set only when the key exists, so otherwise SingleEvent's own
            // default applies.
            if (commandJson.has("encrypt")) {
                boolean encryp = JsonUtils.getBoolean(commandJson, "encrypt", false);
                this.singleEvent.setEncryptEnable(encryp);
            }

            int identifiers = this.parseFlags(commandJson);
            this.singleEvent.setIdentifiers(identifiers);
        }

    }

    @Override
    public void onFinish() {
        if (this.singleEvent == null) {
            if (Logger.debugEnabled) {
                Logger.error(TAG10, "doExcute(),mSingleData is null .....");
            }

        } else {
            VivoTracker.onImmediateEvent(this.singleEvent);
        }
    }
}
