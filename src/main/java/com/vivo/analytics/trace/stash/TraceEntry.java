/*
 * Holds one jump event on the trace stack: its numeric id, matched by removeJumpTrace, its event
 * id, joined into trace ids, and its pierce params.
 */
package com.vivo.analytics.trace.stash;

import java.util.Map;

public class TraceEntry {
    private int eventNum;
    private String eventId;
    private Map<String, String> pierceParams;

    public TraceEntry(int eventNum, String eventId, Map<String, String> pierceParams) {
        this.eventNum = eventNum;
        this.eventId = eventId;
        this.pierceParams = pierceParams;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventNum() {
        return eventNum;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }
}
