/*
 * Routes each prepared event into one of three caches of this context: the delay cache (type 11),
 * or one of two immediate caches (type 10) chosen by the event's upload flag. A non-delay event is
 * held back into the delay cache when identifiers are invalid, reporting is blocked, the network
 * is limited or the immediate traffic limit is reached, and each case has its own result code.
 * Afterwards it reports which caches hold events, adds the immediate and delay counts to the db
 * helper, and returns a copy of the input list.
 */
package com.vivo.analytics.stats.task;


import com.vivo.analytics.log.Logger;
import com.vivo.analytics.cache.EventQueue;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.utils.NetUtils;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.params.impl.ReportParams;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.ArrayList;
import java.util.List;

public class FilterTask extends BaseTask<List<Event>, Object> {

	public FilterTask(ObjectPool<BaseTask<List<Event>, Object>> objectPool) {
		super(objectPool, "v-filter", "FilterTask");
	}

	@Override
	public List<Event> execute(List<Event> events) {
		if (Logger.debugEnabled) {
			Logger.debug(tag, logPrefix() + "apply appId: " + appId + ", events:" + EventUtils.describeEvents(events));
		}

		EventQueue<Event> delayCache = context.getCache(11, false);
		EventQueue<Event> uploadCache = context.getCache(10, true);
		EventQueue<Event> normalUploadCache = context.getCache(10, false);

		int delayCount = 0;
		int immediateCount = 0;

		for (Event event : events) {
			boolean isDelay = false;
			// The network type is read again for each event, so a network change during the loop
			// reaches later events.
			int localNetType = NetUtils.getNetWorkType(config.getContext()).type;

			if (!EventUtils.isDelayEvent(event)) {
				ReportParams reportParams = config.getReportParams();

				// When isIndexEnabled returns true, the identifiers count as invalid and the event
				// is delayed with code 405.
				boolean isParamSame = reportParams.isIndexEnabled(context.getSettings().getAppIdType(), context.getSettings().isDefaultIdentifiersEnabled());

				if (isParamSame) {
					String format = "intercept upload for invalid identifier:" + appId + "," + context.getEventType();
					reporter.dispatch(ReportResult.obtain().setEventResult(appId, event, 405, format));

					isDelay = true;
					delayCount++;
				} else if (context.getSettings().isReportBlocked()) {
					String format = "disable report data :" + appId + "," + context.getEventType();
					reporter.dispatch(ReportResult.obtain().setEventResult(appId, event, 406, format));

					isDelay = true;
					delayCount++;
				} else {
					// Network type 1 or an upload flag sends the event straight to immediate
					// upload, skipping the network and traffic limit checks.
					if (localNetType == 1 || EventUtils.hasUploadFlag(event)) {
						immediateCount++;
					} else if (EventUtils.isNetLimited(event, localNetType, context.getSettings())) {
						String format = new StringBuilder("net limit! curNetType:").append(localNetType).append(",")
								.append(appId).append(",")
								.append(context.getEventType()).toString();
						reporter.dispatch(ReportResult.obtain().setEventResult(appId, event, 401, format));

						isDelay = true;
						delayCount++;
					} else if (context.getStats().checkLimit(1, context.getSettings(), localNetType)) {
						reporter.dispatch(ReportResult.obtain().setEventResult(appId, event, 407, "upload failed for traffic status limit !"));

						isDelay = true;
						delayCount++;
					} else {
						immediateCount++;
					}
				}
			} else {
				delayCount++;
				isDelay = true;
			}

			int paramLength = EventUtils.getParamLength(event);

			// A delayed event goes to the delay cache even if it carries the upload flag. The
			// other events are split into flagged and normal immediate uploads.
			if (isDelay) {
				delayCache.push(event, paramLength);
			} else if (EventUtils.hasUploadFlag(event)) {
				uploadCache.push(event, paramLength);
			} else {
				normalUploadCache.push(event, paramLength);
			}
		}

		// Cache sizes include events cached by earlier calls, and each result lists the whole
		// input batch, not only the events pushed to that cache.
		if (delayCache.size() > 0) {
			reporter.dispatch(ReportResult.obtain().setEventsResult(appId, events, 1000, "event in delay cache"));
		}

		if (uploadCache.size() > 0 || normalUploadCache.size() > 0) {
			reporter.dispatch(ReportResult.obtain().setEventsResult(appId, events, 2000, "event in immediate cache"));
		}

		// Counts are recorded under type 1 for immediate and type 0 for delay, the same numbering
		// TrafficStats uses.
		if (immediateCount > 0) {
			dbHelper.addCreate(immediateCount, 1).commitAll();
		}

		if (delayCount > 0) {
			dbHelper.addCreate(delayCount, 0).commitAll();
		}

		return new ArrayList<>(events);
	}
}
