/*
 * Each helper ignores null input and catches any Throwable from the close call, errors included,
 * handing it back as the return value instead of letting it propagate, so the caller chooses
 * whether to log or drop it.
 */
package com.vivo.analytics.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;

/**
 * Quietly closes resources; each method returns the caught failure, or null.
 */
public final class ResourceCloser {
    /**
     * The constructor is private, so only the static helpers are usable.
     */
    private ResourceCloser() {
    }

    public static Throwable closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable th) {
                return th;
            }
        }
        // A null return covers both a successful close and a null argument.
        return null;
    }

    public static Throwable closeStatement(SQLiteStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Throwable th) {
                return th;
            }
        }
        return null;
    }

    public static Throwable closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
                return th;
            }
        }
        return null;
    }

    public static Throwable closeHelper(SQLiteOpenHelper helper) {
        if (helper != null) {
            try {
                helper.close();
            } catch (Throwable th) {
                return th;
            }
        }
        return null;
    }

    /**
     * This ends the transaction rather than closing the database; it commits only if
     * setTransactionSuccessful was called first, and otherwise rolls back.
     */
    public static Throwable endTransaction(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Throwable th) {
                return th;
            }
        }
        return null;
    }
}
