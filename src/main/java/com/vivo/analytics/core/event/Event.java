/*
 * Holds one analytics event: its id and type, a copy of the caller's parameters, an extra
 * parameter map, identifier bit flags, network and encryption fields, and a concurrent tag map
 * that other code uses to attach data. The constructor stamps the creation time and copies the
 * params. Each clone gets a fresh sequence id, a new time and its own maps. After setProcessed,
 * the public getParams returns an empty map unless keepParams is set, while getParamsInternal
 * returns the live map.
 */
package com.vivo.analytics.core.event;

import android.text.TextUtils;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.log.Logger;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 事件的基类
 */
@SdkCryptoMarker
public abstract class Event implements Cloneable {
    public static final int EVENT_TYPE_TRACE = 101;
    public static final int EVENT_TYPE_SINGLE = 102;
    public static final int EVENT_TYPE_MONITOR = 103;
    public static final int EVENT_TYPE_WARN = 104;
    public static final int EVENT_TYPE_UN_KNOW = -1;

    // 发送事件类型
    public static final int UPLOAD_TYPE_DELAY = 0;
    public static final int UPLOAD_TYPE_IMMEDIATE = 1;

    // 事件来源类型
    public static final int ORIGIN_TYPE_IMMEDIATE = 10;
    public static final int ORIGIN_TYPE_DELAY = 11;

    /**
     * Only clone draws from this counter, so the first clone gets id 1 and an event built by the
     * constructor keeps id 0.
     */
    private static final AtomicInteger sIdGenerator = new AtomicInteger(1);
    public static final int LIMIT_PARAMS_LENGTH = 25000;

    private final String eventId;
    private final int eventType;

    private String netType;
    private String netName;
    private int encryptedMode;

    private int identifiers;
    private int overseaIdentifiers;
    private Map<String, String> extParams;
    private Map<String, String> params;
    /**
     * ConcurrentHashMap rejects null keys and values, so setTag skips null values and getTag and
     * removeTag skip null keys.
     */
    private ConcurrentHashMap<String, Object> tags = new ConcurrentHashMap<String, Object>(4);
    private int id;
    private long createTime;
    private int originType;
    private boolean isForeground;
    private String logId;

    /**
     * Volatile, so a write by setProcessed on one thread is visible to getParams on another.
     */
    private volatile boolean processed = false;
    // 特殊参数，用户判断事件是否需要保留params原参数
    private boolean keepParams = false;
    private boolean appendSrc = false;
    private String userId;

    public Event(String eventId, Map<String, String> params, int eventType) {
        super();
        extParams = new HashMap<String, String>();
        // A null eventId throws NullPointerException here, and surrounding spaces are stripped, so
        // " a " is stored as "a".
        this.eventId = eventId.trim();
        this.eventType = eventType;
        this.identifiers = 0;
        this.overseaIdentifiers = 0;
        this.encryptedMode = 0;
        this.createTime = System.currentTimeMillis();
        logId = "0";
        assignmentParams(params);
    }

    private void assignmentParams(Map<String, String> inParams) {
        if (inParams == null || inParams.isEmpty()) {
            // Empty input becomes the immutable empty map, so a put through getParamsInternal
            // throws until a clone swaps in a HashMap.
            this.params = Collections.emptyMap();
        } else {
            this.params = new HashMap<String, String>(inParams);
        }
    }

    public void addExtParams(Map<String, String> extParam) {
        // Merges into the existing map and overwrites equal keys; a null argument throws from
        // putAll.
        extParams.putAll(extParam);
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEncryptedMode() {
        return encryptedMode;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public Map<String, String> getExtParamsInternal() {
        return extParams;
    }

    public int getId() {
        return id;
    }

    public int getIdentifiers() {
        return identifiers;
    }

    public String getLogId() {
        return logId;
    }

    public String getNetName() {
        return netName;
    }

    public String getNetType() {
        return netType;
    }

    public int getOriginType() {
        return originType;
    }

    public int getOverseaIdentifiers() {
        return overseaIdentifiers;
    }

    @Deprecated
    public Map<String, String> getParams() {
        // Once the event is processed and keepParams is false, callers get a fresh empty map.
        // Otherwise they get a copy, so they cannot change the stored params.
        if (!keepParams && processed) {
            if (Logger.debugEnabled) {
                Logger.debug("VivoData.Event", "该参数已被内部逻辑处理过，参数已被清空");
            }
            return new HashMap<String, String>();
        }
        return new HashMap<String, String>(this.params);
    }

    /**
     * Returns the live map, not a copy; it may be the immutable empty map set by the constructor.
     */
    public Map<String, String> getParamsInternal() {
        return params;
    }

    public Object getTag(String key) {
        if (key != null) {
            return tags.get(key);
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public boolean isKeepParams() {
        return keepParams;
    }

    public boolean isParamsIllegal() {
        if (params == null || params.isEmpty()) {
            // This comparison is false, so empty or null params never count as over the limit.
            return 0 > LIMIT_PARAMS_LENGTH;
        }

        int size = 0;
        String key = null;
        String value = null;

        // Sums byte lengths in the platform default charset and skips null or empty keys and
        // values; for example, a single entry "k" to "abc" counts 4 bytes.
        for (Map.Entry<String, String> em : params.entrySet()) {
            key = em.getKey();
            value = em.getValue();

            if (!TextUtils.isEmpty(key)) {
                size += key.getBytes(Charset.defaultCharset()).length;
            }
            if (!TextUtils.isEmpty(value)) {
                size += value.getBytes(Charset.defaultCharset()).length;
            }
        }
        // Strictly greater, so exactly 25000 bytes still passes.
        return size > LIMIT_PARAMS_LENGTH;
    }

    public boolean isProcessed() {
        return processed;
    }

    public boolean isSrcAppend() {
        return appendSrc;
    }

    public void removeTag(String key) {
        if (key != null) {
            tags.remove(key);
        }
    }

    /**
     * Mode 1 means enabled and 2 means disabled; 0 from the constructor means it was never set.
     */
    public void setEncryptEnable(boolean enable) {
        if (enable) {
            encryptedMode = 1;
        } else {
            encryptedMode = 2;
        }
    }

    public void setForeground(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public void setIdentifiers(int identifiers) {
        // ORs the bits in rather than replacing them, so setIdentifiers(0x1) then
        // setIdentifiers(0x4) leaves 0x5, and no call can clear a bit; setOverseaIdentifiers works
        // the same way.
        this.identifiers |= identifiers;
    }

    public void setKeepParams(boolean keepParams) {
        this.keepParams = keepParams;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public void setOverseaIdentifiers(int overseaIdentifiers) {
        this.overseaIdentifiers |= overseaIdentifiers;
    }

    public void setProcessed() {
        this.processed = true;
    }

    public void setSrcAppend(boolean append) {
        appendSrc = append;
    }

    public void setTag(String key, Object value) {
        // Null values are dropped without notice, but a null key with a non-null value still
        // throws from the concurrent map.
        if (value != null) {
            tags.put(key, value);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[id:").append(id).append("]")
                .append("[eventId:").append(eventId).append("]")
                .append("[logId:").append(logId).append("]")
                .append("[originType:").append(originType).append("]")
                .append("[identifiers:0x").append(Integer.toHexString(identifiers));
        sb.append("][overseaIdentifiers:0x").append(Integer.toHexString(overseaIdentifiers));
        sb.append("][createTime:").append(createTime).append("]");
        sb.append("[encrypt:").append(encryptedMode).append("]");
        // The parameter maps are printed only when debug logging is on; otherwise a dash appears.
        sb.append("[params:").append(Logger.debugEnabled ? params : "-").append("]")
                .append("[extParams:").append(Logger.debugEnabled ? extParams : "-").append("]");
        return sb.toString();
    }

    @Override
    public Event clone() {
        try {
            // Object.clone shares every field, so the maps are replaced below to keep the copy's
            // tags, params and extParams independent of the original.
            Event e = (Event) super.clone();
            // Each clone takes the next sequence id and a new creation time instead of the
            // original's.
            e.id = sIdGenerator.getAndIncrement();
            e.createTime = System.currentTimeMillis();
            e.tags = new ConcurrentHashMap<>(tags);
            // This is always a HashMap, so a clone of an event with no params gets a mutable empty
            // map.
            e.params = new HashMap<String, String>(params);
            e.extParams = new HashMap<String, String>(extParams);
            return e;
        } catch (Exception e) {
            Logger.debug("Event_Clone", "error e:" + e);
        }
        // Reached only when cloning throws, so callers must handle null.
        return null;
    }
}
