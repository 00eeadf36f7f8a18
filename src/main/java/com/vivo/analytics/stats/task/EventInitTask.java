/*
 * Prepares each incoming event for storage. It clones the event, runs the app's interceptors on
 * the clone, stamps the result with origin type, user id, network type and name, event config,
 * trace and log id, then converts it to JSON. Events whose JSON is at most 25000 bytes keep it and
 * may have their param maps cleared. Events with a missing or oversized JSON lose their trace and
 * are reported with code 403. Events lost to a null interceptor result or a wrong type are dropped
 * without a report. If no event is accepted, the chain is interrupted.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.utils.NetUtils;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.params.impl.ReportParams;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EventInitTask extends BaseTask<List<Event>, List<Event>> {

	public EventInitTask(ObjectPool<BaseTask<List<Event>, List<Event>>> objectPool) {
		super(objectPool, "v-event-init", "EventInitTask");
	}

	@Override
	public List<Event> execute(List<Event> events) {
		List<Event> pending;
		List<Interceptor> interceptors;

		pending = events;
		interceptors = config.getInterceptors(appId);
		ReportParams reportParams = config.getReportParams();

		ArrayList<Event> failedEvents = new ArrayList<>();
		ArrayList<Event> validEvents = new ArrayList<>();
		Iterator<Event> iterator = pending.iterator();

		while (iterator.hasNext()) {
			Event event = iterator.next();
			// Removing while iterating empties the caller's list, so only the processed clones
			// move on.
			iterator.remove();

			// The origin type is read before interception so it can be set back on whatever event
			// the interceptors return.
			Event clonedEvent = event.clone();
			int originType = clonedEvent.getOriginType();

			Event modifiedEvent = InterceptChain.intercept(interceptors, clonedEvent);

			if (modifiedEvent == null) {
				if (Logger.debugEnabled) {
					Logger.error(tag, logPrefix() + "get null event after interceptor");
				}
				continue;
			}

			// Interceptors must keep the event type. An event whose type no longer matches this
			// context is dropped.
			if (modifiedEvent.getEventType() != context.getEventType()) {
				if (Logger.debugEnabled) {
					Logger.error(tag, logPrefix() + "get wrong event type after interceptor");
				}
				continue;
			}

			EventUtils.setOriginType(modifiedEvent, originType);
			// The event is added before validation and is removed again at the end of the loop if
			// its JSON is missing or too large.
			validEvents.add(modifiedEvent);
			EventUtils.setProcessed(modifiedEvent);
			EventUtils.setUserId(modifiedEvent, reportParams.getParamValue(appId));

			NetUtils.NetType netType = NetUtils.getNetWorkType(config.getContext());
			EventUtils.setNetType(modifiedEvent, String.valueOf(netType.type));
			String netName = netType.name != null ? netType.name : "null";
			EventUtils.setNetName(modifiedEvent, netName);

			context.getSettings().attachEventConfig(modifiedEvent);

			context.getDispatcher().addTraceEvent(modifiedEvent);

			// appId "65" never gets a log id. Other apps get one only when the log id switch is 1,
			// and events with origin type 10 pass true to describe.
			if (!appId.equals("65")) {
				if (context.getSettings().getLogIdSwitch() == 1) {
					EventUtils.setLogId(modifiedEvent, context.getSettings().describe(originType == 10));
				}
			}

			JSONObject jsonObject = context.getSource().getEventJson(modifiedEvent, reportParams, context.getSettings());

			if (jsonObject != null) {
				// getBytes encodes with the platform charset, so the limit counts encoded bytes,
				// not characters.
				int jsonLength = jsonObject.toString().getBytes().length;
				// The limit is inclusive: a JSON of exactly 25000 bytes is accepted.
				if (jsonLength <= 25000) {
					if (Logger.debugEnabled) {
						Logger.debug(tag, logPrefix() + "setEventJson-clearParamMap-setEventLength: " + EventUtils.describeEvent(modifiedEvent));
					}

					EventUtils.setParamJson(appId, modifiedEvent, jsonObject);

					reporter.dispatch(ReportResult.obtain().setEventResult(appId, modifiedEvent, 1002,
							jsonObject.toString()));

					// Unless the event asks to keep them, the param maps are cleared once the JSON
					// has been stored on the event.
					if (!modifiedEvent.isKeepParams()) {
						EventUtils.getExtParams(modifiedEvent).clear();
						EventUtils.getParams(modifiedEvent).clear();
					}

					EventUtils.setParamLength(modifiedEvent, jsonLength);
					continue;
				}
			}

			if (Logger.debugEnabled) {
				Logger.debug(tag, logPrefix() + "illegal event, removeTrace: " + modifiedEvent);
			}

			// Reached when the JSON is null or over 25000 bytes. Both cases get the same
			// exceed-length report after the loop.
			validEvents.remove(modifiedEvent);
			context.getDispatcher().removeJumpTrace(modifiedEvent);
			failedEvents.add(modifiedEvent);
		}

		if (!failedEvents.isEmpty()) {
			String message = Logger.sensitiveEnabled
					? "these events have exceed max length !! exceed MaxLength events:" + failedEvents
					: "these events have exceed max length !!";

			reporter.dispatch(ReportResult.obtain()
					.setEventsResult(appId, failedEvents, 403, message));
		}

		if (validEvents.isEmpty()) {
			if (Logger.debugEnabled) {
				Logger.error(tag, logPrefix() + "empty events!");
			}
			// The empty list is still returned after the interrupt.
			interrupt("empty events!");
		}

		return validEvents;
	}
}
