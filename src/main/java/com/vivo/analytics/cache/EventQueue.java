package com.vivo.analytics.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Events of one appId held in memory until a task takes them all; it keeps their count and the
 * bytes of their parameters.
 */
public final class EventQueue<T> {
    private final String appId;
    private final String name;
    private final List<T> items = new ArrayList<>();
    /**
     * A long, so the summed parameter bytes do not overflow where an int would pass 2,147,483,647.
     */
    private long length;

    public EventQueue(String appId, String name) {
        this.appId = appId;
        this.name = name;
    }

    public synchronized void push(T item, int itemLength) {
        items.add(item);
        length += itemLength;
    }

    public synchronized int size() {
        return items.size();
    }

    /**
     * Copies, then clears, under one lock. A push racing this lands in the next batch and is never
     * lost or doubled. The byte count is reset too.
     */
    public synchronized List<T> popAll() {
        List<T> all = new ArrayList<>(items);
        items.clear();
        length = 0;
        return all;
    }

    @Override
    public synchronized String toString() {
        return name + "[" + appId + "]: " + items.size() + " events, " + length + " bytes";
    }
}
