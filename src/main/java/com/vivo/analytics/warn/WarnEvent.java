/*
 * A single event carrying a warning id and its parameters, stamped with the current wall-clock
 * milliseconds when it is built; the remaining constructor arguments are fixed. toString wraps the
 * parent's text in a "WarnEvent:{...}" label.
 */
package com.vivo.analytics.warn;

import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

public final class WarnEvent extends BaseSingleEvent {

    private static final String TAG = "WarnEvent";

    public WarnEvent(String eventId, Map<String, String> params) {
        super(eventId, String.valueOf(System.currentTimeMillis()), "0", params, 104);
    }

    public static WarnEvent create(String eventId, Map<String, String> params) {
        return new WarnEvent(eventId, params);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WarnEvent:{");
        sb.append(super.toString());
        sb.append("}");
        return sb.toString();
    }
}
