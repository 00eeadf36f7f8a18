/*
 * Keeps a short stack of jump events and derives from it the trace id and pierce parameters
 * attached to each later trace event. addTraceEvent or addTraces first stamps an event from the
 * current stack, then, if it is a jump, pushes a TraceEntry, so an event's own id is never part of
 * its own trace. Entries leave the stack by age, by removeJumpTrace matching the numeric id, or by
 * removeCachedTrace matching an id recorded through cacheTraceEvent. The collections are a plain
 * LinkedList and HashMap with no locking.
 */
package com.vivo.analytics.trace.stash;

import android.text.TextUtils;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TraceStashImpl implements TraceStash {
    private static final String TAG = "TraceStash";
    /**
     * The oldest entry is dropped only when the size exceeds this before a push, so the stack
     * settles at five entries: at five, one is removed and one added.
     */
    private static final int MAX_TRACES = 4;

    private LinkedList<TraceEntry> traceStack;

    /**
     * Maps event id to trace id as recorded by cacheTraceEvent; entries are never removed from it.
     */
    private Map<String, String> traceIdsByEvent;

    public TraceStashImpl() {
        traceStack = new LinkedList<>();

        traceIdsByEvent = new HashMap<>();
    }

    /**
     * Pierce params are attached only when the event asks to intercept them; the cast expects
     * every event reaching here to be a TraceEvent.
     */
    private void attachTrace(Event e) {
        String traceId = getTraceId2(false);
        TraceEvent traceEvent = (TraceEvent) e;
        traceEvent.setTraceId(traceId);
        if (traceEvent.isInterceptPierce()) {
            traceEvent.setCommitPierceParams(getCommitPierceParams2());
        }
    }

    public void addTraces(List<Event> traceEvents) {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "makeTrace:" + traceEvents);
        }
        Event first = traceEvents.get(0);
        // Only the first event's type decides; when it is 101, every event in the list is stamped,
        // and jumps are pushed, in list order.
        if (first.getEventType() == 101) {
            for (Event e : traceEvents) {
                this.attachTrace(e);
                TraceEvent te = (TraceEvent) e;
                if (te.isJump()) {
                    if (traceStack.size() > MAX_TRACES) {
                        traceStack.removeFirst();
                    }
                    TraceEntry entry = new TraceEntry(e.getId(), e.getEventId(), te.getPierceParams());
                    traceStack.add(entry);
                }
            }
        }
    }

    @Override
    public void removeJumpTrace(Event e) {
        if (e.getEventType() == 101) {
            TraceEvent te = (TraceEvent) e;
            if (te.isJump()) {
                // The loop stops right after removing, so the for-each never advances its iterator
                // over the changed list; only the first entry with that id is removed.
                for (TraceEntry entry : traceStack) {
                    if (entry.getEventNum() == e.getId()) {
                        traceStack.remove(entry);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void addTraceEvent(Event e) {
        if (e.getEventType() == 101) {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "makeTrace:" + e.getEventId());
            }
            this.attachTrace(e);
            TraceEvent te = (TraceEvent) e;
            if (te.isJump()) {
                if (traceStack.size() > MAX_TRACES) {
                    traceStack.removeFirst();
                }
                TraceEntry entry = new TraceEntry(e.getId(), e.getEventId(), te.getPierceParams());
                traceStack.add(entry);
            }
        }
    }

    @Override
    public String getTraceId2(boolean isBackupEvent) {
        List<TraceEntry> traces;
        // A backup request iterates over a copy of the stack instead of the live list.
        if (isBackupEvent) {
            traces = new LinkedList<>(traceStack);
        } else {
            traces = traceStack;
        }
        if (traces.isEmpty()) {
            return "";
        }
        // Event ids are joined oldest first with "-": entries "a", "b", "c" give "a-b-c"; an empty
        // stack gives "".
        StringBuilder builder = new StringBuilder();
        for (TraceEntry trace : traces) {
            builder.append(trace.getEventId());
            builder.append(SEPARATOR);
        }
        // 去掉最后一个分割符
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        String traceId = builder.toString();
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "getTraceId():" + traceId);
        }
        return traceId;
    }

    private static final String SEPARATOR = "-";
    private static final String PIERCE_PREFIX = "@";

    @Override
    public Map<String, String> getCommitPierceParams2() {
        Map<String, String> allParams = new HashMap<>();
        if (traceStack == null || traceStack.isEmpty()) {
            return allParams;
        }
        int traceStackSize = traceStack.size();
        // Older entries get more "@" marks: with three entries, keys from the oldest become
        // "@@@key", the middle "@@key" and the newest "@key".
        for (int i = 0; i < traceStackSize; i++) {
            StringBuilder prefixBuilder = new StringBuilder();
            for (int j = 0; j < traceStackSize - i; j++) {
                prefixBuilder.append(PIERCE_PREFIX);
            }
            String prefix = prefixBuilder.toString();

            TraceEntry entry = traceStack.get(i);
            Map<String, String> pierceParams = entry.getPierceParams();
            if (pierceParams != null) {

                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "getCommitPierceParams: " + pierceParams);
                }

                for (Map.Entry<String, String> subEntry : pierceParams.entrySet()) {
                    allParams.put(new StringBuilder(prefix)
                            .append(subEntry.getKey())
                            .toString(), subEntry.getValue());
                }
            }
        }
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "getCommitPierceParams():" + allParams);
        }
        return allParams;
    }

    @Override
    public boolean cacheTraceEvent(String eventId, String traceId) {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "cacheTraceEvent: " + eventId + "," + traceId);
        }
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(traceId)) {
            return false;
        }

        // A later call for the same eventId replaces the earlier trace id.
        traceIdsByEvent.put(eventId, traceId);
        return true;
    }

    @Override
    public boolean removeCachedTrace(String eventId) {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "removeFirstTrace: " + eventId);
        }

        if (traceStack == null || traceStack.isEmpty()) {
            return false;
        }

        // The stored value is compared with entry event ids, and the first match is removed.
        String recordTraceID = traceIdsByEvent.get(eventId);
        if (recordTraceID == null || recordTraceID.length() == 0) {
            return false;
        }

        for (TraceEntry entry : traceStack) {
            if (recordTraceID.equals(entry.getEventId())) {
                traceStack.remove(entry);
                break;
            }
        }
        return true;
    }

}
