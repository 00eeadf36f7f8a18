/*
 * No-op TraceStash that returns null for the trace id and pierce params, false from both cache
 * operations, and ignores added or removed events, so callers get null rather than "" or an empty
 * map.
 */
package com.vivo.analytics.trace.stash;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

public class EmptyTraceStash implements TraceStash {
    @Override
    public String getTraceId2(boolean isBackupEvent) {
        return null;
    }

    @Override
    public Map<String, String> getCommitPierceParams2() {
        return null;
    }

    @Override
    public void addTraceEvent(Event e) {

    }

    @Override
    public boolean removeCachedTrace(String eventId) {
        return false;
    }

    @Override
    public boolean cacheTraceEvent(String eventId, String traceId) {
        return false;
    }

    @Override
    public void removeJumpTrace(Event e) {
    }
}
