/*
 * Holds one trace event as a plain mutable bean for the trace store, tagged with type "trace" for
 * DbEntity. Besides timing, size and the no, ms, netLimit, setup and versionInfo values, it
 * carries three string maps: the event's own params, the ones passed on to later events and those
 * gathered from earlier ones. Setters store values as given, so the maps are shared with the
 * caller rather than copied.
 */
package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodeimpl.db.interf.DbEntity;

import java.util.Map;

/**
 * A stored trace event: its params, the params it hands on to later events (pierce params), the
 * params of the events before it (pre params) and its session and trace ids.
 */
public class TraceDbEntity extends DbEntity {
    /**
     * Like the other primitive fields, this is zero until its setter runs, so an entity whose
     * start time was never set reads as 0.
     */
    private long startTime;
    private String sid;
    private String traceId;
    private String no;
    private String ms;
    private int netLimit;
    private long size;
    private boolean setup;
    private String versionInfo;
    private Map<String, String> params;
    private Map<String, String> pierceParams;
    private Map<String, String> preParams;

    @Override
    public String getType() {
        return "trace";
    }

    public long getStartTime() {
        return startTime;
    }

    public void setstartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public int getNetLimit() {
        return netLimit;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Stores the map reference itself, so a later change to the caller's map shows here too.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }

    public Map<String, String> getPreParams() {
        return preParams;
    }

    public void setPreParams(Map<String, String> preParams) {
        this.preParams = preParams;
    }
}
