package com.vivo.vcode.bean;

import java.util.Map;

/**
 * An event that carries a file: the bytes are stored under fileName and uploaded on their own.
 */
public class DataEvent extends TraceEvent {
    private final long startTime;
    private final String fileName;
    /**
     * The array is kept as passed, not copied, so changing it after construction changes what gets
     * stored.
     */
    private final byte[] data;
    /**
     * rid is the only mutable field and is set after construction.
     */
    private String rid;

    public DataEvent(String moduleId, String eventId, long startTime, String fileName, byte[] data, Map params) {
        super(moduleId, eventId, params);
        this.startTime = startTime;
        this.fileName = fileName;
        this.data = data;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getData() {
        return data;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
