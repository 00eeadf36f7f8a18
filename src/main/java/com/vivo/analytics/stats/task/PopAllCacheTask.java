/*
 * Collects every cached event for a bulk upload. The cache from context.getCache(11, false) is
 * always drained, and the two caches keyed 10 are drained too when the network check fails or
 * delayed is set. Events come out in delay, imme, white order.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.utils.NetworkUtils2;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.cache.EventQueue;

import java.util.ArrayList;
import java.util.List;

public class PopAllCacheTask extends BaseTask<String, List<Event>> {
    /**
     * Cleared by reset(). When true, the imme and white caches are drained even when a network is
     * available.
     */
    boolean delayed = false;
    public PopAllCacheTask(ObjectPool<BaseTask<String, List<Event>>> pool) {
        super(pool, "v-pop-all", "PopAllCacheTask");
    }

    @Override
    public List<Event> execute(String arg) {
        return popAllCache(arg);
    }

    @Override
    public void reset() {
        super.reset();
        delayed = false;
    }

    public List<Event> popAllCache(String id) {
        List<Event> all = new ArrayList<>(20);
        EventQueue<Event> immeCache = context.getCache(10, false);
        EventQueue<Event> whiteCache = context.getCache(10, true);
        EventQueue<Event> delayCache = context.getCache(11, false);
        if (delayCache.size() != 0) {
            all.addAll(delayCache.popAll());
        }
        if (!NetworkUtils2.isNetworkAvailable(context.getSettings().getNoNetReport())
                || delayed) {
            all.addAll(immeCache.popAll());
            all.addAll(whiteCache.popAll());
        }
        // An empty result still returns a list, never null, after interrupting.
        if (all.size() == 0) {
            interrupt("Pop cache data is empty");
        }
        return all;
    }
}
