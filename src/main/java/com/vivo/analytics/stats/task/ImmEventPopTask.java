/*
 * Pops pending events for one immediate upload, using the AtomicInteger from
 * context.getCounter(10) as a count of free permits. A permit is taken only when the caches hold
 * data. The white cache is drained in preference to the imme cache, and never both in one call.
 * The returned list is the input type ImmMergeTask takes.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.cache.EventQueue;
import com.vivo.analytics.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImmEventPopTask extends  BaseTask<String, List<Event>>{
    /**
     * Cleared by reset() so a pooled task starts undelayed. When true, the pop takes no permit,
     * and an empty pop gives one back.
     */
    boolean delayed = false;
    public ImmEventPopTask(ObjectPool<BaseTask<String, List<Event>>> pool) {
        super(pool, "v-imme-pop", "ImmEventPopTask");
    }

    @Override
    public List<Event> execute(String arg) {
        return popImmEvents(arg);
    }

    @Override
    public void reset() {
        super.reset();
        delayed = false;
    }

    public List<Event> popImmEvents(String id) {
        List<Event> eventsBack = new ArrayList<>(20);
        EventQueue<Event> immeCache = context.getCache(10, false);
        EventQueue<Event> whiteCache = context.getCache(10, true);
        AtomicInteger concurrentCount = context.getCounter(10);

        // Checked before a permit is taken, so an empty pop costs nothing; the caller always gets
        // a list, never null.
        if (immeCache.size() == 0 && whiteCache.size() == 0) {
            interrupt("imme and whitelist cache data is empty");
            if (delayed) {
                concurrentCount.getAndIncrement();
                if (Logger.debugEnabled) {
                    Logger.info(tag, logPrefix() + "event type : " + context.getEventType() + " , appId : " + appId + " release one immediate connection");
                }
            }
            return eventsBack;
        }

        if (!delayed) {
            // Example: a counter of 0 drops to -1, is raised back to 0 and the pop stops empty; a
            // counter of 2 drops to 1 and the pop goes on.
            if (concurrentCount.decrementAndGet() < 0) {
                concurrentCount.getAndIncrement();//recover
                interrupt("concurrentCount 0");
                return eventsBack;
            }
            if (Logger.debugEnabled) {
                Logger.info(tag, logPrefix() + "event type : " + context.getEventType() + " , appId : " + appId + " decrement one immediate connection ; still has " + concurrentCount.get());
            }
        }

        if (whiteCache.size() != 0) {
            eventsBack.addAll(whiteCache.popAll());
        } else {
            eventsBack.addAll(immeCache.popAll());
        }
        return eventsBack;
    }
}
