package com.vivo.vcodeimpl.db.interf;

import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * One stored event row: the columns every event table has.
 */
public abstract class DbEntity {
    public int id;
    public String moduleId;
    public String eventId;
    public long eventTime;
    public String rid;
    /**
     * As an int of milliseconds, this delay can be at most 2,147,483,647 ms, about 24.8 days.
     */
    public int delayTime;
    /**
     * 1 for an event exempt from the 15-day expiry.
     */
    public int timeExc;

    /** The kind of event stored, for the log. */
    public abstract String getType();

    /** Logs an entity that misses its module or event id. */
    public void checkValid(String tag) {
        // TextUtils.isEmpty covers both null and "". This only logs: nothing is thrown and the
        // entity is not changed.
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(eventId)) {
            LogUtil.w(tag, "invalid " + getType() + " entity: module " + moduleId + ", event " + eventId);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /** Milliseconds the row waits after its event time before it may be uploaded. */
    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getTimeExc() {
        return timeExc;
    }
}
