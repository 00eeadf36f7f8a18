/*
 * Drops the events that the settings forbid. If the whole appId is forbidden, the chain is
 * interrupted, every event is reported with code 402, and the input list is returned as is.
 * Otherwise each event has its event config attached, events carrying the custom flag are removed
 * and reported together with code 408, and the same list is returned, now shorter.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForbidCheckTask extends BaseTask<List<Event>, List<Event>> {

	public ForbidCheckTask(ObjectPool<BaseTask<List<Event>, List<Event>>> objectPool) {
		super(objectPool, "v-event-forbid", "CheckForbidTask");
	}

	@Override
	public List<Event> execute(List<Event> events) {
		List<Event> forbiddenEvents;
		String message;

		if (context.getSettings().isForbid()) {
			interrupt("appId " + appId + " is forbidden !");
			message = "appId " + appId + " is forbidden !";
			forbiddenEvents = events;
			if (Logger.debugEnabled) {
				message += " events:" + forbiddenEvents;
			}

			reporter.dispatch(ReportResult.obtain()
					.setEventsResult(appId, forbiddenEvents, 402, message));

			return forbiddenEvents;
		} else {
			forbiddenEvents = new ArrayList<>();
			Iterator<Event> eventIter = events.iterator();

			while (eventIter.hasNext()) {
				Event event = eventIter.next();
				context.getSettings().attachEventConfig(event);
				if (EventUtils.hasCustomFlag(event)) {
					// Removing through the iterator changes the caller's list in place.
					eventIter.remove();
					forbiddenEvents.add(event);
				}
			}

			boolean hasForbiddenEvents = !forbiddenEvents.isEmpty();
			if (hasForbiddenEvents) {
				message = "these events have been forbidden !";
				if (Logger.debugEnabled) {
					message += " forbid events:" + forbiddenEvents;
				}

				reporter.dispatch(ReportResult.obtain()
						.setEventsResult(appId, forbiddenEvents, 408, message));
			}

			return events;
		}
	}
}
