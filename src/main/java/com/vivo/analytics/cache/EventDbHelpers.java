/*
 * Four database helpers, each upgrading its own legacy schema step by step from the stored version
 * to its latest. Every onUpgrade switches on the old version with no break, so entry at any case
 * runs that step and each later one in order, logging each step's boolean result without stopping
 * on a false. Steps that run statements wrap them in a transaction that is ended in a finally
 * block, catch any Throwable, log it and return false. The data-report, monitor and single-event
 * helpers move per-user legacy tables into event tables made by createEventTable, and each
 * helper's last step calls applyLatestSchema.
 */
package com.vivo.analytics.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.analytics.log.Logger;

import java.util.List;

/**
 * A holder for the nested helpers; TAG below labels the log lines of all of them.
 */
final class EventDbHelpers {
    private static final String TAG = "EventDBHelpers";

    public EventDbHelpers() {
    }

    /**
     * Helper for the data-report database, whose legacy table is trace; its upgrades end at schema
     * 4.
     */
    public static class DataReportDb extends DbHelperBase {
        /**
         * Holds the same value as the schema literal 4 passed to super below, so both change
         * together when a step is added.
         */
        private static final int SCHEMA_VERSION = 4;

        public DataReportDb(Context context, String version, DbNameProvider provider) {
            // The database name is looked up from the provider under the key DataReportDB.
            super(context, 101, provider.getDbName("DataReportDB"), 4, version);
        }

        /**
         * Column names of the legacy trace table; the upgrade SQL spells most of them as literals,
         * and only TYPE_COLUMN is read through this interface.
         */
        @Deprecated
        public interface DataReportColumns {
            String ID_COLUMN = "_id";
            String TABLE_NAME = "trace";
            String EVENT_ID_COLUMN = "event_id";
            String DATA_COLUMN = "data";
            String PARENT_ID_COLUMN = "parent_id";
            String TYPE_COLUMN = "type";
            String ORIGIN_TYPE_COLUMN = "origin_type";
            String CREATED_AT_COLUMN = "created_at";
            String DATA_SIZE_COLUMN = "data_size";
        }

        /**
         * Adds origin_type to the unsuffixed trace table, then renames it with the suffix for
         * currentUserId; the column comes first because that ALTER names the table by its old
         * name.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE trace ADD COLUMN origin_type INTEGER");
                db.execSQL("ALTER TABLE trace RENAME TO trace" + tableSuffix(currentUserId));
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade1_2 exception!", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade1_2 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        /**
         * Moves each per-user trace table into the matching event table. The user ids are read by
         * queryTableUserIds before the transaction begins, and all users are then handled inside
         * the one transaction.
         */
        private boolean upgrade2To3(SQLiteDatabase db) {
            List<String> userList = queryTableUserIds(db, "trace");
            try {
                db.beginTransaction();
                // Runs once before the loop; IF EXISTS keeps it from throwing when the index is
                // absent.
                db.execSQL("DROP INDEX IF EXISTS time_idx");
                ContentValues cv = new ContentValues();
                for (String userId : userList) {
                    String srcTable = "trace" + tableSuffix(userId);
                    // Both columns are new here and added without a default, so existing rows
                    // carry NULL for data_size and event_id into the copy below.
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN data_size INTEGER", new Object[]{srcTable}));
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN event_id TEXT", new Object[]{srcTable}));
                    // The four updates run one after another on the same table, so later ones also
                    // match rows changed earlier: old type 1 becomes 3 then 2, old 2 becomes 4
                    // then 1, old 3 becomes 2 and old 4 becomes 1. Clearing before each put keeps
                    // type the only column written.
                    cv.clear();
                    cv.put(DataReportColumns.TYPE_COLUMN, Integer.valueOf(3));
                    db.update(srcTable, cv, "type = 1", null);
                    cv.clear();
                    cv.put(DataReportColumns.TYPE_COLUMN, Integer.valueOf(4));
                    db.update(srcTable, cv, "type = 2", null);
                    cv.clear();
                    cv.put(DataReportColumns.TYPE_COLUMN, Integer.valueOf(2));
                    db.update(srcTable, cv, "type = 3", null);
                    cv.clear();
                    cv.put(DataReportColumns.TYPE_COLUMN, Integer.valueOf(1));
                    db.update(srcTable, cv, "type = 4", null);
                    // The event table must exist before the INSERT; each source column goes to the
                    // same-named target column except type, which lands in data_type.
                    createEventTable(db, userId);
                    db.execSQL(String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s ) SELECT %s, %s, %s, %s, %s, %s, %s FROM %s", new Object[]{"event" + tableSuffix(userId), "event_id", "data", "parent_id", "data_type", "origin_type", "created_at", "data_size", "event_id", "data", "parent_id", "type", "origin_type", "created_at", "data_size", srcTable}));
                    // The source table is dropped only after its rows were copied into the event
                    // table.
                    dropTable(db, "trace", userId);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                // The whole throwable is logged only with debug logging on; otherwise just its
                // message is.
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade2_3 exception!", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade2_3 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        /**
         * Delegates wholly to applyLatestSchema and returns its result.
         */
        private boolean upgrade3To4(SQLiteDatabase db) {
            return applyLatestSchema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With no break, starting at oldVersion each later case also runs, e.g. oldVersion 2
            // runs the 2-to-3 step and then the 3-to-4 step. A false result is only logged and
            // later steps still run; an oldVersion outside 1..3 reaches only default and changes
            // nothing.
            switch (oldVersion) {
                case 1:
                    boolean result1_2 = upgrade1To2(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade1_2: " + result1_2);
                    }
                case 2:
                    boolean result2_3 = upgrade2To3(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade2_3: " + result2_3);
                    }
                case 3:
                    boolean result3_4 = upgrade3To4(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade3_4: " + result3_4);
                    }
                default:
            }
        }
    }

    /**
     * Helper for the monitor-event database; its legacy table is single_event and its upgrades end
     * at schema 4.
     */
    public static class MonitorEventDb extends DbHelperBase {
        /**
         * Holds the same value as the schema literal 4 passed to super below.
         */
        private static final int SCHEMA_VERSION = 4;

        /**
         * Legacy single_event column names; the copy in upgrade2To3 reads its source columns
         * through these constants.
         */
        @Deprecated
        public interface MonitorEventColumns {
            String ID_COLUMN = "_id";
            String TABLE_NAME = "single_event";
            String SINGLE_TASK_COLUMN = "single_task";
            String PARENT_ID_COLUMN = "parent_id";
            String EVENT_ID_COLUMN = "event_id";
            String SINGLE_EVENT_TYPE_COLUMN = "single_event_type";
            String ORIGIN_TYPE_COLUMN = "origin_type";
            String SINGLE_TIME_COLUMN = "single_time";
            String DATA_SIZE_COLUMN = "data_size";
        }

        public MonitorEventDb(Context context, String version, DbNameProvider provider) {
            // The database name comes from the provider under the key MonitorEventDB.
            super(context, 103, provider.getDbName("MonitorEventDB"), 4, version);
        }

        /**
         * Only renames the unsuffixed single_event table with the suffix for currentUserId; no
         * column changes at this step.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE single_event RENAME TO single_event" + tableSuffix(currentUserId));
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade1_2 exception!", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade1_2 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        /**
         * For each user's single_event table, adds the four columns the event table needs, creates
         * the event table, copies the rows, then drops the source; the user ids are read before
         * the transaction begins.
         */
        private boolean upgrade2To3(SQLiteDatabase db) {
            List<String> userList = queryTableUserIds(db, "single_event");
            try {
                db.beginTransaction();
                for (String userId : userList) {
                    String srcTableName = "single_event" + tableSuffix(userId);
                    // The columns are added empty, so copied rows carry NULL for parent_id,
                    // origin_type, data_size and event_id.
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", new Object[]{srcTableName, "parent_id"}));
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", new Object[]{srcTableName, "origin_type"}));
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", new Object[]{srcTableName, "data_size"}));
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", new Object[]{srcTableName, "event_id"}));
                    createEventTable(db, userId);
                    // Source to target: single_task goes to data, single_event_type to data_type
                    // and single_time to created_at; the other columns keep their names.
                    db.execSQL(String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s ) SELECT %s, %s, %s, %s, %s, %s, %s FROM %s", new Object[]{"event" + tableSuffix(userId), "event_id", "data", "parent_id", "data_type", "origin_type", "created_at", "data_size", "event_id", MonitorEventColumns.SINGLE_TASK_COLUMN, MonitorEventColumns.PARENT_ID_COLUMN, MonitorEventColumns.SINGLE_EVENT_TYPE_COLUMN, MonitorEventColumns.ORIGIN_TYPE_COLUMN, MonitorEventColumns.SINGLE_TIME_COLUMN, MonitorEventColumns.DATA_SIZE_COLUMN, srcTableName}));
                    dropTable(db, "single_event", userId);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade2_3 exception!", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade2_3 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        private boolean upgrade3To4(SQLiteDatabase db) {
            return applyLatestSchema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Falls through as in the other helpers: oldVersion 1 runs all three steps, 3 runs
            // only the last.
            switch (oldVersion) {
                case 1:
                    boolean result1_2 = upgrade1To2(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade1_2: " + result1_2);
                    }
                case 2:
                    boolean result2_3 = upgrade2To3(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade2_3: " + result2_3);
                    }
                case 3:
                    boolean result3_4 = upgrade3To4(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade3_4: " + result3_4);
                    }
                default:
            }
        }
    }

    /**
     * Helper for the single-event database, which has six schema versions and the longest upgrade
     * chain.
     */
    public static class SingleEventDb extends DbHelperBase {
        /**
         * Holds the same value as the schema literal 6 passed to super below.
         */
        private static final int SCHEMA_VERSION = 6;

        @Deprecated
        public interface SingleEventColumns {
            String ID_COLUMN = "_id";
            String EVENT_ID_COLUMN = "event_id";
            String TABLE_NAME = "single_event";
            String SINGLE_TASK_COLUMN = "single_task";
            String PARENT_ID_COLUMN = "parent_id";
            String SINGLE_EVENT_TYPE_COLUMN = "single_event_type";
            String ORIGIN_TYPE_COLUMN = "origin_type";
            String SINGLE_TIME_COLUMN = "single_time";
            String DATA_SIZE_COLUMN = "data_size";
        }

        public SingleEventDb(Context context, String version, DbNameProvider provider) {
            // The database name comes from the provider under the key SingleEventDB.
            super(context, 102, provider.getDbName("SingleEventDB"), 6, version);
        }

        /**
         * Adds data_size to the unsuffixed single_event table, which at this version is not yet
         * split per user.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE single_event ADD COLUMN data_size INTEGER");
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade1_2 exception! ", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade1_2 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        /**
         * Nothing changes between versions 2 and 3; the step reports success.
         */
        private boolean upgrade2To3(SQLiteDatabase db) {
            return true;
        }

        /**
         * Adds origin_type, then renames single_event with the suffix for currentUserId; the ALTER
         * must come first since it uses the unsuffixed name, and the per-user name is what
         * upgrade4To5 then looks up.
         */
        private boolean upgrade3To4(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE single_event ADD COLUMN origin_type INTEGER");
                db.execSQL("ALTER TABLE single_event RENAME TO single_event" + tableSuffix(currentUserId));
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade3_4 exception!", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade3_4 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        /**
         * Only parent_id and event_id are added here because data_size and origin_type came in the
         * 1-to-2 and 3-to-4 steps; each user's table is then copied into its event table and
         * dropped.
         */
        private boolean upgrade4To5(SQLiteDatabase db) {
            // Read outside the transaction, so the list reflects the tables as they stand before
            // any change.
            List<String> userList = queryTableUserIds(db, "single_event");
            try {
                db.beginTransaction();
                for (String userId : userList) {
                    String srcTableName = "single_event" + tableSuffix(userId);
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", new Object[]{srcTableName, "parent_id"}));
                    db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", new Object[]{srcTableName, "event_id"}));
                    // rows of id "65" are not copied into an event table; the old table is only dropped
                    if (!"65".equals(userId)) {
                        String targetTable = "event" + tableSuffix(userId);
                        createEventTable(db, userId);
                        // Source to target: single_task goes to data, single_event_type to
                        // data_type and single_time to created_at; the other columns keep their
                        // names.
                        db.execSQL(String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s ) SELECT %s, %s, %s, %s, %s, %s, %s FROM %s", new Object[]{targetTable, "event_id", "data", "parent_id", "data_type", "origin_type", "created_at", "data_size", "event_id", SingleEventColumns.SINGLE_TASK_COLUMN, SingleEventColumns.PARENT_ID_COLUMN, SingleEventColumns.SINGLE_EVENT_TYPE_COLUMN, SingleEventColumns.ORIGIN_TYPE_COLUMN, SingleEventColumns.SINGLE_TIME_COLUMN, SingleEventColumns.DATA_SIZE_COLUMN, srcTableName}));
                    }
                    dropTable(db, "single_event", userId);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade4_5 exception!", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade4_5 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        private boolean upgrade5To6(SQLiteDatabase db) {
            return applyLatestSchema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // oldVersion 1 runs all five steps in order, while 4 runs only the 4-to-5 and 5-to-6
            // steps.
            switch (oldVersion) {
                case 1:
                    boolean result1_2 = upgrade1To2(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade1_2: " + result1_2);
                    }
                case 2:
                    boolean result2_3 = upgrade2To3(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade2_3: " + result2_3);
                    }
                case 3:
                    boolean result3_4 = upgrade3To4(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade3_4: " + result3_4);
                    }
                case 4:
                    boolean result4_5 = upgrade4To5(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade4_5: " + result4_5);
                    }
                case 5:
                    boolean result5_6 = upgrade5To6(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade5_6: " + result5_6);
                    }
                default:
            }
        }
    }

    /**
     * Helper for the self-data database; its upgrades drop six legacy tables and then apply the
     * latest schema.
     */
    public static class SelfDataDb extends DbHelperBase {
        /**
         * Holds the same value as the schema literal 4 passed to super below.
         */
        private static final int SCHEMA_VERSION = 4;
        /**
         * Names of the legacy tables removed in upgrade2To3, which is the only place these fields
         * are read.
         */
        @Deprecated
        String successEventTable = "success_event";
        @Deprecated
        String deletedEventTable = "deleted_event";
        @Deprecated
        String writeFailedEventTable = "write_failed_event";
        @Deprecated
        String createdEventTable = "created_event";
        @Deprecated
        String dataCostTable = "data_cost";
        @Deprecated
        String httpExceptionEventTable = "http_exception_event";

        public SelfDataDb(Context context, String version, DbNameProvider provider) {
            // The database name comes from the provider under the key SelfData.
            super(context, 104, provider.getDbName("SelfData"), 4, version);
        }

        /**
         * Opens and marks successful an empty transaction: nothing changes between versions 1 and
         * 2, and false comes back only if the transaction calls themselves throw.
         */
        private boolean upgrade1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade1_2 exception!", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade1_2 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        /**
         * Drops all six legacy tables inside one transaction, passing an empty user id to
         * dropTable for each.
         */
        private boolean upgrade2To3(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                dropTable(db, successEventTable, "");
                dropTable(db, deletedEventTable, "");
                dropTable(db, writeFailedEventTable, "");
                dropTable(db, createdEventTable, "");
                dropTable(db, dataCostTable, "");
                dropTable(db, httpExceptionEventTable, "");
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                if (Logger.debugEnabled) {
                    Logger.error(EventDbHelpers.TAG, "upgrade2_3 exception!", t);
                } else {
                    Logger.error(EventDbHelpers.TAG, "upgrade2_3 exception! " + t.getMessage());
                }
                return false;
            } finally {
                ResourceCloser.endTransaction(db);
            }
        }

        private boolean upgrade3To4(SQLiteDatabase db) {
            return applyLatestSchema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // oldVersion 1 runs the empty step, then the table drops, then applyLatestSchema.
            switch (oldVersion) {
                case 1:
                    boolean result1_2 = upgrade1To2(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade1_2: " + result1_2);
                    }
                case 2:
                    boolean result2_3 = upgrade2To3(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade2_3: " + result2_3);
                    }
                case 3:
                    boolean result3_4 = upgrade3To4(db);
                    if (Logger.debugEnabled) {
                        Logger.debug(EventDbHelpers.TAG, "onUpgrade() upgrade3_4: " + result3_4);
                    }
                default:
            }
        }
    }
}
