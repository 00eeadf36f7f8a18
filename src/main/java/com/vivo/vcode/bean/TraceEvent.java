package com.vivo.vcode.bean;

import java.util.Map;

/**
 * An event with parameters; a trace event is kept with the module's other traces and uploaded in
 * batches.
 */
public class TraceEvent {
    private final String moduleId;
    private final String eventId;
    private Map<String, String> params;

    /**
     * The raw Map is stored as Map<String, String> unchecked; a key or value that is not a String
     * fails only when it is read as one.
     */
    public TraceEvent(String moduleId, String eventId, Map params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.params = params;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Replaces the map rather than merging into it, and keeps it as passed.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
