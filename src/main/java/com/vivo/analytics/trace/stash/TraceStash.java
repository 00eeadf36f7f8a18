package com.vivo.analytics.trace.stash;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Keeps the chain of jump events that feeds the trace id and the pierce params attached to new
 * trace events.
 */
public interface TraceStash {
    /**
     * Get traceId
     *
     * @param isBackupEvent whether to build the id from a copy of the trace stack
     * @return traceid
     */
    String getTraceId2(boolean isBackupEvent);

    /**
     * Get pierce params
     * @return pierce params
     */
    @Nullable
    Map<String, String> getCommitPierceParams2();

    /**
     * Add jump event trace
     *
     * @param e jump event
     */
    void addTraceEvent(Event e);

    /**
     * Remove cached trace
     *
     * @param eventId cached eventid
     */
    boolean removeCachedTrace(String eventId);
    /**
     * Cache traceId for an event
     *
     * @param eventId event ID
     * @param traceId traceId to cache
     * @return cache status
     */
    boolean cacheTraceEvent(String eventId, String traceId);

    /**
     * Remove jump event trace
     *
     * @param e jump event
     */
    void removeJumpTrace(Event e);
}
