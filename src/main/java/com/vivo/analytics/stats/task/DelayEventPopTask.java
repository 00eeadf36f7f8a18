/*
 * Drains the delay cache (type 11, flag false) of this chain's context and returns its events as
 * the task's result.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.cache.EventQueue;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.utils.ObjectPool;

import java.util.ArrayList;
import java.util.List;

public class DelayEventPopTask extends BaseTask<Integer, List<Event>> {

	public DelayEventPopTask(ObjectPool<BaseTask<Integer, List<Event>>> objectPool) {
		super(objectPool, "v-delay-pop", "DelayEventPopTask");
	}

	@Override
	public List<Event> execute(Integer limitCount) {
		EventQueue<Event> cache = context.getCache(11, false);

		if (Logger.debugEnabled) {
			Logger.debug(tag, new StringBuilder().append(logPrefix()).append("apply: delayCache size = ").append(cache.size()).toString());
		}

		// An empty cache yields a new empty list instead of a popAll call, so the cache is drained
		// only when it holds something.
		List<Event> events = cache.size() <= 0 ? new ArrayList<>(0) : cache.popAll();

		return events;
	}
}
