/*
 * A pooled, mutable record for one row of an event table, filled from a Cursor by moveTo and
 * turned back into ContentValues by withDefaults. Instances come from one static pool through
 * obtain and return to it through recycle, and reset sets every field back to a sentinel: -1 for
 * the id, parent id, data type and origin type, and 0 or null for the rest. The pt pair is stored
 * as one int column, pt_v, packed and split with EventBits, so ptType and ptIndex each survive
 * only within 0..65535.
 */
package com.vivo.analytics.cache;

import android.content.ContentValues;
import android.database.Cursor;


import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.database.ContentRecord;
import com.vivo.analytics.database.CursorReader;
import com.vivo.analytics.log.Logger;

public final class EventEntity extends ObjectPool.PoolItem<EventEntity> implements CursorReader, ContentRecord, DbHelperBase.DbRecord {
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_INACTIVE = 2;
    /**
     * The factory fills the pool with entities built by the no-argument constructor.
     */
    private static final ObjectPool<EventEntity> POOL = new ObjectPool<>(8, "EventEntity", new ObjectPool.Factory<EventEntity>() {
        @Override // com.vivo.analytics.core.utils.ObjectPool.Factory
        public EventEntity create() {
            return new EventEntity();
        }
    });
    private int originType;
    private int id;
    private int dataSize;
    private int ptType;
    private int parentId;
    private int dataType;
    private int ptIndex;
    private int marks;
    private String data;
    private String eventId;
    private long createdAt;

    public static void setPoolSize(int part) {
        POOL.trimToLevel(part);
    }

    public static void clearPool() {
        POOL.clear();
    }

    /**
     * The entity may be one handed back earlier through recycle, so callers set each field they
     * intend to write.
     */
    public static EventEntity obtain() {
        return POOL.acquire();
    }

    public EventEntity() {
    }

    /**
     * getCount and setCount read and write the row id, which moveTo fills from the _id column.
     */
    @Override
    public int getCount() {
        return id;
    }

    @Override
    public void reset() {
        // After reset, two entities both hold id -1 and so compare equal.
        this.id = -1;
        this.eventId = null;
        this.data = null;
        this.parentId = -1;
        this.dataType = -1;
        this.originType = -1;
        this.createdAt = 0;
        this.dataSize = 0;
        this.marks = 0;
        this.ptType = 0;
        this.ptIndex = 0;
    }

    public String getData() {
        return this.data;
    }

    public int getDataType() {
        return this.dataType;
    }

    public String getEventId() {
        return this.eventId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the row id, so two entities with the same id but different data
        // are equal.
        if (!(o instanceof EventEntity)) {
            return false;
        }
        return this.id == ((EventEntity) o).getCount();
    }

    public int getMarks() {
        return this.marks;
    }

    public int getOriginType() {
        return this.originType;
    }

    public int getParentId() {
        return this.parentId;
    }

    public int getPtIndex() {
        return this.ptIndex;
    }

    public int getPtType() {
        return this.ptType;
    }

    public int getDataSize() {
        return this.dataSize;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Once released, the same object may be returned by a later obtain, so the caller stops using
     * it here.
     */
    public void recycle() {
        POOL.release(this);
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder("EventEntity:");
        sb2.append("[id:");
        sb2.append(this.id);
        sb2.append("]");
        sb2.append("[eventId:");
        sb2.append(this.eventId);
        sb2.append("]");
        sb2.append("[dataType:");
        sb2.append(this.dataType);
        sb2.append("]");
        sb2.append("[originType:");
        sb2.append(this.originType);
        sb2.append("]");
        sb2.append("[parentId:");
        sb2.append(this.parentId);
        sb2.append("]");
        sb2.append("[time:");
        sb2.append(this.createdAt);
        sb2.append("]");
        sb2.append("[size:");
        sb2.append(this.dataSize);
        sb2.append("]");
        sb2.append("[data:");
        // The payload is written only with sensitive logging on; otherwise a dash is printed.
        sb2.append(Logger.sensitiveEnabled ? this.data : "-");
        sb2.append("]");
        sb2.append("[identifiers:");
        sb2.append("0x");
        sb2.append(this.marks).append("][ptType:");
        sb2.append(this.ptType);
        sb2.append("][ptIndex:");
        return sb2.append(this.ptIndex).append("]").toString();
    }

    /**
     * Private, so code outside this class sets the index only through setPt.
     */
    private void setPtIndex(int ptIndex) {
        this.ptIndex = ptIndex;
    }

    @Override
    public void setCount(int count) {
        this.id = count;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPtType(int ptType) {
        this.ptType = ptType;
    }

    public void setDataSize(int size) {
        this.dataSize = size;
    }

    /**
     * ptType fills the high 16 bits and ptIndex the low ones: ptType 2 and ptIndex 7 give
     * 0x00020007, or 131079, while a ptIndex of 70000 is cut to 4464.
     */
    public int getPtValue() {
        return EventBits.pack(this.ptType, this.ptIndex);
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPt(int v, int index) {
        this.ptType = v;
        this.ptIndex = index;
    }

    @Override
    public ContentValues withDefaults(ContentValues value) {
        if (value == null) {
            value = new ContentValues();
        }
        value.put("event_id", getEventId());
        value.put("data", getData());
        value.put("parent_id", getParentId());
        value.put("data_type", getDataType());
        value.put("origin_type", getOriginType());
        value.put("created_at", getCreatedAt());
        value.put("data_size", getDataSize());
        value.put("marks", getMarks());
        value.put("pt_v", getPtValue());
        return value;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public boolean moveTo(Cursor cursor) {
        // A null or closed cursor leaves every field as it was and returns false.
        if (cursor == null || cursor.isClosed()) {
            return false;
        }
        // Reads the cursor's current row without moving it; the projection must include all ten
        // columns read here, marks and pt_v among them.
        setCount(cursor.getInt(cursor.getColumnIndex("_id")));
        setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
        setData(cursor.getString(cursor.getColumnIndex("data")));
        setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
        setDataType(cursor.getInt(cursor.getColumnIndex("data_type")));
        setOriginType(cursor.getInt(cursor.getColumnIndex("origin_type")));
        setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        setDataSize(cursor.getInt(cursor.getColumnIndex("data_size")));
        setMarks(cursor.getInt(cursor.getColumnIndex("marks")));
        // pt_v is split back into its two halves, reversing getPtValue.
        int v = cursor.getInt(cursor.getColumnIndex("pt_v"));
        setPtType(EventBits.getHigh16(v));
        setPtIndex(EventBits.getLow16(v));
        return true;
    }
}
