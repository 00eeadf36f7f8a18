/*
 * Counts initialization successes and failures per data name, stores them through PreferenceCache
 * with LogIdKey fields, and reports them as one warn event. recordSuccess and recordFailure
 * increment the counters, and post2 emits an event when either counter is nonzero. With cipher
 * true, post2 then zeroes both counters and commits. A dataName of "65" gets the shared no-op.
 */
package com.vivo.analytics.util.throwable;

import android.content.Context;
import android.text.TextUtils;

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

public final class InitWarnFactory {
    private static final InitWarn NO_OP = new NoOpInitWarn();

    public static InitWarn create(Context context, DbNameProvider appName, String dataName, String version) {
        if (!"65".equals(dataName)) {
            return new InitWarnImpl(context, appName, dataName, version);
        }
        return NO_OP;
    }

    public static InitWarn getNoOp() {
        return NO_OP;
    }

    public interface InitWarn extends WarnPoster {
        InitWarn recordFailure();

        String getVersion();

        InitWarn recordSuccess();
    }

    public static class NoOpInitWarn implements InitWarn {
        private NoOpInitWarn() {
        }

        @Override
        public InitWarn recordFailure() {
            return this;
        }

        @Override
        public String getVersion() {
            return "";
        }

        @Override
        public InitWarn recordSuccess() {
            return this;
        }

        @Override
        public boolean commitAll() {
            return true;
        }

        @Override
        public List<Event> post2(boolean cipher) {
            return Collections.emptyList();
        }
    }

    @LogIdTable("warn-param-init")
    public static class InitWarnImpl extends PreferenceCache implements InitWarn {
        @LogIdKey("appId")
        private String appId = "";
        @LogIdKey("success")
        private int successCount = 0;
        @LogIdKey("failed")
        private int failedCount = 0;
        @LogIdKey("version")
        private String version = "";

        private InitWarnImpl(Context context, DbNameProvider appName, String dataName, String version) {
            super(context, appName.getDbName(), dataName);
            // Runs after the field initializers, so anything it places in the fields is not reset
            // to the defaults. The lines below then overwrite appId and, only if non-empty,
            // version.
            readAll(true);
            this.appId = dataName;
            // An empty or null version keeps the current value, so a caller passing "" does not
            // clear a version already held.
            if (!TextUtils.isEmpty(version)) {
                this.version = version;
            }
        }

        /**
         * Zeroes both counters and commits right away through super.commitAll, with no debounce as
         * in DataWarnImpl.
         */
        private boolean getCipher() {
            this.successCount = 0;
            this.failedCount = 0;
            return commitAll();
        }

        @Override
        public InitWarn recordFailure() {
            this.failedCount = this.failedCount + 1;
            return this;
        }

        @Override
        public String getVersion() {
            return this.version;
        }

        @Override
        public InitWarn recordSuccess() {
            this.successCount = this.successCount + 1;
            return this;
        }

        @Override
        public boolean commitAll() {
            return super.commitAll();
        }

        @Override
        public List<Event> post2(boolean cipher) {
            List<Event> events = new ArrayList<>(1);
            // No event is built when both counters are zero, so an idle period produces an empty
            // list.
            if (this.successCount > 0 || this.failedCount > 0) {

                events.add(buildEvent(appId, successCount, failedCount));
            }
            // The event was built before the reset, so it carries the counts from before zeroing.
            if (cipher) {
                getCipher();
            }
            return events;
        }

        private WarnEvent buildEvent(String appId, int successCount, int failedCount) {
            Map<String, String> map = new HashMap<>(3);

            map.put("appId", appId);
            // Example: three successes and one failure give init_success_count "3" and
            // init_failed_count "1".
            map.put("init_success_count", String.valueOf(successCount));
            map.put("init_failed_count", String.valueOf(failedCount));

            return WarnEvent.create("00007|065", map);
        }
    }
}
