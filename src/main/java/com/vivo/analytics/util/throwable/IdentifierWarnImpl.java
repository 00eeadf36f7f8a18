/*
 * Records whether three identifiers, under the keys oaid, vaid and aaid, are present, and reports
 * that as warn events. setIdentifiers stores three flags and getType serializes them as JSON
 * booleans. toWarnEvent reads such strings back and builds one event per entry, in which only the
 * keys that were true appear, each with an empty value.
 */
package com.vivo.analytics.util.throwable;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.internal.cache.CacheEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.warn.AbstractWarnPoster;
import com.vivo.analytics.warn.WarnEmitter;
import com.vivo.analytics.warn.WarnEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IdentifierWarnImpl extends AbstractWarnPoster {

    private static final String TAG5 = "IdentifierWarn";
    private static final String OAID_KEY = "oaid";
    private static final String VAID_KEY = "vaid";
    private static final String AAID_KEY = "aaid";
    private boolean hasOaid = false;
    private boolean hasVaid = false;
    private boolean hasAaid = false;

    /**
     * Private, so instances come from create, which binds them to the WarnEmitter singleton.
     */
    private IdentifierWarnImpl(WarnEmitter mEmiter) {
        super(mEmiter, true, "0", "00010|065");
    }

    /**
     * The presence of a key is the signal, and false flags leave it out. Example: true, false,
     * true gives {"oaid":"","aaid":""}.
     */
    private WarnEvent buildEvent(boolean hasOaid, boolean hasVaid, boolean hasAaid) {
        Map<String, String> map = new HashMap<>(4);
        if (hasOaid) {
            map.put(OAID_KEY, "");
        }
        if (hasVaid) {
            map.put(VAID_KEY, "");
        }
        if (hasAaid) {
            map.put(AAID_KEY, "");
        }
        return WarnEvent.create("00010|065", map);
    }

    public static IdentifierWarnImpl create() {
        return new IdentifierWarnImpl(WarnEmitter.getInstance());
    }

    /**
     * The flags start false, so a poster serialized before this call reports all three as absent.
     */
    public IdentifierWarnImpl setIdentifiers(boolean hasOaid, boolean hasVaid, boolean hasAaid) {
        this.hasOaid = hasOaid;
        this.hasVaid = hasVaid;
        this.hasAaid = hasAaid;
        return this;
    }

    @Override
    public String getType() {
        JSONObject json = new JSONObject();
        try {
            json.put(OAID_KEY, hasOaid);
            json.put(VAID_KEY, hasVaid);
            json.put(AAID_KEY, hasAaid);
        } catch (Exception exception) {
            if (Logger.debugEnabled) {
                Logger.error(TAG5, "toJsonString Exception", exception);
            } else {
                Logger.error(TAG5, "toJsonString Exception: " + exception);
            }
        }
        return json.toString();
    }

    @Override
    public List<Event> toWarnEvent(List<CacheEntity> invalids) {
        int size = invalids.size();
        List<Event> map = new ArrayList<>(size);
        for (CacheEntity entry : invalids) {
            try {
                String line = entry.getData();
                JSONObject json = new JSONObject(line);
                // A missing value reads as false, so that key is then left out of the event.
                boolean oaid = json.optBoolean(OAID_KEY, false);
                boolean vaid = json.optBoolean(VAID_KEY, false);
                boolean aaid = json.optBoolean(AAID_KEY, false);
                map.add(buildEvent(oaid, vaid, aaid));
            } catch (Exception exception) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG5, "toWarnEvent Exception:", exception);
                } else {
                    Logger.error(TAG5, "toWarnEvent Exception: " + exception);
                }
            }
        }
        return map;
    }

}
