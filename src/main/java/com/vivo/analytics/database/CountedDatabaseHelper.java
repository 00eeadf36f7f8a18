/*
 * Wraps SQLiteOpenHelper so that, when caching is on, overlapping opens share one database. Only
 * the matching number of close calls really closes it. Each getReadableDatabase or
 * getWritableDatabase raises one shared counter, and the first call opens the database. close
 * lowers the counter and closes at zero, so every get must be paired with one close. It also
 * offers transactional helpers to create a table or drop every user table; these log failures
 * through an optional logger and don't throw.
 */
package com.vivo.analytics.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class CountedDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Number of get*Database calls not yet closed; reads and writes share it.
     */
    private AtomicInteger openCount = new AtomicInteger(0);

    protected Logger logger;
    /**
     * The database that every cached get call returns until the count falls back to zero.
     */
    private volatile SQLiteDatabase cachedDatabase;
    private boolean cacheEnabled;

    public CountedDatabaseHelper(Context ctx, String name, int version) {
        this(ctx, name, version, true);
    }
    public CountedDatabaseHelper(Context ctx, String name, int version, boolean cacheEnabled) {
        super(ctx, name, null, version, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase db) {
                Log.e(TAG, "database onCorruption(). name: " + db.getPath());
            }
        });
        this.cacheEnabled = cacheEnabled;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Runs the SQL inside a transaction. Any exception is logged and swallowed, so callers can't
     * tell that a create failed.
     */
    public void createTable(SQLiteDatabase db, String sql) {
        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            if (logger != null) {
                logger.logDebug(TAG, "createTable() Failed!!! ", e);
            }
        } finally {
            ResourceCloser.endTransaction(db);
        }
    }

    /**
     * Returns true when every drop ran or no table exists, and false otherwise. The system tables
     * android_metadata and sqlite_sequence are never dropped.
     */
    public boolean dropAllTables(SQLiteDatabase db) {
        boolean success;
        try {
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

            try {
                if (c != null && c.moveToFirst() && c.getCount() > 0) {
                    do {
                        String tableName = c.getString(0);
                        if (!TextUtils.isEmpty(tableName) && !"android_metadata".equals(tableName) && !"sqlite_sequence".equals(tableName)) {
                            db.execSQL("DROP TABLE IF EXISTS " + tableName);
                        }
                    } while (c.moveToNext());
                }
                success = true;
            } catch (Exception e) {
                // A failed drop still lets the transaction be marked successful below, so tables
                // dropped before the failure stay dropped.
                success = false;
                if (logger != null) {
                    logger.logWarning(TAG, "DROP TABLE SQL Failed!!! ", e);
                }
            } finally {
                ResourceCloser.closeCursor(c);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (logger != null) {
                logger.logWarning(TAG, "dropAllTables() Failed!!! ", e);
            }
            // Reached when beginTransaction or the table query throws.
            return false;
        } finally {
            ResourceCloser.endTransaction(db);
        }

        return success;
    }

    @Override
    public void close() {
        if (cacheEnabled) {
            synchronized (this) {
                if (openCount.decrementAndGet() <= 0) {
                    // Resets to zero so that extra close calls can't push the count negative. With
                    // -1, the next get would reach 0 rather than 1 and would not open the
                    // database.
                    openCount.set(0);
                    super.close();
                    // super.close closes the helper's own database. The cached reference is also
                    // closed if it is still open, then cleared.
                    if (cachedDatabase != null && cachedDatabase.isOpen()) {
                        cachedDatabase.close();
                        cachedDatabase = null;
                    }
                } else if (logger != null) {
                    logger.logVerbose(TAG, "close() is ignored!! count: " + openCount.get());
                }
            }
        } else {
            super.close();
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (cacheEnabled) {
            synchronized (this) {
                // Only the first of overlapping opens calls through; e.g. two gets with no close
                // give count 2, and the second returns the same instance. The counter is shared
                // with getWritableDatabase, so whichever opens first decides the instance that
                // later calls get.
                if (openCount.incrementAndGet() == 1) {
                    try {
                        cachedDatabase = super.getReadableDatabase();
                    } catch (RuntimeException e) {
                        // Undoes the increment so that the next call tries to open again and does
                        // not return a database that was never opened.
                        openCount.decrementAndGet();
                        throw e;
                    }
                } else if (logger != null) {
                    logger.logVerbose(TAG, "getReadableDatabase() hit to cache, count: " + openCount.get());
                }
            }
            return cachedDatabase;
        } else {
            return super.getReadableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (cacheEnabled) {
            synchronized (this) {
                // Counts the same way as getReadableDatabase: a write request made while a
                // readable database is cached gets that cached instance.
                if (openCount.incrementAndGet() == 1) {
                    try {
                        cachedDatabase = super.getWritableDatabase();
                    } catch (RuntimeException e) {
                        openCount.decrementAndGet();
                        throw e;
                    }
                } else if (logger != null) {
                    logger.logVerbose(TAG, "getWritableDatabase() hit to cache, count: " + openCount.get());
                }
            }
            return cachedDatabase;
        } else {
            return super.getWritableDatabase();
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (logger != null) {
            logger.logDebug(TAG, "onDowngrade() oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
