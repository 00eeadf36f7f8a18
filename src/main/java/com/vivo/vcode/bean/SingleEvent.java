/*
 * Extends TraceEvent with a start time and a duration fixed at construction, plus a rid that stays
 * null until setRid is called.
 */
package com.vivo.vcode.bean;

import java.util.Map;

/**
 * An event with a start time and a duration.
 */
public class SingleEvent extends TraceEvent {
    private final long startTime;
    private final long duration;
    /**
     * The only field that can change after construction.
     */
    private String rid;

    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map params) {
        super(moduleId, eventId, params);
        this.startTime = startTime;
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
