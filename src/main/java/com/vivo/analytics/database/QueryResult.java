package com.vivo.analytics.database;

import android.database.Cursor;

import java.util.List;

/**
 * What one database call gave: a cursor (queries), a number (inserts, counts), the records it
 * wrote, or the error it met.
 */
public final class QueryResult {
    /**
     * The ConvertMode the call ran with.
     */
    private final int mode;
    private final String sql;
    /**
     * Owned by the call that made it and closed right after conversion, so it must not be kept.
     */
    private final Cursor cursor;
    /**
     * The cursor's row count for a query, COUNT(*) for a count, rows written for an insert, and -1
     * after an error.
     */
    private final long value;
    private final List<? extends ContentRecord> records;
    private final Throwable error;

    /**
     * Package-private, so results are only made inside this package.
     */
    QueryResult(int mode, String sql, Cursor cursor, long value, List<? extends ContentRecord> records, Throwable error) {
        this.mode = mode;
        this.sql = sql;
        this.cursor = cursor;
        this.value = value;
        this.records = records;
        this.error = error;
    }

    public int getMode() {
        return mode;
    }

    public String getSql() {
        return sql;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public long getValue() {
        return value;
    }

    public List<? extends ContentRecord> getRecords() {
        return records;
    }

    public Throwable getError() {
        return error;
    }
}
