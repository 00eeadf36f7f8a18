/*
 * Keeps per-data-source counters of created, successful, deleted and failed writes and of
 * accumulated data cost, split by a flag that is 0 or nonzero, and turns each nonzero counter into
 * a WarnEvent. DataWarnImpl extends PreferenceCache and its counters carry LogIdKey annotations.
 * Its commits are debounced through the supplied Handler: commitAll only schedules flushRunnable,
 * which performs the real super.commitAll about three seconds later. post2 builds the events, and
 * when cipher is true it then zeroes every counter and schedules a commit. A dataName of "65" gets
 * a no-op poster instead.
 */
package com.vivo.analytics.util.throwable;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.cache.LogIdKey;
import com.vivo.analytics.cache.LogIdTable;
import com.vivo.analytics.cache.PreferenceCache;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.warn.WarnEvent;
import com.vivo.analytics.warn.WarnPoster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataWarnFactory {
    private static final String TAG = "DataWarns";
    /**
     * This shared instance is returned by getNoOp, while create builds a fresh NoOpDataWarn
     * instead of reusing it.
     */
    private static final DataWarn NO_OP = new NoOpDataWarn();

    public static DataWarn create(Context context, DbNameProvider appName, String dataName, int dataType, Handler handler) {
        // The comparison is made on the literal, so any other name, including null, gets a real
        // poster.
        if (!"65".equals(dataName)) {
            return new DataWarnImpl(context, appName, dataName, dataType, handler);
        } else {
            return new NoOpDataWarn();
        }
    }

    public static DataWarn getNoOp() {
        return NO_OP;
    }

    public interface DataWarn extends WarnPoster {
        DataWarn addSuccess(int number, int flag);

        DataWarn addDelete(int number);

        DataWarn addWriteFailed(int number);

        DataWarn addCreate(int number, int flag);

        DataWarn addDataCost(long cost, int flag);
    }

    public static class NoOpDataWarn implements DataWarn {
        private NoOpDataWarn() {
        }

        @Override
        public DataWarn addSuccess(int number, int flag) {
            return this;
        }

        @Override
        public DataWarn addDelete(int number) {
            return this;
        }

        @Override
        public DataWarn addWriteFailed(int number) {
            return this;
        }

        @Override
        public DataWarn addCreate(int number, int flag) {
            return this;
        }

        @Override
        public DataWarn addDataCost(long cost, int flag) {
            return this;
        }

        @Override
        public boolean commitAll() {
            // Reports true without doing any work, so callers see the same result as from the
            // debounced real commit.
            return true;
        }

        @Override
        public List<Event> post2(boolean cipher) {
            return Collections.emptyList();
        }
    }

    @LogIdTable("warn-param-data")
    public static class DataWarnImpl extends PreferenceCache implements DataWarn {
        private static final int EVENT_TYPE_101 = 101;
        private static final int EVENT_TYPE_102 = 102;
        private static final int CODE_201 = 201;
        private static final int CODE_202 = 202;
        private static final int CODE_301 = 301;
        private static final int CODE_302 = 302;
        private static final int DELAY_MILLIS = 3 * 1000;

        private final Handler handler;
        private final Runnable flushRunnable;
        /**
         * Volatile, so the value written in flushRunnable is visible to commitAll callers on other
         * threads.
         */
        private volatile boolean flushScheduled = false;

        private String dataType;
        private int eventType;
        private InitWarnFactory.InitWarn initWarn;

        @LogIdKey("create-delay")
        private int createDelay = 0;
        @LogIdKey("create-imd")
        private int createImmediate = 0;
        @LogIdKey("success-delay")
        private int successDelay = 0;
        @LogIdKey("success-imd")
        private int successImmediate = 0;
        @LogIdKey("delete-delay")
        private int deleteDelay = 0;
        @LogIdKey("write-failed-delay")
        private int writeFailedDelay = 0;
        @LogIdKey("data-cost-delay")
        private long dataCostDelay = 0L;
        @LogIdKey("data-cost-imd")
        private long dataCostImmediate = 0L;

        public DataWarnImpl(Context context, DbNameProvider dbName, String dataName, int dataType, Handler handler) {
            super(context, dbName.getDbName(), dataName + "-" + dataType);
            // Called after the field initializers have set the counters to zero, so anything it
            // places in those fields is not reset by them.
            readAll(true);
            this.dataType = dataName;
            this.eventType = dataType;
            // An empty version is passed, so initWarn keeps whatever version it already holds;
            // buildParams reads it through getVersion for app_version.
            this.initWarn = InitWarnFactory.create(context, dbName, dataName, "");
            this.handler = handler;
            this.flushRunnable = new Runnable() {
                @Override
                public void run() {
                    // The real commit runs first and the flag is cleared afterwards, so a
                    // commitAll arriving while the commit runs is absorbed rather than scheduling
                    // a second flush.
                    getCipher();
                    flushScheduled = false;
                }
            };
        }

        private void getCipher() {
            super.commitAll();
        }

        /**
         * Zeroes all eight counters and then goes through the debounced commitAll, so the reset
         * reaches storage only when flushRunnable runs.
         */
        private boolean resolveFileName() {
            this.successDelay = 0;
            this.successImmediate = 0;
            this.deleteDelay = 0;
            this.writeFailedDelay = 0;
            this.createDelay = 0;
            this.createImmediate = 0;
            this.dataCostDelay = 0;
            this.dataCostImmediate = 0;
            return commitAll();
        }

        // Debounces writes: the actual commit runs once after the delay
        @Override
        public boolean commitAll() {
            // Example: commitAll calls at 0 s, 1 s and 2 s post one runnable at 0 s, and the real
            // commit runs once at about 3 s. A call after that schedules a new flush.
            if (!flushScheduled) {
                flushScheduled = true;
                handler.postDelayed(flushRunnable, DELAY_MILLIS);
            }
            return true;
        }

        @Override
        public DataWarn addCreate(int count, int flag) {
            // Flag 0 feeds the delay counter; any other flag value, not only 1, feeds the
            // immediate counter.
            if (flag == 0) {
                this.createDelay = this.createDelay + count;
            } else {
                this.createImmediate = this.createImmediate + count;
            }
            return this;
        }

        @Override
        public DataWarn addSuccess(int count, int flag) {
            if (flag == 0) {
                this.successDelay += count;
            } else {
                this.successImmediate += count;
            }
            return this;
        }

        @Override
        public DataWarn addDelete(int count) {
            this.deleteDelay += count;
            return this;
        }

        @Override
        public DataWarn addWriteFailed(int count) {
            this.writeFailedDelay += count;
            return this;
        }

        @Override
        public DataWarn addDataCost(long count, int flag) {
            if (flag == 0) {
                this.dataCostDelay += count;
            } else {
                this.dataCostImmediate += count;
            }
            return this;
        }

        /**
         * dataType holds the data name, not the integer passed to the constructor as dataType,
         * which lives in eventType.
         */
        private Map<String, String> buildParams(int flag, int count, long dataCost) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("app_id", dataType);
            int date = eventType;
            params.put("event_type", String.valueOf(updateVersion(date, flag)));
            params.put("app_version", initWarn.getVersion());
            params.put("event_count", String.valueOf(count));
            // Cost is added only when positive. Count events pass 0 here, and cost events pass
            // count 0, so their event_count is "0".
            if (dataCost > 0L) {
                params.put("data_cost", String.valueOf(dataCost));
            }
            return params;
        }

        @Override
        public List<Event> post2(boolean cipher) {
            // At most eight events, one per counter, and only for counters above zero.
            List<Event> events = new ArrayList<>(8);

            if (successDelay > 0L) {
                events.add(new WarnEvent("00001|065", buildParams(0, successDelay, 0L)));
            }
            if (successImmediate > 0L) {
                events.add(new WarnEvent("00001|065", buildParams(1, successImmediate, 0L)));
            }
            if (deleteDelay > 0L) {
                events.add(new WarnEvent("00002|065", buildParams(0, deleteDelay, 0L)));
            }
            if (writeFailedDelay > 0L) {
                events.add(new WarnEvent("00003|065", buildParams(0, writeFailedDelay, 0L)));
            }
            if (createDelay > 0L) {
                events.add(new WarnEvent("00004|065", buildParams(0, createDelay, 0L)));
            }
            if (createImmediate > 0L) {
                events.add(new WarnEvent("00004|065", buildParams(1, createImmediate, 0L)));
            }
            if (dataCostDelay > 0L) {
                events.add(new WarnEvent("00005|065", buildParams(0, 0, dataCostDelay)));
            }
            if (dataCostImmediate > 0L) {
                events.add(new WarnEvent("00005|065", buildParams(1, 0, dataCostImmediate)));
            }
            // The events are built before the reset, so they carry the values from before the
            // counters are zeroed.
            if (cipher) {
                resolveFileName();
            }
            return events;
        }

        private int updateVersion(int eventType, int flag) {
            // Example: eventType 101 gives 201 with flag 0 and 202 with flag 1; 102 gives 101 or
            // 102; 103 gives 301 or 302; any other type gives -1.
            switch (eventType) {
                case EVENT_TYPE_101:
                    return flag == 0 ? CODE_201 : CODE_202;
                case EVENT_TYPE_102:
                    return flag == 0 ? 101 : 102;
                case 103:
                    return flag == 0 ? CODE_301 : CODE_302;
                default:
                    return -1;
            }
        }
    }
}
